package com.bravitec.emro.goods;

import static com.bravitec.emro.goods.GoodsJobsTest.click;
import static com.bravitec.emro.goods.GoodsJobsTest.detail;
import static com.bravitec.emro.goods.GoodsJobsTest.fromJs;
import static com.bravitec.emro.goods.GoodsJobsTest.lastEvent;
import static com.bravitec.emro.goods.GoodsJobsTest.list;
import static com.bravitec.emro.goods.GoodsJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravitec.emro.MallTest;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.GoodsDetailActivity;
import com.bravitec.emro.activity.GoodsDetailWeexActivity;
import com.bravitec.emro.activity.LoginActivity;
import com.bravitec.emro.activity.MyFavoriteListActivity;
import com.bravitec.emro.activity.StoreListActivity;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.view.WheelView;
import com.bravitec.emro.weex.WXHttpUtilsModule;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules and branches the goods jobs rest on: login gates, badge cap, time filters, row index, store-list checks. */
public class GoodsRulesTest extends MallTest {

    /**
     * Matches any recorded request containing the path, query string included, so a partial path
     * or parameter also counts.
     */
    static long requestsTo(String path) {
        return server.requests().stream().filter(r -> r.contains(path)).count();
    }

    @Test
    public void detailPageLoginGateNoPromotionsAndBadgeCap() {
        // No logIn has run yet, so this page loads logged out.
        GoodsDetailActivity out = detail("1002");
        assertTrue(waitFor(() -> text(out, R.id.goods_title).length() > 0));
        // logged out: no cart or favourite lookups, no promotions block for goods without activities
        assertEquals(0, requestsTo("/cart/cartList") + requestsTo("/memberFavorite/getNum1"));
        assertEquals(View.GONE, out.findViewById(R.id.promotion_layout).getVisibility());
        assertEquals("2把", text(out, R.id.goods_batchQuantity));
        click(out.findViewById(R.id.collection_layout));
        // Tapping favourite while logged out opens the login screen instead of sending a request.
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        // Dealer 10001 keeps its two favourites, so the tap changed nothing on the server.
        assertEquals(2, server.favourites("10001").size());

        // a favourite shows 已收藏 at once; more than 99 pieces in the cart show 99+
        logIn("13800000002", "abc12345");
        // The callback is empty; the test waits on the server's cart instead of on the reply.
        new Api(out, new Callback() {
            public void onFailure(Call call, IOException e) {
            }

            public void onResponse(Call call, Response response) {
            }
        }).add_cart("10002", "1001", "100", false);
        // A cart size of 2 means the add created a second row next to the one already there.
        assertTrue(waitFor(() -> server.cart("10002").size() == 2));
        GoodsDetailActivity in = detail("1004");
        assertTrue(waitFor(() -> "99+".equals(text(in, R.id.mes_text))));
        assertEquals("收藏", text(in, R.id.collection_txt));
        // Logging in again as 10001, whose favourites include 1006, so that page shows 已收藏.
        logIn("13800000001", "123456");
        GoodsDetailActivity fav = detail("1006");
        assertTrue(waitFor(() -> "已收藏".equals(text(fav, R.id.collection_txt))));
    }

