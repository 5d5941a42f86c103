package com.bravitec.emro.search;

import static com.bravitec.emro.search.SearchJobsTest.click;
import static com.bravitec.emro.search.SearchJobsTest.goodsList;
import static com.bravitec.emro.search.SearchJobsTest.ids;
import static com.bravitec.emro.search.SearchJobsTest.intent;
import static com.bravitec.emro.search.SearchJobsTest.lastSearch;
import static com.bravitec.emro.search.SearchJobsTest.next;
import static com.bravitec.emro.search.SearchJobsTest.scrollTo;
import static com.bravitec.emro.search.SearchJobsTest.start;
import static com.bravitec.emro.search.SearchJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitec.emro.MallTest;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.MainActivity;
import com.bravitec.emro.activity.SearchActivity;
import com.bravitec.emro.activity.SearchShopListActivity;
import com.bravitec.emro.activity.ShopListActivity;
import com.bravitec.emro.util.PreferenceUtil;
import com.hhl.library.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the search jobs rest on: sort flags, filter parameters, paging end, history order, the error paths. */
public class SearchRulesTest extends MallTest {

    static long searches() {
        return server.requests().stream().filter(r -> r.contains("/goods/search/")).count();
    }

    /** Taps the button (a filter choice in the drawer) with this text. */
    static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text) && v.isClickable()) {
                click(v);
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Price sorts alternate 0/1, sales always sends 1, default clears; empty keyword and no-data paths. */
    @Test
    public void goodsListSortFlagsEmptyKeywordAndNoData() {
        ShopListActivity a = start(ShopListActivity.class, intent(ShopListActivity.class, "keyword", "扳手", "from", "search"));
        ListView lv = goodsList(a, R.id.listview_shop_list);
        assertTrue(waitFor(() -> ids(lv).size() == 3));
        String[][] taps = {
                {"price", "sortFields=salePrice&sortFlags=0", "1001,1002,1003"},
                {"price", "sortFields=salePrice&sortFlags=1", "1003,1002,1001"},
                {"sales", "sortFields=salesVolume&sortFlags=1", "1001,1002,1003"},
                {"sales", "sortFields=salesVolume&sortFlags=1", "1001,1002,1003"},
                {"price", "sortFields=salePrice&sortFlags=0", "1001,1002,1003"},
                {"default", "sortFields=&sortFlags=", "1001,1002,1003"}};
        for (String[] t : taps) {
            int id = t[0].equals("price") ? R.id.shop_list_price : t[0].equals("sales") ? R.id.shop_list_stock : R.id.shop_list_default;
            long before = searches();
            click(a.findViewById(id));
            assertTrue(waitFor(() -> searches() > before && String.join(",", ids(lv)).equals(t[2])));
            assertTrue(t[1], lastSearch("/goods/search/appMall/").contains(t[1]));
        }

        EditText box = a.findViewById(R.id.topbar_query_id);
        box.setText("");
        String last = lastSearch("/goods/search/");
        click(a.findViewById(R.id.bt_search));
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(last, lastSearch("/goods/search/"));

        box.setText("不存在的商品");
        click(a.findViewById(R.id.bt_search));
        assertTrue(waitFor(() -> a.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE));
        assertEquals(0, ids(lv).size());
        assertEquals("不存在的商品", PreferenceUtil.getString("keywords"));
    }

    /** The drawer shows each facet once (also after re-sorting), sends comma-joined attribute ids, pages on to the end. */
    @Test
    public void goodsListFilterDrawerParametersAndPagingEnd() {
        server.addGoodsCopies("1002", 10);
        ShopListActivity a = start(ShopListActivity.class, intent(ShopListActivity.class, "keyword", "扳手", "from", "search"));
        ListView lv = goodsList(a, R.id.listview_shop_list);
        assertTrue(waitFor(() -> ids(lv).size() == 10));
        click(a.findViewById(R.id.shop_list_price));
        assertTrue(waitFor(() -> lastSearch("/goods/search/appMall/").contains("sortFlags=0") && ids(lv).size() == 10));

        click(a.findViewById(R.id.shop_list_select));
        View drawer = a.findViewById(R.id.drawer_shoplist_category);
        assertEquals(List.of("特色", "商品分类", "品牌", "规格", "材质"), texts(drawer, R.id.name_text));
        assertEquals("13", ((TextView) drawer.findViewById(R.id.totle_text)).getText().toString());

        tap(drawer, "10寸");
        assertTrue(waitFor(() -> "11".equals(((TextView) drawer.findViewById(R.id.totle_text)).getText().toString())));
        assertTrue(lastSearch("/goods/search/appMall/").contains("attrValueIds=9002&"));
        assertEquals(List.of("规格", "材质"), texts(drawer, R.id.name_text).subList(3, 5));
        tap(drawer, "铬钒钢");
        assertTrue(waitFor(() -> lastSearch("/goods/search/appMall/").contains("attrValueIds=9002,9011&")
                && ids(lv).size() == 10 && lv.getFooterViewsCount() == 1));
        settle(200);
        assertEquals(10, ids(lv).size());
        click(drawer.findViewById(R.id.done_layout));

        scrollTo(lv, lv.getCount() - 1);
        assertTrue(waitFor(() -> ids(lv).size() >= 11));
        settle(200);
        assertTrue(lastSearch("/goods/search/appMall/").startsWith("GET /goods/search/appMall/2/10/"));
        assertEquals(11, ids(lv).size());
        assertEquals(11, new java.util.HashSet<>(ids(lv)).size());
        assertEquals(0, lv.getFooterViewsCount());
        String last = lastSearch("/goods/search/");
        scrollTo(lv, 0);
        scrollTo(lv, lv.getCount() - 1);
        settle(200);
        assertEquals(last, lastSearch("/goods/search/"));
        assertEquals(11, ids(lv).size());
    }

    /** History: kept newest first, an empty box does nothing, cleared only after the confirm dialog. */
    @Test
    public void searchHistoryOrderEmptyBoxAndClear() {
        SearchActivity s = start(SearchActivity.class, null);
        FlowTagLayout hot = s.findViewById(R.id.hot_keyword_flow_layout);
        assertTrue(waitFor(() -> hot.getChildCount() == 4));
        click(hot.getChildAt(0));
        click(hot.getChildAt(2));
        assertEquals("冲击钻", next(ShopListActivity.class).getStringExtra("keyword")); // the latest first
        assertEquals("扳手", next(ShopListActivity.class).getStringExtra("keyword"));
        ((EditText) s.findViewById(R.id.topbar_query_id)).setText("  ");
        click(s.findViewById(R.id.bt_search));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        SearchActivity again = start(SearchActivity.class, null);
        FlowTagLayout history = again.findViewById(R.id.history_keyword_flow_layout);
        assertEquals(List.of("冲击钻", "扳手"), texts(history, 0));
        click(again.findViewById(R.id.search_delete_history_keyword_img));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认清空历史记录？", ((TextView) confirm.findViewById(R.id.txt_message)).getText().toString());
        assertEquals(2, history.getChildCount());
        click(confirm.findViewById(R.id.positiveButton));
        assertEquals(0, history.getChildCount());
        assertEquals("", PreferenceUtil.getString("keywords"));
    }

    /** Chat asked for before the server's chat info arrived, or with a filter without params: the code's messages. */
    @Test
    public void chatWithoutAppKeyAndFilterWithoutParams() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start(); // no resume: no chat info
        shadowOf(Looper.getMainLooper()).idle();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        lbm.sendBroadcastSync(new Intent("home_page_filter").putExtra("params", "{\"type\":\"zhichi\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂时无法打开客服，请检查网络连接并刷新页面", ShadowToast.getTextOfLatestToast());
        lbm.sendBroadcastSync(new Intent("home_page_filter"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("数据出错", ShadowToast.getTextOfLatestToast());
        main.stop().destroy();
    }

    /** Face-price list: market price and stock sorts alternate 0/1; the drawer filters, by advantage too; an empty keyword is refused. */
    @Test
    public void facePriceListSortsDrawerAndEmptyKeyword() {
        SearchShopListActivity s = start(SearchShopListActivity.class,
                intent(SearchShopListActivity.class, "keyword", "螺丝刀", "brandId", "", "categoryId", ""));
        ListView lv = goodsList(s, R.id.search_listview_shop_list);
        assertTrue(waitFor(() -> ids(lv).size() == 2));
        String[][] taps = {
                {"price", "sortFields=marketPrice&sortFlags=0", "1005,1004"},
                {"price", "sortFields=marketPrice&sortFlags=1", "1004,1005"},
                {"stock", "sortFields=stock&sortFlags=0", "1005,1004"},
                {"stock", "sortFields=stock&sortFlags=1", "1004,1005"}};
        for (String[] t : taps) {
            long before = searches();
            click(s.findViewById(t[0].equals("price") ? R.id.shop_list_price : R.id.shop_list_stock));
            assertTrue(waitFor(() -> searches() > before && String.join(",", ids(lv)).equals(t[2])));
            assertTrue(t[1], lastSearch("/goods/search/face/").contains(t[1]));
        }

        click(s.findViewById(R.id.shop_list_select));
        View drawer = s.findViewById(R.id.drawer_shoplist_category);
        assertTrue(texts(drawer, 0).contains("特色"));
        tap(drawer, "6×100mm");
        assertTrue(waitFor(() -> ids(lv).equals(List.of("1005"))));
        assertTrue(lastSearch("/goods/search/face/").contains("attrValueIds=9005&"));
        // the drawer's reload keeps its advantage section
        tap(drawer, "现货");
        assertTrue(waitFor(() -> ids(lv).isEmpty() && lastSearch("/goods/search/face/").contains("advantage=1&")));

        ((EditText) s.findViewById(R.id.topbar_query_id)).setText("");
        click(s.findViewById(R.id.bt_search));
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
    }
}
