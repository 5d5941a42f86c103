package com.bravitec.emro.order;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravitec.emro.MallTest;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.GoodsDetailActivity;
import com.bravitec.emro.activity.InvoiceDetailActivity;
import com.bravitec.emro.activity.MainActivity;
import com.bravitec.emro.activity.OrderDetailActivity;
import com.bravitec.emro.activity.OrderManagerActivity;
import com.bravitec.emro.activity.OrderManagerWeexActivity;
import com.bravitec.emro.weex.JumpModule;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders, order detail, cancel, confirm receipt, e-invoice; each from its start against the server. */
public class OrderJobsTest extends MallTest {

    /** A form POST to the server, as the checkout sends it; answers the envelope. */
    static JSONObject post(String path, String form) throws Exception {
        // Connection: close stops a kept-alive socket from carrying over between calls.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setRequestProperty("Connection", "close");
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole reply as UTF-8 JSON; HttpURLConnection throws here on an error status of
        // 400 or above.
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Buys goods 1001 now for dealer 10001 and submits the order: a new unpaid order's id. */
    static long placeOrder() throws Exception {
        return placeOrder("10001", "consignAddressId=501");
    }

    /** Buys goods 1001 now for the dealer and submits the order with the given fields: the new order's id. */
    static long placeOrder(String dealerId, String fields) throws Exception {
        // isBuyNow=1 makes mallAdd answer a cart id in data, which mallOrder then takes as
        // cartIds.
        String cartId = post("/cart/app/mallAdd/", "sellerGoodsId=1001&num=1&isBuyNow=1&dealerId=" + dealerId).getString("data");
        // fields is appended as given, so it must already be form-encoded.
        JSONObject r = post("/order/app/mallOrder", "orderChannel=6&buyerId=" + dealerId + "&cartIds=" + cartId + "&" + fields);
        return r.getJSONObject("data").getLongValue("parentOrderId");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static ListView listOf(OrderManagerActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.ac_order_listview)).getRefreshableView();
    }

    /** The order rows the list holds (the header row and the load-more footer left out). */
    static ListAdapter rows(OrderManagerActivity a) {
        // The cast holds only while the list has a header or footer; positions here count data
        // rows only, with no header offset.
        return ((HeaderViewListAdapter) listOf(a).getAdapter()).getWrappedAdapter();
    }

    /** A row view as the list binds it. */
    static View row(OrderManagerActivity a, int position) {
        // Binds a fresh view with no convertView, so its click listeners are the adapter's own
        // even though it is not attached.
        return rows(a).getView(position, null, listOf(a));
    }

