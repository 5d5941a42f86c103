// Stand-in for the Weex engine (com.taobao.weex.WXSDKEngine): starts no JS engine, only records initialisation and
// the registered modules and components.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {

    private static boolean sInitialized;
    private static final Map<String, Class<? extends WXModule>> sModules = new HashMap<>();
    private static final Map<String, Class<? extends WXComponent>> sComponents = new HashMap<>();

    public static void initialize(Application application, Object config) {
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void registerModule(String moduleName, Class<? extends WXModule> moduleClass) {
        sModules.put(moduleName, moduleClass);
    }

    public static void registerComponent(String type, Class<? extends WXComponent> componentClass) {
        sComponents.put(type, componentClass);
    }

    public static Class<? extends WXModule> getModule(String name) {
        return sModules.get(name);
    }

    public static Class<? extends WXComponent> getComponent(String type) {
        return sComponents.get(type);
    }
}
