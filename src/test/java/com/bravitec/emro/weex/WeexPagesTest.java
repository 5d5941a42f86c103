package com.bravitec.emro.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.bravitec.emro.MallTest;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.AddressManagerWeexActivity;
import com.bravitec.emro.activity.ClassfyActivity;
import com.bravitec.emro.activity.CommonWeexActivity;
import com.bravitec.emro.activity.InvoiceEditWeexActivity;
import com.bravitec.emro.activity.LoginActivity;
import com.bravitec.emro.activity.MainActivity;
import com.bravitec.emro.activity.MyInfoWeexActivity;
import com.bravitec.emro.activity.MyInvoiceListWeexActivity;
import com.bravitec.emro.activity.MyorderActivity;
import com.bravitec.emro.activity.OrderManagerWeexActivity;
import com.bravitec.emro.activity.PayWeexActivity;
import com.bravitec.emro.activity.SearchWeexActivity;
import com.bravitec.emro.activity.SelectCouponForOrderActivity;
import com.bravitec.emro.activity.SetPasswordActivity;
import com.bravitec.emro.activity.SettingActivity;
import com.bravitec.emro.activity.VerifyCodeActivity;
import com.bravitec.emro.fragment.BrandWeexFragment;
import com.bravitec.emro.view.WheelView;
import com.taobao.weex.WXSDKInstance;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Weex pages' native sides: options, global events, loading view and the local broadcasts they handle. */
public class WeexPagesTest extends MallTest {

    /**
     * Every bundleUrl below is this prefix plus the bundle name and ".js", e.g. BUNDLES +
     * "order-list.js".
     */
    private static final String BUNDLES = "https://interface.mall.example/mall/V2/weex/";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs only what is due now on the paused main looper; delayed posts stay queued, so waits of
     * the pages' own delays use idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The params of every event of that name the page was told, oldest first. */
    private static List<Map<?, ?>> events(WXSDKInstance instance, String name) {
        // Each entry of firedEvents is {name, params}; only params of a matching name are kept, in
        // the order recorded.
        List<Map<?, ?>> out = new ArrayList<>();
        // The copy is taken under the list's monitor so it is not read halfway through a write
        // that also holds it.
        synchronized (instance.firedEvents) {
            for (Object[] e : instance.firedEvents) {
                if (name.equals(e[0])) {
                    out.add((Map<?, ?>) e[1]);
                }
            }
        }
        return out;
    }

    private static Map<?, ?> last(WXSDKInstance instance, String name) {
        List<Map<?, ?>> all = events(instance, name);
        // Fails naming the missing event instead of with an index error on an empty list.
        assertFalse("no " + name + " event", all.isEmpty());
        return all.get(all.size() - 1);
    }

    /** The JS opens a page: JumpModule.wxStartActivity, then the activity the system would start. */
    private static <T extends BaseWeexActivity> T jsOpen(Class<T> cls, String data) {
        // The module only records an intent on the shadow application; the activity is then built
        // from that very intent so its extras arrive as the JS passed them.
        new JumpModule().wxStartActivity(cls.getSimpleName(), data);
        Intent next = shadowOf(app()).getNextStartedActivity();
        // A wrong page name fails here, before any activity is built.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return rendered(Robolectric.buildActivity(cls, next).setup().get());
    }

    private static <T extends BaseWeexActivity> T rendered(T page) {
        // Rendering happens after setup, so renderOptions stays null until the instance has
        // rendered; a false from waitFor fails the test.
        assertTrue(waitFor(() -> page.mWXSDKInstance.renderOptions != null));
        return page;
    }

    /** The login page as its JS logs in: WXHttpUtilsModule.login, then login_page_broadcast "login_success". */
    private static void jsLogIn(String loginName, String password) {
        // A login page is set up first, as the page whose JS does the login.
        Robolectric.buildActivity(LoginActivity.class).setup();
        WXHttpUtilsModule js = new WXHttpUtilsModule();
        AtomicReference<Object> answer = new AtomicReference<>();
        JSONObject params = new JSONObject();
        params.put("loginName", loginName);
        params.put("password", password);
        // Success and failure both set answer, so the wait ends either way and whichever reply
        // came is what the broadcast carries.
        js.login(params.toJSONString(), answer::set, answer::set);
        assertTrue(waitFor(() -> answer.get() != null));
        // params is reused: the broadcast also carries loginName and password next to type and
        // result.
        params.put("type", "login_success");
        params.put("result", answer.get().toString());
        js.postNotificationName("login_page_broadcast", params.toJSONString());
        // The receivers of the broadcast run on the main looper, so they have run only after this.
        idle();
    }

