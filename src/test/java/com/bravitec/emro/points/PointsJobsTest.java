package com.bravitec.emro.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitec.emro.MallTest;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.CouponMarketActivity;
import com.bravitec.emro.activity.ExchangeActivity;
import com.bravitec.emro.activity.ExchangeGoodActivity;
import com.bravitec.emro.activity.ExchangeRecordActivity;
import com.bravitec.emro.activity.ExchangeResultActivity;
import com.bravitec.emro.activity.IntegralDetailActivity;
import com.bravitec.emro.activity.LoginActivity;
import com.bravitec.emro.activity.MainActivity;
import com.bravitec.emro.activity.ScoreRuleActivity;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.weex.JumpModule;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Points mall, gift exchange, exchange records, points history, points rules, coupon market. */
public class PointsJobsTest extends MallTest {

    /** Builds the activity the given one started last (with the intent it used). */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // The activity may be started only after an asynchronous reply, so the test waits for it.
        // getNextStartedActivity then consumes the intent.
        assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen's first requests are already sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks the positive button of the dialog on top. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    /** A reply nobody reads: for calls the app makes elsewhere (another screen, another dealer). */
    static final Callback IGNORED = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) {
            // The body is closed even though nobody reads it, so the OkHttp connection is
            // released.
            response.close();
        }
    };

    /** Exchanges gift 304 (300 points) n times for 10001, the call ExchangeGoodActivity makes on confirm. */
    private static void exchange(Activity ctx, int n) {
        for (int i = 0; i < n; i++) {
            // The server is called directly, without any screen. Replies are ignored, so
            // completion is checked on the server's side.
            new Api(ctx, IGNORED).add_exchange("10001", "304", "1", "501");
        }
        // The test waits until the server holds exactly n records, because the replies are
        // ignored.
        assertTrue(waitFor(() -> server.exchangeRecords("10001").size() == n));
    }

    private static ListView rows(Activity a) {
        // PullToRefreshListView wraps the real ListView, and that inner view holds the adapter and
        // the listeners.
        return ((PullToRefreshListView) a.findViewById(R.id.body_list)).getRefreshableView();
    }

    /** Data rows of a pull-to-refresh list (without its header and footer). */
    private static int dataRows(ListView list) {
        // Position 0 of the outer adapter is the header, so the first data row is getView(1, ...).
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The user drags the list to its end. */
    private static void scrollToEnd(ListView list) {
        // Twenty scrolls of a full view height reach the end for any list these tests load.
        for (int i = 0; i < 20; i++) {
            list.scrollListBy(list.getHeight());
        }
    }

    private static void longPress(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // The long-click listener is called directly with a freshly built row, as a press on that
        // row would call it.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, 0);
    }

    static MainActivity myTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bottom_layout_my).performClick();
        // Gives the "my" tab time to show and load before its buttons are clicked.
        settle(100);
        return main;
    }

    private static ExchangeActivity openMall() {
        return Robolectric.buildActivity(ExchangeActivity.class).setup().get();
    }

    @Test
    public void pointsMallShowsBalanceAndGiftsByRange() {
        logIn("13800000001", "123456");
        MainActivity main = myTab();
        main.findViewById(R.id.user_btn_bonus_mall).performClick();
        ExchangeActivity mall = next(main, ExchangeActivity.class);
        GridView recommend = mall.findViewById(R.id.gridview_recommend);
        GridView all = mall.findViewById(R.id.gridview_all);
        assertTrue(waitFor(() -> "5000".equals(text(mall, R.id.exchange_score_text))
                && recommend.getCount() == 2 && all.getCount() == 4));
        View gift = recommend.getAdapter().getView(0, null, recommend);
        assertEquals("EMRO定制保温杯", text(gift, R.id.title_goods));
        assertEquals("800", text(gift, R.id.saleprice_goods));
        // The market price is shown with two decimals and the currency sign.
        assertEquals("市场价：￥59.00", text(gift, R.id.model_goods));

        android.widget.ScrollView scroll = mall.findViewById(R.id.scrollView); // drag to the bottom: the next page
        // The view is scrolled to the bottom and then given a move event; the move is what
        // triggers loading of the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getHeight());
        scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 10, 10, 0));
        // Paging is checked by the request for page 2, since it may bring no new rows.
        assertTrue(waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /giftStore/app/2?"))));
        mall.findViewById(R.id.exchange_0_1_layout).performClick(); // 0–999 points
        // The 0–999 range keeps 2 of the 4 gifts; the 5000-and-more range keeps 1.
        assertTrue(waitFor(() -> all.getCount() == 2));
        mall.findViewById(R.id.exchange_5_layout).performClick(); // 5000 and more
        assertTrue(waitFor(() -> all.getCount() == 1));
        assertEquals("世达家用工具箱", text(all.getAdapter().getView(0, null, all), R.id.title_goods));
    }

    @Test
    public void exchangeTwoGiftsLowersTheBalance() {
        logIn("13800000001", "123456");
        ActivityController<ExchangeActivity> controller = Robolectric.buildActivity(ExchangeActivity.class).setup();
        ExchangeActivity mall = controller.get();
        GridView recommend = mall.findViewById(R.id.gridview_recommend);
        assertTrue(waitFor(() -> recommend.getCount() == 2 && "5000".equals(text(mall, R.id.exchange_score_text))));
        // The second recommended gift costs 2000 points, as the total after one increase shows.
        recommend.getAdapter().getView(1, null, recommend).findViewById(R.id.exchange_button).performClick();
        ExchangeGoodActivity good = next(mall, ExchangeGoodActivity.class);
        assertEquals("收货人：张三", text(good, R.id.order_consignee));
        assertEquals("北京市 北京市 东城区东华门街道示例路1号", text(good, R.id.order_address));
        assertEquals("5000积分", text(good, R.id.exchange_goods_score_text));

        good.findViewById(R.id.goods_add_button).performClick();
        // 2 × 2000 = 4000 points.
        assertEquals("4000积分", text(good, R.id.exchange_goods_all_score_text));
        good.findViewById(R.id.exchang_now_layout).performClick();
        // The confirmation message includes the chosen quantity.
        assertEquals("确认兑换2件商品吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_message));
        confirm();
        ExchangeResultActivity result = next(good, ExchangeResultActivity.class);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("4000积分", text(result, R.id.exchange_goods_score_text));
        assertEquals(server.exchangeRecords("10001").getJSONObject(0).getString("id"),
                text(result, R.id.exchange_goods_all_score_text));
        // 5000 − 4000 = 1000 points left on the server.
        assertEquals(1000, server.points("10001"));
        assertEquals("2", server.exchangeRecords("10001").getJSONObject(0).getString("num"));
        // Returning to the mall re-reads the balance, so the restart must show 1000.
        controller.pause().stop().restart().start().resume(); // back in the mall
        assertTrue(waitFor(() -> "1000".equals(text(mall, R.id.exchange_score_text))));
    }

    @Test
    public void exchangeRecordsPageAndDelete() {
        logIn("13800000001", "123456");
        ExchangeActivity mall = openMall();
        // Eleven records make one more than the first page of 10 holds.
        exchange(mall, 11);
        mall.findViewById(R.id.exchange_record_text).performClick();
        ExchangeRecordActivity records = next(mall, ExchangeRecordActivity.class);
        ListView list = rows(records);
        assertTrue(waitFor(() -> dataRows(list) == 10)); // page 1, newest first, with the load-more footer
        assertEquals("3M口罩（10只装）", text(list.getAdapter().getView(1, null, list), R.id.exchange_record_title));

        longPress(list, 1);
        confirm();
        // One record is deleted: the server keeps 10 and the list shows 9.
        assertTrue(waitFor(() -> server.exchangeRecords("10001").size() == 10 && dataRows(list) == 9));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // After the delete, the server's first 10 records include the 11th, so page 2 is empty.
        // The record that moved up was never loaded into the list.
        scrollToEnd(list); // page 2 is now empty on the server
        assertTrue(waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())));

        records.findViewById(R.id.edit_txt).performClick();
        // Lets the edit mode show its select-all and delete controls before they are clicked.
        settle(50);
        records.findViewById(R.id.all_choose_container).performClick();
        // Select-all selects the 9 loaded rows only.
        assertEquals("已经选中9条记录", text(records, R.id.has_select_item_num));
        settle(50);
        records.findViewById(R.id.delete_btn).performClick();
        confirm();
        assertTrue(waitFor(() -> records.findViewById(R.id.no_roupon_layout).getVisibility() == View.VISIBLE));
        // Only the record that never reached the list remains.
        assertEquals(1, server.exchangeRecords("10001").size()); // the one never loaded
    }

    @Test
    public void pointsHistoryRowsAndDelete() {
        logIn("13800000001", "123456");
        ExchangeActivity mall = openMall();
        mall.findViewById(R.id.exchange_detail_text).performClick();
        IntegralDetailActivity history = next(mall, IntegralDetailActivity.class);
        ListView list = rows(history);
        assertTrue(waitFor(() -> dataRows(list) == 2));
        View newest = list.getAdapter().getView(1, null, list);
        assertEquals("兑换支出", text(newest, R.id.tv_type));
        // The history adds up to the balance: 5382 − 382 = 5000.
        assertEquals("-382", text(newest, R.id.tv_value));
        View older = list.getAdapter().getView(2, null, list);
        assertEquals("下单收入", text(older, R.id.tv_type));
        assertEquals("+5382", text(older, R.id.tv_value));
        assertEquals("得力 一字螺丝刀 6×100mm", text(older, R.id.tv_name));

        longPress(list, 1);
        confirm();
        // Deleting the newest entry leaves the server with one entry and the list with one row.
        assertTrue(waitFor(() -> server.scoreRecords("10001").size() == 1 && dataRows(list) == 1));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pointsRulesPageLoads() {
        logIn("13800000001", "123456");
        ExchangeActivity mall = openMall();
        mall.findViewById(R.id.exchange_note_layout).performClick();
        ScoreRuleActivity rules = next(mall, ScoreRuleActivity.class);
        assertEquals("兑换说明", text(rules, R.id.topbar_title));
        // The rules page is a web page, checked by the exact URL it loads.
        assertEquals("http://api.mall.example/mall/V2/page/about/jfRule.jsp",
                shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void claimDailyCouponAfterLogin() {
        List<Intent> updates = new ArrayList<>();
        // The receiver is registered before anything starts, so the broadcast a claim sends is
        // caught.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("update_coupon_broadcast"));
        // The coupon centre is opened by its weex code, and the same start intent builds both
        // screens below.
        new JumpModule().wxStartActivityByCode("Mall_voucher_center", "");
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CouponMarketActivity guest = Robolectric.buildActivity(CouponMarketActivity.class, start).setup().get();
        ListView daily = guest.findViewById(R.id.listview);
        assertTrue(waitFor(() -> daily.getCount() == 2));
        daily.getAdapter().getView(0, null, daily).findViewById(R.id.iv_bg).performClick(); // 每日包邮券
        // A guest's tap leads to login and claims nothing.
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        logIn("13800000001", "123456");
        CouponMarketActivity market = Robolectric.buildActivity(CouponMarketActivity.class, start).setup().get();
        ListView list = market.findViewById(R.id.listview);
        assertTrue(waitFor(() -> list.getCount() == 2));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("每日包邮券", text(row, R.id.tv_3));
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_time_can_get).getVisibility());
        row.findViewById(R.id.iv_bg).performClick();
        // One broadcast per successful claim.
        assertTrue(waitFor(() -> updates.size() == 1));
        assertEquals(List.of(403), server.claimedCoupons("10001"));
        // The server's remaining count after this claim.
        assertEquals(19, server.coupon(403).getIntValue("remainedNum"));
        assertTrue(waitFor(() -> list.getAdapter().getView(0, null, list)
                .findViewById(R.id.iv_coupon_status).getVisibility() == View.VISIBLE)); // reloaded: taken

        market.findViewById(R.id.btn_market).performClick();
        // The market fragment is added asynchronously under the tag "1".
        assertTrue(waitFor(() -> market.getSupportFragmentManager().findFragmentByTag("1") != null));
        ListView marketList = market.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.listview);
        assertTrue(waitFor(() -> marketList.getCount() == 2));
        assertEquals("新人满100减10", text(marketList.getAdapter().getView(0, null, marketList), R.id.tv_3));
    }
}
