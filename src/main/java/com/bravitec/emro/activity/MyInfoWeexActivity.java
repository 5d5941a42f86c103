/*
 * Weex-backed screen that loads the page named "my-info", with no extra view setup and no added
 * options.
 */
package com.bravitec.emro.activity;

import com.bravitec.emro.weex.BaseWeexActivity;

import java.util.Map;

public class MyInfoWeexActivity extends BaseWeexActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected String getJsName() {
        return "my-info";
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {

    }
}
