/*
 * Lets the user pay for an order with Alipay or WeChat on a native screen. onCreate binds the
 * views and reads the order JSON, item count and caller tag from the intent. initData then shows
 * the order number, item count and formatted total. Two tappable rows set isAliPay and swap their
 * check images. The pay button then runs aliPay or wxPay, and each first fetches payment
 * parameters from the app server through Api. The Alipay result returns through mHandler and opens
 * PaymentResultActivity on success, while the WeChat path stores the order details in
 * UserInfoManager and hands a PayReq to the WeChat SDK.
 */
package com.bravitec.emro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bravitec.emro.R;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.PayResult;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付界面
 */
public class PayForOrderActivity extends BaseActivity {
    /**
     * Message code that marks an Alipay result posted from the pay thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final String TAG = "test";
    /**
     * Filled by ButterKnife.bind in onCreate. The same binding wires orderPayBtn to onViewClicked.
     */
    @BindView(R.id.order_sn_txt)
    TextView orderSnTxt;
    @BindView(R.id.order_num_txt)
    TextView orderNumTxt;
    @BindView(R.id.order_money_txt)
    TextView orderMoneyTxt;
    @BindView(R.id.order_pay_btn)
    Button orderPayBtn;
    /**
     * These views are looked up with findViewById in onCreate rather than through ButterKnife.
     */
    private LinearLayout aliPayContainer;
    private LinearLayout wxPayContainer;
    private ImageView aliPayImg;
    private ImageView wxPayImg;

    IWXAPI mWxApi;

    /**
     * Order JSON from the "data" extra. initData reads parentOrderId and totalAmount from it.
     */
    private String orderData = "";

    private int goodNum;

    private String orderId;

    /**
     * The total in hundredths, set in initData: for example, "25.5" gives 2550. wxPay turns it
     * back into payAmountStr, while amount keeps the server's string unchanged.
     */
    private int payAmount;
    private String payAmountStr;
    private String amount;

