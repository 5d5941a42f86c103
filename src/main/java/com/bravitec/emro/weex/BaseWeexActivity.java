/*
 * Hosts a Weex page in a portrait activity: subclasses supply the script name, extra render
 * options and their own view setup, and this base class builds the bundle address, renders it once
 * the container has been laid out, and switches between the rendered view and a retry panel
 * depending on the render outcome. The container size and user details from UserInfoManager go in
 * as render options. Later height changes, resume events and login state changes are pushed to the
 * script as global events. A local broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, handles phone-call requests, with a runtime permission step, and login/logout
 * notices. Because loadWeexRefresh can replace the render instance, every forwarder reads the
 * field at the moment it is called.
 */
package com.bravitec.emro.weex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.collection.GrowingIO;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXRenderErrorCode;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.Constants;
import com.taobao.weex.common.WXRenderStrategy;
import com.umeng.analytics.MobclickAgent;
import com.bravitec.emro.R;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.PermissionUtils;
import com.bravitec.emro.util.ShowLoading2;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWeexActivity extends FragmentActivity implements IWXRenderListener {
    // 上一次记录的容器高度
    private int oldHeight = 0;
    /**
     * Guards the global-layout listener so the first render happens exactly once, on the first
     * layout pass when the container size is known; later passes only report height changes.
     */
    private boolean isFirst = true;
    /**
     * Current render instance; loadWeexRefresh replaces it, and lifecycle calls and broadcast
     * forwarding always act on whatever instance the field holds at that moment.
     */
    public WXSDKInstance mWXSDKInstance;
    public FrameLayout mWeexContainer;
    public LinearLayout mWeexRefreshPageContainer; //刷新页面的容器
    public TextView mWeexRefreshPageBtn;

    private SystemBarTintManager mTintManager; // 状态栏样式管理类
    public Context mContext;

    public String _pageName;
    private HotReloadManager mHotReloadManager;
    private String mWeexUrl;  //请求url
    private PhoneReceiver mPhoneReceiver;
    private IntentFilter intentFilter;
    private LocalBroadcastManager broadcastManager;

    /**
     * Last measured size of the Weex container, updated on every layout pass and reused by
     * loadWeexRefresh; both stay 0 until the first layout pass has run.
     */
    public int height;
    public int width;
    private boolean isPageOnFront = true;
    private ViewChange viewChange;
    /**
     * Number from the latest call_phone broadcast, kept in a field because on API 23 and later the
     * call is placed later, from the permission callback.
     */
    private String phone;
    /**
     * Passed to PermissionUtils with request code 1, which mPermissionGrant maps back to toCall.
     */
    private String[] callVerifyPermissions = {Manifest.permission.CALL_PHONE};
    private ViewChangeObserver viewChangeObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fully qualified name of the concrete subclass, matched with contains against a
        // broadcast's pageName, so a pageName of OrderActivity matches any subclass whose
        // qualified name contains that text.
        _pageName = getClass().getName();
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
        setContentView(R.layout.activity_common_weex);
        mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setNavigationBarTintEnabled(false);
        mTintManager.setTintResource(R.color.top_bar_bg);

        mContext = this;
        YDToast.init(mContext);
        // The instance is created and bound to this listener before any render, so onViewCreated,
        // onRenderSuccess and onException reach this activity.
        mWXSDKInstance = new WXSDKInstance(mContext);
        mWXSDKInstance.registerRenderListener(this);

        // Analytics custom fields are set only when the stored dealer id passes StringUtil.valid.
        if ( StringUtil.valid(UserInfoManager.getUserInfoManager().getDealerId(),true) ){
            setGrowingIOCS();
        }
        // These lookups must come before initView and before the layout listener, because
        // onViewCreated adds into mWeexContainer and the result callbacks toggle both containers.
        mWeexRefreshPageContainer = (LinearLayout) findViewById(R.id.weex_refresh_page_container);
        mWeexRefreshPageBtn = (TextView) findViewById(R.id.weex_refresh_page_btn);
        mWeexContainer = (FrameLayout) findViewById(R.id.weex_container);
        // The loading indicator stays up until onRenderSuccess, onRefreshSuccess, onException or
        // onPause dismisses it.
        ShowLoading2.showEmpty(mContext);
        initView();
        // Built from getJsName, so a name "home" yields a path ending in /weex/home.js; the same
        // string serves as both the BUNDLE_URL option and the render URL.
        mWeexUrl = "https://interface.mall.example/mall/V2/weex/" + getJsName() +".js";
        // Rendering is deferred to the layout listener so the container's real size can be passed
        // to the script.
        loadFristWeex();
        setHotReloadWeex();
        mWeexRefreshPageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowLoading2.showEmpty(mContext);
                // The Handler is created on the UI thread inside the click, so the re-render runs
                // on the main thread 500 ms after the loading indicator appears.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadWeexRefresh();
                    }
                }, 500);
            }
        });
        // Both actions share one receiver. Registering through LocalBroadcastManager delivers only
        // in-process broadcasts, and the receiver must be unregistered in onDestroy.
        intentFilter = new IntentFilter();
        intentFilter.addAction("call_phone");
        intentFilter.addAction("Login_Action");
        mPhoneReceiver = new PhoneReceiver();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(mPhoneReceiver, intentFilter);

    }
    /*****
     * 加载第一次weex
     */
    private void loadFristWeex(){
        ViewTreeObserver vto = mWeexContainer.getViewTreeObserver();
        // The listener is never removed, so it runs on every layout pass for the activity's
        // lifetime.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                height = mWeexContainer.getHeight();
                width = mWeexContainer.getWidth();
                if (isFirst){
                    isFirst = false;
                    // The first render's options carry the container size and the current user
                    // details; the subclass hook runs last.
                    Map<String, Object> options = new HashMap<>();
                    options.put(Constants.Name.BUNDLE_URL, mWeexUrl);
                    options.put("height",height);
                    options.put("width",width);
                    //放入userId  dealerId
                    options.put("dealerId",UserInfoManager.getUserInfoManager().getDealerId());
                    options.put("dealerName",UserInfoManager.getUserInfoManager().getDealerName());
                    options.put("userName",UserInfoManager.getUserInfoManager().getUserName());
                    // 认证状态
                    options.put("authenticationState",UserInfoManager.getUserInfoManager().getCheckStatus());
                    getDifferentialOptions(options);
                    mWXSDKInstance.renderByUrl(getJsName(), mWeexUrl, options, null, WXRenderStrategy.APPEND_ASYNC);
                }
                // oldHeight starts at 0, so the first pass with a nonzero height fires
                // refresh_height right after renderByUrl. If a later pass measures 700 after 1200,
                // the script receives height 700; equal heights fire nothing.
                if(oldHeight != height){
                    oldHeight = height;
                    Map<String, Object> options = new HashMap<>();
                    options.put("height",height);
                    mWXSDKInstance.fireGlobalEventCallback("refresh_height",options);
                }
                // The observer is notified on every layout pass, whether or not the size changed.
                if(viewChangeObserver != null) {
                    viewChangeObserver.viewChange();
                }
            }
        });
    }

    /**
     * Detaches the old instance's listener so its late callbacks no longer reach this activity,
     * then renders a fresh instance with the same option set as the first render, using the last
     * measured width and height.
     */
    public void loadWeexRefresh(){
        if( mWXSDKInstance != null){
            mWXSDKInstance.registerRenderListener(null);
            mWXSDKInstance = null;
        }
        mWXSDKInstance = new WXSDKInstance(mContext);
        mWXSDKInstance.registerRenderListener(this);
        Map<String, Object> options = new HashMap<>();
        options.put(Constants.Name.BUNDLE_URL, mWeexUrl);
        options.put("height",height);
        options.put("width",width);
        //放入userId  dealerId
        options.put("dealerId",UserInfoManager.getUserInfoManager().getDealerId());
        options.put("dealerName",UserInfoManager.getUserInfoManager().getDealerName());
        options.put("userName",UserInfoManager.getUserInfoManager().getUserName());
        // 认证状态
        options.put("authenticationState",UserInfoManager.getUserInfoManager().getCheckStatus());
        getDifferentialOptions(options);
        mWXSDKInstance.renderByUrl(getJsName(), mWeexUrl, options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    public void setGrowingIOCS(){
        GrowingIO gio = GrowingIO.getInstance();
        gio.setCS1("dealerId", UserInfoManager.getUserInfoManager().getDealerId());
        gio.setCS2("companyId", "939817");
        gio.setCS3("dealerName", UserInfoManager.getUserInfoManager().getDealerName());

    }

    /**
     * Returns the dealer id only when StringUtil.valid accepts it, otherwise an empty string.
     */
    public String getUserId_2(){
        if ( StringUtil.valid(UserInfoManager.getUserInfoManager().getDealerId(),true)){
            return UserInfoManager.getUserInfoManager().getDealerId();
        }else{
            return "";
        }
    }

    /**
     * Called last while building options in both render paths, so subclass entries can add keys or
     * overwrite shared ones such as height or dealerId.
     */
    protected abstract void getDifferentialOptions(Map<String, Object> options);

    @Override
    protected void onResume() {
        super.onResume();
        isPageOnFront = true;
        MobclickAgent.onResume(this);
        // viewAppear is fired with empty params on every resume, including the first one after
        // onCreate.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
            HashMap<String, Object> params = new HashMap<String, Object>();
            mWXSDKInstance.fireGlobalEventCallback("viewAppear", params);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPageOnFront = false;
        MobclickAgent.onPause(this);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
        // Pausing dismisses the loading indicator even if a render is still pending.
        ShowLoading2.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(mPhoneReceiver);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The rendered view may already have a parent; detaching it first avoids the
        // IllegalStateException that addView throws for a child that already has a parent.
        if (null != view.getParent() && null != view) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mWeexContainer.addView(view);

    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        LogApi.DebugLog("test","==================weex=========加载成功!");
        mWeexRefreshPageContainer.setVisibility(View.GONE);
        mWeexContainer.setVisibility(View.VISIBLE);
        ShowLoading2.dismiss();
        // viewChange is notified only after a successful first render or refresh render, not from
        // onRefreshSuccess.
        if (viewChange != null) {
            viewChange.viewChange1();
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        LogApi.DebugLog("test","==================weex=========刷新成功!");
        mWeexRefreshPageContainer.setVisibility(View.GONE);
        mWeexContainer.setVisibility(View.VISIBLE);
        ShowLoading2.dismiss();
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        LogApi.DebugLog("test","==================weex=========加载异常!");
        LogApi.DebugLog("test","errCode==:"+errCode+"msg==:"+msg);
        ShowLoading2.dismiss();
        // Only a bundle download failure or a failed content-length check shows the retry panel;
        // other error codes just dismiss the loading indicator and leave both containers as they
        // are.
        if (errCode.equals( WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getDegradErrorCode() )
                || errCode.equals( WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_NETWORK_CHECK_CONTENT_LENGTH_FAILED.getDegradErrorCode() )){
            mWeexContainer.setVisibility(View.GONE);
            mWeexRefreshPageContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setViewChangeObserver(ViewChangeObserver viewChangeObserver){
        this.viewChangeObserver = viewChangeObserver;
    }

    public void setViewChange(ViewChange viewChange) {
        this.viewChange = viewChange;
    }

    /**
     * 初始化布局
     * 布局加载在onCreate 方法调用 initView()后执行
     */
    protected abstract void initView();


    /**
     * 返回js路径名
     */
    protected abstract String getJsName();

    /**
     * Returns true only when an active network exists and reports itself available; with no active
     * network the result is false.
     */
    protected boolean checkNetworkState() {
        boolean flag = false;
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager.getActiveNetworkInfo() != null) {
            flag = manager.getActiveNetworkInfo().isAvailable();
        }
        return flag;
    }

    private void setHotReloadWeex() {
    }

    //广播接收器
    class PhoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("call_phone".equals(action)) {
                // Expected to be JSON text carrying phone and pageName keys.
                String string = intent.getStringExtra("params");

                Log.e("test","======string=====>>>>>>"+string);
                // Empty or invalid params show an error toast and stop before any parsing.
                if (!StringUtil.valid(string,true)){
                    YDToast.toastShort("数据出错");
                    return;
                }
                JSONObject jb = JSON.parseObject(string);
                phone = jb.getString("phone");
                String pageName = jb.getString("pageName");

                // From API 23 the call permission is requested at runtime, and the call is placed
                // from the grant callback. On older versions it is granted at install. In both
                // cases this is done only when this activity's class name contains the sender's
                // pageName, so other open pages ignore it.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (_pageName.contains(pageName)) {
                        requestCallPhonePermission();
                    }
                } else {
                    if (_pageName.contains(pageName)) {
                        toCall();
                    }
                }
            } else if ("Login_Action".equals(action)) {
                String login_type = intent.getStringExtra("login_type");
                // On login, the current dealer id, user name and dealer name are sent as the login
                // event. On loginOut, an empty logout event is sent. Both are skipped when no
                // instance exists.
                if (login_type.equals("login"))  {

                    Map<String, Object> body = new HashMap<>();
                    body.put("dealerId", UserInfoManager.getUserInfoManager().getDealerId());
                    body.put("userName", UserInfoManager.getUserInfoManager().getUserName());
                    body.put("dealerName", UserInfoManager.getUserInfoManager().getDealerName());
                    if (null != mWXSDKInstance){
                        mWXSDKInstance.fireGlobalEventCallback("login",body);
                    }



                }else if(login_type.equals("loginOut") ){
                    HashMap<String, Object> body = new HashMap<>();
                    if (null != mWXSDKInstance){
                        mWXSDKInstance.fireGlobalEventCallback("logout",body);
                    }
                }
            }

        }
    }

    private void requestCallPhonePermission() {
        // Request code 1 must match the case handled in mPermissionGrant, otherwise a grant would
        // not place the call.
        PermissionUtils.requestMultiPermissions(this, mPermissionGrant, callVerifyPermissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded so PermissionUtils can invoke mPermissionGrant once the user grants the
        // request.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Only request code 1 is handled; it places the call with the stored phone number.
            switch (requestCode) {
                case 1:
                    toCall();
                    break;
            }
        }
    };

    @SuppressLint("MissingPermission")
    private void toCall() {
        // A missing or invalid number shows a toast instead of starting the call.
        if (!StringUtil.valid(phone,true)) {
            YDToast.toastShort("电话号码不能为空");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(intent);
        } catch (SecurityException e) {
            YDToast.toastShort("无法获取打电话权限，请前往设置页面手动设置");
        }
    }

    /**
     * Fired after each successful render reported through onRenderSuccess.
     */
    public interface ViewChange{
        void viewChange1();
    }
    /**
     * Fired on every global layout pass of the Weex container.
     */
    public interface ViewChangeObserver{
        void viewChange();
    }
}