    @Test
    public void orderListOpensOnItsTabWithLoadingViewUserOptionsHeightResumeAndRetry() {
        logIn("13800000001", "123456");
        // My › an order row: OrderManagerWeexActivity with the tab as a string extra.
        Intent intent = new Intent(app(), OrderManagerWeexActivity.class).putExtra("status", "2");
        ActivityController<OrderManagerWeexActivity> c = Robolectric.buildActivity(OrderManagerWeexActivity.class, intent);
        c.create();
        // The loading dialog is already showing after create alone, before start and render.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        OrderManagerWeexActivity page = rendered(c.start().resume().visible().get());
        idle();
        // It is dismissed only once the page has rendered and the looper has run.
        assertFalse(loading.isShowing());

        Map<String, Object> o = page.mWXSDKInstance.renderOptions;
        assertEquals(BUNDLES + "order-list.js", o.get("bundleUrl"));
        assertEquals("10001", o.get("dealerId"));
        assertEquals(server.user("10001").getString("dealerName"), o.get("dealerName"));
        assertEquals(server.user("10001").getString("userName"), o.get("userName"));
        assertEquals("2", o.get("status"));
        assertTrue(o.containsKey("authenticationState"));
        int height = page.mWeexContainer.getHeight();
        assertTrue(height > 0);
        // Height and width must be read after visible(), when the container has been laid out;
        // before that the height is 0.
        assertEquals(height, o.get("height"));
        assertEquals(page.mWeexContainer.getWidth(), o.get("width"));
        assertEquals(height, last(page.mWXSDKInstance, "refresh_height").get("height"));
        // The string extra "2" reaches the JS as the number 2.
        assertEquals(2, last(page.mWXSDKInstance, "switchTab").get("index"));
        int appear = events(page.mWXSDKInstance, "viewAppear").size();
        // One pause/resume cycle yields exactly one more viewAppear.
        c.pause().resume();
        assertEquals(appear + 1, events(page.mWXSDKInstance, "viewAppear").size());

        // The bundle download fails: the retry page shows; its button renders a new instance after 500 ms.
        page.onException(page.mWXSDKInstance, "-1002", "bundle download failed");
        assertEquals(View.VISIBLE, page.mWeexRefreshPageContainer.getVisibility());
        assertEquals(View.GONE, page.mWeexContainer.getVisibility());
        WXSDKInstance first = page.mWXSDKInstance;
        page.mWeexRefreshPageBtn.performClick();
        // The retry is posted with a 500 ms delay, so plain idle() would not run it; 600 ms covers
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Identity check: retry makes a new instance rather than rendering the old one again.
        assertTrue(page.mWXSDKInstance != first);
        rendered(page);
        idle();
        assertEquals(View.GONE, page.mWeexRefreshPageContainer.getVisibility());
        assertEquals(View.VISIBLE, page.mWeexContainer.getVisibility());
        // The retried instance gets the same options, including the original tab.
        assertEquals("2", page.mWXSDKInstance.renderOptions.get("status"));
        assertTrue(page.mWXSDKInstance.renderOptions.containsKey("authenticationState"));
        assertEquals(2, last(page.mWXSDKInstance, "switchTab").get("index"));
    }

    @Test
    public void callPhoneAsksForThePermissionThenDialsAndRefusesAnEmptyNumber() {
        MyorderActivity page = jsOpen(MyorderActivity.class, "{\"orderId\":\"3000001\"}");
        // pageName picks which page handles the broadcast.
        new WXHttpUtilsModule().postNotificationName("call_phone", "{\"phone\":\"4008200000\",\"pageName\":\"MyorderActivity\"}");
        idle();
        // With the permission not yet granted, the only started activity is the system permission
        // request; the second read shows no call intent came with it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page).getNextStartedActivity().getAction());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        // The user refuses: no call; then grants: the number is dialled.
        page.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(page).getNextStartedActivity());
        page.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008200000", call.getDataString());

