/*
 * Opens the Weex "mycart" page and shares cart text to WeChat when asked by a local broadcast.
 * initView registers a receiver for "share_cart_broadcast". When such a broadcast carries a JSON
 * "params" extra with a non-empty "content", the receiver opens a share panel that lists only
 * WEIXIN. getDifferentialOptions passes a "from" option to the page, and onDestroyView unregisters
 * the receiver.
 */
package com.bravitec.emro.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.YDToast;
import com.bravitec.emro.weex.BaseWeexFragment;

import java.util.Map;

/**
 * 购物车
 */
public class CartWeexFragment extends BaseWeexFragment {
    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void initView(View view) {
        //注册广播
        intentFilter = new IntentFilter();
        // The action string must match the one compared in onReceive, or broadcasts are delivered
        // but ignored.
        intentFilter.addAction("share_cart_broadcast");
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
     // If arguments exist but have no "from" key, getString yields null, so "from" maps to null
     // rather than falling back to "home".
     if(getArguments() != null){
         options.put("from",getArguments().getString("from"));
     } else {
         options.put("from","home");
     }
    }

    @Override
    protected String getJsName() {
        return "mycart";
    }

    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String param = intent.getStringExtra("params");
            // This is checked before parsing, so a missing or blank "params" extra shows the error
            // toast and stops there.
            if (!StringUtil.valid(param, true)) {
                YDToast.toastShort("数据出错");
                return;
            }
            JSONObject dataParams = JSON.parseObject(param);
            if ("share_cart_broadcast".equals(intent.getAction())) {
                // The null check covers parseObject returning no object, and the empty check
                // covers JSON without a usable "content".
                if (dataParams == null || StringUtil.isEmpty(dataParams.getString("content"))) {
                    YDToast.toastShort("分享内容为空");
                } else {
                    share(dataParams.getString("content"));
                }
            }
        }
    }

    private void share(String content) {
        new ShareAction(mActivity).withText(content)
                .setDisplayList(SHARE_MEDIA.WEIXIN)
                .open();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This skips unregistering when initView never ran and the manager is still null.
        if(localBroadcastManager != null){
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }
}
