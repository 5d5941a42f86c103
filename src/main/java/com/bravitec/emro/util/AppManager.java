package com.bravitec.emro.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {

    private static AppManager instance;
    /**
     * Holds strong references, so each pushed activity stays here until popped and needs a
     * matching pop.
     */
    private Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 移出栈并结束（未入栈的也可调用）
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // The guard skips finish when the activity is already closing, so popping during its
            // own teardown does not finish it twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void popAllActivity() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * isInstance matches subclasses of cls too.
     */
    public boolean isContains(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (cls.isInstance(activity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从栈顶开始结束，直到栈顶为 cls 的实例
     */
    public void popAllActivityUntillOne(Class<?> cls) {
        // If no instance of cls is on the stack, this empties the stack and finishes every
        // activity.
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.peek();
            // The matching activity stays on the stack and is not finished.
            if (cls.isInstance(activity)) {
                break;
            }
            activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
