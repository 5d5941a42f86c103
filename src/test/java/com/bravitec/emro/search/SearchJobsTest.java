package com.bravitec.emro.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravitec.emro.MallTest;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.AddCartActivity;
import com.bravitec.emro.activity.AllBrandActivity;
import com.bravitec.emro.activity.CommonWebActivity;
import com.bravitec.emro.activity.GoodsDetailWeexActivity;
import com.bravitec.emro.activity.LoginActivity;
import com.bravitec.emro.activity.MainActivity;
import com.bravitec.emro.activity.SearchActivity;
import com.bravitec.emro.activity.SearchFenleiActivity;
import com.bravitec.emro.activity.SearchShopListActivity;
import com.bravitec.emro.activity.SettingActivity;
import com.bravitec.emro.activity.ShopListActivity;
import com.bravitec.emro.host.MallServer;
import com.bravitec.emro.model.GoodsListItem;
import com.bravitec.emro.util.PreferenceUtil;
import com.bravitec.emro.weex.BaseWeexFragment;
import com.bravitec.emro.weex.WXHttpUtilsModule;
import com.hhl.library.FlowTagLayout;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home page, customer chat, search, goods list, categories and brands, price lookup, each from its start against the mall server stand-in. */
public class SearchJobsTest extends MallTest {

    static final String WRENCH = "扳手";

