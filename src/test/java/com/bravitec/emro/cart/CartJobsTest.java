package com.bravitec.emro.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravitec.emro.MallTest;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.AddCartActivity;
import com.bravitec.emro.activity.AddressManagerActivity;
import com.bravitec.emro.activity.AddressManagerWeexActivity;
import com.bravitec.emro.activity.CartActivity;
import com.bravitec.emro.activity.ConfirmOrderActivity;
import com.bravitec.emro.activity.ConfirmOrderWeexActivity;
import com.bravitec.emro.activity.GoodsDetailActivity;
import com.bravitec.emro.activity.InvoiceChooseActivity;
import com.bravitec.emro.activity.MainActivity;
import com.bravitec.emro.activity.OrderDetailActivity;
import com.bravitec.emro.activity.PayForOrderActivity;
import com.bravitec.emro.activity.PaymentResultActivity;
import com.bravitec.emro.activity.ShopListActivity;
import com.bravitec.emro.fragment.CartWeexFragment;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.GoodsListItem;
import com.bravitec.emro.model.InvoiceInfo;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.weex.WXHttpUtilsModule;
import com.bravitec.emro.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taobao.weex.WXSDKInstance;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.socialize.ShareAction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Add to cart, the cart, sharing it, buy now, confirming the order and paying it. */
public class CartJobsTest extends MallTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(View v) {
        v.performClick();
        // Idling runs what the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether that toast shows (bounded); it is then taken, so the next check waits for a new one. */
    static boolean toasted(String text) {
        // The reset runs whether or not the text matched, so a wrong toast is discarded too.
        boolean shown = waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        return shown;
    }

