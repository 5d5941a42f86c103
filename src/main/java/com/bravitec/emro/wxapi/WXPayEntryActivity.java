/*
 * Receives WeChat payment results and routes them: it builds an IWXAPI from the stored pay app id
 * and hands it the launching intent, and the SDK then reports back through onResp. Only pay-type
 * responses are acted on. A zero error code either broadcasts locally to a page registered for
 * "common_pay" flows or opens PaymentResultActivity with order details read from UserInfoManager.
 * Every handled outcome shows a toast and closes the activity.
 */
package com.bravitec.emro.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bravitec.emro.activity.BaseActivity;
import com.bravitec.emro.activity.PaymentResultActivity;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	private Context mContext;
    private LocalBroadcastManager localBroadcastManager;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mContext = this;
        
    	// The app id must be in UserInfoManager before handleIntent runs, because that call
    	// dispatches to this instance's onReq and onResp.
    	api = WXAPIFactory.createWXAPI(this, UserInfoManager.getUserInfoManager().getWxPayAppId());
        api.handleIntent(getIntent(), this);
    }

	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onReq(BaseReq req) {
	}
	
	@Override
	public void onResp(BaseResp resp) {
		LogApi.DebugLog("test", "onPayFinish, errCode = " + resp.errCode);
		
		// Responses of any other command type are ignored and leave the activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
			case 0:
				YDToast.toastShort("支付成功");
				// When the stored origin is "common_pay", success is reported by a local broadcast
				// that only receivers registered in this process get. Any other or empty origin
				// opens the result screen instead.
				if (StringUtil.valid(UserInfoManager.getUserInfoManager().getFrom()) && "common_pay".equals(UserInfoManager.getUserInfoManager().getFrom())){
					Intent payIntent = new Intent("common_weex_pay_page_broadcast");
					payIntent.putExtra("wxPay","wxPay");
					localBroadcastManager = LocalBroadcastManager.getInstance(WXPayEntryActivity.this);
					localBroadcastManager.sendBroadcast(payIntent);
				}else {
					Intent intent = new Intent(mContext, PaymentResultActivity.class);
					Bundle bundle = new Bundle();
					// Order details come from UserInfoManager, not from resp, so they must have
					// been stored before the payment was started.
					bundle.putString("orderId", UserInfoManager.getUserInfoManager().getOrderId());
					bundle.putString("amount",UserInfoManager.getUserInfoManager().getAmount());
					bundle.putString("payAmount",UserInfoManager.getUserInfoManager().getPayAmount());
					bundle.putString("payType", UserInfoManager.getUserInfoManager().getPayType());
					bundle.putString("balanceDeduction", UserInfoManager.getUserInfoManager().getBalanceDeduction());
					intent.putExtras(bundle);
					startActivity(intent);
				}
				finish();
				break;
			case -1:
				YDToast.toastShort("支付失败");
				finish();
				break;
			case -2:
				YDToast.toastShort("支付取消");
				finish();
				break;
			default:
				YDToast.toastShort("支付失败");
				// Only this branch for unrecognized codes sets a result before finishing.
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}
}
