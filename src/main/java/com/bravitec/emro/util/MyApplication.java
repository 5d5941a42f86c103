package com.bravitec.emro.util;

import android.app.Application;
import android.content.Context;

import com.bravitec.emro.weex.JumpModule;
import com.bravitec.emro.weex.WXHttpUtilsModule;
import com.bravitec.emro.weex.WXLogModule;
import com.bravitec.emro.weex.WebviewComponent;
import com.bravitec.emro.weex.WxEditText;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.taobao.weex.WXSDKEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化图片加载、Weex 引擎及模块组件，保存搜索历史
 */
public class MyApplication extends Application {

    /** 搜索历史在 PreferenceUtil 中的 key 和分隔符，最旧的在前 */
    private static final String KEY_KEYWORDS = "keywords";
    /**
     * A keyword that itself contains this separator comes back as several entries.
     */
    private static final String KEYWORD_SEPARATOR = ",#!";

    /**
     * Set in onCreate; PreferenceUtil reads it, so preferences can't be used before onCreate has
     * run.
     */
    public static Context context;

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        instance = this;
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        // Image loading and the Weex engine are set up here, so they are ready before any activity
        // starts.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        initWeex();
    }

    private void initWeex() {
        WXSDKEngine.initialize(this, null);
        // These names are the ones the weex pages use; modules and components are registered after
        // initialize.
        WXSDKEngine.registerModule("JumpModule", JumpModule.class);
        WXSDKEngine.registerModule("WXHttpUtilsModule", WXHttpUtilsModule.class);
        WXSDKEngine.registerModule("WXLogModule", WXLogModule.class);
        WXSDKEngine.registerComponent("webview-component", WebviewComponent.class);
        WXSDKEngine.registerComponent("wx-edit-text", WxEditText.class);
    }

    /**
     * 追加一条搜索历史
     */
    public void saveSearchKeyword(String keyword) {
        String keywords = PreferenceUtil.getString(KEY_KEYWORDS, "");
        // A blank or "null" stored value counts as no history, so the new keyword replaces it.
        if (StringUtil.valid(keywords, true)) {
            // Appended at the end, so the oldest comes first: "a,#!b" becomes "a,#!b,#!c". The
            // same keyword saved twice is stored twice.
            keywords = keywords + KEYWORD_SEPARATOR + keyword;
        } else {
            keywords = keyword;
        }
        PreferenceUtil.putString(KEY_KEYWORDS, keywords);
    }

    /**
     * 搜索历史，最新的在前
     */
    public List<String> getSearchKeyword() {
        List<String> list = new ArrayList<String>();
        String keywords = PreferenceUtil.getString(KEY_KEYWORDS, "");
        if (StringUtil.valid(keywords, true)) {
            String[] keyword = keywords.split(KEYWORD_SEPARATOR);
            // Read backwards so the newest comes first: "a,#!b,#!c" gives [c, b, a].
            for (int i = keyword.length - 1; i >= 0; i--) {
                list.add(keyword[i]);
            }
        }
        return list;
    }
}
