package com.bravitec.emro.activity;

import com.bravitec.emro.weex.BaseWeexActivity;

import java.util.Map;

/**
 * 我的优惠券
 */
public class MyCouponActivity extends BaseWeexActivity {
    /**
     * This page reads no intent extras and passes no extra options.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected String getJsName() {
        // Name of the script bundle this page loads.
        return "my-coupon";
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {

    }
}
