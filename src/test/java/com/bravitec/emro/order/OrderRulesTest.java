package com.bravitec.emro.order;

import static com.bravitec.emro.order.OrderJobsTest.confirmDialog;
import static com.bravitec.emro.order.OrderJobsTest.detail;
import static com.bravitec.emro.order.OrderJobsTest.orderList;
import static com.bravitec.emro.order.OrderJobsTest.placeOrder;
import static com.bravitec.emro.order.OrderJobsTest.post;
import static com.bravitec.emro.order.OrderJobsTest.row;
import static com.bravitec.emro.order.OrderJobsTest.rows;
import static com.bravitec.emro.order.OrderJobsTest.status;
import static com.bravitec.emro.order.OrderJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravitec.emro.MallTest;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.MainActivity;
import com.bravitec.emro.activity.OrderDetailActivity;
import com.bravitec.emro.activity.OrderManagerActivity;
import com.bravitec.emro.activity.PayForOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The rules the order jobs rest on: status texts and buttons, list updates after an action, refusals, pay hand-over, invoice rows. */
public class OrderRulesTest extends MallTest {

    /** The bound row of the order in the list; fails when the list does not hold it. */
    static View rowOf(OrderManagerActivity list, long orderId) {
        // Rows are matched by the order-number text rather than by position, so the test does not
        // depend on the order the list sorts its rows in.
        for (int i = 0; i < rows(list).getCount(); i++) {
            View r = row(list, i);
            if (text(r, R.id.item_company_name).equals("订单号：" + orderId)) {
                return r;
            }
        }
        // A missing row fails the test here instead of returning null into the caller's
        // assertions.
        throw new AssertionError("no row for order " + orderId);
    }

    /**
     * Visible buttons are listed in the fixed order pay, cancel, receipt, and the trailing spaces
     * are kept. Pay and cancel give "pay cancel ", receipt alone gives "receipt", and none gives
     * "". Expected strings must match these exactly.
     */
    static String buttons(View v, int pay, int cancel, int receipt) {
        return (v.findViewById(pay).getVisibility() == View.VISIBLE ? "pay " : "")
                + (v.findViewById(cancel).getVisibility() == View.VISIBLE ? "cancel " : "")
                + (v.findViewById(receipt).getVisibility() == View.VISIBLE ? "receipt" : "");
    }

    @Test
    public void eachStatusShowsItsNameAndOnlyItsButtonsInTheListAndTheDetail() throws Exception {
        logIn("13800000001", "123456");
        long unpaid = placeOrder();
        long paid = placeOrder();
        // In this suite a paid order has status 2, a completed one 6 and a cancelled one 8, as the
        // later status() checks show.
        server.markPaid(paid);
        long cancelled = placeOrder();
        server.setOrderStatus(cancelled, 8);
        // 3000001 and 3000002 are orders the server already holds for this account, one shipped
        // and one completed, so this tab shows three placed orders plus these two.
        long[] ids = {unpaid, paid, 3000001, 3000002, cancelled};
        String[] listNames = {"待付款", "待发货", "已发货", "已完成", "已取消"};
        // The detail screen words a completed order differently from the list ("交易完成" against
        // "已完成").
        String[] detailNames = {"待付款", "待发货", "已发货", "交易完成", "已取消"};
        // Only an unpaid order offers pay and cancel, and only a shipped one offers receipt. The
        // same rule holds in the list and in the detail.
        String[] actions = {"pay cancel ", "", "receipt", "", ""};

        OrderManagerActivity list = orderList("0");
        assertEquals(5, rows(list).getCount());
        for (int i = 0; i < ids.length; i++) {
            View r = rowOf(list, ids[i]);
            assertEquals(listNames[i], text(r, R.id.item_company_type));
            assertEquals("order " + ids[i], actions[i], buttons(r, R.id.bt_wait_pay, R.id.bt_cancle_pay, R.id.bt_ensure_get_goods));

            OrderDetailActivity d = detail(ids[i]);
            assertEquals(detailNames[i], text(d, R.id.order_detail_order_status));
            assertEquals("order " + ids[i], actions[i], buttons(d.getWindow().getDecorView(),
                    R.id.order_detail_wait_pay_btn, R.id.order_detail_cancel_pay_btn, R.id.order_detail_ensure_get_goods_btn));
        }
        // Each tab lists only its status; an empty tab shows the empty view.
        list.findViewById(R.id.order_list_wait_send_view).performClick();
        // Switching tabs reloads from the server, so the row count is polled instead of read at
        // once.
        assertTrue(waitFor(() -> rows(list).getCount() == 1));
        assertEquals("订单号：" + paid, text(row(list, 0), R.id.item_company_name));
        server.markShipped(paid);
        // The server change alone does not refresh the list. Leaving the tab and coming back
        // forces a reload, and the settles let each reload land.
        settle(100);
        list.findViewById(R.id.order_list_wait_pay_view).performClick();
        settle(100);
        list.findViewById(R.id.order_list_wait_send_view).performClick();
        assertTrue(waitFor(() -> rows(list).getCount() == 0));
        // no_roupon_layout is the empty view this list shows when a tab has no rows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_roupon_layout).getVisibility());
    }

