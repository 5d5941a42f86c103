/*
 * Weex activity whose page name and render options come from the launching intent rather than
 * being fixed. initView sets a fully transparent background and keeps the extras; getJsName reads
 * "pageName"; getDifferentialOptions copies each key of the JSON "param" extra into the render
 * options.
 */
package com.bravitec.emro.weex;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravitec.emro.R;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.StringUtil;

import java.util.Map;

/**
 * Description: This is TransparentWeexActivity
 */
public class TransparentWeexActivity extends BaseWeexActivity {
  private Bundle bundle;
  private RelativeLayout weexRootView;

  @Override
  protected void initView() {
    weexRootView = findViewById(R.id.weex_root_view);
    weexRootView.setBackgroundColor(Color.parseColor("#00ffffff"));
    // The extras are kept in a field, so getJsName and getDifferentialOptions depend on initView
    // having run first.
    bundle = getIntent().getExtras();
  }

  @Override
  protected String getJsName() {
    return bundle.getString("pageName");
  }

  @Override
  protected void getDifferentialOptions(Map<String,Object> options) {
    String param = bundle.getString("param");
    // With no valid param, nothing is added; values are copied as strings, and a key the base
    // already set is overwritten.
    if(StringUtil.valid(param,true)){
      JSONObject jsonObject= JSON.parseObject(param);
      for (String key : jsonObject.keySet()) {
        String value=jsonObject.getString(key);
        options.put(key,value);
        LogApi.DebugLog("test","跳转传递的参数===" +key+"===:"+value);
      }
    }
  }
}
