/*
 * Shows the "pay-page" Weex page with no view setup of its own and no extra page options.
 */
package com.bravitec.emro.activity;

import com.bravitec.emro.weex.BaseWeexActivity;

import java.util.Map;

public class PayWeexActivity extends BaseWeexActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected String getJsName() {
        return "pay-page";
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> option) {

    }
}