    @Test
    public void anActionKeepsTheRowOnTheAllTabAndDropsItFromItsStatusTab() throws Exception {
        logIn("13800000001", "123456");
        long a = placeOrder();
        long b = placeOrder();
        OrderManagerActivity all = orderList("0");
        rowOf(all, a).findViewById(R.id.bt_cancle_pay).performClick();
        assertEquals("确认取消？", confirmDialog());
        assertTrue(waitFor(() -> "已取消".equals(text(rowOf(all, a), R.id.item_company_type))));
        // On the all tab a cancelled row stays with its new status. The count is still 4: two
        // placed orders plus the two held ones.
        assertEquals(4, rows(all).getCount());
        rowOf(all, 3000001).findViewById(R.id.bt_ensure_get_goods).performClick();
        assertEquals("是否确认收货？", confirmDialog());
        assertTrue(waitFor(() -> "已完成".equals(text(rowOf(all, 3000001), R.id.item_company_type))));
        assertEquals(8, status(a));
        assertEquals(6, status(3000001));

        // "1" is the unpaid tab. After a was cancelled only b is left on it.
        OrderManagerActivity unpaid = orderList("1");
        assertEquals(1, rows(unpaid).getCount());
        row(unpaid, 0).findViewById(R.id.bt_cancle_pay).performClick();
        confirmDialog();
        // On a status tab the acted-on row is removed instead of relabelled.
        assertTrue(waitFor(() -> rows(unpaid).getCount() == 0));
        assertEquals(8, status(b));
    }

    @Test
    public void anOrderChangedMeanwhileIsRefusedWithTheServersMessageAndTheListReloadsAfterTheDetail() throws Exception {
        logIn("13800000001", "123456");
        long a = placeOrder();
        long b = placeOrder();
        OrderManagerActivity list = orderList("1");
        assertEquals(2, rows(list).getCount());
        OrderDetailActivity d = detail(a);
        server.markPaid(a); // paid elsewhere while the screen still offers cancel
        d.findViewById(R.id.order_detail_cancel_pay_btn).performClick();
        confirmDialog();
        // The refusal shows the server's own message as a toast.
        assertTrue(waitFor(() -> "订单当前状态不能取消".equals(ShadowToast.getTextOfLatestToast())));
        // The screen keeps its old status, and the result stays RESULT_CANCELED, so the list has
        // no reason to reload.
        assertEquals("待付款", text(d, R.id.order_detail_order_status));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
        assertEquals(2, status(a));

        // Back from a detail that changed its order (RESULT_OK): the list reloads page 1.
        rowOf(list, b).findViewById(R.id.list_item).performClick();
        // The click starts the detail; the intent is taken so the same one can be used to build
        // the detail and to deliver its result.
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        OrderDetailActivity e = detail(toDetail);
        e.findViewById(R.id.order_detail_cancel_pay_btn).performClick();
        confirmDialog();
        assertTrue(waitFor(() -> "已取消".equals(text(e, R.id.order_detail_order_status))));
        // The detail's result is handed back to the list by hand, because nothing in the test
        // returns it on its own.
        shadowOf(list).receiveResult(toDetail, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        // The unpaid tab held a and b. Now a is paid and b is cancelled, so the reload leaves no
        // rows.
        assertTrue(waitFor(() -> rows(list).getCount() == 0));

        // Receipt of an order the server no longer holds as shipped: refused the same way, the row stays.
        list.findViewById(R.id.order_list_wait_goods_view).performClick();
        assertTrue(waitFor(() -> rows(list).getCount() == 1));
        server.setOrderStatus(3000001, 6);
        row(list, 0).findViewById(R.id.bt_ensure_get_goods).performClick();
        confirmDialog();
        assertTrue(waitFor(() -> "订单当前状态不能确认收货".equals(ShadowToast.getTextOfLatestToast())));
        // After a refused receipt the row stays, because the list is not reloaded.
        assertEquals(1, rows(list).getCount());
    }

    @Test
    public void payHandsTheOrderAndItsAmountToThePayScreen() throws Exception {
        logIn("13800000001", "123456");
        long id = placeOrder();
        JSONObject order = server.order(id);
        OrderManagerActivity list = orderList("1");
        rowOf(list, id).findViewById(R.id.bt_wait_pay).performClick();
        OrderDetailActivity d = detail(id);
        d.findViewById(R.id.order_detail_wait_pay_btn).performClick();
        // The pay button in the list and the one in the detail must build the same hand-over,
        // including "from" set to "order_list".
        for (Intent pay : new Intent[]{shadowOf(list).getNextStartedActivity(), shadowOf(d).getNextStartedActivity()}) {
            assertEquals(PayForOrderActivity.class.getName(), pay.getComponent().getClassName());
            JSONObject data = JSON.parseObject(pay.getStringExtra("data"));
            assertEquals(id, data.getLongValue("parentOrderId"));
            // compareTo is used because BigDecimal.equals also compares scale: 12.5 and 12.50 are
            // equal here but not under equals.
            assertEquals(0, order.getBigDecimal("amount").compareTo(data.getBigDecimal("totalAmount")));
            assertEquals("order_list", pay.getStringExtra("from"));
            // The -1 default makes a missing extra fail instead of passing as 0.
            assertEquals(1, pay.getIntExtra("good_num", -1));
        }
        // An unpaid order: no pay time, no shipping row, the default pay type label, no invoice rows.
        assertEquals(View.GONE, d.findViewById(R.id.order_detail_pay_time).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.order_detail_ship_view).getVisibility());
        assertEquals("支付宝", text(d, R.id.order_detail_pay_type));
        assertEquals(View.GONE, d.findViewById(R.id.invoice_address_whole_container).getVisibility());
    }