    @Test
    public void favouriteTimeFiltersRowTapAndEmptyList() {
        logIn("13800000001", "123456");
        MyFavoriteListActivity a = fromJs(MyFavoriteListActivity.class, "{}").get();
        ListView lv = list(a);
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 3));
        // each step changes the row count, so every wait is for that step's own reply
        int[] views = {R.id.one_month_view, R.id.over_three_month_view, R.id.three_month_view, R.id.all_date_view};
        String[] titles = {"三天内", "三个月内", "一个月内", "全部收藏"};
        // rows are data rows only; want adds one for the header row.
        int[] rows = {1, 2, 1, 2};
        String[] queryTypes = {"1", "3", "2", "0"};
        for (int k = 0; k < views.length; k++) {
            click(a.findViewById(R.id.father_title_name));
            assertEquals(View.VISIBLE, a.findViewById(R.id.filter_view).getVisibility());
            click(a.findViewById(views[k]));
            int want = rows[k] + 1;
            assertTrue(titles[k], waitFor(() -> lv.getAdapter().getCount() == want));
            assertEquals(titles[k], text(a, R.id.father_title_name));
            assertEquals(View.GONE, a.findViewById(R.id.filter_view).getVisibility());
            // reduce keeps the last matching request, so this reads the filter just chosen.
            String last = server.requests().stream().filter(r -> r.contains("/memberFavorite/select")).reduce((x, y) -> y).get();
            assertTrue(last, last.contains("/memberFavorite/selectMemberFavorite/1?") && last.contains("queryType=" + queryTypes[k]));
        }
        // the list's header row is position 0: the second data row is position 2
        shadowOf(lv).performItemClick(2);
        // Under 全部收藏 the rows are 1006 then 1003, so position 2 opens 1003.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetailWeexActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1003", open.getStringExtra("sellerGoodsId"));

        click(a.findViewById(R.id.father_title_right_txt1));
        shadowOf(lv).populateItems();
        click(lv.getChildAt(1).findViewById(R.id.select_img));
        click(lv.getChildAt(2).findViewById(R.id.select_img));
        click(a.findViewById(R.id.cancel_favorite_btn));
        assertTrue(waitFor(() -> a.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, a.findViewById(R.id.my_favorite_list).getVisibility());
        assertTrue(server.favourites("10001").isEmpty());
        // Both ids go out in one request, comma-joined and URL-encoded as %2C, in list order.
        assertEquals(1, requestsTo("sellerGoodsIds=1006%2C1003"));
    }

    @Test
    public void storeListPhoneMapAndPickerBranches() {
        // goodsId is given here as a string, unlike the number in the jobs test.
        ActivityController<StoreListActivity> c = fromJs(StoreListActivity.class, "{\"goodsId\":\"1001\"}");
        StoreListActivity a = c.get();
        settle(100);
        WXHttpUtilsModule js = new WXHttpUtilsModule();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // An empty phone is refused with a toast before any call is placed.
        js.postNotificationName("help_phone", "{}");
        settle(50);
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
        js.postNotificationName("go2map", "{\"destination\":\"门店\"}");
        settle(50);
        assertEquals("定位数据有误，无法定位到目的地", ShadowToast.getTextOfLatestToast());
        // Neither refused map request started an activity.
        assertNull(shadowOf(a).getNextStartedActivity());

        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Once a package named com.baidu.BaiduMap is installed, the map request uses the app's URI
        // instead of the web URL.
        shadowOf(a.getPackageManager()).installPackage(baidu);
        js.postNotificationName("go2map", "{\"destination\":\"门店\",\"lat\":31.2,\"lng\":121.4}");
        settle(50);
        assertEquals("baidumap://map/direction?destination=latlng:31.2,121.4|name:门店&mode=driving&src=com.bravitec.emro",
                shadowOf(a).getNextStartedActivity().getDataString());

        // the province wheel moved one row down (河北省) picks its first city and district
        js.postNotificationName("address_edit_add", "{\"type\":\"address\"}");
        settle(50);
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView province = picker.findViewById(R.id.main_wv);
        // A height above 0 shows the wheel has been laid out; one row's height is the scroll step.
        int rowHeight = ((ViewGroup) province.getChildAt(0)).getChildAt(0).getHeight();
        assertTrue(rowHeight > 0);
        // Scrolling by exactly one row puts the second province, 河北省, under the selection.
        province.scrollTo(0, rowHeight);
        long now = SystemClock.uptimeMillis();
        // The ACTION_UP lets the wheel settle on the row it was scrolled to.
        province.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // 300 ms lets that settle run and the city and district wheels follow the new province.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        click(picker.findViewById(R.id.choose_address_dialog_confirm));
        Map<?, ?> address = (Map<?, ?>) lastEvent(a, "refresh_address")[1];
        assertEquals(130000, address.get("provinceId"));
        assertTrue(String.valueOf(address.get("address")), String.valueOf(address.get("address")).startsWith("河北省 "));
        // Confirming also dismisses the picker.
        assertFalse(picker.isShowing());
        c.pause().stop().destroy();
    }
}
