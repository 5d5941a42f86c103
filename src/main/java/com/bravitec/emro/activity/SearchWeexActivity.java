/*
 * Hosts the Weex page named "search" and restarts itself when a local "clean_input" broadcast
 * arrives. initView registers the receiver with LocalBroadcastManager, and onDestroy unregisters
 * it. When a broadcast is received, reset starts a new SearchWeexActivity and finishes this one,
 * so the page starts again with fresh state.
 */
package com.bravitec.emro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bravitec.emro.weex.BaseWeexActivity;

import java.util.Map;

public class SearchWeexActivity extends BaseWeexActivity {

    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void initView() {
        intentFilter = new IntentFilter();
        intentFilter.addAction("clean_input");
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView has registered the
        // receiver.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {

    }

    @Override
    protected String getJsName() {
        return "search";
    }

    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            reset();
        }
    }


    private void reset() {
        // The new instance is started before finish, so the screen is replaced rather than simply
        // closed.
        Intent startTabBar = new Intent(SearchWeexActivity.this, SearchWeexActivity.class);
        startActivity(startTabBar);
        finish();
    }
}