    static OrderManagerActivity orderList(String status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderManagerActivity.class).putExtra("status", status);
        OrderManagerActivity a = Robolectric.buildActivity(OrderManagerActivity.class, intent).setup().get();
        // The list must first have asked for page 1 of this status; the settle lets that reply
        // bind.
        assertTrue(waitFor(() -> !a.isFinishing() && server.requests().stream().anyMatch(r -> r.contains("/order/AppMallList/" + status + "/1"))));
        settle(300);
        return a;
    }

    static OrderDetailActivity detail(Intent intent) {
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The detail counts as loaded only once status, final amount and goods list are all
        // filled.
        assertTrue(waitFor(() -> text(a, R.id.order_detail_order_status).length() > 0 && !text(a, R.id.order_detail_final_money).isEmpty()
                && ((ListView) a.findViewById(R.id.order_detail_goods_list)).getCount() > 0));
        return a;
    }

    static OrderDetailActivity detail(long orderId) {
        return detail(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_id", String.valueOf(orderId)));
    }

    /** Answers the CommonDialog the screen showed with its positive button; returns the dialog's message. */
    static String confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        String msg = ((TextView) d.findViewById(R.id.txt_message)).getText().toString();
        // Clicks the positive button straight away; the confirmed action then runs asynchronously,
        // so callers wait on its result.
        d.findViewById(R.id.positiveButton).performClick();
        return msg;
    }

    static int status(long orderId) {
        return server.order(orderId).getIntValue("status");
    }

    @Test
    public void myOrdersByStatusPageByPageAndTheMyTabBadges() throws Exception {
        logIn("13800000001", "123456");
        // Eleven orders are one more than a page of 10, so the list must fetch page 2; the badge
        // reads 11.
        for (int i = 0; i < 11; i++) {
            placeOrder();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bottom_layout_my).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.my_obligations_mes_layout).getVisibility() == View.VISIBLE));
        settle(200);
        assertEquals("11", text(main, R.id.my_obligations_mes_text));
        assertEquals(View.GONE, main.findViewById(R.id.my_ship_mes_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_shipped_mes_layout).getVisibility());
        // The shipped badge of 1 comes from order 3000001, which is already on the server.
        assertEquals("1", text(main, R.id.my_shipped_mes_text));
        main.findViewById(R.id.my_obligations_layout).performClick();
        Intent weex = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderManagerWeexActivity.class.getName(), weex.getComponent().getClassName());
        assertEquals("1", weex.getStringExtra("status"));

        // The native list by status, as the pay screen's back opens it: 10 rows a page, the 11th on scrolling down.
        OrderManagerActivity list = orderList("1");
        assertEquals(10, rows(list).getCount());
        assertEquals("待付款", text(row(list, 0), R.id.item_company_type));
        ListView lv = listOf(list);
        // The loop scrolls until an 11th row appears, capped at 40 scrolls so it ends even if page
        // 2 never arrives.
        for (int k = 0; k < 40 && rows(list).getCount() < 11; k++) {
            lv.scrollListBy(300);
            settle(30);
        }
        assertEquals(11, rows(list).getCount());
        assertEquals(1 + 11, lv.getCount()); // header row and 11 orders; the load-more footer is gone
        // Page 2 of status 1 must have been asked for.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/order/AppMallList/1/2?")));

        list.findViewById(R.id.order_list_wait_goods_view).performClick(); // 已发货
        // Only order 3000001 is shipped, so the filter leaves one row.
        assertTrue(waitFor(() -> rows(list).getCount() == 1));
        View shipped = row(list, 0);
        assertEquals("订单号：3000001", text(shipped, R.id.item_company_name));
        assertEquals("共计14件商品  总计：¥ ", text(shipped, R.id.item_num_text));
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.bt_ensure_get_goods).getVisibility());
    }

    @Test
    public void orderDetailShowsAddressInvoiceAmountsGoodsAndTheButtonsOfItsStatus() {
        logIn("13800000001", "123456");
        OrderManagerActivity list = orderList("0");
        // Status 0 lists the seeded order 3000001 first, since this test places no orders of its
        // own.
        row(list, 0).findViewById(R.id.list_item).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("3000001", intent.getStringExtra("order_id"));

        OrderDetailActivity d = detail(intent);
        JSONObject order = server.order(3000001);
        assertEquals("订单号：3000001", text(d, R.id.order_detail_order_id));
        assertEquals("已发货", text(d, R.id.order_detail_order_status));
        assertEquals("张三    13800000001", text(d, R.id.order_detail_name_phone));
        assertEquals("北京市北京市东城区东华门街道示例路1号", text(d, R.id.order_detail_address));
        assertEquals("微信支付", text(d, R.id.order_detail_pay_type));
        // The expected time is the server's orderTime formatted in the default time zone.
        assertEquals("下单时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(order.getLongValue("orderTime"))),
                text(d, R.id.order_detail_order_time));
        assertTrue(text(d, R.id.order_detail_pay_time).startsWith("付款时间：20"));
        assertEquals("电子发票", text(d, R.id.invoice_address_tip));
        assertEquals("张三", text(d, R.id.con_order_invoice_txt));
        assertEquals("增值税普通发票(个人)", text(d, R.id.con_order_invoice_type_txt));
        // The final amount is the server's amount with two decimals.
        assertEquals(String.format("¥%.2f", order.getBigDecimal("amount")), text(d, R.id.order_detail_final_money));
        assertTrue(text(d, R.id.order_detail_ship_msg).endsWith("  发货"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.order_detail_ensure_get_goods_btn).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.order_detail_wait_pay_btn).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.order_detail_cancel_pay_btn).getVisibility());

        ListView goods = d.findViewById(R.id.order_detail_goods_list);
        assertEquals(2, goods.getCount());
        View first = goods.getAdapter().getView(0, null, goods);
        assertEquals(order.getJSONArray("orderGoods").getJSONObject(0).getString("title"), text(first, R.id.item_good_name));
        assertEquals("x2", text(first, R.id.item_good_order_num));
        // A goods row opens the native goods detail with that goods' sellerGoodsId.
        goods.performItemClick(first, 0, 0);
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("sellerGoodsId"));
    }

    @Test
    public void cancelAnUnpaidOrderFromItsDetail() throws Exception {
        logIn("13800000001", "123456");
        long id = placeOrder();
        OrderDetailActivity d = detail(id);
        assertEquals("待付款", text(d, R.id.order_detail_order_status));
        assertEquals(View.VISIBLE, d.findViewById(R.id.order_detail_wait_pay_btn).getVisibility());
        d.findViewById(R.id.order_detail_cancel_pay_btn).performClick();
        assertEquals("确认取消？", confirmDialog());
        assertTrue(waitFor(() -> "已取消".equals(text(d, R.id.order_detail_order_status))));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, d.findViewById(R.id.order_detail_cancel_pay_btn).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.order_detail_wait_pay_btn).getVisibility());
        // The detail sets RESULT_OK after cancelling.
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        // Status 8 is what the server stores for this cancelled order.
        assertEquals(8, status(id));
    }

    @Test
    public void confirmReceiptOfAShippedOrderFromTheList() throws Exception {
        logIn("13800000001", "123456");
        long id = placeOrder();
        // Marked shipped, the new order joins 3000001 in the status 3 list, newest first.
        server.markShipped(id);
        int points = server.points("10001");
        OrderManagerActivity list = orderList("3");
        assertEquals(2, rows(list).getCount());
        View r = row(list, 0);
        assertEquals("订单号：" + id, text(r, R.id.item_company_name));
        r.findViewById(R.id.bt_ensure_get_goods).performClick();
        assertEquals("是否确认收货？", confirmDialog());
        assertTrue(waitFor(() -> rows(list).getCount() == 1));
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
        assertEquals("订单号：3000001", text(row(list, 0), R.id.item_company_name));
        // Confirming receipt sets status 6 and credits the dealer with points.
        assertEquals(6, status(id));
        assertTrue(server.points("10001") > points);
    }

    @Test
    public void eInvoicePdfIsDownloadedAndShownInTheViewer() throws Exception {
        logIn("13800000001", "123456");
        String url = server.order(3000001).getString("invoiceUrl");
        // Opens the viewer the way the Weex page does, passing the invoice URL in the data JSON.
        new JumpModule().wxStartActivity("InvoiceDetailActivity", "{\"url\":\"" + url + "\"}");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InvoiceDetailActivity.class.getName(), intent.getComponent().getClassName());
        InvoiceDetailActivity a = Robolectric.buildActivity(InvoiceDetailActivity.class, intent).setup().get();
        assertEquals("发票详情", text(a, R.id.father_title_name));
        WebView web = a.findViewById(R.id.webview);
        assertTrue(waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("file:///android_asset/pdf-website/index.html?pdf="));
        // Everything after "?pdf=", which is 5 characters, is the local path of the downloaded
        // file.
        File pdf = new File(loaded.substring(loaded.indexOf("?pdf=") + 5));
        assertTrue(pdf.getPath().endsWith("/emro/einvoice.pdf"));
        byte[] served;
        // Fetches the same URL again so the served bytes can be compared with the saved file.
        URLConnection c = new URL(url).openConnection();
        c.setRequestProperty("Connection", "close");
        try (InputStream in = c.getInputStream()) {
            served = in.readAllBytes();
        }
        // The first five bytes must be the PDF header %PDF-.
        assertTrue(new String(served, 0, 5, StandardCharsets.US_ASCII).equals("%PDF-"));
        assertArrayEquals(served, Files.readAllBytes(pdf.toPath()));
    }
}
