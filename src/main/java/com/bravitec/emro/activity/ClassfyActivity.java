/*
 * Loads the Weex page "model-selection"; initView and getDifferentialOptions are empty, so no view
 * setup or page options are added.
 */
package com.bravitec.emro.activity;

import com.bravitec.emro.weex.BaseWeexActivity;

import java.util.Map;

public class ClassfyActivity extends BaseWeexActivity {
    @Override
    protected void initView() {
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
    }

    @Override
    protected String getJsName() {
        return "model-selection";

    }
}
