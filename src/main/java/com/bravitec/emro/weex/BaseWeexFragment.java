/*
 * Hosts a Weex page inside a support Fragment. Subclasses supply the bundle name, extra render
 * options and view setup. The base builds the bundle URL, waits for the container's first global
 * layout to learn its size, and then renders with the user fields from UserInfoManager. The
 * fragment is the instance's render listener: Weex callbacks add the rendered view to the
 * container, dismiss the loading dialog, and switch to a retry panel on network download errors.
 * Lifecycle calls go to the current WXSDKInstance, and height changes, foreground, login and
 * logout reach JS as global events. onCreate must run before onViewCreated, because it creates
 * mActivity and the instance that the layout listener uses.
 */
package com.bravitec.emro.weex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXRenderErrorCode;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.bravitec.emro.R;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.ShowLoading2;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: This is BaseWeexFragment
 */
@Instrumented
public abstract class BaseWeexFragment extends Fragment implements IWXRenderListener{
    /**
     * Replaced by loadWeexRefresh and by onDestroyView, so lifecycle forwarding and global events
     * always go to whatever instance the field holds at that moment; keeping an older reference
     * elsewhere would target a discarded instance.
     */
    public WXSDKInstance mWXSDKInstance;
    //当容器高度改变时，需要赋值给JS的数据
    public int height;
    /**
     * Container width read in the same layout pass as height and passed to JS as the "width"
     * render option.
     */
    public int width;
    //保存改变时的高度，与现在的高度做比较，如果不一致则调用刷新JS函数
    private int oldHeight = 0;
    //是否第一次加载
    private boolean isFirst = true;
    /**
     * Kept in a field so onDestroyView can remove this exact listener from the container's
     * observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    /**
     * Set in onViewCreated to a fixed host prefix plus getJsName() plus ".js", and also sent to
     * the page as the "bundleUrl" option.
     */
    private String mWeexUrl;
    public FrameLayout mWeexContainer;
    /**
     * Retry panel and container are shown alternately: the render and refresh success callbacks
     * show the container and hide the panel, and onException does the reverse for the two network
     * codes.
     */
    public TextView mWeexRefreshPageBtn;
    public LinearLayout mWeexRefreshPageContainer;
    //判断本页面是否正处于前台
    private boolean isPageOnFront = true;
    private HotReloadManager mHotReloadManager;
    /**
     * Called once, right after the first render request, when height and width have just been set
     * from the container.
     */
    private ViewChangeListener viewChangeListener;
    /**
     * The receiver is registered in onCreate and unregistered in onDestroy, so it spans the
     * fragment's whole life and not just the life of its view.
     */
    private IntentFilter intentFilter;
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    //把第一次获取实例的Activity赋值给全局变量
    public Activity mActivity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by the time onCreate runs, so the activity here is the one
        // every later WXSDKInstance is built against.
        mActivity=getActivity();
        YDToast.init(mActivity);
        mWXSDKInstance = new WXSDKInstance(mActivity);
        // Registering this fragment routes Weex callbacks to onViewCreated(WXSDKInstance, View),
        // onRenderSuccess, onRefreshSuccess and onException below.
        mWXSDKInstance.registerRenderListener(this);
        //注册本地广播
        intentFilter=new IntentFilter();
        intentFilter.addAction(BroadcastFilter.LoginCallback);
        localReceiver=new LocalReceiver();
        localBroadcastManager=LocalBroadcastManager.getInstance(mActivity);
        // Only the LoginCallback action is listened for; LocalReceiver tells login from logout by
        // the "login_type" extra.
        localBroadcastManager.registerReceiver(localReceiver,intentFilter);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain the three ids looked up in onViewCreated.
        return inflater.inflate(R.layout.activity_common_weex,container,false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWeexRefreshPageContainer=view.findViewById(R.id.weex_refresh_page_container);
        mWeexRefreshPageBtn=view.findViewById(R.id.weex_refresh_page_btn);
        mWeexContainer=view.findViewById(R.id.weex_container);
        //显示加载框
        ShowLoading2.showEmpty(mActivity);
        // initView runs before the URL is built, so anything it sets up is already in place when
        // getJsName is called below.
        initView(view);
        String web_host = "https://interface.mall.example/mall/V2/weex/";
        // For example, if getJsName() returns "home", the URL is the host prefix followed by
        // "home.js".
        mWeexUrl = web_host+getJsName() + ".js";
        LogApi.DebugLog("test","=====mWeexUrl========"+mWeexUrl);
        // This only attaches the layout listener; the actual render waits for the first layout
        // pass, when the container has a real size.
        loadFristWeex();
        setHotReloadWeex();
        //失败页面刷新按钮点击事件
        mWeexRefreshPageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The Handler is created on the main thread inside the click, so loadWeexRefresh
                // runs on the UI thread 500 ms later.
                ShowLoading2.showEmpty(mActivity);
                //为了看见页面刷新效果，延迟500毫秒后再刷新
                Handler handler = new Handler() ;
                long delay = 500 ;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        loadWeexRefresh();
                    }
                }, delay);
            }
        });
    }
    /**
     * @description: 加载第一次weex
     */
    public void loadFristWeex(){
        //获取一个ViewTreeObserver 当layout发生改变时, 可以获得通知 回调
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //渲染是确定宽高原则，否则不稳定
                height = mWeexContainer.getHeight();
                width=mWeexContainer.getWidth();
                //这个老是回调，所以加了一个第一次判断，不然弹出键盘就会重新setData，则输入框就会回到起始位置，体验差
               if(isFirst) {
                   isFirst  = false;
                    Map<String, Object> options = new HashMap<>();
                    options.put("bundleUrl", mWeexUrl);
                    options.put("height", height);
                    options.put("width", width);
                    // User fields are read once, at render time; later login or logout changes
                    // reach the page through LocalReceiver events instead of a new render.
                    options.put("dealerId", UserInfoManager.getUserInfoManager().getDealerId());
                    options.put("dealerName", UserInfoManager.getUserInfoManager().getDealerName());
                    options.put("userName", UserInfoManager.getUserInfoManager().getUserName());
                    options.put("authenticationState", UserInfoManager.getUserInfoManager().getCheckStatus());
                    //子类拼接差异化的值
                    getDifferentialOptions(options);
                   // Asynchronous render: the result arrives later through the listener callbacks,
                   // not through a return value.
                   mWXSDKInstance.renderByUrl(getJsName(), mWeexUrl, options, null, WXRenderStrategy.APPEND_ASYNC);
                    //第一次确定宽高后通知子页面
                    if (viewChangeListener != null) {
                        viewChangeListener.viewChange();
                    }
               }
                //高度变化时通知JS刷新高度
                if(oldHeight!=height){
                    oldHeight = height;
                    Map<String,Object> mapData = new HashMap<>();
                    mapData.put("height",height);
                    mWXSDKInstance.fireGlobalEventCallback("refresh_height",mapData);
                }
            }
        };
        mWeexContainer.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

    }
    /**
     * @description: 刷新weex页面
     */
    public void loadWeexRefresh(){
        //刷新页面的时候需要先移除之前的render对象，然后再重新绑定一次
        if (mWXSDKInstance != null) {
            //移除instance的渲染监听
            mWXSDKInstance.registerRenderListener(null);
            mWXSDKInstance = null;
        }
        // Its root view is added to mWeexContainer through onViewCreated(WXSDKInstance, View),
        // next to any view already there.
        mWXSDKInstance = new WXSDKInstance(mActivity);
        mWXSDKInstance.registerRenderListener(this);
        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", mWeexUrl);
        options.put("height", height);
        options.put("width", width);
        options.put("dealerId", UserInfoManager.getUserInfoManager().getDealerId());
        options.put("dealerName", UserInfoManager.getUserInfoManager().getDealerName());
        options.put("userName", UserInfoManager.getUserInfoManager().getUserName());
        options.put("authenticationState", UserInfoManager.getUserInfoManager().getCheckStatus());
        //子类拼接差异化的值
        getDifferentialOptions(options);
        mWXSDKInstance.renderByUrl(getJsName(), mWeexUrl, options, null, WXRenderStrategy.APPEND_ASYNC);
    }
    /**
     * @description: 在子类中设置参数（每个页面内涵都不一样的参数）
     * @param: Map<String,Object> options
     */
    protected abstract void getDifferentialOptions(Map<String,Object> options);
    /**
     * @description: 获取子类的js名称
     */
    protected abstract String getJsName();
    /**
     * @description: 初始化view
     */
    protected abstract void initView(View view);
    /**
     * Empty hook called once from onViewCreated; subclasses may override it.
     */
    public void setHotReloadWeex(){

    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onStart() {
        super.onStart();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStart();
        }
    }
    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        isPageOnFront = true;
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
            //通知JS页面回到前台
            HashMap<String,Object> mapData = new HashMap<>();
            // Sent on every resume, including the first one before any render, with an empty
            // payload.
            mWXSDKInstance.fireGlobalEventCallback("appEnterForeground",mapData);
        }
    }
    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        isPageOnFront = false;
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
        // The loading dialog is dismissed whenever the page leaves the foreground, even if
        // rendering has not finished.
        ShowLoading2.dismiss();
    }
    @Override
    public void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }
    @Override
    public void onDestroyView() {
        //布局监听挂在窗口上，视图销毁后要移除，否则会渲染到旧的容器中
        mWeexContainer.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        super.onDestroyView();
        //视图销毁后重建时需要重新渲染到新的容器中
        if (mWXSDKInstance != null) {
            // Destroys the old instance, then prepares a fresh one. isFirst and oldHeight are
            // reset so that the layout listener of a recreated view renders again and sends the
            // height again.
            mWXSDKInstance.onActivityDestroy();
        }
        mWXSDKInstance = new WXSDKInstance(mActivity);
        mWXSDKInstance.registerRenderListener(this);
        isFirst = true;
        oldHeight = 0;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            // Here this destroys the instance that onDestroyView created after destroying the
            // previous one.
            mWXSDKInstance.onActivityDestroy();
        }
        //注销广播
        if (localBroadcastManager != null) {
            // Pairs with the registration in onCreate.
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
    //下面是IWXRenderListener的方法
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Weex passes each render's root view here, for both the first render and refresh renders,
        // and it is appended to the container.
        mWeexContainer.addView(view);
    }
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        mWeexRefreshPageContainer.setVisibility(View.GONE);
        mWeexContainer.setVisibility(View.VISIBLE);
        ShowLoading2.dismiss();
    }
    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        mWeexRefreshPageContainer.setVisibility(View.GONE);
        mWeexContainer.setVisibility(View.VISIBLE);
        ShowLoading2.dismiss();
    }
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        LogApi.DebugLog("test","errCode==:"+errCode+"msg==:"+msg);
        ShowLoading2.dismiss();
        // Only the two network-related degrade codes switch to the retry panel; any other error
        // just dismisses the loading dialog and leaves the views as they are.
        if(errCode.equals(WXRenderErrorCode.DegradPassivityCode
                .WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getDegradErrorCode())||errCode.equals(WXRenderErrorCode.DegradPassivityCode
                .WX_DEGRAD_ERR_NETWORK_CHECK_CONTENT_LENGTH_FAILED.getDegradErrorCode())){
            mWeexContainer.setVisibility(View.GONE);
            mWeexRefreshPageContainer.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }
    /**
     * For a LoginCallback broadcast, "login" sends dealerId, userName and dealerName to JS as a
     * "login" event, and "loginOut" sends an empty "logout" event; any other value is ignored.
     */
    private class LocalReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取类型，登入还是登出
            String type=intent.getStringExtra("login_type");
            if(type.equals("login")){
                Map<String,Object> mapData = new HashMap<>();
                mapData.put("dealerId",UserInfoManager.getUserInfoManager().getDealerId());
                mapData.put("userName",UserInfoManager.getUserInfoManager().getUserName());
                mapData.put("dealerName",UserInfoManager.getUserInfoManager().getDealerName());
                if (mWXSDKInstance != null) {
                    mWXSDKInstance.fireGlobalEventCallback("login",mapData);
                }
            }else if(type.equals("loginOut")){
                HashMap<String,Object> mapData = new HashMap<>();
                if (mWXSDKInstance != null) {
                    mWXSDKInstance.fireGlobalEventCallback("logout",mapData);
                }
            }
        }
    }
    /**
     * Tells a listener that the container size is known, meaning height and width are set, and
     * that the first render has been requested.
     */
    public interface ViewChangeListener {
        void viewChange();
    }
    public void setViewChangeListener(ViewChangeListener viewChangeListener) {
        // Must be set before the first layout pass; a listener set later is never called, since
        // the notice fires only once.
        this.viewChangeListener = viewChangeListener;
    }
}
