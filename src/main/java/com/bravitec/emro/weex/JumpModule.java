/*
 * Weex module methods that JS calls to open native activities. Each method turns an optional JSON
 * string of parameters into Intent extras, builds an explicit component inside the app package,
 * and starts it from the application context as a new task. The variants differ in how the target
 * class is named: a short name under the activity package, a full class name, or a code mapped by
 * a switch. One variant also stores the JS callback in JSCallbackManager under the page name, so
 * it can be looked up later.
 */
package com.bravitec.emro.weex;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.MyApplication;
import com.bravitec.emro.util.StringUtil;

/**
 * Description: This is JumpModule
 */
public class JumpModule extends WXModule {

    /**
     * Runs on the UI thread. pageName is a simple class name that gets the activity package
     * prefix.
     */
    @WXModuleAnno(runOnUIThread = true)
    public void wxStartActivity(String pageName, String data) {
        Intent mIntent = new Intent();
        if(StringUtil.valid(data,true)){
            JSONObject jsonObject=JSON.parseObject(data);
            Bundle bundle=new Bundle();
            for (String key:jsonObject.keySet()) {
                String value=jsonObject.getString(key);
                // Only the exact strings "true" and "false" become boolean extras; everything else
                // stays a string. For example, {"id":5,"vip":"true"} gives the string "5" and the
                // boolean true, and a null value is stored as a null string extra.
                if(StringUtil.valid(value,true)&&value.equals("true")) {
                    bundle.putBoolean(key,true);
                }else if(StringUtil.valid(value,true)&&value.equals("false")){
                    bundle.putBoolean(key,false);
                }else {
                    bundle.putString(key,value);
                }
                LogApi.DebugLog("test","跳转传递的参数===" +key+"===:"+value);
            }
            mIntent.putExtras(bundle);
        }
        // NEW_TASK is required because the start comes from the application context, not from an
        // Activity.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // For example, the pageName "MainActivity" resolves to
        // com.bravitec.emro.activity.MainActivity.
        ComponentName cn = new ComponentName("com.bravitec.emro", "com.bravitec.emro.activity." +pageName);
        mIntent.setComponent(cn);
        MyApplication.context.startActivity(mIntent);
    }

    @WXModuleAnno(runOnUIThread = true)
    public void wxStartActivityWithFullClassName(String pageName, String data) {
        Intent mIntent = new Intent();
        if(StringUtil.valid(data,true)){
            JSONObject jsonObject=JSON.parseObject(data);
            Bundle bundle=new Bundle();
            for (String key:jsonObject.keySet()) {
                String value=jsonObject.getString(key);
                if(StringUtil.valid(value,true)&&value.equals("true")) {
                    bundle.putBoolean(key,true);
                }else if(StringUtil.valid(value,true)&&value.equals("false")){
                    bundle.putBoolean(key,false);
                }else {
                    bundle.putString(key,value);
                }
                LogApi.DebugLog("test","跳转传递的参数===" +key+"===:"+value);
            }
            mIntent.putExtras(bundle);
        }
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // No prefix is added here, so the class must live inside the app's own package for the
        // component to resolve.
        ComponentName cn = new ComponentName("com.bravitec.emro", pageName);
        mIntent.setComponent(cn);
        MyApplication.context.startActivity(mIntent);
    }

    @WXModuleAnno(runOnUIThread = true)
    public void wxStartActivity(String pageName, String data, final JSCallback jsCallback) {
        Intent mIntent = new Intent();
        if(StringUtil.valid(data,true)){
            JSONObject jsonObject=JSON.parseObject(data);
            Bundle bundle=new Bundle();
            for (String key:jsonObject.keySet()) {
               String value=jsonObject.getString(key);
               if(StringUtil.valid(value,true)&&value.equals("true")) {
                   bundle.putBoolean(key,true);
               }else if(StringUtil.valid(value,true)&&value.equals("false")){
                   bundle.putBoolean(key,false);
               }else {
                   bundle.putString(key,value);
               }
                LogApi.DebugLog("test","跳转传递的参数===" +key+"===:"+value);
            }
            mIntent.putExtras(bundle);
        }
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName cn = new ComponentName("com.bravitec.emro", "com.bravitec.emro.activity." +pageName);
        mIntent.setComponent(cn);
        MyApplication.context.startActivity(mIntent);
        //将js的回调通过JSCallbackManager，将指定key与指定JSCallback存入map
        JSCallbackManager.getInstance().setJsCallback(pageName,jsCallback);
    }

    /**
     * Unlike the other variants, every value here is kept as a string, with no boolean conversion.
     */
    @WXModuleAnno(runOnUIThread = true)
    public void wxStartActivityByCode(String code, String data) {
        LogApi.DebugLog("test","===========wxStartActivityByCode===code===" +code);
        Intent mIntent = new Intent();
        if(StringUtil.valid(data,true)){
            JSONObject jsonObject=JSON.parseObject(data);
            Bundle bundle=new Bundle();
            for (String key:jsonObject.keySet()) {
                String value=jsonObject.getString(key);
                //{"from":"Mall_Home_Page"}
                bundle.putString(key,value);
                LogApi.DebugLog("test","跳转传递的参数===" +key+"===:"+value);
            }
            mIntent.putExtras(bundle);
        }
        // An empty name means no mapping was found, which the check after the switch relies on.
        String pageName="";
        // An invalid code returns after the extras were already parsed, and nothing is started.
        if(!StringUtil.valid(code,true)){
            LogApi.DebugLog("test","=====================无效code");
            return;
        }
        //code与页面类名的映射
        switch (code){
            case "Mall_Home_Page":
                pageName="MainActivity";
                //增加跳转来源
                mIntent.putExtra("from","Mall_Home_Page");
                break;
            case "Mall_voucher_center":
                pageName="CouponMarketActivity";
                break;
            case "B2R_search_list":
                pageName="ShopListActivity";
                break;
            case "Mall_category_lectotype":
                pageName="MainActivity";
                mIntent.putExtra("from","Mall_category_lectotype");
                break;
            case "Mall_brand_center":
                pageName="MainActivity";
                mIntent.putExtra("from","Mall_brand_center");
                break;
        }
        if(!StringUtil.valid(pageName,true)){
            LogApi.DebugLog("test","=====================无法根据code获取跳转页面类名");
            return;
        }
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName cn = new ComponentName("com.bravitec.emro", "com.bravitec.emro.activity." +pageName);
        mIntent.setComponent(cn);
        MyApplication.context.startActivity(mIntent);
    }

}
