/*
 * Runs the app's five bottom tabs, swapping fragments in one content container and keeping a
 * cart-count badge up to date. onCreate drops any restored tab fragments, loads stored user data
 * into the shared UserInfoManager, sends the stored login to the server, registers two broadcast
 * receivers and loads the area list from assets. Most tab changes go through setChioceItem, which
 * hides every fragment, grays all tabs, then shows or creates the chosen one in one transaction.
 * The badge is refreshed on resume and on local cart broadcasts, which can also open a call
 * dialog. Results from the login, settings and cart screens return through onActivityResult, and
 * back must be pressed twice within two seconds to quit.
 */
package com.bravitec.emro.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.reyun.tracking.sdk.Tracking;
import com.bravitec.emro.R;
import com.bravitec.emro.fragment.BrandWeexFragment;
import com.bravitec.emro.fragment.CartWeexFragment;
import com.bravitec.emro.fragment.HomeFragment;
import com.bravitec.emro.fragment.MyFragment;
import com.bravitec.emro.fragment.SearchFragment;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.CartItem;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.MsgUtils;
import com.bravitec.emro.util.MyLifecycleHandler;
import com.bravitec.emro.util.PreferenceUtil;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.StatusBarUtil;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener itself, so all five tab layouts share one onClick switch keyed by
 * view id.
 */
