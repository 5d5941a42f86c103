/*
 * Shows a Weex page picked by the launching intent and starts a WeChat or Alipay payment when a
 * local broadcast asks for one. initView keeps the intent extras in bundle and registers
 * LocalReceiver. getJsName and getDifferentialOptions read bundle, which only initView sets, so
 * they depend on initView having run first. The receiver reads payType from the broadcast: "2"
 * goes to aliPay and "1" goes to wxPay. aliPay runs the blocking SDK call on a worker thread and
 * hands the result to mHandler on the main thread. A success there, or a broadcast that carries a
 * wxPay extra, fires the global "payComplete" event to the Weex page.
 */
package com.bravitec.emro.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.PayResult;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.WeiXinUtils;
import com.bravitec.emro.util.YDToast;
import com.bravitec.emro.weex.BaseWeexActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonWeexPayActivity extends BaseWeexActivity {
    /**
     * Marks Alipay results posted to mHandler. handleMessage ignores any other what value.
     */
    private static final int SDK_PAY_FLAG = 1;

    private LocalReceiver localReceiver;
    private IntentFilter intentFilter;
    private LocalBroadcastManager localBroadcastManager;
    private Context context;
    /**
     * Extras of the launching intent, which supply pageName and param.
     */
    private Bundle bundle;

    /**
     * Rebuilt on each wxPay call with the appId of that order.
     */
    IWXAPI mWxApi;

    @Override
    protected void initView() {
        context = this;
        bundle = getIntent().getExtras();
        intentFilter = new IntentFilter();
        // Only broadcasts sent through LocalBroadcastManager with exactly this action reach
        // localReceiver.
        intentFilter.addAction("common_weex_pay_page_broadcast");
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // Paired with the unregister in onDestroy.
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    @Override
    protected String getJsName() {
        // The pageName extra selects which Weex page loads.
        return bundle.getString("pageName");
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        // param is parsed as a JSON object, and each top-level key is copied into options as a
        // string. For example, {"id":5,"type":"a"} gives id="5" and type="a".
        String param = bundle.getString("param");
        if (StringUtil.valid(param, true)) {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(param);
            for (String str : jsonObject.keySet()) {
                String value = jsonObject.getString(str);
                options.put(str, value);
                LogApi.DebugLog("test", "跳转传递的参数===" + str + "===:" + value);
            }
        }
    }


    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The two extras are independent. params carries an order to pay, and wxPay only
            // signals completion. If both are present, the order is started first and then the
            // event fires.
            String payParams = intent.getStringExtra("params");
            String payType = intent.getStringExtra("wxPay");

            if ((StringUtil.valid(payParams, true))) {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(payParams);
                // payType "2" selects Alipay and "1" selects WeChat. A missing or other payType
                // does nothing. resultData holds the order JSON for that SDK.
                if (jsonObject.containsKey("payType") && jsonObject.getString("payType").equals("2")) {
                    aliPay(jsonObject.getString("resultData"));
                } else if (jsonObject.containsKey("payType") && jsonObject.getString("payType").equals("1")) {
                    wxPay(jsonObject.getString("resultData"));
                }
            }

            // The value of wxPay is not inspected. Any value that passes the check fires
            // payComplete with an empty map.
            if ((StringUtil.valid(payType, true))) {
                HashMap<String, Object> params = new HashMap<>();
                mWXSDKInstance.fireGlobalEventCallback("payComplete", params);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Stays null if initView never ran. Unregistering stops broadcasts from reaching this
        // activity after it is destroyed.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.onDestroy();
    }

    private void wxPay(String wxJson) {
        try {
            // Every one of the seven keys must be present. getString throws JSONException on a
            // missing key, and that exception is caught below, so no request is sent.
            JSONObject object = new JSONObject(wxJson);
            PayReq req = new PayReq();
            req.appId = object.getString("appid");
            req.partnerId = object.getString("partnerid");
            req.prepayId = object.getString("prepayid");
            req.nonceStr = object.getString("noncestr");
            req.timeStamp = object.getString("timestamp");
            req.packageValue = object.getString("package");
            req.sign = object.getString("sign");
            if (StringUtil.valid(req.appId, true)) {
                if (WeiXinUtils.isWeChatAppInstalled(this, req.appId)) {
                    // Records the appId and the "common_pay" source in the shared UserInfoManager
                    // before the request goes out.
                    UserInfoManager.getUserInfoManager().setWxPayAppId(req.appId);
                    //设置支付来源页面
                    UserInfoManager.getUserInfoManager().setFrom("common_pay");
                    mWxApi = WXAPIFactory.createWXAPI(this, req.appId, true);
                    // registerApp runs before sendReq on the same API object.
                    mWxApi.registerApp(req.appId);
                    mWxApi.sendReq(req);
                } else {
                    YDToast.toastLong("请安装微信客户端");
                }
            } else {
                YDToast.toastShort("信息错误，无法发起微信支付！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void aliPay(String aliPayJson) {
        try {
            JSONObject object = new JSONObject(aliPayJson);
            // The "form" string goes unchanged to payV2. If it is missing, the JSONException below
            // is logged and no thread starts.
            final String orderInfo = object.getString("form");
            // payV2 blocks until the payment UI returns, so it runs off the main thread. The
            // result comes back through mHandler.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(CommonWeexPayActivity.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.i("msp", result.toString());
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (JSONException e) {
            LogApi.DebugLog("test", "e = " + e.getMessage());
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((Map) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    String totalAmount = "";
                    try {
                        JSONObject result = new JSONObject(resultInfo);
                        JSONObject str = result.getJSONObject("alipay_trade_app_pay_response");
                        totalAmount = str.getString("total_amount");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only status "9000" shows success and fires payComplete. Any other status,
                    // including null (which TextUtils.equals accepts), shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        YDToast.toastShort("支付成功");
                        HashMap<String, Object> params = new HashMap<>();
                        mWXSDKInstance.fireGlobalEventCallback("payComplete", params);
                    } else {
                        YDToast.toastShort("支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
