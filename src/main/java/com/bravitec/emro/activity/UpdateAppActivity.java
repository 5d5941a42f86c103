/*
 * Shows the "update-app" Weex page over a transparent root and passes it the intent's "data"
 * extra. When the page broadcasts "update_app", the activity finishes with result code 100. The
 * receiver is registered in initView and unregistered in onDestroy.
 */
package com.bravitec.emro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.bravitec.emro.R;
import com.bravitec.emro.weex.BaseWeexActivity;

import java.util.Map;

public class UpdateAppActivity extends BaseWeexActivity {
    private RelativeLayout weexRootView;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;

    @Override
    protected void initView() {
        weexRootView = (RelativeLayout) findViewById(R.id.weex_root_view);
        // #00ffffff has alpha 0, so the root is fully transparent and the screen underneath shows
        // through.
        weexRootView.setBackgroundColor(Color.parseColor("#00ffffff"));
        intentFilter = new IntentFilter();
        intentFilter.addAction("update_app");
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    /**
     * Shows a long toast with the screen height in pixels; density and width are read but not
     * displayed.
     */
    void getInfo() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;        // 屏幕密度（0.75 / 1.0 / 1.5）
        int screenWidth = dm.widthPixels;  // 屏幕宽（px，如：480px）
        int screenHeight = dm.heightPixels;// 屏幕高（px，如：800px）

        Toast toast;
        toast = Toast.makeText(mContext, "height:" + screenHeight, Toast.LENGTH_LONG);
        VdsAgent.showToast(toast);
    }

    @Override
    protected String getJsName() {
        return "update-app";
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        // Passed as is, so it is null when the launching intent has no "data" extra.
        options.put("data", getIntent().getStringExtra("data"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    private void doUpdateApp() {
        // The caller receives result code 100 before this activity closes.
        setResult(100);
        finish();
    }

    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered only for "update_app", so every broadcast it receives ends the activity.
            doUpdateApp();
        }
    }
}
