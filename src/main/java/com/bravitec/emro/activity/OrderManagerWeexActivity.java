/*
 * Opens the order list as a Weex page and passes the intent's "status" extra in the page options.
 * After rendering, it fires a global "switchTab" event with that status as an integer index. The
 * status must parse as an integer, or Integer.valueOf throws in onRenderSuccess.
 */
package com.bravitec.emro.activity;

import com.taobao.weex.WXSDKInstance;
import com.bravitec.emro.weex.BaseWeexActivity;

import java.util.HashMap;
import java.util.Map;

public class OrderManagerWeexActivity extends BaseWeexActivity implements BaseWeexActivity.ViewChange {


    String status;

    @Override
    protected void initView() {
        setViewChange(this);
        status = getIntent().getStringExtra("status");
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> param) {
        param.put("status",getIntent().getStringExtra("status"));
    }


    @Override
    public void onRenderSuccess(WXSDKInstance wxSDKInstance, int i, int i1) {
        super.onRenderSuccess(wxSDKInstance, i, i1);
        Map<String, Object> map = new HashMap<>();
        // Fired only after a successful render, so the page already exists to receive the event.
        map.put("index", Integer.valueOf(status));
        mWXSDKInstance.fireGlobalEventCallback("switchTab", map);
    }

    @Override
    protected String getJsName() {
        return "order-list";
    }


    @Override
    public void viewChange1() {

    }
}
