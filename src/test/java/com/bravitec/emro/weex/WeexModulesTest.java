package com.bravitec.emro.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.bravitec.emro.MallTest;
import com.bravitec.emro.activity.CommonWebActivity;
import com.bravitec.emro.activity.CouponMarketActivity;
import com.bravitec.emro.activity.GoodsDetailActivity;
import com.bravitec.emro.activity.LoginActivity;
import com.bravitec.emro.activity.MainActivity;
import com.bravitec.emro.activity.MyInfoWeexActivity;
import com.bravitec.emro.activity.SetPasswordActivity;
import com.bravitec.emro.activity.ShopListActivity;
import com.bravitec.emro.activity.VerifyCodeActivity;
import com.bravitec.emro.host.MallServer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.view.WXEditText;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The modules and components the JS calls, taken from the engine the way MyApplication registered them. */
public class WeexModulesTest extends MallTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T extends WXModule> T module(String name) throws Exception {
        // Takes the class registered under this name in the engine. Each module gets its own
        // instance on the test application.
        T m = (T) WXSDKEngine.getModule(name).newInstance();
        m.mWXSDKInstance = new WXSDKInstance(app());
        return m;
    }

    /** Calls WXHttpUtilsModule.request and waits for the callback; [0] is "ok" or "fail", [1] the JSON handed back. */
    private static Object[] request(WXHttpUtilsModule http, String path, String method, String params) {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        // Both callbacks write the same reference, so the wait ends at whichever fires.
        http.request(path, method, params, d -> answer.set(new Object[]{"ok", d}), d -> answer.set(new Object[]{"fail", d}));
        assertTrue(waitFor(() -> answer.get() != null));
        return answer.get();
    }

    /**
     * The last log entry is taken as this call's request, which holds only while nothing else
     * reaches the server in between.
     */
    private String lastRequest() {
        List<String> log = server.requests();
        return log.get(log.size() - 1);
    }

    @Test
    public void jumpModuleOpensPagesByNameWithBooleanExtrasAndKeepsTheCallback() throws Exception {
        JumpModule jump = module("JumpModule");
        // The strings "true" and "false" arrive as boolean extras, while the number 2 arrives as
        // the string "2".
        jump.wxStartActivity("GoodsDetailActivity", "{\"sellerGoodsId\":\"1003\",\"isGroupon\":\"true\",\"isForList\":\"false\",\"num\":2}");
        Intent i = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), i.getComponent().getClassName());
        // The instance's context is the Application, and starting an activity from it needs
        // NEW_TASK.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("1003", i.getStringExtra("sellerGoodsId"));
        assertEquals("2", i.getStringExtra("num"));
        assertTrue(i.getBooleanExtra("isGroupon", false));
        assertFalse(i.getBooleanExtra("isForList", true));

        JSCallback back = data -> { };
        jump.wxStartActivity("VerifyCodeActivity", "{\"mobile\":\"13800000009\"}", back);
        assertEquals(VerifyCodeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The callback is kept under the page name, for that page to answer through later.
        assertSame(back, JSCallbackManager.getInstance().getJsCallback("VerifyCodeActivity"));

        jump.wxStartActivityWithFullClassName(MyInfoWeexActivity.class.getName(), null);
        i = nextStarted();
        assertEquals(MyInfoWeexActivity.class.getName(), i.getComponent().getClassName());
        // A null parameter string starts the page with no extras at all.
        assertNull(i.getExtras());
    }

    @Test
    public void jumpModuleCodesMapToTheirPagesAndAnUnknownCodeOpensNothing() throws Exception {
        JumpModule jump = module("JumpModule");
        // Each row is the code, the page it opens and the "from" extra (null where none is set).
        // The home, category and brand codes all open MainActivity and differ only by "from".
        String[][] codes = {
                {"Mall_Home_Page", MainActivity.class.getName(), "Mall_Home_Page"},
                {"Mall_voucher_center", CouponMarketActivity.class.getName(), null},
                {"B2R_search_list", ShopListActivity.class.getName(), null},
                {"Mall_category_lectotype", MainActivity.class.getName(), "Mall_category_lectotype"},
                {"Mall_brand_center", MainActivity.class.getName(), "Mall_brand_center"}};
        for (String[] code : codes) {
            jump.wxStartActivityByCode(code[0], "{\"keyword\":\"轴承\",\"isFree\":\"true\"}");
            Intent i = nextStarted();
            assertEquals(code[0], code[1], i.getComponent().getClassName());
            assertEquals(code[2], i.getStringExtra("from"));
            assertEquals("轴承", i.getStringExtra("keyword"));
            assertEquals("true", i.getStringExtra("isFree"));   // by code the values stay strings
        }
        jump.wxStartActivityByCode("Mall_unknown_page", "{}");
        jump.wxStartActivityByCode("", "{}");
        // Neither the unknown nor the empty code queued a start.
        assertNull(nextStarted());
    }

    @Test
    public void requestSendsTheJsParamsWithTheDealerIdExceptOnSearchAndAnswersThroughTheMatchingCallback() throws Exception {
        WXHttpUtilsModule http = module("WXHttpUtilsModule");
        // Logged out: no dealerId at all; the server refuses and the failure callback gets its envelope.
        Object[] a = request(http, "/myinfo/", "GET", "{}");
        assertEquals("fail", a[0]);
        assertEquals("请先登录", ((JSONObject) a[1]).getString("msg"));
        assertFalse(lastRequest().contains("dealerId"));

        logIn("13800000001", "123456");
        a = request(http, "/myinfo/", "GET", "{\"channel\":\"2\"}");
        assertEquals("ok", a[0]);
        assertEquals(0, ((JSONObject) a[1]).getIntValue("code"));
        assertEquals(server.user("10001").getString("dealerName"), ((JSONObject) a[1]).getJSONObject("data").getString("dealerName"));
        // The regex pins the query order: sign, the JS params, dealerId, then platform=12.
        assertTrue(lastRequest(), lastRequest().matches("GET /myinfo/\\?sign=[^&]*&channel=2&dealerId=10001&platform=12"));

        a = request(http, "/goods/search/appMall/1/10/", "GET", "{\"keyword\":\"bearing\"}");
        assertEquals("ok", a[0]);
        // Search paths go out without dealerId even when logged in.
        assertFalse(lastRequest(), lastRequest().contains("dealerId"));

        // POST: dealerId, sign, the JS params and the platform as form fields.
        a = request(http, "/memberFavorite/addAppMemberFavorite", "POST", "{\"sellerGoodsId\":\"1005\"}");
        assertEquals("ok", a[0]);
        assertTrue(server.favourites("10001").contains("1005"));
        assertTrue(lastRequest(), lastRequest().matches(
                "POST /memberFavorite/addAppMemberFavorite \\| dealerId=10001&sign=[^&]*&sellerGoodsId=1005&platform=12"));
        // An unknown goods id gets a non-zero code, which goes to the failure callback.
        a = request(http, "/memberFavorite/addAppMemberFavorite", "POST", "{\"sellerGoodsId\":\"9999\"}");
        assertEquals("fail", a[0]);
        assertTrue(((JSONObject) a[1]).getIntValue("code") != 0);

        // An empty reply body: "数据出错", for both methods.
        for (String method : new String[]{"GET", "POST"}) {
            // An empty body is not an envelope, so the module answers with a message of its own.
            a = request(http, "/files/empty.json", method, "{}");
            assertEquals("fail", a[0]);
            assertEquals("数据出错", ((JSONObject) a[1]).getString("msg"));
        }
    }

    @Test
    public void requestWithoutAServerAsksToCheckTheNetwork() throws Exception {
        WXHttpUtilsModule http = module("WXHttpUtilsModule");
        int port = server.port();
        // With the server stopped, the failure callback still receives code 0. Callers must go by
        // which callback fired, not by the code.
        server.stop();
        try {
            for (String method : new String[]{"GET", "POST"}) {
                Object[] a = request(http, "/goods/hotSearch", method, "{}");
                assertEquals("fail", a[0]);
                assertEquals(0, ((JSONObject) a[1]).getIntValue("code"));
                assertEquals("请检查网络连接", ((JSONObject) a[1]).getString("msg"));
            }
        } finally {
            // Restarted on the same port in finally, so later tests keep their base URL even if an
            // assertion here fails.
            server = MallServer.start(port);
        }
    }

    @Test
    public void loginModuleChecksThePasswordAndHandsBackTheUser() throws Exception {
        WXHttpUtilsModule http = module("WXHttpUtilsModule");
        Object[] a = login(http, "13800000002", "abc12345");
        assertEquals("ok", a[0]);
        assertEquals("10002", ((JSONObject) a[1]).getJSONObject("data").getString("dealerId"));
        // loginName and password may come in either order. sign comes first and platform last.
        assertTrue(lastRequest(), lastRequest().matches("POST /user/appMallLogin \\| sign=[^&]*&"
                + "(loginName=13800000002&password=abc12345|password=abc12345&loginName=13800000002)&platform=12"));
        a = login(http, "13800000002", "wrong");
        assertEquals("fail", a[0]);
        assertTrue(((JSONObject) a[1]).getString("msg").length() > 0);
        // A distributor: code 999 is no success, so the failure callback gets the APK address.
        a = login(http, "13800000003", "123456");
        assertEquals("fail", a[0]);
        assertEquals(999, ((JSONObject) a[1]).getIntValue("code"));
        assertTrue(((JSONObject) a[1]).getString("msg").endsWith(".apk"));
    }

    private static Object[] login(WXHttpUtilsModule http, String loginName, String password) {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        // Built by concatenation; the names and passwords used here hold no quote or backslash.
        http.login("{\"loginName\":\"" + loginName + "\",\"password\":\"" + password + "\"}",
                d -> answer.set(new Object[]{"ok", d}), d -> answer.set(new Object[]{"fail", d}));
        assertTrue(waitFor(() -> answer.get() != null));
        return answer.get();
    }

    @Test
    public void postNotificationRelaysEachAcceptedActionAndChooseCountAnswersThroughItsCallback() throws Exception {
        String[] accepted = {"home_page_filter", "help_phone", "help_detail_phone", "login_page_broadcast",
                "register_page_broadcast", "select_address_page_broadcast", "select_address_for_zengping",
                "do_select_coupon_broadcast", "select_Invoice_page_broadcast", "pay_page_broadcast",
                "goods_detail_page_broadcast", "update_cart_num", "update_app", "clean_input", "address_edit_add",
                "go2map", "DoSelectAddress", "DoSelectInvoice", "call_phone", "share_cart_broadcast",
                "set_password_broadcast", "common_weex_pay_page_broadcast"};
        List<String> got = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getAction() + "=" + intent.getStringExtra("params"));
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : accepted) {
            filter.addAction(action);
        }
        // The unknown action is registered too, so relaying it would show up in the list compare.
        filter.addAction("unknown_broadcast");
        // A broadcast manager of the module's own, so that pages other tests left open do not react.
        Constructor<LocalBroadcastManager> c = LocalBroadcastManager.class.getDeclaredConstructor(Context.class);
        // The constructor is not public, and getInstance would return the application-wide manager
        // instead.
        c.setAccessible(true);
        LocalBroadcastManager manager = c.newInstance(app());
        manager.registerReceiver(receiver, filter);
        WXHttpUtilsModule http = module("WXHttpUtilsModule");
        // Must match the module's field name; a rename fails here at getDeclaredField.
        Field field = WXHttpUtilsModule.class.getDeclaredField("localBroadcastManager");
        field.setAccessible(true);
        field.set(http, manager);
        List<String> expected = new ArrayList<>();
        for (String action : accepted) {
            http.postNotificationName(action, "{\"type\":\"x\"}");
            // clean_input is relayed without its params, so the receiver reads null.
            expected.add(action + ("clean_input".equals(action) ? "=null" : "={\"type\":\"x\"}"));
        }
        http.postNotificationName("unknown_broadcast", "{}");
        // Lets any broadcast queued on the main looper arrive before the compare, which also
        // checks the send order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, got);

        // chooseCount opens the quantity page; its completion comes back through the add_cart callback.
        AtomicReference<Object> chosen = new AtomicReference<>();
        http.chooseCount("{\"sellerGoodsId\":\"1001\"}", "{\"isForList\":true}", chosen::set);
        Intent i = nextStarted();
        assertEquals("{\"sellerGoodsId\":\"1001\"}", i.getStringExtra("goods"));
        assertEquals("{\"isForList\":true}", i.getStringExtra("params"));
        // The completion is answered through the callback given to chooseCount, carrying num 3.
        http.postNotificationName("kNotificationChooseCountComplete", "{\"sellerGoodsId\":\"1001\",\"num\":3}");
        assertEquals(3, ((JSONObject) chosen.get()).getIntValue("num"));
    }

    @Test
    public void checkLoginOpensTheLoginPageOnlyWhenLoggedOutAndBannersOpenSearchOrTheActivityPage() throws Exception {
        WXHttpUtilsModule http = module("WXHttpUtilsModule");
        // 0 means logged out, and the call also opens the login page.
        assertEquals(0, http.checkLogin());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        logIn("13800000001", "123456");
        // Discards whatever logging in started, so the null check below concerns checkLogin alone.
        nextStarted();
        assertEquals(1, http.checkLogin());
        assertNull(nextStarted());

        // The keyword is percent-encoded twice ("%25" is an encoded '%'). The plain text asserted
        // below shows both layers are decoded.
        http.tapBanner("http://www.mall.example/page/search.html?from=banner&keyword=%25E8%25BD%25B4%25E6%2589%25BF");
        Intent search = nextStarted();
        assertEquals(ShopListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("轴承", search.getStringExtra("keyword"));
        String page = server.baseUrl() + "/page/activity/2.html";
        http.tapBanner(page);
        Intent web = nextStarted();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
        assertEquals("活动", web.getStringExtra("title"));
        // An empty URL starts nothing.
        http.tapBanner("");
        assertNull(nextStarted());

        assertEquals("24095327", http.getUmengChannel());   // the manifest's channel without its "_"
    }

    @Test
    public void finishUserStackClosesTheRegistrationPagesOrBacksUpToOne() throws Exception {
        WXHttpUtilsModule http = module("WXHttpUtilsModule");
        // Closes pages earlier tests left, so the stack holds only the two pages built below.
        http.finishUserStack();   // pages other tests left behind
        Intent in = new Intent().putExtra("mobile", "13800000009");
        Activity verify = Robolectric.buildActivity(VerifyCodeActivity.class, in).setup().get();
        Activity password = Robolectric.buildActivity(SetPasswordActivity.class, new Intent(in)).setup().get();
        // Closes the pages above VerifyCodeActivity and keeps it. Nothing new starts because it is
        // on the stack.
        http.finishUserStackTo(VerifyCodeActivity.class.getName());
        assertTrue(password.isFinishing());
        assertFalse(verify.isFinishing());
        assertNull(nextStarted());
        http.finishUserStackTo(SetPasswordActivity.class.getName());   // not on the stack: opened anew
        assertEquals(SetPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
        http.finishUserStack();
        assertTrue(verify.isFinishing());
    }

    @Test
    public void logModuleToastsAndLogsAndTheComponentsDoWhatTheJsAsks() throws Exception {
        WXLogModule log = module("WXLogModule");
        log.showToast("已复制");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        WXSDKInstance instance = new WXSDKInstance(app());
        WebviewComponent web = (WebviewComponent) WXSDKEngine.getComponent("webview-component")
                .getConstructors()[0].newInstance(instance, null, null);
        WebView view = web.getHostView();
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(view.getSettings().getBuiltInZoomControls());
        web.setWebContent("<p>商品详情</p>");
        assertEquals("<p>商品详情</p>", shadowOf(view).getLastLoadData().data);
        // Finishing the page makes the component load a javascript: URL that calls
        // jsCallJavaObj.showBigImg.
        shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("jsCallJavaObj.showBigImg"));

        WxEditText edit = (WxEditText) WXSDKEngine.getComponent("wx-edit-text")
                .getConstructors()[0].newInstance(instance, null, null, false);
        WXEditText field = edit.getHostView();
        edit.setText("abc123");
        assertEquals("abc123", field.getText().toString());
        // true shows the text plainly; false masks it as a password.
        edit.show(true);
        assertTrue(field.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        edit.show(false);
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        edit.setDisEnabled();
        assertFalse(field.isEnabled());
        edit.setEnabled();
        assertTrue(field.isEnabled());
        edit.clear();
        assertEquals("", field.getText().toString());
    }
}
