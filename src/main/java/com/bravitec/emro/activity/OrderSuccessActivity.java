/*
 * Shows the "order-result" Weex page for an order and starts payment when that page asks for it.
 * initView reads orderId, totalAmount and actualPrice from the launch intent and registers a local
 * receiver for "pay_page_broadcast". getDifferentialOptions passes the same three values to the
 * page. The receiver picks Alipay or WeChat from the broadcast's payType, and each path first asks
 * the app server for payment parameters through Api. The Alipay result comes back through mHandler
 * and opens PaymentResultActivity on success. The WeChat path stores the order details in
 * UserInfoManager and hands a PayReq to the WeChat SDK. onDestroy unregisters the receiver.
 */
package com.bravitec.emro.activity;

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

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.reyun.tracking.sdk.Tracking;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.util.AppManager;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.PayResult;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;
import com.bravitec.emro.weex.BaseWeexActivity;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSuccessActivity extends BaseWeexActivity {

    /**
     * Message code that marks an Alipay result posted from the pay thread to mHandler;
     * handleMessage ignores any other what value.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Order values copied from the launch extras in initView. They feed the Weex page, the
     * Tracking call and both payment paths, so they are set before the receiver is registered and
     * can get a broadcast.
     */
    String orderId;
    String totalAmount;
    String actualPrice;
    Context context;
    /**
     * Created again in wxPay for each WeChat request, using the appId that the server returns for
     * that request.
     */
    IWXAPI mWxApi;

    private IntentFilter intentFilter;
    /**
     * The receiver and manager are kept in fields so that onDestroy can unregister the same
     * instance that initView registered.
     */
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;



    @Override
    protected void initView() {
        context = this;
        // getExtras is used without a check, so this activity must be started with an intent that
        // carries these string extras.
        Bundle extras = getIntent().getExtras();
        orderId = extras.getString("orderId");
        totalAmount = extras.getString("totalAmount");
        actualPrice = extras.getString("actualPrice");
        Log.e("weixx","1111111>>>>>>>>totalAmount:"+totalAmount + "|actualPrice："+actualPrice);
        intentFilter = new IntentFilter();
        intentFilter.addAction("pay_page_broadcast");//只有持有相同的action的接受者才能接收此广播
        //实例化
        localReceiver = new  LocalReceiver();
        // Because the receiver is registered through LocalBroadcastManager, only broadcasts sent
        // through that manager inside this process reach it, not system-wide ones.
        localBroadcastManager = LocalBroadcastManager.getInstance(context) ;
        localBroadcastManager.registerReceiver(localReceiver,intentFilter);
    }

    @Override
    protected String getJsName() {
        return "order-result";
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> option) {
        // Hands the order values read in initView to the page, so the page works with the same
        // order that this activity will pay for.
        option.put("orderId", orderId);
        option.put("totalAmount", totalAmount);
        option.put("actualPrice", actualPrice);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from AppManager's stack. The null check below covers the case
        // where initView never ran, so no receiver was registered.
        AppManager.getInstance().popActivity(this);
        if (localBroadcastManager != null){
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    /**
     * Turns a pay broadcast into a payment call. The "params" extra must hold a JSON object with
     * an integer payType: 3 runs aliPay, 6 runs wxPay, and any other value does nothing. A params
     * string that fails the check only shows an error toast.
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String params = intent.getStringExtra("params");
            if (StringUtil.valid(params,true)){
                int payType = JSON.parseObject(params).getInteger("payType");
                if (payType == 3){
                    // Tracking is called as soon as the payment request starts, before any result
                    // is known. actualPrice must parse as a float at this point.
                    aliPay();
                    //支付宝支付
                    Tracking.setPayment(orderId,"alipay","CNY",Float.parseFloat(actualPrice));
                }else if (payType == 6){
                    wxPay();
                    Tracking.setPayment(orderId,"weixinpay","CNY",Float.parseFloat(actualPrice));
                }

            }else{
                YDToast.toastShort("数据出错");

            }
        }
    }


    /**
     * wx
     */
    private void wxPay() {
        // The callback reads the response body where OkHttp delivers it. It then moves to the main
        // thread with runOnUiThread before it shows toasts or calls the WeChat SDK.
        Api api = new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YDToast.toastShort("网络不可用！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp body can be read only once, so it is kept in a final local for the UI
                // runnable.
                final String result = response.body().string();
                LogApi.DebugLog("test", "result====" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ResponseUtils.isSuccess(result)) {
                            // If parsing fails, the fields after the failing key stay unset. The
                            // appId check below then decides whether any request is sent.
                            PayReq req = new PayReq();
                            try {
                                JSONObject data = new JSONObject(result);
                                JSONObject jsonObject = data.getJSONObject("data");
                                req.appId = jsonObject.getString("appid");
                                req.partnerId = jsonObject.getString("partnerid");
                                req.prepayId = jsonObject.getString("prepayid");
                                req.nonceStr = jsonObject.getString("noncestr");
                                req.timeStamp = jsonObject.getString("timestamp");
                                req.packageValue = jsonObject.getString("package");
                                req.sign = jsonObject.getString("sign");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (StringUtil.valid(req.appId, true)) {

                                // The order details are saved in UserInfoManager before the
                                // request goes out, because nothing in this activity receives the
                                // WeChat result. On this path the stored pay amount is
                                // actualPrice, exactly as it was received.
                                UserInfoManager.getUserInfoManager().setWxPayAppId(req.appId);
                                UserInfoManager.getUserInfoManager().setOrderId(orderId);
                                UserInfoManager.getUserInfoManager().setAmount(totalAmount);
                                UserInfoManager.getUserInfoManager().setPayAmount(actualPrice);
                                UserInfoManager.getUserInfoManager().setPayType("微信支付");

                                // The API object is bound to the server's appId and registered
                                // before sendReq hands the filled PayReq to WeChat.
                                mWxApi = WXAPIFactory.createWXAPI(mContext, req.appId, true);
                                mWxApi.registerApp(req.appId);
                                mWxApi.sendReq(req);
                            } else {
                                YDToast.toastShort("信息错误，无法发起微信支付！");
                                LogApi.DebugLog("test", "无法获取appid");
                            }
                        } else {
                            YDToast.toastShort(ResponseUtils.getMessage(result));
                        }
                    }
                });
            }
        });
        // Fetches the WeChat pay parameters for the current dealer and this order. The callback
        // above handles the reply.
        api.get_wx_pay_info(UserInfoManager.getUserInfoManager().getDealerId(), orderId,"0");
    }

    /**
     * ali
     */
    private Handler mHandler = new Handler() {
        // mHandler is created on the main thread, as a field of the activity, so handleMessage
        // runs there and can start activities. The pay thread in aliPay only posts its result to
        // it.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    LogApi.DebugLog("test","===resultStatus==="+resultStatus+"===resultInfo==="+resultInfo+"===getMemo==="+payResult.getMemo());
                    // Stays empty if resultInfo is not JSON or has no
                    // alipay_trade_app_pay_response.total_amount. The empty value is still put
                    // into the bundle on success.
                    String payAmount = "";
                    try {
                        JSONObject jsonObject = new JSONObject(resultInfo);
                        JSONObject responseObject = jsonObject.getJSONObject("alipay_trade_app_pay_response");
                        payAmount = responseObject.getString("total_amount");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        YDToast.toastShort("支付成功");

                        // On success the result screen gets totalAmount as amount and the amount
                        // reported by Alipay as payAmount. finish removes this screen, so back
                        // does not return to it.
                        Intent intent = new Intent(OrderSuccessActivity.this,PaymentResultActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId",orderId);
                        bundle.putString("amount",totalAmount);

                        bundle.putString("payAmount", payAmount);
                        bundle.putString("payType", "支付宝支付");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        YDToast.toastShort("支付失败");
                    }
                    break;
                }

                default:
                    break;
            }
        }
        ;
    };


    private void aliPay() {
        // Asks the server for an Alipay order string. Only a reply with code 0 and data.form
        // starts payment. Any other code just logs msg, and a parse error only prints a stack
        // trace.
        Api aliPayApi = new Api(mContext, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call arg0, Response arg1) throws IOException {
                String result = arg1.body().string();
                LogApi.DebugLog("test", "result====" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("code") && jsonObject.getInt("code")==0){
                        JSONObject data = jsonObject.getJSONObject("data");
                        final String orderInfo = data.getString("form");
                        LogApi.DebugLog("test", "======alipay===" + orderInfo);
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // payV2 blocks until the user leaves the Alipay flow, which is why
                                // it runs on payThread. Its result map reaches mHandler as a
                                // Message tagged SDK_PAY_FLAG.
                                PayTask alipay = new PayTask(OrderSuccessActivity.this);

                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i("msp", result.toString());

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }else{
                        LogApi.DebugLog("test", "===msg===" + jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Sends the same dealer id, order id and "0" arguments as the WeChat request.
        aliPayApi.get_ali_pay_info(UserInfoManager.getUserInfoManager().getDealerId(), orderId,"0");
    }

}
