/*
 * Runs the "order-detail" Weex page and passes it the orderId extra as an option.
 */
package com.bravitec.emro.activity;

import com.bravitec.emro.weex.BaseWeexActivity;

import java.util.Map;

public class MyorderActivity extends BaseWeexActivity{
    private String orderId;

    @Override
    protected void initView() {
        // Requires the starting intent to carry extras, since getExtras() is dereferenced
        // directly.
        orderId =getIntent().getExtras().getString("orderId");
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        options.put("orderId", orderId);
    }

    @Override
    protected String getJsName() {
        return "order-detail";
    }
}