        // Once granted, a call needs no question; an empty number is refused.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        new WXHttpUtilsModule().postNotificationName("call_phone", "{\"phone\":\"02161234567\",\"pageName\":\"MyorderActivity\"}");
        idle();
        assertEquals("tel:02161234567", shadowOf(page).getNextStartedActivity().getDataString());
        // An empty number starts no activity and shows a toast instead.
        new WXHttpUtilsModule().postNotificationName("call_phone", "{\"phone\":\"\",\"pageName\":\"MyorderActivity\"}");
        idle();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jsOpenedPagesGetTheirBundleAndTheirExtrasAsOptions() {
        logIn("13800000001", "123456");
        String order = server.orders("10001").getJSONObject(0).getString("orderId");
        String invoice = server.invoices("10001").getJSONObject(0).toJSONString();
        // Each row: activity, JSON the JS passes (null and "" both allowed), bundle name, then
        // option/value pairs checked from index 3 in steps of 2.
        Object[][] pages = {   // page, the JS's data, bundle, then option / value pairs
                {MyorderActivity.class, "{\"orderId\":\"" + order + "\"}", "order-detail", "orderId", order, "dealerId", "10001"},
                {VerifyCodeActivity.class, "{\"mobile\":\"13800000009\",\"isForForgot\":\"true\"}", "verify-code",
                        "mobile", "13800000009", "isForForgot", true},
                {InvoiceEditWeexActivity.class, "{\"isEdit\":\"true\",\"item\":" + invoice + "}", "invoice-add-edit",
                        "isEdit", true, "item", invoice},
                {MyInvoiceListWeexActivity.class, "{\"isSelect\":\"false\"}", "invoice-list", "isSelect", false, "item", null},
                {AddressManagerWeexActivity.class, "{\"isSelect\":\"true\",\"item\":\"501\",\"addressType\":\"2\"}",
                        "addresses-list", "isSelect", true, "item", "501", "addressType", "2"},
                {MyInfoWeexActivity.class, null, "my-info"},
                {PayWeexActivity.class, "", "pay-page"},
                {ClassfyActivity.class, null, "model-selection"},
                // any page by name, the keys of its "param" object as options
                {CommonWeexActivity.class, "{\"pageName\":\"help-center\",\"param\":{\"from\":\"my\",\"tab\":1}}",
                        "help-center", "from", "my", "tab", "1"}};
        for (Object[] p : pages) {
            @SuppressWarnings("unchecked")
            Map<String, Object> o = jsOpen((Class<? extends BaseWeexActivity>) p[0], (String) p[1]).mWXSDKInstance.renderOptions;
            assertEquals(BUNDLES + p[2] + ".js", o.get("bundleUrl"));
            // For a row with k = 3, 5, 7 the value is at k + 1; the message names bundle and key
            // so a failing row can be told apart.
            for (int k = 3; k < p.length; k += 2) {
                assertEquals(p[2] + " " + p[k], p[k + 1], o.get(p[k]));
            }
        }
        // The transparent host, opened by its full class name.
        new JumpModule().wxStartActivityWithFullClassName(TransparentWeexActivity.class.getName(),
                "{\"pageName\":\"share-panel\",\"param\":{\"goodsId\":\"1001\"}}");
        Intent next = shadowOf(app()).getNextStartedActivity();
        TransparentWeexActivity t = rendered(Robolectric.buildActivity(TransparentWeexActivity.class, next).setup().get());
        assertEquals(BUNDLES + "share-panel.js", t.mWXSDKInstance.renderOptions.get("bundleUrl"));
        assertEquals("1001", t.mWXSDKInstance.renderOptions.get("goodsId"));
        // The transparent host draws its root with alpha 0.
        assertEquals(0, ((ColorDrawable) t.findViewById(R.id.weex_root_view).getBackground()).getAlpha());
    }

    @Test
    public void searchPageIsToldOfLoginAndLogoutAndCleanInputRestartsIt() {
        SearchWeexActivity page = jsOpen(SearchWeexActivity.class, null);
        assertEquals(BUNDLES + "search.js", page.mWXSDKInstance.renderOptions.get("bundleUrl"));
        // Logged out, dealerId is present as "" rather than missing.
        assertEquals("", page.mWXSDKInstance.renderOptions.get("dealerId"));

        jsLogIn("13800000002", "abc12345");
        Map<?, ?> login = last(page.mWXSDKInstance, "login");
        // The login event carries the user just logged in, 10002, not the one from an earlier
        // logIn.
        assertEquals("10002", login.get("dealerId"));
        assertEquals(server.user("10002").getString("dealerName"), login.get("dealerName"));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_login_out_tzt).performClick();
        idle();
        // Logout reaches the open page as a "logout" event with empty params.
        assertTrue(last(page.mWXSDKInstance, "logout").isEmpty());

