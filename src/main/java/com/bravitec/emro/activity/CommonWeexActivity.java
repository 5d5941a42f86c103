/*
 * Opens whichever Weex page the launching intent names in "pageName", and turns the JSON object in
 * the "param" extra into page options.
 */
package com.bravitec.emro.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.weex.BaseWeexActivity;

import java.util.Map;
import java.util.Set;

public class CommonWeexActivity extends BaseWeexActivity {

    private Bundle bundle;

    @Override
    protected void initView() {
        // The extras are kept whole so that getJsName and getDifferentialOptions can read them
        // later.
        bundle = getIntent().getExtras();
    }

    @Override
    protected String getJsName() {
        return bundle.getString("pageName");
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        String param = bundle.getString("param");
        // Each top-level key becomes an option with a string value; for param {"id":5}, the option
        // "id" is "5".
        if (StringUtil.valid(param, true)) {
            JSONObject jsonObject = JSON.parseObject(param);
            Set<String> keys = jsonObject.keySet();
            for (String key : keys) {
                String value = jsonObject.getString(key);
                options.put(key, value);
                LogApi.DebugLog("test", "跳转传递的参数===" + key + "===:" + value);
            }
        }

    }
}
