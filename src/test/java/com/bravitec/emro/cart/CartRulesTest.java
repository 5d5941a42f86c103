package com.bravitec.emro.cart;

import static com.bravitec.emro.cart.CartJobsTest.app;
import static com.bravitec.emro.cart.CartJobsTest.call;
import static com.bravitec.emro.cart.CartJobsTest.click;
import static com.bravitec.emro.cart.CartJobsTest.detail;
import static com.bravitec.emro.cart.CartJobsTest.events;
import static com.bravitec.emro.cart.CartJobsTest.options;
import static com.bravitec.emro.cart.CartJobsTest.orderOf;
import static com.bravitec.emro.cart.CartJobsTest.post;
import static com.bravitec.emro.cart.CartJobsTest.requested;
import static com.bravitec.emro.cart.CartJobsTest.start;
import static com.bravitec.emro.cart.CartJobsTest.text;
import static com.bravitec.emro.cart.CartJobsTest.toasted;
import static com.bravitec.emro.cart.CartJobsTest.weChatAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravitec.emro.MallTest;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.AddressManagerActivity;
import com.bravitec.emro.activity.CartActivity;
import com.bravitec.emro.activity.CommonWeexPayActivity;
import com.bravitec.emro.activity.ConfirmOrderActivity;
import com.bravitec.emro.activity.ConfirmOrderWeexActivity;
import com.bravitec.emro.activity.GoodsDetailActivity;
import com.bravitec.emro.activity.OrderManagerActivity;
import com.bravitec.emro.activity.OrderSuccessActivity;
import com.bravitec.emro.activity.PayForOrderActivity;
import com.bravitec.emro.model.AddressItem;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.wxapi.WXPayEntryActivity;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The rules and error paths under the cart and checkout jobs: quantity steps, refused input, picker events, pay results. */
public class CartRulesTest extends MallTest {

    @Test
    public void quantityDialogStepsByBatchAndTheServerRefusesOffStepCounts() {
        logIn("13800000001", "123456");
        GoodsDetailActivity a = detail("1004"); // minimum 10, batch 5
        click(a.findViewById(R.id.join_cart_button));
        Dialog d = ShadowDialog.getLatestDialog();
        EditText num = d.findViewById(R.id.goods_num_text);
        click(d.findViewById(R.id.sub_button));
        assertTrue(toasted("数量小于起订量～"));
        assertEquals("10", num.getText().toString());
        // Both buttons snap to a count of the form 10 + 5k: subtracting from 17 gives 15, not 12,
        // and adding to 12 gives 15, not 17.
        num.setText("17");
        click(d.findViewById(R.id.sub_button));
        assertEquals("15", num.getText().toString());
        num.setText("12");
        click(d.findViewById(R.id.add_button));
        assertEquals("15", num.getText().toString());
        // the dialog sends what is typed; the server's msg is shown and nothing is added
        num.setText("12");
        click(d.findViewById(R.id.cart_dialog_add_button));
        assertTrue(toasted("超出部分须按照5的倍数购买"));
        num.setText("5");
        click(d.findViewById(R.id.cart_dialog_add_button));
        assertTrue(toasted("数量小于起订量～"));
        assertEquals(0, server.cartCount("10001"));
        // Nothing is added and the dialog stays open for another try.
        assertTrue(d.isShowing());
    }

    @Test
    public void shareRefusesEmptyContent() {
        logIn("13800000002", "abc12345");
        start(CartActivity.class, new Intent(app(), CartActivity.class));
        ShareAction.lastSharedText = null;
        post("share_cart_broadcast", "{\"content\":\"\"}");
        assertTrue(toasted("分享内容为空"));
        // An empty payload toasts a data error. Neither post shares anything.
        post("share_cart_broadcast", "");
        assertTrue(toasted("数据出错"));
        assertNull(ShareAction.lastSharedText);
    }

