/*
 * A single shared registry, created on first use through the holder class, maps a page name to the
 * JS callback most recently stored for it.
 */
package com.bravitec.emro.weex;

import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: JSCallback管理类，按页面名保存回调，防止多个页面回调混淆
 */
public class JSCallbackManager {
    /**
     * Setting the same name again replaces the older callback, and getJsCallback returns null for
     * a name that was never set.
     */
    private Map<String,JSCallback> jsCallbackMap=new HashMap<>();
    public JSCallback getJsCallback(String  activityName) {
        return jsCallbackMap.get(activityName);
    }

    public void setJsCallback(String activityName,JSCallback jsCallback){
        jsCallbackMap.put(activityName,jsCallback);
    }

    //singleton
    private JSCallbackManager() {

    }

    public static JSCallbackManager getInstance() {
        return SingletonHolder.jsCallbackManager;
    }
    private static class SingletonHolder {
        private static JSCallbackManager jsCallbackManager = new JSCallbackManager();
    }
}