        new WXHttpUtilsModule().postNotificationName("clean_input", "{}");
        idle();
        // clean_input finishes the page and starts a fresh SearchWeexActivity in its place.
        assertTrue(page.isFinishing());
        assertEquals(SearchWeexActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setPasswordPagePicksAnAreaWhileInFront() {
        new JumpModule().wxStartActivity("SetPasswordActivity", "{\"mobile\":\"13800000009\",\"verifyCode\":\"246810\","
                + "\"company\":\"华东机电\",\"password\":\"abc12345\",\"isForForgot\":\"false\"}");
        ActivityController<SetPasswordActivity> c =
                Robolectric.buildActivity(SetPasswordActivity.class, shadowOf(app()).getNextStartedActivity());
        SetPasswordActivity page = rendered(c.setup().get());
        Map<String, Object> o = page.mWXSDKInstance.renderOptions;
        assertEquals(BUNDLES + "set-password.js", o.get("bundleUrl"));
        assertEquals("13800000009", o.get("mobile"));
        assertEquals("246810", o.get("verifyCode"));
        assertEquals("华东机电", o.get("company"));
        assertEquals("abc12345", o.get("password"));
        // The string "false" from the JS reaches the options as Boolean false.
        assertEquals(false, o.get("isForForgot"));

        WXHttpUtilsModule js = new WXHttpUtilsModule();
        js.postNotificationName("set_password_broadcast", "{\"type\":\"address\"}");
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        WheelView province = d.findViewById(R.id.main_wv);
        // The province wheel starts on its first row.
        assertEquals("北京市", province.getSeletedItem());
        // Index 3 of the province list; the city wheel then starts on its first row for that
        // province.
        spin(province, 3);
        assertEquals("广州市", ((WheelView) d.findViewById(R.id.main_citywv)).getSeletedItem());
        spin(d.findViewById(R.id.main_districtwv), 2);
        d.findViewById(R.id.choose_address_dialog_confirm).performClick();
        Map<?, ?> picked = last(page.mWXSDKInstance, "refresh_address");
        assertEquals("广东省 广州市 天河区", picked.get("address"));
        // The ids come back as numbers, not strings.
        assertEquals(440000, picked.get("provinceId"));
        assertEquals(440100, picked.get("cityId"));
        assertEquals(440106, picked.get("areaId"));
        assertFalse(d.isShowing());

        // A paused page ignores the request.
        c.pause();
        js.postNotificationName("set_password_broadcast", "{\"type\":\"address\"}");
        idle();
        assertTrue(ShadowDialog.getLatestDialog() == d);
    }

    private static void spin(WheelView wheel, int listIndex) {
        // Every row of the wheel is taken to be as high as its first, e.g. rows 40 px high and
        // listIndex 3 give a scroll of 120 px.
        int rowHeight = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight();
        wheel.scrollTo(0, rowHeight * listIndex);
        // The scroll is followed by a lift of the finger, then idleFor(300) runs what the wheel
        // posts within that time.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void couponPickerOfTheOrderRefreshesWhenACouponIsClaimed() {
        logIn("13800000001", "123456");
        // Confirm order › coupon: the picker is opened with "from" only.
        Intent intent = new Intent(app(), SelectCouponForOrderActivity.class).putExtra("from", "order_coupon");
        SelectCouponForOrderActivity page = rendered(Robolectric.buildActivity(SelectCouponForOrderActivity.class, intent).setup().get());
        Map<String, Object> o = page.mWXSDKInstance.renderOptions;
        assertEquals(BUNDLES + "order-coupon.js", o.get("bundleUrl"));
        assertTrue(o.containsKey("cartIds") && o.containsKey("selectedCouponIds") && o.containsKey("deliveryCoupon"));
        assertTrue(events(page.mWXSDKInstance, "orderUpdate").isEmpty());
        // What the coupon list sends after a claim.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("update_coupon_broadcast"));
        idle();
        // One claim gives exactly one orderUpdate.
        assertEquals(1, events(page.mWXSDKInstance, "orderUpdate").size());
    }

    @Test
    public void selectionTabOpensOnTheTabTheJsAsksFor() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Another page's JS: "brand center" opens the selection tab at its second tab.
        new JumpModule().wxStartActivityByCode("Mall_brand_center", "");
        // The code opens no new activity; it reaches the running MainActivity as a new intent.
        c.newIntent(shadowOf(app()).getNextStartedActivity());
        idle();
        BrandWeexFragment tab = (BrandWeexFragment) c.get().getSupportFragmentManager().findFragmentByTag("flag_fenlei");
        assertTrue(tab.isVisible());
        assertTrue(waitFor(() -> tab.mWXSDKInstance.renderOptions != null));
        Map<String, Object> o = tab.mWXSDKInstance.renderOptions;
        assertEquals(BUNDLES + "model-selection.js", o.get("bundleUrl"));
        assertTrue(o.containsKey("authenticationState"));
        assertEquals(tab.mWeexContainer.getHeight(), last(tab.mWXSDKInstance, "refresh_height").get("height"));
        assertFalse(events(tab.mWXSDKInstance, "appEnterForeground").isEmpty());
        // When the tab was not open yet, selectTab is not sent at once but only after a delay of
        // up to 2 s.
        assertTrue(events(tab.mWXSDKInstance, "selectTab").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, last(tab.mWXSDKInstance, "selectTab").get("index"));

        // "category" on the open tab: the first tab at once.
        new JumpModule().wxStartActivityByCode("Mall_category_lectotype", "");
        c.newIntent(shadowOf(app()).getNextStartedActivity());
        idle();
        assertEquals(0, last(tab.mWXSDKInstance, "selectTab").get("index"));

        jsLogIn("13800000001", "123456");
        // The fragment, not only activities, is told of a login.
        assertEquals("10001", last(tab.mWXSDKInstance, "login").get("dealerId"));
    }
}