    /** What the page's JS posts through WXHttpUtilsModule; local broadcasts land once the main looper idles. */
    static void post(String action, String params) {
        new WXHttpUtilsModule().postNotificationName(action, params);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This takes the intent off the queue and is null when none is left.
     */
    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static GoodsDetailActivity detail(String sellerGoodsId) {
        GoodsDetailActivity a = start(GoodsDetailActivity.class,
                new Intent(app(), GoodsDetailActivity.class).putExtra("sellerGoodsId", sellerGoodsId));
        // Waiting until the detail has its minimum quantity keeps the join-cart and buy-now
        // dialogs from opening on zero.
        assertTrue(waitFor(() -> a.orderQuantity > 0));
        return a;
    }

    /** The options the page's JS was rendered with. */
    static Map<String, Object> options(WXSDKInstance instance) {
        // renderOptions stays null until the page renders; the wait is bounded and fails the
        // assertion if it never renders.
        assertTrue(waitFor(() -> instance.renderOptions != null));
        return instance.renderOptions;
    }

    /** The items of the global events of that name fired at the page. */
    static List<Object> events(WXSDKInstance instance, String name) {
        List<Object> out = new ArrayList<>();
        // This iterates a copy so events fired meanwhile can't disturb the loop. Each entry is a
        // name and a params map, and a missing "item" adds null. Order is kept, so index 0 is the
        // earliest event of that name.
        for (Object[] e : new ArrayList<>(instance.firedEvents)) {
            if (name.equals(e[0])) {
                out.add(((Map<?, ?>) e[1]).get("item"));
            }
        }
        return out;
    }

    /** Runs one of the app's Api calls and hands back the body of the reply. */
    static String call(Consumer<Api> request) {
        // The callback sets the body, and the test thread reads it through waitFor. A failure
        // stores a "failed: …" text, so the wait ends and the caller's JSON parse fails instead of
        // timing out.
        AtomicReference<String> body = new AtomicReference<>();
        request.accept(new Api(app(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                body.set("failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once; string() reads all of it.
                body.set(response.body().string());
            }
        }));
        assertTrue(waitFor(() -> body.get() != null));
        return body.get();
    }

    static boolean requested(String prefix) {
        // This is a plain substring match over every request so far, so "ids=1" also matches a
        // request carrying "ids=12".
        for (String r : server.requests()) {
            if (r.contains(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void addToCartFromGoodsDetailStepsTheQuantityAndUpdatesTheBadge() {
        logIn("13800000001", "123456");
        GoodsDetailActivity a = detail("1004");
        click(a.findViewById(R.id.join_cart_button));
        Dialog d = ShadowDialog.getLatestDialog();
        // Goods 1004 opens the dialog at its minimum of 10 and steps by its batch of 5, so one add
        // gives 15.
        assertEquals("起订量:10支", ((TextView) d.findViewById(R.id.orderQuantity_text)).getText().toString());
        assertEquals("批量:5支", ((TextView) d.findViewById(R.id.batchQuantity_text)).getText().toString());
        EditText num = d.findViewById(R.id.goods_num_text);
        assertEquals("10", num.getText().toString());
        click(d.findViewById(R.id.add_button));
        assertEquals("15", num.getText().toString());
        click(d.findViewById(R.id.cart_dialog_add_button));
        assertTrue(toasted("添加成功"));
        assertEquals(15, server.cartCount("10001"));
        assertTrue(waitFor(() -> "15".equals(text(a, R.id.mes_text))));
        // A successful add closes the dialog.
        assertTrue(!d.isShowing());
    }

    @Test
    public void addToCartFromTheGoodsListAnswersTheJsAndTheMainBadge() {
        logIn("13800000001", "123456");
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        ShopListActivity shops = start(ShopListActivity.class,
                new Intent(app(), ShopListActivity.class).putExtra("keyword", "世达").putExtra("name", "扳手"));
        ListView list = ((PullToRefreshListView) shops.findViewById(R.id.listview_shop_list)).getRefreshableView();
        // At least two rows are needed because row 1 is the one used.
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 1));
        View row = list.getAdapter().getView(1, null, list);
        String goodsId = ((GoodsListItem) list.getAdapter().getItem(1)).getId();
        click(row.findViewById(R.id.add_cart_button));
        Intent i = shadowOf(shops).getNextStartedActivity();
        AddCartActivity add = start(AddCartActivity.class, i);
        Map<String, Object> opts = options(add.mWXSDKInstance);
        assertEquals(goodsId, ((JSONObject) opts.get("goods")).getString("id"));
        assertEquals(Boolean.TRUE, ((JSONObject) opts.get("conditions")).getBoolean("isForList"));
        // the add-cart JS adds the chosen count, answers its caller and asks for the badge
        WXHttpUtilsModule js = new WXHttpUtilsModule();
        List<Object> chosen = new ArrayList<>();
        // The callback is registered before the completion notice below, and that notice is what
        // fills chosen.
        js.chooseCount(JSON.toJSONString(opts.get("goods")), "{\"isForList\":true}", chosen::add);
        List<Object> ok = new ArrayList<>();
        String min = server.goods(goodsId).getString("orderQuantity");
        // Success and failure both land in ok, so the wait ends either way; the code check tells
        // them apart.
        js.request("/cart/app/mallAdd/", "POST", "{\"sellerGoodsId\":\"" + goodsId + "\",\"num\":\"" + min + "\"}", ok::add, ok::add);
        assertTrue(waitFor(() -> !ok.isEmpty()));
        assertEquals(0, ((JSONObject) ok.get(0)).getIntValue("code"));
        js.postNotificationName("kNotificationChooseCountComplete", "{\"num\":" + min + "}");
        assertEquals(min, ((JSONObject) chosen.get(0)).getString("num"));
        js.postNotificationName("update_cart_num", "{}");
        assertTrue(waitFor(() -> min.equals(text(main, R.id.mes_text))));
        assertEquals(Integer.parseInt(min), server.cartCount("10001"));
    }

    @Test
    public void cartTabAndCartScreenShowTheServersCart() {
        logIn("13800000002", "abc12345");
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        assertTrue(waitFor(() -> "20".equals(text(main, R.id.mes_text))));
        click(main.findViewById(R.id.bottom_layout_cart));
        CartWeexFragment tab = null;
        // If several match, the last CartWeexFragment found is kept.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CartWeexFragment) {
                tab = (CartWeexFragment) f;
            }
        }
        assertNotNull(tab);
        Map<String, Object> opts = options(tab.mWXSDKInstance);
        assertEquals("home", opts.get("from"));
        assertEquals("10002", opts.get("dealerId"));
        // the page's JS sets a new total and asks for the badge
        WXHttpUtilsModule js = new WXHttpUtilsModule();
        List<Object> ok = new ArrayList<>();
        // The cart held 20 before this call, and afterwards both the badge and the row show 25,
        // not 45.
        js.request("/cart/app/mallAdd", "POST", "{\"sellerGoodsId\":\"1004\",\"num\":\"25\"}", ok::add, ok::add);
        assertTrue(waitFor(() -> !ok.isEmpty()));
        js.postNotificationName("update_cart_num", "{}");
        assertTrue(waitFor(() -> "25".equals(text(main, R.id.mes_text))));
        assertEquals(25, server.cart("10002").getJSONObject(0).getIntValue("num"));

        CartActivity cart = start(CartActivity.class, new Intent(app(), CartActivity.class));
        CartWeexFragment page = (CartWeexFragment) cart.getSupportFragmentManager().findFragmentById(R.id.cart_container);
        // The standalone cart screen renders the same fragment with from "goodsDetail", where the
        // tab used "home".
        assertEquals("goodsDetail", options(page.mWXSDKInstance).get("from"));
    }

    @Test
    public void shareTheCartTextToWeChat() {
        logIn("13800000002", "abc12345");
        start(CartActivity.class, new Intent(app(), CartActivity.class));
        // The shared text is static, so it is cleared to make the assertion reflect only this
        // post.
        ShareAction.lastSharedText = null;
        post("share_cart_broadcast",
                "{\"content\":\"得力 十字螺丝刀 PH2×150mm ×20\"}");
        assertEquals("得力 十字螺丝刀 PH2×150mm ×20", ShareAction.lastSharedText);
    }

    @Test
    public void buyNowOpensConfirmOrderWithTheNewCartRow() {
        logIn("13800000001", "123456");
        GoodsDetailActivity a = detail("1002");
        click(a.findViewById(R.id.buy_now_button));
        // peek leaves the intent queued, so getNextStartedActivity below returns this same one.
        assertTrue(waitFor(() -> {
            Intent i = shadowOf(a).peekNextStartedActivity();
            return i != null && ConfirmOrderWeexActivity.class.getName().equals(i.getComponent().getClassName());
        }));
        Intent i = shadowOf(a).getNextStartedActivity();
        String ids = i.getStringExtra("ids");
        assertTrue(requested("/cart/app/cartOrder?") && requested("ids=" + ids));
        // The buy-now row does not count toward the cart count, which stays 0 for this user.
        assertEquals(0, server.cartCount("10001"));
        ConfirmOrderWeexActivity confirm = start(ConfirmOrderWeexActivity.class, i);
        assertEquals(ids, options(confirm.mWXSDKInstance).get("goodsIds"));
        // the row the page previews holds the minimum quantity
        JSONObject preview = JSON.parseObject(call(api -> api.go_to_balance("10001", ids, "")));
        assertEquals(2, preview.getJSONObject("data").getJSONArray("shops").getJSONObject(0)
                .getJSONArray("goods").getJSONObject(0).getIntValue("num"));
    }

    @Test
    public void confirmOrderPickersAndSubmittingTheOrder() {
        logIn("13800000001", "123456");
        // The new cart row's id comes back in "data".
        String rowId = JSON.parseObject(call(api -> api.add_cart("10001", "1001", "2", false))).getString("data");
        ConfirmOrderWeexActivity page = start(ConfirmOrderWeexActivity.class,
                new Intent(app(), ConfirmOrderWeexActivity.class).putExtra("ids", rowId));
        // This is called only to wait until the page has rendered.
        options(page.mWXSDKInstance);
        WXHttpUtilsModule js = new WXHttpUtilsModule();
        // address: the Weex address list answers through DoSelectAddress
        post("select_address_page_broadcast", "{\"type\":\"do_select_address\"}");
        assertEquals(AddressManagerWeexActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        post("DoSelectAddress", "{\"type\":\"doSelectGoodsAddress\",\"data\":{\"id\":501}}");
        assertEquals(501, ((JSONObject) events(page.mWXSDKInstance, "do_select_address").get(0)).getIntValue("id"));
        // invoice: the native invoice picker answers with its result
        post("select_Invoice_page_broadcast", "{\"type\":\"do_select_invoice\"}");
        Intent pick = shadowOf(page).getNextStartedActivity();
        InvoiceChooseActivity chooser = start(InvoiceChooseActivity.class, pick);
        ListView list = chooser.findViewById(R.id.body_list);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2));
        shadowOf(list).performItemClick(1);
        // The chooser's result is delivered to the page as RESULT_OK, as if the chooser had
        // finished. Its second row yields invoice 601.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("601", ((InvoiceInfo) events(page.mWXSDKInstance, "do_select_invoice").get(0)).getId());

        // the native confirm screen: preview, pick the address, submit, on to paying
        String preview = call(api -> api.go_to_balance("10001", rowId, ""));
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, new Intent(app(), ConfirmOrderActivity.class)
                .putExtra("data", preview).putExtra("cart_ids", rowId));
        assertEquals("张三    13800000001", text(confirm, R.id.con_order_name_phone_txt));
        assertEquals("增值税普通发票(个人)", text(confirm, R.id.con_order_invoice_type_txt));
        // This is two of goods 1001. One unit is paid as 35.50 in CartRulesTest, and 2 × 35.50 =
        // 71.00.
        assertEquals("71.00", text(confirm, R.id.con_order_final_price_txt));
        click(confirm.findViewById(R.id.con_order_now_address_view));
        Intent pickAddress = shadowOf(confirm).getNextStartedActivity();
        AddressManagerActivity addresses = start(AddressManagerActivity.class, pickAddress);
        ListView rows = addresses.findViewById(R.id.address_select_list);
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 1));
        shadowOf(rows).performItemClick(0);
        shadowOf(confirm).receiveResult(pickAddress, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        // Choosing an address makes the screen fetch the preview again with addressId=501.
        assertTrue(waitFor(() -> requested("addressId=501")));
        assertEquals("北京市北京市东城区东华门街道示例路1号", text(confirm, R.id.con_order_address_txt));
        click(confirm.findViewById(R.id.con_order_enter_view));
        // Submitting is asynchronous, so the test waits for the next screen to be started.
        assertTrue(waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null));
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayForOrderActivity.class.getName(), pay.getComponent().getClassName());
        long orderId = JSON.parseObject(pay.getStringExtra("data")).getLongValue("parentOrderId");
        assertEquals(2, pay.getIntExtra("good_num", 0));
        JSONObject order = server.order(orderId);
        // Status 1 is what a submitted order keeps until it is paid; a failed payment leaves it at
        // 1.
        assertEquals(1, order.getIntValue("status"));
        assertEquals("601", order.getString("invoiceId"));
        // Submitting removes the ordered rows from the cart.
        assertEquals(0, server.cart("10001").size());
        assertTrue(confirm.isFinishing());
    }

    /** Submits an order for the user's cart row through the app's own calls; returns the server's data for the new order. */
    static JSONObject orderOf(String dealerId, String goodsId, String num, String addressId) {
        // This adds a row, then commits just that row, with the two middle arguments empty.
        String rowId = JSON.parseObject(call(api -> api.add_cart(dealerId, goodsId, num, false))).getString("data");
        return JSON.parseObject(call(api -> api.commit_order(dealerId, addressId, "", "", rowId))).getJSONObject("data");
    }

    @Test
    public void payForTheOrderAlipayFailsWeChatPaysAndTheResultLeadsOn() {
        logIn("13800000001", "123456");
        JSONObject data = orderOf("10001", "1001", "2", "501");
        long orderId = data.getLongValue("parentOrderId");
        PayForOrderActivity pay = start(PayForOrderActivity.class, new Intent(app(), PayForOrderActivity.class)
                .putExtra("data", data.toJSONString()).putExtra("good_num", 2));
        assertEquals(String.valueOf(orderId), text(pay, R.id.order_sn_txt));
        assertEquals("2件", text(pay, R.id.order_num_txt));
        assertTrue(text(pay, R.id.order_money_txt).contains("71.00"));
        // Alipay (preselected): the billing stand-in answers unpaid
        click(pay.findViewById(R.id.order_pay_btn));
        assertTrue(toasted("支付失败"));
        assertTrue(requested("/payment/beeCloudSubmit"));
        assertEquals(1, server.order(orderId).getIntValue("status"));
        // WeChat: the server's parameters go to the SDK, WeChat answers success
        click(pay.findViewById(R.id.wx_pay_container));
        settle(300);
        click(pay.findViewById(R.id.order_pay_btn));
        // The pay type stored here is what the result screen shows below.
        assertTrue(waitFor(() -> "微信支付".equals(UserInfoManager.getUserInfoManager().getPayType())));
        assertTrue(requested("/payment/appWeixin"));
        assertEquals("wx0000000000000000", UserInfoManager.getUserInfoManager().getWxPayAppId());
        // errCode 0 means success; -1 (failed) and -2 (cancelled) are covered in CartRulesTest.
        WXPayEntryActivity entry = start(WXPayEntryActivity.class, weChatAnswers(0));
        assertTrue(toasted("支付成功"));
        Intent result = shadowOf(entry).getNextStartedActivity();
        assertEquals(PaymentResultActivity.class.getName(), result.getComponent().getClassName());
        PaymentResultActivity done = start(PaymentResultActivity.class, result);
        assertEquals(String.valueOf(orderId), text(done, R.id.pr_id_text));
        assertEquals("¥71.00", text(done, R.id.pr_payAmount_text));
        assertEquals("微信支付", text(done, R.id.pay_type_txt));
        click(done.findViewById(R.id.pr_see_order_text));
        Intent detail = shadowOf(done).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(orderId), detail.getStringExtra("order_id"));
        click(done.findViewById(R.id.pr_gohome_text));
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    /** The intent WeChat sends back to WXPayEntryActivity with a pay result, built by the SDK's own channel. */
    static Intent weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = b;
        MMessageActV2.send(app(), args);
        Intent i = nextStarted();
        while (i != null && !WXPayEntryActivity.class.getName().equals(i.getComponent().getClassName())) {
            i = nextStarted();
        }
        return i;
    }
}
