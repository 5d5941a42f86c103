/*
 * Weex fragment for the "model-selection" page that asks the page to switch tabs by firing the
 * global "selectTab" event with an index. viewChange is registered on itself in initView and sends
 * tabPosition two seconds later. showCollection sends the given index immediately.
 */
package com.bravitec.emro.fragment;

import android.os.Handler;
import android.view.View;

import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.weex.BaseWeexFragment;

import java.util.HashMap;
import java.util.Map;

public class BrandWeexFragment extends BaseWeexFragment implements BaseWeexFragment.ViewChangeListener {

    private Handler handler = new Handler();
    /**
     * -1 means no position has been set. viewChange sends only values above 0, so index 0 is never
     * sent from there.
     */
    private int tabPosition = -1;

    @Override
    protected void initView(View view) {
        setViewChangeListener(this);
    }

    @Override
    protected String getJsName() {
        return "model-selection";
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {

    }

    public void setTabPosition(int position) {
        tabPosition = position;
    }

    @Override
    public void viewChange() {
        // tabPosition is read when the two-second delay ends, so a setTabPosition call made during
        // the delay still takes effect.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogApi.DebugLog("test", "===tabPosition===" + tabPosition);
                if (tabPosition > 0) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("index", tabPosition);
                    mWXSDKInstance.fireGlobalEventCallback("selectTab", params);
                }
            }
        }, 2000);
    }

    public void showCollection(int position) {
        // Does nothing until the Weex instance exists.
        if (mWXSDKInstance == null){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("index", position);
        mWXSDKInstance.fireGlobalEventCallback("selectTab", params);
    }
}
