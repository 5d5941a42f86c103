/*
 * Hosts the Weex page "order-coupon", used to choose coupons for an order. initView reads cartIds,
 * selectedCouponIds and deliveryCoupon from the launching intent, and getDifferentialOptions
 * passes them to the page as options, so initView must run before the options are built. While the
 * activity is alive, it listens for the local "update_coupon_broadcast" and answers each one by
 * firing the global Weex event "orderUpdate". onDestroy unregisters the receiver.
 */
package com.bravitec.emro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bravitec.emro.weex.BaseWeexActivity;

import java.util.HashMap;
import java.util.Map;

public class SelectCouponForOrderActivity extends BaseWeexActivity {

    private String cartIds;
    private String selectedCouponIds;
    private String deliveryCoupon;


    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private Context context;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        cartIds = intent.getStringExtra("cartIds");
        selectedCouponIds = intent.getStringExtra("selectedCouponIds");
        deliveryCoupon = intent.getStringExtra("deliveryCoupon");
        context = this;

        intentFilter = new IntentFilter();
        intentFilter.addAction("update_coupon_broadcast");
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        // Extras missing from the intent are passed as null values, because getStringExtra returns
        // null for them.
        options.put("cartIds", cartIds);
        options.put("selectedCouponIds", selectedCouponIds);
        options.put("deliveryCoupon", deliveryCoupon);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    @Override
    protected String getJsName() {
        return "order-coupon";
    }

    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            HashMap<String, Object> map = new HashMap<>();
            // The empty map means the event carries no details of what changed.
            mWXSDKInstance.fireGlobalEventCallback("orderUpdate", map);
        }
    }
}
