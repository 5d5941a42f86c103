/*
 * Runs the "invoice-list" Weex page, passing the starting intent's isSelect and item extras to it
 * as options.
 */
package com.bravitec.emro.activity;

import android.content.Intent;

import com.bravitec.emro.weex.BaseWeexActivity;

import java.util.Map;

public class MyInvoiceListWeexActivity extends BaseWeexActivity {
    private boolean isSelect;
    private String item;

    @Override
    protected void initView() {
        Intent intent=getIntent();
        // isSelect defaults to false when absent, and item stays null.
        isSelect =intent.getBooleanExtra("isSelect",false);
        item =intent.getStringExtra("item");
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        options.put("isSelect", isSelect);
        options.put("item", item);
    }

    @Override
    protected String getJsName() {
        return "invoice-list";
    }
}