    // ------------------------------------------------------------------------------------------ helpers

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // A null intent becomes an empty Intent.
        return Robolectric.buildActivity(cls, intent == null ? new Intent() : intent).setup().get();
    }

    static Intent intent(Class<?> cls, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras come as key, value pairs. An odd count throws on the last key.
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return i;
    }

    /** The latest started activity of this class not yet taken (Robolectric hands the latest first). */
    static Intent next(Class<?> cls) {
        Intent i;
        // Each call pops started intents until one matches. Intents of other classes passed over
        // on the way are lost, so the order of next calls matters.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " started");
    }

    /** The params of the last global event of this name fired at a Weex page, or null. */
    static Map<String, Object> event(BaseWeexFragment page, String name) {
        // The list is locked while it is scanned. The loop keeps the last match, so the latest
        // event of that name wins.
        synchronized (page.mWXSDKInstance.firedEvents) {
            Map<String, Object> found = null;
            for (Object[] e : page.mWXSDKInstance.firedEvents) {
                if (name.equals(e[0])) {
                    found = (Map<String, Object>) e[1];
                }
            }
            return found;
        }
    }

    static List<String> texts(View v, int id) {
        List<String> out = new ArrayList<>();
        collect(v, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // Only GONE subtrees are skipped; INVISIBLE text is still collected.
        if (v.getVisibility() == View.GONE) {
            return;
        }
        // An id of 0 collects every TextView.
        if (v instanceof TextView && (id == 0 || v.getId() == id)) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    static ListView goodsList(Activity a, int id) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The goods ids the list holds, in order (the header row at 0 skipped). */
    static List<String> ids(ListView lv) {
        List<String> out = new ArrayList<>();
        // Items that are not GoodsListItem, such as the header, are skipped.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof GoodsListItem) {
                out.add(((GoodsListItem) o).getId());
            }
        }
        return out;
    }

    /**
     * Returns null when no request matched. The callers then chain startsWith or contains on it
     * and fail with a NullPointerException.
     */
    static String lastSearch(String path) {
        String found = null;
        for (String r : server.requests()) {
            if (r.contains(path)) {
                found = r;
            }
        }
        return found;
    }

    /** Taps the item of an AdapterView (a grid) under root whose text is the given one. */
    static void clickItem(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // findViewsWithText matches substrings regardless of case, so the exact text is
            // compared here.
            if (((TextView) v).getText().toString().equals(text)) {
                View item = v;
                while (!(item.getParent() instanceof AdapterView)) {
                    item = (View) item.getParent();
                }
                AdapterView<?> grid = (AdapterView<?>) item.getParent();
                int pos = grid.getPositionForView(item);
                grid.performItemClick(item, pos, pos);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    static void click(View v) {
        v.performClick();
        frames();
    }

    /** Scrolls a list as a user's fling would: the rows around the position are laid out (and the scroll reported). */
    static void scrollTo(ListView lv, int position) {
        // At most fifty half-height scrolls are made, stopping once the position is on screen. A
        // target that never comes into view simply ends the loop after fifty.
        for (int k = 0; k < 50 && (position > lv.getLastVisiblePosition() || position < lv.getFirstVisiblePosition()); k++) {
            lv.scrollListBy(position > lv.getLastVisiblePosition() ? lv.getHeight() / 2 : -lv.getHeight() / 2);
        }
        frames();
    }

    /** Lets the main looper's clock run on a little, so layout passes (and what they start) happen. */
    static void frames() {
        // Five steps of 20 ms, 100 ms in all, let work posted by one pass run before the next.
        for (int k = 0; k < 5; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    // ------------------------------------------------------------------------------------------ jobs

    /** home2 gets its options; a search banner opens the goods list, another the web page; login/logout events. */
    @Test
    public void homePage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        BaseWeexFragment home = (BaseWeexFragment) main.getSupportFragmentManager().findFragmentByTag("flag_home");
        // The page's render options are read only after they have been set.
        assertTrue(waitFor(() -> home.mWXSDKInstance.renderOptions != null));
        Map<String, Object> options = home.mWXSDKInstance.renderOptions;
        assertEquals("https://interface.mall.example/mall/V2/weex/home2.js", options.get("bundleUrl"));
        assertTrue(options.containsKey("statusHeight"));
        // With nobody logged in, the dealer id is an empty string.
        assertEquals("", options.get("dealerId"));

        // The list intent must carry the keyword taken from this banner URL, decoded to WRENCH.
        new WXHttpUtilsModule().tapBanner(server.baseUrl() + "/page/search.html?keyword=%25E6%2589%25B3%25E6%2589%258B");
        Intent search = next(ShopListActivity.class);
        assertEquals(WRENCH, search.getStringExtra("keyword"));
        ShopListActivity list = start(ShopListActivity.class, search);
        assertTrue(waitFor(() -> ids(goodsList(list, R.id.listview_shop_list)).size() == 3));

        new WXHttpUtilsModule().tapBanner(server.baseUrl() + "/page/activity/2.html");
        Intent web = next(CommonWebActivity.class);
        assertEquals("活动", web.getStringExtra("title"));
        assertEquals(server.baseUrl() + "/page/activity/2.html", web.getStringExtra("url"));

        // the login page's JS: login(...), then login_page_broadcast login_success with the reply
        start(LoginActivity.class, null);
        // A one-slot array lets the callback hand its reply out of the lambda.
        JSONObject[] reply = new JSONObject[1];
        new WXHttpUtilsModule().login("{\"loginName\":\"13800000001\",\"password\":\"123456\"}",
                data -> reply[0] = (JSONObject) data, null);
        assertTrue(waitFor(() -> reply[0] != null));
        JSONObject done = new JSONObject();
        done.put("type", "login_success");
        // The reply is passed on as a JSON string, not as an object.
        done.put("result", reply[0].toJSONString());
        done.put("loginName", "13800000001");
        done.put("password", "123456");
        new WXHttpUtilsModule().postNotificationName("login_page_broadcast", done.toJSONString());
        assertTrue(waitFor(() -> event(home, "login") != null));
        assertEquals("10001", event(home, "login").get("dealerId"));
        assertEquals("张三", event(home, "login").get("dealerName"));

        SettingActivity setting = start(SettingActivity.class, null);
        click(setting.findViewById(R.id.setting_login_out_tzt));
        assertTrue(waitFor(() -> event(home, "logout") != null));
        controller.pause().stop().destroy(); // its page's receivers go (LocalBroadcastManager outlives the test)
    }

    /** Each home resume tells the page show_zhichi; the page's zhichi filter opens the chat with the decoded key. */
    @Test
    public void customerChat() {
        // The last chat information is static and outlives each test, so it is cleared before this
        // one.
        SobotApi.lastInformation = null;
        logIn("13800000001", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        BaseWeexFragment home = (BaseWeexFragment) main.getSupportFragmentManager().findFragmentByTag("flag_home");
        assertTrue(waitFor(() -> event(home, "show_zhichi") != null));
        assertEquals("1", event(home, "show_zhichi").get("isShowZhichi"));
        // The unread count arrives as a number, not a string.
        assertEquals(0, event(home, "show_zhichi").get("unReadNum"));
        assertTrue(lastSearch("/user/app/getMallSobotInfo").contains("dealerId=10001"));

        new WXHttpUtilsModule().postNotificationName("home_page_filter", "{\"type\":\"zhichi\"}");
        assertTrue(waitFor(() -> SobotApi.lastInformation != null));
        Information info = SobotApi.lastInformation;
        assertEquals("emro-sobot-appkey-0001", info.getAppkey());
        // The chat uid is the dealer id encoded with DES.
        assertEquals("10001", MallServer.desDecode(info.getUid()));
        assertEquals("张三", info.getUname());
        controller.pause().stop().destroy();
    }

    /** Hot words and suggestions from the server; a choice opens the goods list and is kept in the history. */
    @Test
    public void searchByKeyword() {
        SearchActivity search = start(SearchActivity.class, null);
        FlowTagLayout hot = search.findViewById(R.id.hot_keyword_flow_layout);
        assertTrue(waitFor(() -> hot.getChildCount() == 4));
        assertEquals(List.of("扳手", "螺丝刀", "冲击钻", "手套"), texts(hot, 0));

        ((EditText) search.findViewById(R.id.topbar_query_id)).setText("螺丝");
        ListView suggestions = search.findViewById(R.id.keyword_list);
        assertTrue(waitFor(() -> suggestions.getAdapter().getCount() > 0));
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        // The suggest request must carry the typed text in percent-encoded form.
        assertTrue(lastSearch("/goods/mall/suggest").contains("keyword=%25E8%259E%25BA%25E4%25B8%259D"));
        View row = suggestions.getAdapter().getView(0, null, suggestions);
        String first = texts(row, 0).get(0);
        suggestions.performItemClick(row, 0, 0);
        Intent list = next(ShopListActivity.class);
        assertEquals("search", list.getStringExtra("from"));
        // The row may show more than the keyword, so only containment is checked.
        assertTrue(first.contains(list.getStringExtra("keyword")));
        // The chosen keyword is kept in preferences under "keywords".
        assertEquals(list.getStringExtra("keyword"), PreferenceUtil.getString("keywords"));

        ShopListActivity shopList = start(ShopListActivity.class, list);
        assertTrue(waitFor(() -> ids(goodsList(shopList, R.id.listview_shop_list)).size() == 2));
    }

    /** First page, load more to the total, row tap, +cart, cart badge. */
    @Test
    public void goodsList() {
        // The keyword has three goods to start with, and nine copies make twelve. That gives a
        // first page of ten and a second page of two to check.
        server.addGoodsCopies("1001", 9);
        logIn("13800000002", "abc12345");
        ShopListActivity a = start(ShopListActivity.class, intent(ShopListActivity.class, "keyword", WRENCH, "from", "search"));
        ListView lv = goodsList(a, R.id.listview_shop_list);
        assertTrue(waitFor(() -> ids(lv).size() == 10));
        // The path holds the page and the page size: page 1, ten goods.
        assertTrue(lastSearch("/goods/search/appMall/").startsWith("GET /goods/search/appMall/1/10/"));
        assertTrue(waitFor(() -> a.findViewById(R.id.mes_layout).isShown()));
        assertEquals(String.valueOf(server.cartCount("10002")), ((TextView) a.findViewById(R.id.mes_text)).getText().toString());

        scrollTo(lv, lv.getCount() - 1);
        assertTrue(waitFor(() -> ids(lv).size() == 12));
        // Scrolling to the last row loads page 2.
        assertTrue(lastSearch("/goods/search/appMall/").startsWith("GET /goods/search/appMall/2/10/"));
        // Once all twelve goods are in, no footer remains.
        assertEquals(0, lv.getFooterViewsCount());

        scrollTo(lv, 0);
        // Child 0 is the header row, so the first goods row is child 1 and is tapped at position
        // 1.
        View firstRow = lv.getChildAt(1);
        assertEquals("世达 活动扳手 8寸", ((TextView) firstRow.findViewById(R.id.title_goods)).getText().toString());
        lv.performItemClick(firstRow, 1, 1);
        assertEquals("1001", next(GoodsDetailWeexActivity.class).getStringExtra("sellerGoodsId"));

        click(firstRow.findViewById(R.id.add_cart_button));
        Intent addCart = next(AddCartActivity.class);
        assertEquals("1001", JSON.parseObject(addCart.getStringExtra("goods")).getString("id"));
        assertTrue(JSON.parseObject(addCart.getStringExtra("params")).getBooleanValue("isForList"));
    }

    /** The category tree and brand index (SearchFenleiActivity, AllBrandActivity): a tap opens the goods list filtered. */
    @Test
    public void browseByCategoryOrBrand() {
        SearchFenleiActivity fenlei = start(SearchFenleiActivity.class, null);
        RecyclerView brandsRv = fenlei.findViewById(R.id.section_rv);
        assertTrue(waitFor(() -> brandsRv.getAdapter().getItemCount() == 4));
        ViewGroup left = fenlei.findViewById(R.id.left_body_layout);
        assertTrue(waitFor(() -> left.getChildCount() == 3));
        assertEquals(List.of("手工具", "电动", "劳保"), texts(left, R.id.name_text).subList(0, 3));

        // This lets the RecyclerView lay out its rows. Before that, getChildAt returns null.
        frames();
        click(brandsRv.getChildAt(0).findViewById(R.id.item_layout));
        Intent byBrand = next(SearchShopListActivity.class);
        assertEquals("2", byBrand.getStringExtra("brandId")); // B: 博世 first

        click(left.getChildAt(0));
        frames();
        View right = fenlei.findViewById(R.id.right_body_layout);
        List<String> shown = texts(right, 0);
        assertTrue(shown.toString(), shown.containsAll(List.of("扳手", "螺丝刀", "活动扳手", "十字螺丝刀", "世达")));
        clickItem(right, "活动扳手");
        Intent cat = next(SearchShopListActivity.class);
        assertEquals("111", cat.getStringExtra("categoryId"));
        SearchShopListActivity s = start(SearchShopListActivity.class, cat);
        assertTrue(waitFor(() -> ids(goodsList(s, R.id.search_listview_shop_list)).size() == 2));

        AllBrandActivity all = start(AllBrandActivity.class, null);
        RecyclerView allRv = all.findViewById(R.id.section_rv);
        assertTrue(waitFor(() -> allRv.getAdapter().getItemCount() == 4));
        frames();
        // Child 3 is the last of the four brand sections.
        click(allRv.getChildAt(3).findViewById(R.id.item_layout));
        Intent brandList = next(ShopListActivity.class);
        assertEquals("1", brandList.getStringExtra("brandId")); // S: 世达 last
        ShopListActivity list = start(ShopListActivity.class, brandList);
        assertTrue(waitFor(() -> ids(goodsList(list, R.id.listview_shop_list)).size() == 3));
    }

    /** The 查价 tab shows hot words, brands, goods and the ticker; a hot word opens the face-price list. */
    @Test
    public void priceLookupTab() {
        // The price lookup tab shows only when this extra is set to 1.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isShowFacePrice", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        View tab = main.findViewById(R.id.bottom_layout_query_price);
        assertEquals(View.VISIBLE, tab.getVisibility());
        click(tab);
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("flag_search");
        ViewGroup hotWords = f.getView().findViewById(R.id.search_hot_body_layout);
        assertTrue(waitFor(() -> hotWords.getChildCount() == 4));
        assertEquals(4, ((android.widget.GridView) f.getView().findViewById(R.id.gridview_brand_list)).getAdapter().getCount());
        ViewGroup hotGoods = f.getView().findViewById(R.id.search_hotgoods_layout);
        assertTrue(texts(hotGoods, R.id.title_goods).contains("博世 冲击钻 GSB 550"));
        assertTrue(texts(hotGoods, R.id.price_goods).contains("￥399.00"));
        assertEquals(2, ((ViewPager) f.getView().findViewById(R.id.vertical_viewpager)).getAdapter().getCount());

        click(hotWords.getChildAt(0).findViewById(R.id.keyword_text));
        Intent face = next(SearchShopListActivity.class);
        assertEquals(WRENCH, face.getStringExtra("keyword"));
        SearchShopListActivity s = start(SearchShopListActivity.class, face);
        ListView lv = goodsList(s, R.id.search_listview_shop_list);
        assertTrue(waitFor(() -> ids(lv).size() == 3));
        // The face-price search asks for pages of eight.
        assertTrue(lastSearch("/goods/search/face/").startsWith("GET /goods/search/face/1/8?"));
        click(s.findViewById(R.id.shop_list_price));
        // Tapping the price column sorts by market price with flag 0. The rows then come back as
        // 1001, 1002, 1003.
        assertTrue(waitFor(() -> lastSearch("/goods/search/face/").contains("sortFields=marketPrice&sortFlags=0")));
        assertTrue(waitFor(() -> ids(lv).equals(List.of("1001", "1002", "1003"))));
    }
}
