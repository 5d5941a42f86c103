package com.bravitec.emro.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitec.emro.MallTest;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.GoodsDetailActivity;
import com.bravitec.emro.activity.MyFavoriteListActivity;
import com.bravitec.emro.activity.StoreListActivity;
import com.bravitec.emro.weex.JumpModule;
import com.bravitec.emro.weex.WXHttpUtilsModule;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** Goods detail, favourites on the detail page, my favourites, the store list's native side. */
public class GoodsJobsTest extends MallTest {

    /**
     * Throws ClassCastException when the id is not a TextView, so a layout change shows up as a
     * failure here.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setup() runs create, start and resume, so the page has sent its first requests when this
     * returns.
     */
    static GoodsDetailActivity detail(String sellerGoodsId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("sellerGoodsId", sellerGoodsId);
        return Robolectric.buildActivity(GoodsDetailActivity.class, i).setup().get();
    }

    static void click(View v) {
        v.performClick();
        // Idling the main looper runs whatever the click posted, such as toasts or view updates,
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void goodsDetailShowsTheGoodsCartBadgeAndFavouriteState() {
        logIn("13800000002", "abc12345");
        GoodsDetailActivity a = detail("1001");
        // Title, favourite label and cart badge arrive from separate replies, so the wait covers
        // all three before any field is read.
        assertTrue(waitFor(() -> text(a, R.id.goods_title).length() > 0 && "收藏".equals(text(a, R.id.collection_txt))
                && a.findViewById(R.id.mes_layout).getVisibility() == View.VISIBLE));
        assertEquals("世达 活动扳手 8寸", text(a, R.id.goods_title));
        assertEquals("¥35.50", text(a, R.id.goods_price));
        assertEquals("MRO1001", text(a, R.id.goods_order_id));
        assertEquals("47203", text(a, R.id.goods_model));
        assertEquals("1把", text(a, R.id.goods_orderQuantity));
        LinearLayout attrs = a.findViewById(R.id.attrs_layout);
        assertEquals(2, attrs.getChildCount());
        assertEquals("规格：", ((TextView) attrs.getChildAt(0).findViewById(R.id.key)).getText().toString());
        LinearLayout acts = a.findViewById(R.id.activity_layout);
        assertEquals(View.VISIBLE, a.findViewById(R.id.promotion_layout).getVisibility());
        // The promotion under test is the last child of activity_layout, whatever rows come before
        // it.
        assertEquals("特价：限时直降12.5元", ((TextView) acts.getChildAt(acts.getChildCount() - 1)
                .findViewById(R.id.activity_title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.attrs_web).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.home_slide_roll_page_view).getVisibility());
        int inCart = 0;
        // The badge sums the num of every cart row for dealer 10002, not the number of rows.
        for (Object row : server.cart("10002")) {
            inCart += ((com.alibaba.fastjson.JSONObject) row).getIntValue("num");
        }
        assertEquals(String.valueOf(inCart), text(a, R.id.mes_text));
    }

    @Test
    public void favouriteAddAndRemoveOnTheDetailPage() {
        logIn("13800000001", "123456");
        GoodsDetailActivity a = detail("1001");
        assertTrue(waitFor(() -> "收藏".equals(text(a, R.id.collection_txt))));
        click(a.findViewById(R.id.collection_layout));
        assertTrue(waitFor(() -> "已收藏".equals(text(a, R.id.collection_txt))));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.favourites("10001").contains("1001"));
        click(a.findViewById(R.id.collection_layout));
        assertTrue(waitFor(() -> "收藏".equals(text(a, R.id.collection_txt))));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        // Removing 1001 leaves the dealer's two earlier favourites, in the server's order.
        assertEquals(Arrays.asList("1006", "1003"), server.favourites("10001"));
    }

    /** Opens a native screen the way the Weex page does: JumpModule.wxStartActivity(pageName, dataJson). */
    static <T extends Activity> ActivityController<T> fromJs(Class<T> type, String data) {
        // The Weex call starts the screen through the application context, so the intent is taken
        // from the application's started activities.
        new JumpModule().wxStartActivity(type.getSimpleName(), data);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The screen is built from that intent, so it sees exactly the extras JumpModule put in
        // from the data JSON.
        return Robolectric.buildActivity(type, i).setup();
    }

