package com.bravitec.emro.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 统计 Activity 生命周期，判断应用是否在前台/可见（在 MyApplication 中注册）
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * The counters only ever grow and count every activity of the app; state comes from their
     * differences.
     */
    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++started;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumed;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++paused;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stopped;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public static boolean isApplicationVisible() {
        // For example started 3 and stopped 2 means one activity is still started, so the app is
        // visible.
        return started > stopped;
    }

    public static boolean isApplicationInForeground() {
        // Resumed more often than paused means some activity is in the foreground now.
        return resumed > paused;
    }
}
