/*
 * Opens the Weex page "addresses-list" and forwards three launch extras to it as page options.
 * initView copies the extras into fields, and getDifferentialOptions then puts those fields into
 * the option map.
 */
package com.bravitec.emro.activity;

import android.content.Intent;
import android.util.Log;

import com.bravitec.emro.weex.BaseWeexActivity;

import java.util.Map;

public class AddressManagerWeexActivity extends BaseWeexActivity {

    private boolean isSelect;
    private String item;
    private String addressType;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // isSelect falls back to false when the extra is absent, while item and addressType stay
        // null.
        isSelect = intent.getBooleanExtra("isSelect", false);
        item = intent.getStringExtra("item");
        addressType = intent.getStringExtra("addressType");
        Log.e("test", "addressType:" + addressType);
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        options.put("isSelect", isSelect);
        options.put("item", item);
        options.put("addressType", addressType);

    }

    @Override
    protected String getJsName() {
        return "addresses-list";

    }
}