    static ListView list(MyFavoriteListActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.my_favorite_list)).getRefreshableView();
    }

    @Test
    public void myFavouritesTickAndRemove() {
        logIn("13800000001", "123456");
        MyFavoriteListActivity a = fromJs(MyFavoriteListActivity.class, "{}").get();
        ListView lv = list(a);
        // A count of 3 is the header row plus the dealer's two favourites.
        assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3));
        // getChildAt returns nothing until the rows are laid out; child 1 is the first data row,
        // after the header.
        shadowOf(lv).populateItems();
        assertEquals(server.goods("1006").getString("goodsName"),
                ((TextView) lv.getChildAt(1).findViewById(R.id.title_goods)).getText().toString());
        click(a.findViewById(R.id.father_title_right_txt1));
        assertEquals("完成", text(a, R.id.father_title_right_txt1));
        click(a.findViewById(R.id.cancel_favorite_btn));
        // Cancelling with nothing ticked only shows a toast and sends no request.
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
        // Edit mode rebinds the rows, so they are laid out again before select_img is looked up.
        shadowOf(lv).populateItems();
        click(lv.getChildAt(1).findViewById(R.id.select_img));
        click(a.findViewById(R.id.cancel_favorite_btn));
        assertTrue(waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(Collections.singletonList("1003"), server.favourites("10001"));
        // Two is the header plus the one favourite left.
        assertEquals(2, lv.getAdapter().getCount());
    }

    /**
     * The loop keeps overwriting found, so the latest matching event wins; the result is null when
     * none was fired.
     */
    static Object[] lastEvent(StoreListActivity a, String name) {
        Object[] found = null;
        // firedEvents is read under its own lock because events are recorded while the screen
        // runs.
        synchronized (a.mWXSDKInstance.firedEvents) {
            for (Object[] e : a.mWXSDKInstance.firedEvents) {
                if (name.equals(e[0])) {
                    found = e;
                }
            }
        }
        return found;
    }

    @Test
    public void storeListLocationPhoneMapAndAreaPicker() {
        // Permissions are granted before the screen starts, so its location request and the later
        // phone call are not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE);
        ActivityController<StoreListActivity> c = fromJs(StoreListActivity.class, "{\"goodsId\":1001}");
        StoreListActivity a = c.get();
        settle(100);
        // goodsId is sent as the number 1001 but reaches the render options as the string "1001".
        assertEquals("1001", a.mWXSDKInstance.renderOptions.get("goodsId"));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        // The fix is given the current time so it counts as a current location.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        assertTrue(waitFor(() -> lastEvent(a, "gps-info") != null));
        assertEquals(31.23, (Double) ((Map<?, ?>) lastEvent(a, "gps-info")[1]).get("lat"), 1e-9);

        WXHttpUtilsModule js = new WXHttpUtilsModule();
        js.postNotificationName("help_phone", "{\"phone\":\"02161234567\"}");
        settle(50);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02161234567", call.getDataString());

        // A latitude of 0 is rejected: the toast shows and no map is opened.
        js.postNotificationName("go2map", "{\"destination\":\"上海门店\",\"lat\":0,\"lng\":121.47}");
        settle(50);
        assertEquals("定位数据有误，无法定位到目的地", ShadowToast.getTextOfLatestToast());
        js.postNotificationName("go2map", "{\"destination\":\"上海门店\",\"lat\":31.2,\"lng\":121.4}");
        settle(50);
        Intent map = shadowOf(a).getNextStartedActivity();
        // With no map app installed, the request falls back to the web geocoder URL, carrying the
        // destination name.
        assertTrue(map.getDataString(), map.getDataString().startsWith("http://api.map.baidu.com/geocoder?address=上海门店"));

        js.postNotificationName("address_edit_add", "{\"type\":\"address\"}");
        settle(50);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The wheels are left untouched, so confirming picks the first province, city and
        // district, area 110101.
        click(picker.findViewById(R.id.choose_address_dialog_confirm));
        Map<?, ?> address = (Map<?, ?>) lastEvent(a, "refresh_address")[1];
        assertEquals("北京市 北京市 东城区", address.get("address"));
        assertEquals(110101, address.get("areaId"));
        c.pause().stop().destroy();
    }
}