public class MainActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private LinearLayout bottomLayoutHome, bottomLayoutShop,
            bottomLayoutSearch, bottomLayoutMy;
    private RelativeLayout bottomLayoutCart;
    private ImageView bottomImgHome, bottomImgShop, bottomImgSearch,
            bottomImgCart, bottomImgMy;
    private TextView bottomTxtHome, bottomTxtShop, bottomTxtSearch,
            bottomTxtCart, bottomTxtMy;
    /**
     * Cart-count badge; it is visible only while the fetched count is above zero and hidden when
     * nobody is logged in.
     */
    private RelativeLayout mes_layout;
    /**
     * Tab fragments are created on first selection and kept in these fields. Null means not yet
     * added or dropped in onCreate, and both hideFragments and setChioceItem rely on that.
     */
    private HomeFragment fragmentHome;
    private BrandWeexFragment fragmentBrand;
    private MyFragment fragmentMy;
    private CartWeexFragment myCartWeexFragment;
    private SearchFragment searchFragment;
    /**
     * Static so other screens can read it as MainActivity.areaArray; ReadArea fills it from the
     * area.json asset, and it stays null if the first read or parse fails.
     */
    public static JSONArray areaArray;
    private TextView mes_text;
    /**
     * Request code of the cart branch in onActivityResult.
     */
    private static final int REQUESTCODE = 520;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager1;
    private FragmentManager fManager;
    /**
     * Holds the transaction of the latest tab switch or cart re-add; each use begins a fresh one,
     * so no transaction is committed twice.
     */
    private FragmentTransaction transaction;
    private LayoutInflater inflater;
    /**
     * Credentials handed in by the launching intent. If both pass StringUtil.valid and nobody is
     * logged in, they are forwarded to LoginActivity.
     */
    private String userName = "", password = "";
    /**
     * A value of 1 shows the query-price tab; any other value, including a missing extra, hides
     * it.
     */
    private int isShowFacePrice = 0;
    // 切换的Item
    private int cPageIndex = 0;
    /**
     * Request codes for gotoLogin and gotoSetting; onActivityResult refreshes the My tab for each.
     */
    public static final int REQUESTCODE_LG = 5201;
    public static final int REQUESTCODE_LG_OUT = 5202;

    // 广播
    ZhiChiReceiver receiver;
    private IntentFilter intentFilter;

    /**
     * The order matters: stale fragments are cleared before the layout is set, user data is loaded
     * before the login check, and the home tab is selected before the receivers can refresh the
     * badge.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        // When the saved state marks an earlier destroy, the FragmentManager has already put the
        // old tab fragments back. They are removed by tag and the fields nulled, so
        // setChioceItem(0) below builds fresh ones instead of stacking copies in the container.
        if (savedInstanceState != null) {
            boolean isMainDestroy = savedInstanceState.getBoolean("isMainActivityDestroy", false);
            if (isMainDestroy) {
                fManager = getSupportFragmentManager();
                fragmentHome = (HomeFragment) fManager.findFragmentByTag("flag_home");
                fragmentBrand = (BrandWeexFragment) fManager.findFragmentByTag("flag_fenlei");
                searchFragment = (SearchFragment) fManager.findFragmentByTag("flag_search");
                // Only the cart fragment added in onActivityResult carries this tag; the one added
                // by setChioceItem has none, so this lookup does not find it.
                myCartWeexFragment = (CartWeexFragment) fManager.findFragmentByTag("flag_cart");
                fragmentMy = (MyFragment) fManager.findFragmentByTag("flag_my");

                if (null != fragmentHome) {
                    fManager.beginTransaction().remove(fragmentHome).commit();
                }

                if (null != fragmentBrand) {
                    fManager.beginTransaction().remove(fragmentBrand).commit();
                }

                if (null != searchFragment) {
                    fManager.beginTransaction().remove(searchFragment).commit();
                }

                if (null != myCartWeexFragment) {
                    fManager.beginTransaction().remove(myCartWeexFragment).commit();
                }

                if (null != fragmentMy) {
                    fManager.beginTransaction().remove(fragmentMy).commit();
                }
                fragmentHome = null;
                fragmentBrand = null;
                searchFragment = null;
                myCartWeexFragment = null;
                fragmentMy = null;
            }
        }
        setContentView(R.layout.activity_main);
        fManager = getSupportFragmentManager();
        bottomImgHome = (ImageView) findViewById(R.id.bottom_img_home);
        bottomImgShop = (ImageView) findViewById(R.id.bottom_img_shop);
        bottomImgSearch = (ImageView) findViewById(R.id.bottom_img_query_price);
        bottomImgCart = (ImageView) findViewById(R.id.bottom_img_cart);
        bottomImgMy = (ImageView) findViewById(R.id.bottom_img_my);
        mes_layout = (RelativeLayout) findViewById(R.id.mes_layout);
        mes_text = (TextView) findViewById(R.id.mes_text);
        bottomTxtHome = (TextView) findViewById(R.id.bottom_txt_home);
        bottomTxtShop = (TextView) findViewById(R.id.bottom_txt_shop);
        bottomTxtSearch = (TextView) findViewById(R.id.bottom_txt_query_price);
        bottomTxtCart = (TextView) findViewById(R.id.bottom_txt_cart);
        bottomTxtMy = (TextView) findViewById(R.id.bottom_txt_my);
        bottomLayoutHome = (LinearLayout) findViewById(R.id.bottom_layout_home);
        bottomLayoutShop = (LinearLayout) findViewById(R.id.bottom_layout_shop);
        bottomLayoutSearch = (LinearLayout) findViewById(R.id.bottom_layout_query_price);
        bottomLayoutCart = (RelativeLayout) findViewById(R.id.bottom_layout_cart);
        bottomLayoutMy = (LinearLayout) findViewById(R.id.bottom_layout_my);

        bottomLayoutHome.setOnClickListener(this);
        bottomLayoutShop.setOnClickListener(this);
        bottomLayoutSearch.setOnClickListener(this);
        bottomLayoutCart.setOnClickListener(this);
        bottomLayoutMy.setOnClickListener(this);

        // Must run before the isLogin check below and before onResume, since both read the login
        // flag it copies from preferences.
        initUserData();
        setChioceItem(0);
        Intent intent1 = getIntent();
        userName = intent1.getStringExtra("user_name");
        password = intent1.getStringExtra("password");
        isShowFacePrice = getIntent().getIntExtra("isShowFacePrice", 0);

        if (isShowFacePrice == 1) {
            bottomLayoutSearch.setVisibility(View.VISIBLE);
        } else {
            bottomLayoutSearch.setVisibility(View.GONE);
        }

        if (StringUtil.valid(userName, true) && StringUtil.valid(password, true) && !UserInfoManager.getUserInfoManager().isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("user_name", userName);
            intent.putExtra("password", password);
            startActivity(intent);
        }
        // Re-sends the stored login on every creation. A stored password that fails
        // StringUtil.valid is replaced by the literal "@".
        appLogin(PreferenceUtil.getString("loginName"), StringUtil.valid(PreferenceUtil.getString("password"))
                                                       ?
                                                       PreferenceUtil.getString("password")
                                                       : "@");
        // 注册广播
        IntentFilter filter = new IntentFilter();
        // Registered on the context as an ordinary receiver, unlike the cart receiver below, so it
        // gets this action from outside the app's local broadcasts; onDestroy unregisters it.
        filter.addAction("sobot_unreadCountBrocast");
        receiver = new ZhiChiReceiver();
        mContext.registerReceiver(receiver, filter);
        // 实例化过滤器
        intentFilter = new IntentFilter();
        intentFilter.addAction("update_cart_num");
        // 实例化本地广播
        localReceiver = new LocalReceiver();
        localBroadcastManager1 = LocalBroadcastManager.getInstance(MainActivity.this);
        // The local broadcast manager keeps these broadcasts inside the app process; this receiver
        // refreshes the badge and may open the call dialog.
        localBroadcastManager1.registerReceiver(localReceiver, intentFilter);
        // Translucent status bar to match the home tab selected above.
        StatusBarUtil.setStatusBarTranslucent(this);
        // Loads the area list synchronously on the main thread during creation.
        ReadArea();
    }

    /**
     * Both receivers hold this activity and touch its views, so each is unregistered here if it
     * was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        if (localBroadcastManager1 != null) {
            localBroadcastManager1.unregisterReceiver(localReceiver);
        }
    }

    /**
     * Posts the stored credentials. A response that ResponseUtils does not accept as success wipes
     * preferences and the in-memory user, so the app shows as logged out. A network failure is
     * ignored and keeps the stored session.
     */
    private void appLogin(String userName, String password) {
        Api api = new Api(mContext, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls back on a background thread, so the body is read here and the state
                // change is posted to the UI thread.
                final String result = response.body().string();
                LogApi.DebugLog("test", "============" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ResponseUtils.isSuccess(result)) {
                            PreferenceUtil.clear();
                            UserInfoManager.getUserInfoManager().clearData();
                        }
                    }
                });
            }
        });
        api.app_Login(userName, password);
    }

    /**
     * Routes a relaunch by its "from" extra: "Mall_brand_center" opens tab 1 at position 1,
     * "Mall_category_lectotype" opens tab 1 at position 0, and "Mall_Home_Page" returns to tab 0.
     * Other or missing values leave the current tab alone.
     */
    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        if (StringUtil.valid(intent.getStringExtra("from"), true) && intent.getStringExtra("from").equals("Mall_brand_center")) {
            setChioceItem(1);
            // The fragment can still be null here if setChioceItem(1) returned early for lack of
            // network on the first selection.
            if (fragmentBrand != null) {
                fragmentBrand.setTabPosition(1);
                fragmentBrand.showCollection(1);
            }
        }
        if (StringUtil.valid(intent.getStringExtra("from"), true) && intent.getStringExtra("from").equals("Mall_category_lectotype")) {
            setChioceItem(1);
            if (fragmentBrand != null) {
                fragmentBrand.setTabPosition(0);
                fragmentBrand.showCollection(0);
            }
        }
        if (StringUtil.valid(intent.getStringExtra("from"), true) && intent.getStringExtra("from").equals("Mall_Home_Page")) {
            setChioceItem(0);
        }

    }

    /**
     * Copies the persisted login fields into the UserInfoManager singleton, using false and empty
     * strings when nothing is stored.
     */
    private void initUserData() {
        UserInfoManager.getUserInfoManager().setLogin(PreferenceUtil.getBoolean("isLogin", false));
        UserInfoManager.getUserInfoManager().setUserName(PreferenceUtil.getString("userName", ""));
        UserInfoManager.getUserInfoManager().setDealerId(PreferenceUtil.getString("dealerId", ""));
        UserInfoManager.getUserInfoManager().setDealerName(PreferenceUtil.getString("dealerName", ""));
        UserInfoManager.getUserInfoManager().setCheckStatus(PreferenceUtil.getString("checkStatus", ""));
        UserInfoManager.getUserInfoManager().setPhone(PreferenceUtil.getString("mobile", ""));
    }

    /**
     * Maps each tab layout to its index for setChioceItem and sets the status bar: translucent for
     * home, query-price and cart, the action bar color for shop and my.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.bottom_layout_home:
                setChioceItem(0);
                StatusBarUtil.setStatusBarTranslucent(this);
                break;
            case R.id.bottom_layout_shop:
                setChioceItem(1);
                StatusBarUtil.setStatusBarColor(this, R.color.actionbar_bg);
                break;
            case R.id.bottom_layout_query_price:
                setChioceItem(2);
                StatusBarUtil.setStatusBarTranslucent(this);
                break;
            case R.id.bottom_layout_cart:

                setChioceItem(3);
                StatusBarUtil.setStatusBarTranslucent(this);
                break;
            case R.id.bottom_layout_my:
                setChioceItem(4);
                StatusBarUtil.setStatusBarColor(this, R.color.actionbar_bg);
                break;

            default:
                break;
        }
    }

    /**
     * Indexes 0 to 4 are home, shop, query-price, cart and my. It queues hides for every existing
     * fragment and resets all tabs to gray, then highlights the chosen tab and shows or adds its
     * fragment in the same transaction. An index outside 0 to 4 commits only the hides, which
     * leaves the content area empty and no tab highlighted.
     */
    private void setChioceItem(int index) {
        cPageIndex = index;
        transaction = fManager.beginTransaction();
        hideFragments(transaction);
        clearChioce();
        switch (index) {
            case 0:
                bottomImgHome.setImageDrawable(getResources().getDrawable(R.mipmap.toolbar_btn_home_pre));
                bottomTxtHome.setTextColor(getResources().getColor(R.color.top_bar_bg));
                if (fragmentHome == null) {
                    fragmentHome = new HomeFragment();
                    transaction.add(R.id.content, fragmentHome, "flag_home");
                } else {
                    transaction.show(fragmentHome);
                }
                break;
            case 1:
                // Returning here skips the commit, so the queued hides never run and the current
                // fragment stays visible, though the tab icons were already grayed.
                if (!checkNetworkState()) {
                    YDToast.toastShort(getString(R.string.no_network));
                    return;
                }
                bottomImgShop.setImageDrawable(getResources().getDrawable(R.mipmap.toolbar_btn_xuanxing_pre));
                bottomTxtShop.setTextColor(getResources().getColor(R.color.top_bar_bg));
                if (fragmentBrand == null) {
                    fragmentBrand = new BrandWeexFragment();
                    transaction.add(R.id.content, fragmentBrand, "flag_fenlei");
                } else {
                    transaction.show(fragmentBrand);
                }
                break;
            case 2:
                if (!checkNetworkState()) {
                    YDToast.toastShort(getString(R.string.no_network));
                    return;
                }
                bottomImgSearch.setImageDrawable(getResources().getDrawable(R.drawable.bottom_price_on));
                bottomTxtSearch.setTextColor(getResources().getColor(R.color.top_bar_bg));
                if (searchFragment == null) {
                    searchFragment = new SearchFragment();
                    transaction.add(R.id.content, searchFragment, "flag_search");
                } else {
                    transaction.show(searchFragment);
                }
                break;
            // The cart is rebuilt on every selection: the old instance is removed and a new one
            // added without a tag, so it loads from scratch instead of keeping earlier state.
            case 3:
                bottomImgCart.setImageDrawable(getResources().getDrawable(R.mipmap.toolbar_btn_cart_pre));
                bottomTxtCart.setTextColor(getResources().getColor(R.color.top_bar_bg));
                if (myCartWeexFragment != null) {
                    transaction.remove(myCartWeexFragment);
                }
                myCartWeexFragment = new CartWeexFragment();
                transaction.add(R.id.content, myCartWeexFragment);
                break;
            case 4:
                bottomImgMy.setImageDrawable(getResources().getDrawable(R.mipmap.toolbar_btn_me_pre));
                bottomTxtMy.setTextColor(getResources().getColor(R.color.top_bar_bg));
                // The My tab is also replaced on every selection, this time under the flag_my tag,
                // so it rereads login data each time.
                if (fragmentMy != null) {
                    transaction.remove(fragmentMy);
                }
                fragmentMy = new MyFragment();
                transaction.add(R.id.content, fragmentMy, "flag_my");
                break;

            default:
                break;
        }
        //防止执行activity生命周期方法后调用commit方法出现IllegandStateException异常
        transaction.commitAllowingStateLoss();
    }

    /**
     * Resets every tab to its unselected icon and gray text; setChioceItem then recolors only the
     * chosen one.
     */
    private void clearChioce() {
        bottomImgHome.setImageDrawable(getResources().getDrawable(R.mipmap.toolbar_btn_home));
        bottomImgShop.setImageDrawable(getResources().getDrawable(R.mipmap.toolbar_btn_xuanxing));
        bottomImgSearch.setImageDrawable(getResources().getDrawable(R.drawable.bottom_price_off));
        bottomImgCart.setImageDrawable(getResources().getDrawable(R.mipmap.toolbar_btn_cart));
        bottomImgMy.setImageDrawable(getResources().getDrawable(R.mipmap.toolbar_btn_me));
        bottomTxtHome.setTextColor(getResources().getColor(R.color.color_gray));
        bottomTxtShop.setTextColor(getResources().getColor(R.color.color_gray));
        bottomTxtSearch.setTextColor(getResources().getColor(R.color.color_gray));
        bottomTxtCart.setTextColor(getResources().getColor(R.color.color_gray));
        bottomTxtMy.setTextColor(getResources().getColor(R.color.color_gray));
    }


    /**
     * Queues a hide for each fragment already created and skips null fields, so tabs never opened
     * are left out.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (fragmentHome != null) {
            transaction.hide(fragmentHome);
        }
        if (fragmentBrand != null) {
            transaction.hide(fragmentBrand);
        }
        if (searchFragment != null) {
            transaction.hide(searchFragment);
        }
        if (myCartWeexFragment != null) {
            transaction.hide(myCartWeexFragment);
        }
        if (fragmentMy != null) {
            transaction.hide(fragmentMy);
        }
    }

    /**
     * The result comes back to onActivityResult under REQUESTCODE_LG, which refreshes the My tab
     * when it is "ok".
     */
    public void gotoLogin() {
        startActivityForResult(new Intent(this, LoginActivity.class), REQUESTCODE_LG);
    }

    public void gotoSetting() {
        startActivityForResult(new Intent(this, SettingActivity.class), REQUESTCODE_LG_OUT);
    }

    // The My tab asks for the call permission through this activity, so the answer is handed on to it.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (fragmentMy != null) {
            fragmentMy.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Nothing happens unless the returned intent has a "result" extra that passes
     * StringUtil.valid. Every branch depends on this, including the logout branch that checks
     * resultCode instead of the extra's value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getExtras() != null && StringUtil.valid(data.getExtras().getString("result"), true)) {
            String result = data.getExtras().getString("result");
            switch (requestCode) {
                case REQUESTCODE:
                    // On "ok" a fresh cart fragment with from=home is added under flag_cart
                    // without hiding the others or removing an earlier cart. Any other result
                    // falls back to the home tab.
                    if ("ok".equals(result)) {
                        myCartWeexFragment = new CartWeexFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "home");
                        myCartWeexFragment.setArguments(bundle);
                        transaction = fManager.beginTransaction();
                        transaction.add(R.id.content, myCartWeexFragment, "flag_cart");
                        transaction.commitAllowingStateLoss();
                    } else {
                        setChioceItem(0);
                    }
                    break;
                case REQUESTCODE_LG:
                    if ("ok".equals(result)) {
                        LogApi.DebugLog("test", "OK");
                        if (fragmentMy != null)
                            fragmentMy.initLoginData();
                    }
                    break;
                case REQUESTCODE_LG_OUT:
                    if (resultCode == Activity.RESULT_OK) {
                        if (fragmentMy != null)
                            fragmentMy.initLoginData();
                        YDToast.toastShort("退出成功");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static, so the pending-exit state is shared by all instances; mHandler clears it two seconds
     * after the first back press.
     */
    private static boolean isExit = false;

    /**
     * Back is consumed here and never reaches the superclass, so exit() decides between the hint
     * and quitting. Other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any message resets isExit; exit() sends only the delayed one.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

    };

    /**
     * The first press sets isExit, shows a short hint toast and schedules the reset after 2000 ms.
     * A second press before the reset shuts down the tracking SDK, finishes and ends the process.
     * Presses at 0 s and 1.5 s quit; presses at 0 s and 2.5 s show the toast twice.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast toast = Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);

            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            Tracking.exitSdk();
            finish();
            System.exit(0);
        }

    }

    /**
     * Refreshes the badge each time this screen returns, so cart changes made in other activities
     * show up. A logged-out user gets no badge.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (UserInfoManager.getUserInfoManager().isLogin()) {
            getGoodsNum();
        } else {
            mes_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the full cart list for the current dealer and sums item quantities across all
     * groups. The response's data is an array of groups, each with a goodsList; groups holding
     * quantities 3 and 5 plus one holding 100 give num = 108.
     */
    public void getCartNum() {
        Api api = new Api(mContext, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String data = response.body().string();
                LogApi.DebugLog("test", "response = " + data);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(data);
                            if (object.has("code")) {
                                int code = object.getInt("code");
                                // A missing code or any code other than 0 leaves the badge as it
                                // was.
                                if (code == 0) {
                                    JSONArray array = object.getJSONArray("data");
                                    int num = 0;
                                    for (int i = 0, len = array.length(); i < len; i++) {
                                        List<CartItem> itemList = ResponseUtils.getArrayData(array.getString(i), "goodsList", CartItem.class);
                                        for (CartItem item : itemList) {
                                            num += Integer.valueOf(item.getNum());
                                        }
                                    }
                                    // The badge text caps at "99+", but the exact total, such as
                                    // 108, is stored in UserInfoManager. A total of zero or less
                                    // hides the badge and stores 0.
                                    if (num > 0) {
                                        mes_layout.setVisibility(View.VISIBLE);
                                        mes_text.setText(num + "");
                                        if (num > 99) {
                                            mes_text.setText("99+");
                                        }
                                        UserInfoManager.getUserInfoManager().setCartNum(num);
                                    } else {
                                        mes_layout.setVisibility(View.GONE);
                                        UserInfoManager.getUserInfoManager().setCartNum(0);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        api.get_cart_list(UserInfoManager.getUserInfoManager().getDealerId());
    }

    /**
     * Asks the server for the cart count directly, where data is a single integer, then applies
     * the same badge rules as getCartNum. A network failure or malformed JSON leaves the badge
     * unchanged; JSON errors are only printed.
     */
    public void getGoodsNum() {
        Api api = new Api(mContext, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String data = response.body().string();
                LogApi.DebugLog("test", "购物车商品数量 = " + data);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(data);
                            if (object.has("code")) {
                                int code = object.getInt("code");
                                if (code == 0) {
                                    int num = object.getInt("data");
                                    if (num > 0) {
                                        mes_layout.setVisibility(View.VISIBLE);
                                        mes_text.setText(num + "");
                                        if (num > 99) {
                                            mes_text.setText("99+");
                                        }
                                        UserInfoManager.getUserInfoManager().setCartNum(num);
                                    } else {
                                        mes_layout.setVisibility(View.GONE);
                                        UserInfoManager.getUserInfoManager().setCartNum(0);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        api.getGoodsNum(UserInfoManager.getUserInfoManager().getDealerId());
    }


    /**
     * Handles local update_cart_num broadcasts. It refreshes the badge, then parses the "params"
     * extra as JSON and opens the call dialog when its type is "phone", passing its phone field.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String body = intent.getStringExtra("params");
            // The receiver is registered only for update_cart_num, so this test passes for every
            // broadcast it gets.
            if ("update_cart_num".endsWith(intent.getAction())) {
                getGoodsNum();
            }

            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(body);
            String type = jsonObject.getString("type");
            if ("phone".equals(type)) {
                String phone = jsonObject.getString("phone");
                phoneClick(phone);
            }

        }
    }

    /**
     * Shows a full-width dialog at the bottom of the screen offering to call number. It falls back
     * to the service_phone_number string resource when number fails StringUtil.valid.
     */
    private void phoneClick(String number) {
        final Dialog dialog;
        String phoneNumber;
        if (!StringUtil.valid(number, true)) {
            phoneNumber = mContext.getString(R.string.service_phone_number);
        } else {
            phoneNumber = number;
        }
        dialog = new AlertDialog.Builder(MainActivity.this).create();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.goods_phone_dialog, null);
        Button yesButton = (Button) layout.findViewById(R.id.goods_yes_button);
        Button noButton = (Button) layout.findViewById(R.id.goods_no_button);

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this, arg0);
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });

        // Copied into a final local so the click listener can capture it.
        final String finalPhoneNumber = phoneNumber;
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this, arg0);
                // On API 23 and above CALL_PHONE must be granted at runtime. Without it,
                // permission is requested with code 12345 and the dialog stays open. The answer
                // reaches onRequestPermissionsResult, which only forwards it to the My tab, so
                // after a grant the call is placed when yes is tapped again.
                if (Build.VERSION.SDK_INT >= 23) {
                    //检查权限
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {//没有授权，申请授权
                        //申请授权，参数：Activity，字符串数组（具体的权限名称），requestCode权限请求码（大于0随意设置）
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 12345);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + finalPhoneNumber));
                        startActivity(intent);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + finalPhoneNumber));
                    startActivity(intent);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
        // The layout is set on the window only after the dialog is shown, so it replaces the
        // content the AlertDialog installs when first shown.
        VdsAgent.showDialog(dialog);
        Window window = dialog.getWindow();
        window.setContentView(layout);
        window.setGravity(Gravity.BOTTOM);
        // Setting the width to the screen's pixel width lets the bottom dialog span the whole
        // display.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = dm.widthPixels;
        window.setAttributes(p);
    }

    /**
     * Reads the whole area.json asset into memory, decodes it as UTF-8 and parses it into the
     * static areaArray. I/O and JSON errors are only printed, leaving areaArray as it was.
     */
    private void ReadArea() {
        InputStream is = null;
        try {
            is = getAssets().open("area.json");
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            is.close();
            String result = new String(buffer, "utf-8");
            areaArray = new JSONArray(result);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When true, an incoming unread-count broadcast also rings and vibrates.
     */
    public boolean isShowConsumerServiceImg = false;

    /**
     * Acts only while the app is in the foreground or visible: it calls getZhiChiGroupId on the
     * home fragment and, if isShowConsumerServiceImg is set, rings and vibrates.
     */
    public class ZhiChiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 判断应用是否在前台，如果在前台则在内部给出提示
            if (MyLifecycleHandler.isApplicationInForeground() || MyLifecycleHandler.isApplicationVisible()) {
                int msgCount = intent.getIntExtra("noReadCount", 0);
                String notice = intent.getStringExtra("content");
                fragmentHome.getZhiChiGroupId();
                if (isShowConsumerServiceImg) {
                    // Ring errors are caught and printed so the vibration still runs.
                    try {
                        MsgUtils.ring(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MsgUtils.vibrate(context);
                }
            }
        }
    }
}