    /**
     * Caller tag from the "from" extra. Only "order_list" makes back simply finish.
     */
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_for_order);
        // Runs after setContentView so the annotated views exist, and before initData, which
        // writes to them.
        ButterKnife.bind(this);
        initTitleBackView();
        initTitleName("支付");
        aliPayContainer = (LinearLayout) findViewById(R.id.ali_pay_container);
        wxPayContainer = (LinearLayout) findViewById(R.id.wx_pay_container);
        aliPayImg = (ImageView) findViewById(R.id.ali_pay_img);
        wxPayImg = (ImageView) findViewById(R.id.wx_pay_img);
        orderData = getIntent().getStringExtra("data");
        goodNum = getIntent().getIntExtra("good_num", 0);
        from = getIntent().getStringExtra("from");
        LogApi.DebugLog(TAG, "===========orderData=========" + orderData + "===goodNum===" + goodNum);
        initData();

        // Each row updates both check images and isAliPay together, so the method shown and the
        // method paid with stay in step.
        aliPayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to VdsAgent before the selection changes.
                VdsAgent.onClick(this, v);
                aliPayImg.setImageResource(R.drawable.choseon);
                wxPayImg.setImageResource(R.drawable.choseoff);
                isAliPay = true;
            }
        });

        wxPayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                isAliPay = false;
                aliPayImg.setImageResource(R.drawable.choseoff);
                wxPayImg.setImageResource(R.drawable.choseon);
            }
        });
    }

    /**
     * Starts as true, so tapping the pay button before choosing a row pays with Alipay.
     */
    private boolean isAliPay = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled, and held-key repeats fall through to
        // the default handling. Returning true keeps the default back action from also running.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // The equals call on the literal also handles a null from. Any caller other than
        // "order_list" is sent to OrderManagerActivity with status "1" instead of simply
        // returning.
        if (StringUtil.valid(from) && "order_list".equals(from)) {
            finish();
        } else {
            Intent intent = new Intent(mContext, OrderManagerActivity.class);
            intent.putExtra("status", "1");
            startActivity(intent);
            this.finish();
        }
    }

    private void initData() {
        // The pattern gives at least one integer digit and exactly two decimals: for example, 0.5
        // becomes "0.50" and 25.5 becomes "25.50".
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        // If the JSON is invalid or lacks a key, the exception skips the remaining assignments and
        // texts, and the fields keep their earlier values.
        try {
            JSONObject jsonObject = new JSONObject(orderData);
            orderId = jsonObject.getString("parentOrderId");
            amount = jsonObject.getString("totalAmount");
            // The cast applies to total × 1000 before the integer division by 10, so the result is
            // the total in hundredths with any further digits dropped: "25.5" → 25500.0 → 25500 →
            // 2550.
            payAmount = (int) ((Double.parseDouble(jsonObject.getString("totalAmount"))) * 1000) / 10;
            orderNumTxt.setText(goodNum + "件");
            orderSnTxt.setText(orderId);
            orderMoneyTxt.setText(getResources().getString(R.string.goods_price, "" + decimalFormat.format(jsonObject.getDouble("totalAmount"))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @OnClick(R.id.order_pay_btn)
    public void onViewClicked() {
        // Dispatches on the method last chosen through the rows set up in onCreate.
        if (isAliPay) {
            aliPay();
        } else {
            wxPay();
        }
    }

    /**
     * wx
     */
    private void wxPay() {
        // The callback reads the response body where OkHttp delivers it. It then moves to the main
        // thread with runOnUiThread for toasts and the WeChat SDK call.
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
                LogApi.DebugLog(TAG, "result====" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ResponseUtils.isSuccess(result)) {
                            // If parsing fails, the fields after the failing key stay unset. The
                            // appId check below decides whether any request is sent.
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
                                // Converts payAmount back from hundredths for the stored pay
                                // amount: for example, 2550 → 25.5 → "25.50". The raw amount
                                // string is stored next to it.
                                DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                                double d = ((double) payAmount) / 100;
                                payAmountStr = decimalFormat.format(d);

                                // Saved in UserInfoManager before the request goes out, because
                                // nothing in this activity receives the WeChat result.
                                UserInfoManager.getUserInfoManager().setWxPayAppId(req.appId);
                                UserInfoManager.getUserInfoManager().setOrderId(orderId);
                                UserInfoManager.getUserInfoManager().setAmount(amount);
                                UserInfoManager.getUserInfoManager().setPayAmount(payAmountStr);
                                UserInfoManager.getUserInfoManager().setPayType("微信支付");

                                // The API object is bound to the server's appId and registered
                                // before sendReq hands the filled PayReq to WeChat.
                                mWxApi = WXAPIFactory.createWXAPI(mContext, req.appId, true);
                                mWxApi.registerApp(req.appId);
                                mWxApi.sendReq(req);
                            } else {
                                YDToast.toastShort("信息错误，无法发起微信支付！");
                                LogApi.DebugLog(TAG, "无法获取appid");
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
        api.get_wx_pay_info(UserInfoManager.getUserInfoManager().getDealerId(), orderId, "0");
    }

    /**
     * ali
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // mHandler is created on the main thread, as an activity field, so this method runs there
        // and can start activities. The pay thread only posts to it.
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
                    LogApi.DebugLog(TAG, "===resultStatus===" + resultStatus + "===resultInfo===" + resultInfo + "===getMemo===" + payResult.getMemo());

                    // This local String hides the int field of the same name. It stays empty if
                    // resultInfo is not JSON or has no total_amount.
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

                        // The result screen gets the server's amount and the amount Alipay
                        // reports. finish removes this screen from the back stack.
                        Intent intent = new Intent(PayForOrderActivity.this, PaymentResultActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", orderId);
                        bundle.putString("amount", amount);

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
    };


    private void aliPay() {
        // Asks the server for an Alipay order string. Only a reply with code 0 and data.form
        // starts payment, and any other code just logs msg.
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
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        final String orderInfo = data.getString("form");
                        LogApi.DebugLog("test", "======alipay===" + orderInfo);
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // payV2 blocks until the user leaves the Alipay flow, so it runs
                                // on payThread. Its result map reaches mHandler as a Message
                                // tagged SDK_PAY_FLAG.
                                PayTask alipay = new PayTask(PayForOrderActivity.this);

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
                    } else {
                        LogApi.DebugLog("test", "===msg===" + jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Sends the same dealer id, order id and "0" arguments as the WeChat request.
        aliPayApi.get_ali_pay_info(UserInfoManager.getUserInfoManager().getDealerId(), orderId, "0");
    }
}