    @Test
    public void confirmOrderPickersAnswerUnderTheirOwnEvents() {
        logIn("13800000001", "123456");
        ConfirmOrderWeexActivity page = start(ConfirmOrderWeexActivity.class,
                new Intent(app(), ConfirmOrderWeexActivity.class).putExtra("ids", "1"));
        options(page.mWXSDKInstance);
        // Each row holds the broadcast type, the "from" extra the address list receives, and the
        // event the choice comes back under. The invoice-address picker answers under
        // "select_address".
        String[][] pickers = {{"invoice_select_address", "order", "select_address"},
                {"select_address_for_zengpin", "order_zengpin", "select_address_for_zengpin"}};
        for (String[] p : pickers) {
            post("select_address_page_broadcast", "{\"type\":\"" + p[0] + "\"}");
            Intent pick = shadowOf(page).getNextStartedActivity();
            assertEquals(p[1], pick.getStringExtra("from"));
            AddressManagerActivity list = start(AddressManagerActivity.class, pick);
            ListView rows = list.findViewById(R.id.address_select_list);
            assertTrue(waitFor(() -> rows.getAdapter().getCount() == 1));
            shadowOf(rows).performItemClick(0);
            shadowOf(page).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
            assertEquals(501, ((AddressItem) events(page.mWXSDKInstance, p[2]).get(0)).getId());
        }
        // backing out of the address list sends nothing
        post("select_address_page_broadcast", "{\"type\":\"invoice_select_address\"}");
        Intent pick = shadowOf(page).getNextStartedActivity();
        AddressManagerActivity list = start(AddressManagerActivity.class, pick);
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // The one select_address event is from the first loop pass; backing out adds none.
        assertEquals(1, events(page.mWXSDKInstance, "select_address").size());
        // the Weex lists answer through DoSelectAddress / DoSelectInvoice
        post("DoSelectAddress", "{\"type\":\"doSelectInvoiceAddress\",\"data\":{\"id\":7}}");
        post("DoSelectAddress", "{\"type\":\"doSelectZPAddress\",\"data\":{\"id\":8}}");
        post("DoSelectInvoice", "{\"type\":\"doSelectInvoice\",\"data\":{\"id\":\"601\"}}");
        // From the Weex list, the invoice address arrives as select_address_for_invoice, unlike
        // the native picker's select_address.
        assertEquals(7, ((JSONObject) events(page.mWXSDKInstance, "select_address_for_invoice").get(0)).getIntValue("id"));
        // Index 1, because index 0 is the native picker's event from the loop.
        assertEquals(8, ((JSONObject) events(page.mWXSDKInstance, "select_address_for_zengpin").get(1)).getIntValue("id"));
        assertEquals("601", ((JSONObject) events(page.mWXSDKInstance, "do_select_invoice").get(0)).getString("id"));
    }

