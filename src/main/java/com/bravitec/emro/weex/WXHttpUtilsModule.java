/*
 * Gives Weex pages native helpers for building API URLs, reading the analytics channel, relaying
 * page events, hashing passwords, unwinding the activity stack and sending signed HTTP requests.
 * login and request copy the JSON params into a map and add the full endpoint URL under "url".
 * They sign that map with ParamSignUtils and send the params with the signature through Client.
 * Each outcome reaches onSuccess or onFailure as a JSON object, and failures built locally carry
 * code 0. chooseCount stores a callback under "add_cart" in JSCallbackManager, and a later
 * "kNotificationChooseCountComplete" notification invokes it, so chooseCount must come first. The
 * only instance state is a LocalBroadcastManager created on first use.
 */
package com.bravitec.emro.weex;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.umeng.analytics.AnalyticsConfig;
import com.bravitec.emro.activity.AddCartActivity;
import com.bravitec.emro.activity.CommonWebActivity;
import com.bravitec.emro.activity.LoginActivity;
import com.bravitec.emro.activity.ShopListActivity;
import com.bravitec.emro.http.Client;
import com.bravitec.emro.util.AppManager;
import com.bravitec.emro.util.Encrypt;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.MyApplication;
import com.bravitec.emro.util.ParamSignUtils;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class WXHttpUtilsModule extends WXModule {
	
	/**
	 * Plain concatenation onto the same base that baseURL returns, so actionName needs its own
	 * leading slash: "/user/info" gives the base followed by "/user/info".
	 */
	@JSMethod(uiThread=false)
	public String getURLWithPath(String actionName) {
		return "http://api.shop.example/mall/V2" + actionName;
	}
	
	@JSMethod(uiThread=false)
	public String getUmengChannel() {
		String channelName = AnalyticsConfig.getChannel(MyApplication.context);
		// Drops one leading underscore only, so "_abc" becomes "abc" and "__abc" becomes "_abc".
		if (channelName.startsWith("_")) {
			channelName = channelName.substring(1, channelName.length());
		}
		LogApi.DebugLog("test","==channelName=="+channelName);
		return channelName;
	}
	
	
	/**
	 * Created from the application context on the first postNotificationName call and reused after
	 * that.
	 */
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Every recognized fromPage except two is rebroadcast locally as an Intent whose action is
	 * fromPage itself, with params in the "params" string extra, so receivers register for that
	 * same name. Names not listed fall through the switch and nothing happens.
	 */
	@JSMethod(uiThread=false)
	public void postNotificationName(String fromPage, String params) {
		LogApi.DebugLog("test","===notification params===:"+params);
		if(this.localBroadcastManager ==null){
			this.localBroadcastManager = LocalBroadcastManager.getInstance(MyApplication.context);
		}
		// A null fromPage throws NullPointerException here, because a Java switch on a String
		// calls hashCode on it.
		switch (fromPage) {
			case "home_page_filter":
				Intent homePageIntent = new Intent(fromPage);
				homePageIntent.putExtra("params", params);
				localBroadcastManager.sendBroadcast(homePageIntent);
				break;
			case "help_phone":
				Intent helpPhoneIntent = new Intent(fromPage);
				helpPhoneIntent.putExtra("params", params);
				localBroadcastManager.sendBroadcast(helpPhoneIntent);
				break;
			case "help_detail_phone":
				Intent helpDetailPhoneIntent = new Intent(fromPage);
				helpDetailPhoneIntent.putExtra("params", params);
				localBroadcastManager.sendBroadcast(helpDetailPhoneIntent);
				break;
			case "login_page_broadcast":
				Intent loginPageIntent = new Intent(fromPage);
				loginPageIntent.putExtra("params", params);
				localBroadcastManager.sendBroadcast(loginPageIntent);
				break;
			case "register_page_broadcast":
				Intent registerPageIntent = new Intent(fromPage);
				registerPageIntent.putExtra("params", params);
				localBroadcastManager.sendBroadcast(registerPageIntent);
				break;
			case "select_address_page_broadcast":
				Intent addressSelectPageIntent = new Intent(fromPage);
				addressSelectPageIntent.putExtra("params", params);
				localBroadcastManager.sendBroadcast(addressSelectPageIntent);
				break;
			case "select_address_for_zengping":
				Intent selectReceiptIntent = new Intent(fromPage);
				selectReceiptIntent.putExtra("params", params);
				localBroadcastManager.sendBroadcast(selectReceiptIntent);
				break;
			case "do_select_coupon_broadcast":
				Intent couponSelectIntent = new Intent(fromPage);
				couponSelectIntent.putExtra("params", params);
				localBroadcastManager.sendBroadcast(couponSelectIntent);
				break;
			case "select_Invoice_page_broadcast":
				Intent invoiceSelectPageIntent = new Intent(fromPage);
				invoiceSelectPageIntent.putExtra("params", params);
				localBroadcastManager.sendBroadcast(invoiceSelectPageIntent);
				break;
			case "pay_page_broadcast":
				Intent payPageIntent = new Intent(fromPage);
				payPageIntent.putExtra("params", params);
				localBroadcastManager.sendBroadcast(payPageIntent);
				break;
			case "goods_detail_page_broadcast":
				Intent goodDetailPageIntent = new Intent(fromPage);
				goodDetailPageIntent.putExtra("params", params);
				localBroadcastManager.sendBroadcast(goodDetailPageIntent);
				break;
			case "update_cart_num":
				Intent cartListPageIntent = new Intent(fromPage);
				cartListPageIntent.putExtra("params", params);
				localBroadcastManager.sendBroadcast(cartListPageIntent);
				break;
			// Instead of broadcasting, parses params and hands it straight to the "add_cart"
			// callback saved by chooseCount; if none was saved, the notification is dropped.
			case "kNotificationChooseCountComplete":
				JSONObject jsonObject = JSON.parseObject(params);
				if (JSCallbackManager.getInstance().getJsCallback("add_cart") != null) {
					JSCallbackManager.getInstance().getJsCallback("add_cart").invoke(jsonObject);
				}
				break;
			case "update_app":
				Intent updateAppIntent = new Intent(fromPage);
				updateAppIntent.putExtra("params", params);
				localBroadcastManager.sendBroadcast(updateAppIntent);
				break;
			// The only broadcast sent without a "params" extra.
			case "clean_input":
				Intent cleanInputIntent = new Intent(fromPage);
				localBroadcastManager.sendBroadcast(cleanInputIntent);
				break;
			case "address_edit_add":
				Intent addressEditAddIntent = new Intent(fromPage);
				addressEditAddIntent.putExtra("params", params);
				localBroadcastManager.sendBroadcast(addressEditAddIntent);
				break;
			case "go2map":
				Intent mapIntent = new Intent(fromPage);
				mapIntent.putExtra("params", params);
				localBroadcastManager.sendBroadcast(mapIntent);
				break;
			case "DoSelectAddress":
				Intent addressListPageIntent = new Intent(fromPage);
				addressListPageIntent.putExtra("params", params);
				localBroadcastManager.sendBroadcast(addressListPageIntent);
				break;
			case "DoSelectInvoice":
				Intent invoiceListPageIntent = new Intent(fromPage);
				invoiceListPageIntent.putExtra("params", params);
				localBroadcastManager.sendBroadcast(invoiceListPageIntent);
				break;
			case "call_phone":
				Intent callPhoneIntent = new Intent(fromPage);
				callPhoneIntent.putExtra("params", params);
				localBroadcastManager.sendBroadcast(callPhoneIntent);
				break;
			case "share_cart_broadcast":
				Intent shareCartBroadCast = new Intent(fromPage);
				shareCartBroadCast.putExtra("params",params);
				localBroadcastManager.sendBroadcast(shareCartBroadCast);
				break;
			case "set_password_broadcast":
				Intent setPasswordBroadCast = new Intent(fromPage);
				setPasswordBroadCast.putExtra("params",params);
				localBroadcastManager.sendBroadcast(setPasswordBroadCast);
				break;
			case "common_weex_pay_page_broadcast":
				Intent commonWeexPayPageBroadCast = new Intent(fromPage);
				commonWeexPayPageBroadCast.putExtra("params", params);
				localBroadcastManager.sendBroadcast(commonWeexPayPageBroadCast);
				break;
		}
	}
	
	@JSMethod(uiThread=false)
	public String encodePassword(String oldPassword) {
		// Returns Encrypt.md5AndSha of the input synchronously to the page.
		return Encrypt.md5AndSha(oldPassword);
	}
	
	/**
	 * Runs on the UI thread and pops every activity AppManager tracks.
	 */
	@JSMethod(uiThread=true)
	public void finishUserStack() {
		AppManager.getInstance().popAllActivity();
	}
	
	/**
	 * activityName must be a fully qualified class name. If AppManager holds that class, it
	 * unwinds to it with popAllActivityUntillOne; otherwise the activity is started in this app's
	 * package. A name that cannot be loaded throws ClassNotFoundException, which is only printed,
	 * and a name that StringUtil.valid rejects does nothing.
	 */
	@JSMethod(uiThread=true)
	public void finishUserStackTo(String activityName) {
		try {
			if (StringUtil.valid(activityName, true)) {
				if (AppManager.getInstance().isContains(Class.forName(activityName))) {
					AppManager.getInstance().popAllActivityUntillOne(Class.forName(activityName));
				}else{
					Intent intent = new Intent();
					// Needed because the start comes from the application context, which has no
					// task of its own.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClassName("com.bravitec.emro", activityName);
					MyApplication.context.startActivity(intent);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * params must be a JSON object string, and every value is sent in its string form. Unlike
	 * request, this method adds no dealerId.
	 */
	@JSMethod(uiThread=false)
	public void login(String params, final JSCallback onSuccess, final JSCallback onFailure) {
		JSONObject paramsJSONObject = JSON.parseObject(params);
		Map<String, Object> signMap = new HashMap<>();
		for (String key : paramsJSONObject.keySet()) {
			signMap.put(key, paramsJSONObject.getString(key));
		}
		// The "url" entry exists only for the signature; it is never added to the form body.
		signMap.put("url","http://api.shop.example/mall/V2" + "/user/appMallLogin");
		String sign = ParamSignUtils.sign(signMap, "YOUR_APP_SIGN_KEY");
		String param = "";
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("sign", sign);
		for (String key : paramsJSONObject.keySet()) {
			builder.add(key, paramsJSONObject.getString(key));
			// only parameter names are logged, values may hold credentials
			param += key + ": ***    ";
		}
		LogApi.DebugLog("test", "===weex_http===POST===参数：" + param);
		Client.post("/user/appMallLogin", builder, new Callback() {
			
			@Override
			public void onFailure(Call call, IOException arg) {
				LogApi.DebugLog("test", "======post======HttpException======" + arg.getMessage());
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", 0);
				jsonObject.put("msg", arg.getMessage());
				if (onFailure != null) {
					onFailure.invoke(jsonObject);
				}
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// An OkHttp body can be read only once, so result is kept and reused for both
				// parsing and the success check.
				String result = response.body().string();
				LogApi.DebugLog("test", "===weex_http===POST==result:" + result);
				// A body that StringUtil.valid rejects yields a fixed error object with code 0 and
				// never reaches JSON parsing.
				if (StringUtil.valid(result, true)) {
					JSONObject jsonObject = JSON.parseObject(result);
					// ResponseUtils.isSuccess judges the raw text, and the server's own JSON goes
					// unchanged to whichever callback it picks.
					if (ResponseUtils.isSuccess(result)) {
						if (onSuccess != null) {
							onSuccess.invoke(jsonObject);
						}
					} else {
						if (onFailure != null) {
							onFailure.invoke(jsonObject);
						}
					}
				} else {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("code", 0);
					jsonObject.put("msg", "数据出错");
					if (onFailure != null) {
						onFailure.invoke(jsonObject);
					}
				}
			}
		});
	}
	
	/**
	 * Only the exact string "GET" takes the query-string branch; any other method, including
	 * "get", is sent as a form POST. Both branches sign the params plus the full URL, and both add
	 * the user's dealerId when StringUtil.valid accepts it.
	 */
	@JSMethod(uiThread=false)
	public void request(final String url, String method, String params, final JSCallback onSuccess, final JSCallback onFailure) {
		JSONObject paramsJSONObject = JSON.parseObject(params);
		if(method.equals("GET")){
			Map<String, Object> signMap = new HashMap<>();
			for (String key : paramsJSONObject.keySet()) {
				signMap.put(key, paramsJSONObject.getString(key));
			}
			if (StringUtil.valid(UserInfoManager.getUserInfoManager().getDealerId(), true)) {
				// Search requests leave dealerId out of the signature, and the matching check
				// below leaves it out of the query, so the two stay consistent.
				if (url != null && !url.contains("/goods/search/appMall")) {//搜索接口过滤
					signMap.put("dealerId", UserInfoManager.getUserInfoManager().getDealerId());
				}
			}
			signMap.put("url","http://api.shop.example/mall/V2" + url);
			String sign = ParamSignUtils.sign(signMap, "YOUR_APP_SIGN_KEY");
			// Worked example: url "/goods/list", params {"page":"1"} and dealerId "42" give
			// "/goods/list?sign=<sign>&page=1&dealerId=42", where sign covers page, dealerId and
			// url.
			String urlStr = url + "?sign=" + sign;
			for (String key : paramsJSONObject.keySet()) {
				urlStr = urlStr + "&" + key + "=" + paramsJSONObject.getString(key);
			}
			if (StringUtil.valid(UserInfoManager.getUserInfoManager().getDealerId(), true)) {
				if (urlStr != null && !urlStr.contains("/goods/search/appMall")) {//搜索接口过滤
					urlStr = urlStr + "&dealerId=" + UserInfoManager.getUserInfoManager().getDealerId();
				}
			}
			Client.get(urlStr, new Callback() {
				
				@Override
				public void onFailure(Call call, IOException arg) {
					LogApi.DebugLog("test", "======get======HttpException======" + arg.getMessage());
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("code", 0);
					// A connection failure message becomes a fixed network hint, and other
					// messages pass through. The isEmpty check keeps a null message from reaching
					// startsWith.
					if (!StringUtil.isEmpty(arg.getMessage()) && arg.getMessage().startsWith("Failed to connect")) {
						jsonObject.put("msg", "请检查网络连接");
					} else {
						jsonObject.put("msg", arg.getMessage());
					}
					if (onFailure != null) {
						onFailure.invoke(jsonObject);
					}
				}
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String result = response.body().string();
					if (StringUtil.valid(result, true)) {
						// If parsing throws, jsonObject stays null and the chosen callback
						// receives null, while isSuccess still decides from the raw text.
						JSONObject jsonObject = null;
						try {
							jsonObject = JSON.parseObject(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (ResponseUtils.isSuccess(result)) {
							if (onSuccess != null) {
								onSuccess.invoke(jsonObject);
							}
						} else {
							if (onFailure != null) {
								onFailure.invoke(jsonObject);
							}
						}
					} else {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("code", 0);
						jsonObject.put("msg", "数据出错");
						if (onFailure != null) {
							onFailure.invoke(jsonObject);
						}
					}
				}
			});
		}else{
			Map<String, Object> signMap = new HashMap<>();
			for (String key : paramsJSONObject.keySet()) {
				signMap.put(key, paramsJSONObject.getString(key));
			}
			// Unlike GET, the POST branch has no search exemption: dealerId goes into both the
			// signature and the form whenever it is present.
			if (StringUtil.valid(UserInfoManager.getUserInfoManager().getDealerId(), true)) {
				signMap.put("dealerId", UserInfoManager.getUserInfoManager().getDealerId());
			}
			signMap.put("url","http://api.shop.example/mall/V2" + url);
			String sign = ParamSignUtils.sign(signMap, "YOUR_APP_SIGN_KEY");
			String param = "";
			FormBody.Builder builder = new FormBody.Builder();
			if (StringUtil.valid(UserInfoManager.getUserInfoManager().getDealerId(), true)) {
				builder.add("dealerId", UserInfoManager.getUserInfoManager().getDealerId());
			}
			// sign travels as an ordinary form field alongside the params it covers.
			builder.add("sign", sign);
			for (String key : paramsJSONObject.keySet()) {
				builder.add(key, paramsJSONObject.getString(key));
				param += key + ": " + paramsJSONObject.getString(key) + "    ";
			}
			LogApi.DebugLog("test", "===weex_http===POST===参数：" + param);
			Client.post(url, builder, new Callback() {
				
				@Override
				public void onFailure(Call call, IOException arg) {
					LogApi.DebugLog("test", "======post======HttpException======" + arg.getMessage());
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("code", 0);
					jsonObject.put("msg", arg.getMessage());
					if (!StringUtil.isEmpty(arg.getMessage()) && arg.getMessage().startsWith("Failed to connect")) {
						jsonObject.put("msg", "请检查网络连接");
					} else {
						jsonObject.put("msg", arg.getMessage());
					}
					if (onFailure != null) {
						onFailure.invoke(jsonObject);
					}
				}
				
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String result = response.body().string();
					LogApi.DebugLog("test", "===weex_http===POST==result:" + result);
					if (StringUtil.valid(result, true)) {
						// An exception thrown anywhere in this block, from parsing, the success
						// check or a callback, lands in the catch below. It is reported with the
						// same code 0 error object as an empty body.
						try {
							JSONObject jsonObject = JSON.parseObject(result);
							if (ResponseUtils.isSuccess(result)) {
								if (onSuccess != null) {
									onSuccess.invoke(jsonObject);
								}
							} else {
								if (onFailure != null) {
									onFailure.invoke(jsonObject);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							JSONObject errorObject = new JSONObject();
							errorObject.put("code", 0);
							errorObject.put("msg", "数据出错");
							if (onFailure != null) {
								onFailure.invoke(errorObject);
							}
						
						}
					} else {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("code", 0);
						jsonObject.put("msg", "数据出错");
						if (onFailure != null) {
							onFailure.invoke(jsonObject);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Returns 1 when logged in. Otherwise it opens LoginActivity in a new task and returns 0 at
	 * once without waiting, so 0 only means the user was not logged in at call time.
	 */
	@JSMethod(uiThread=false)
	public int checkLogin() {
		if (UserInfoManager.getUserInfoManager().isLogin()) {
			return 1;
		} else {
			Intent intent = new Intent(MyApplication.context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.context.startActivity(intent);
			return 0;
		}
	}
	
	
	@JSMethod(uiThread=true)
	public void tapBanner(String url) {
		
		// Blank URLs are ignored.
		if (!StringUtil.valid(url, true)) {
			return;
		}
		
		// The test runs on the whole URL, so "search" in the host, path or query selects the shop
		// list. Every other URL opens CommonWebActivity with a fixed title.
		if (url.contains("search")) {
			LogApi.DebugLog("test", "======banner_url=====keyword=========" + getValueByName(url, "keyword"));
			Intent searchIntent = new Intent(MyApplication.context, ShopListActivity.class);
			String keyword = getValueByName(url, "keyword");
			try {
				// Decoded twice so that a doubly encoded keyword ends up plain: "a%2520b" becomes
				// "a%20b" and then "a b". If a decode throws, keyword keeps the last value that
				// decoded.
				keyword = URLDecoder.decode(keyword , "utf-8");
				keyword = URLDecoder.decode(keyword , "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			searchIntent.putExtra("keyword", keyword);
			searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.context.startActivity(searchIntent);
		} else {
			Intent intent = new Intent(MyApplication.context, CommonWebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", "活动");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.context.startActivity(intent);
		}
	}
	
	/**
	 * Takes the text after the first "?" (or the whole URL when there is none, since indexOf gives
	 * -1), splits it on "&" and returns the first piece that contains para, with "para=" removed.
	 * For "x?id=7&keyword=shoe" and "keyword" it returns "shoe"; with no match it returns an empty
	 * string.
	 */
	public String getValueByName(String url, String para) {
		
		String result = "";
		
		url = url.substring(url.indexOf("?") + 1);
		
		String[] arr = url.split("&");
		
		for (String temp : arr) {
			
			if (temp.contains(para)) {
				result = temp.replace(para + "=", "");
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Opens AddCartActivity with both JSON strings, then saves doAddCart under "add_cart",
	 * replacing any earlier callback; postNotificationName with "kNotificationChooseCountComplete"
	 * later invokes it.
	 */
	@JSMethod(uiThread=true)
	public void chooseCount(String goodsInfo, String paramsInfo, JSCallback doAddCart) {
		Intent intent = new Intent(MyApplication.context, AddCartActivity.class);
		intent.putExtra("goods", goodsInfo);
		intent.putExtra("params", paramsInfo);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication.context.startActivity(intent);
		JSCallbackManager.getInstance().setJsCallback("add_cart", doAddCart);
	}
	
	/**
	 * Returns, unchanged, the same dealer id that request attaches.
	 */
	@JSMethod(uiThread=false)
	public String getDealerId() {
		return UserInfoManager.getUserInfoManager().getDealerId();
	}
	
	/**
	 * The same base prefix used by getURLWithPath and by every signed "url" entry.
	 */
	@JSMethod(uiThread=false)
	public String baseURL(){
		return "http://api.shop.example/mall/V2";
	}
}
