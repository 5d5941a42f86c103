/*
 * Shows the "verify-code" Weex page with the mobile number and the isForForgot flag from the
 * launching intent, and keeps this activity on AppManager's stack from initView until onDestroy.
 */
package com.bravitec.emro.activity;

import com.bravitec.emro.util.AppManager;
import com.bravitec.emro.weex.BaseWeexActivity;

import java.util.Map;

/**
 * Description：验证验证码
 */
public class VerifyCodeActivity extends BaseWeexActivity {
    private String mobile;
    private boolean isForForgot;

    @Override
    protected void initView() {
        AppManager.getInstance().pushActivity(this);
        // getExtras() must not be null here; a missing isForForgot reads as false.
        mobile = getIntent().getExtras().getString("mobile");
        isForForgot = getIntent().getExtras().getBoolean("isForForgot");
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        options.put("mobile", mobile);
        options.put("isForForgot", isForForgot);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().popActivity(this);
    }

    @Override
    protected String getJsName() {
        return "verify-code";
    }
}