    @Test
    public void confirmOrderNeedsAnAddressAndSendsTheVatInvoiceAddress() {
        logIn("13800000001", "123456");
        String rowId = JSON.parseObject(call(api -> api.add_cart("10001", "1001", "1", false))).getString("data");
        // The user's only address is removed, so the confirm screen has none to preselect.
        call(api -> api.del_address("10001", "501"));
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, new Intent(app(), ConfirmOrderActivity.class)
                .putExtra("data", call(api -> api.go_to_balance("10001", rowId, ""))).putExtra("cart_ids", rowId));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.con_order_add_address_view).getVisibility());
        click(confirm.findViewById(R.id.con_order_enter_view));
        assertTrue(toasted("请选择收货地址"));
        // Still two orders, so the refused submit created none.
        assertEquals(2, server.orders("10001").size());

        // a VAT invoice (company user) shows the invoice address, sent with the order
        logIn("13800000002", "abc12345");
        ConfirmOrderActivity vat = start(ConfirmOrderActivity.class, new Intent(app(), ConfirmOrderActivity.class)
                .putExtra("data", call(api -> api.go_to_balance("10002", server.cart("10002").getJSONObject(0).getString("id"), "")))
                .putExtra("cart_ids", server.cart("10002").getJSONObject(0).getString("id")));
        assertEquals("增值税专用发票", text(vat, R.id.con_order_invoice_type_txt));
        assertEquals(View.VISIBLE, vat.findViewById(R.id.invoice_address_whole_container).getVisibility());
        click(vat.findViewById(R.id.con_order_enter_view));
        assertTrue(waitFor(() -> shadowOf(vat).peekNextStartedActivity() != null));
        JSONObject order = server.orders("10002").getJSONObject(0);
        assertEquals("602", order.getString("invoiceId"));
        assertEquals("李四", order.getString("recvName"));
        // The VAT invoice address 502 goes out with the order.
        assertTrue(requested("invoiceAddressId=502"));
    }

    @Test
    public void payResultsFromEachStartAndTheServersRefusal() {
        logIn("13800000001", "123456");
        JSONObject data = orderOf("10001", "1001", "1", "501");
        String orderId = data.getString("parentOrderId");
        // the order-result page: 3 is Alipay (unpaid), 6 hands the server's parameters to WeChat
        OrderSuccessActivity result = start(OrderSuccessActivity.class, new Intent(app(), OrderSuccessActivity.class)
                .putExtra("orderId", orderId).putExtra("totalAmount", "35.50").putExtra("actualPrice", "35.50"));
        post("pay_page_broadcast", "{\"payType\":3}");
        assertTrue(toasted("支付失败"));
        post("pay_page_broadcast", "{\"payType\":6}");
        // payType 6 stores the order id and amount for the WeChat result to read.
        assertTrue(waitFor(() -> orderId.equals(UserInfoManager.getUserInfoManager().getOrderId())));
        assertEquals("35.50", UserInfoManager.getUserInfoManager().getPayAmount());
        // WeChat's answers: failed, cancelled
        start(WXPayEntryActivity.class, weChatAnswers(-1));
        assertTrue(toasted("支付失败"));
        start(WXPayEntryActivity.class, weChatAnswers(-2));
        assertTrue(toasted("支付取消"));
        result.finish();

        // a common Weex pay page: WeChat missing, Alipay unpaid, a WeChat success comes back as payComplete
        CommonWeexPayActivity common = start(CommonWeexPayActivity.class, new Intent(app(), CommonWeexPayActivity.class)
                .putExtra("pageName", "pay-page").putExtra("param", "{\"orderId\":\"" + orderId + "\"}"));
        assertEquals(orderId, options(common.mWXSDKInstance).get("orderId"));
        post("common_weex_pay_page_broadcast", "{\"payType\":\"1\",\"resultData\":{\"appid\":\"wx0000000000000000\","
                + "\"partnerid\":\"1\",\"prepayid\":\"2\",\"noncestr\":\"3\",\"timestamp\":\"4\",\"package\":\"Sign=WXPay\",\"sign\":\"5\"}}");
        // No WeChat client is installed here, so payType "1" stops at this toast.
        assertTrue(toasted("请安装微信客户端"));
        post("common_weex_pay_page_broadcast", "{\"payType\":\"2\",\"resultData\":{\"form\":\"app_id=1\"}}");
        assertTrue(toasted("支付失败"));
        // Setting "common_pay" before WeChat answers sends success to the Weex page as
        // payComplete, and no result screen is started.
        UserInfoManager.getUserInfoManager().setFrom("common_pay");
        WXPayEntryActivity ok = start(WXPayEntryActivity.class, weChatAnswers(0));
        assertTrue(waitFor(() -> !events(common.mWXSDKInstance, "payComplete").isEmpty()));
        assertNull(shadowOf(ok).getNextStartedActivity());
        // The server's order stays at status 1, since the WeChat answer alone does not change it.
        assertEquals(1, server.order(Long.parseLong(orderId)).getIntValue("status"));

        // a paid order is not paid again: the server's msg; back goes to the unpaid orders
        server.markPaid(Long.parseLong(orderId));
        PayForOrderActivity pay = start(PayForOrderActivity.class, new Intent(app(), PayForOrderActivity.class)
                .putExtra("data", data.toJSONString()));
        click(pay.findViewById(R.id.wx_pay_container));
        click(pay.findViewById(R.id.order_pay_btn));
        assertTrue(toasted("订单状态已改变，无需支付"));
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderManagerActivity.class.getName(), back.getComponent().getClassName());
        // Back leads to the order list filtered by status "1" and finishes the pay screen.
        assertEquals("1", back.getStringExtra("status"));
        assertTrue(pay.isFinishing());
    }
}
