/*
 * Opens the Weex page named "invoice-add-edit" and passes it the Intent's isEdit flag (false when
 * absent) and the item string through the options map.
 */
package com.bravitec.emro.activity;

import android.content.Intent;

import com.bravitec.emro.weex.BaseWeexActivity;

import java.util.Map;

public class InvoiceEditWeexActivity extends BaseWeexActivity {
    private boolean isEdit;
    private String item;
    @Override
    protected void initView() {
        Intent intent = getIntent();
        isEdit=intent.getBooleanExtra("isEdit",false);
        item = intent.getStringExtra("item");
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        options.put("isEdit", isEdit);
        options.put("item", item);
    }

    @Override
    protected String getJsName() {
        return "invoice-add-edit";
    }
}