    @Test
    public void aVatInvoiceGoesWithTheGoodsOrIsSentToItsOwnAddress() throws Exception {
        logIn("13800000002", "abc12345");
        // The invoice address is the same as the delivery address (502), which the detail shows as
        // "invoice with the goods".
        long with = placeOrder("10002", "consignAddressId=502&invoiceId=602&invoiceAddressId=502");
        // A second address is created so that the invoice can be sent to a different address than
        // the goods. The Chinese form values are URL-encoded.
        JSONObject other = post("/consignaddress", "buyerId=10002&countryId=100&provinceId=110000&cityId=110100&areaId=110101"
                + "&isDefault=0&address=" + java.net.URLEncoder.encode("财务部收", "UTF-8") + "&consignee=" + java.net.URLEncoder.encode("王五", "UTF-8")
                + "&mobile=13900000000").getJSONObject("data");
        long apart = placeOrder("10002", "consignAddressId=502&invoiceId=602&invoiceAddressId=" + other.getString("id"));

        OrderDetailActivity d = detail(with);
        assertEquals("增值税专用发票", text(d, R.id.con_order_invoice_type_txt));
        assertEquals("北京示例机电设备有限公司", text(d, R.id.con_order_invoice_txt));
        assertEquals("发票随货", text(d, R.id.invoice_address_tip));
        assertEquals(View.GONE, d.findViewById(R.id.invoice_address_container).getVisibility());

        OrderDetailActivity e = detail(apart);
        assertEquals("发票另寄", text(e, R.id.invoice_address_tip));
        assertEquals(View.VISIBLE, e.findViewById(R.id.invoice_address_container).getVisibility());
        // Name and phone are joined by exactly four spaces.
        assertEquals("王五    13900000000", text(e, R.id.invoice_address_name_and_phone_txt));
        // Province, city, area and street are joined with no separator. Beijing is both the
        // province and the city, so its name appears twice.
        assertEquals("北京市北京市东城区财务部收", text(e, R.id.invoice_address_txt));
        assertEquals("北京市北京市朝阳区朝阳区示例大厦8层", text(e, R.id.order_detail_address));
    }

    @Test
    public void myTabBadgesFollowTheServersCountsAndHideWhenLoggedOut() throws Exception {
        // This activity is built before logIn, so it shows the logged-out state.
        MainActivity out = Robolectric.buildActivity(MainActivity.class).setup().get();
        out.findViewById(R.id.bottom_layout_my).performClick();
        settle(300);
        assertEquals(View.GONE, out.findViewById(R.id.my_shipped_mes_layout).getVisibility());
        assertEquals(View.VISIBLE, out.findViewById(R.id.my_login_layout).getVisibility());

        logIn("13800000001", "123456");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        main.findViewById(R.id.bottom_layout_my).performClick();
        // At first only the held shipped order 3000001 gives a badge; no order is unpaid.
        assertTrue(waitFor(() -> main.findViewById(R.id.my_shipped_mes_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, main.findViewById(R.id.my_obligations_mes_layout).getVisibility());
        placeOrder();
        server.markPaid(placeOrder());
        // This leaves one unpaid order, one paid order waiting to ship and no shipped one, so each
        // badge should read 1 except the shipped badge, which hides.
        server.setOrderStatus(3000001, 6);
        // The counts are fetched again on resume, so pause and resume stand in for returning to
        // the tab.
        c.pause().resume();
        assertTrue(waitFor(() -> main.findViewById(R.id.my_shipped_mes_layout).getVisibility() == View.GONE));
        assertEquals("1", text(main, R.id.my_obligations_mes_text));
        assertEquals("1", text(main, R.id.my_ship_mes_text));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_ship_mes_layout).getVisibility());
    }
}
