/*
 * Shows a paged list of goods that match a keyword, brand or category, with sort tabs and a
 * right-hand filter drawer. Search terms come from the launching intent's extras or from the
 * in-page search button. init and onClick set the query fields, then loadData empties the list and
 * calls loadDataMore, which sends one page request through Api and parses the reply on the UI
 * thread. The reply appends goods to goodsList, which is also passed to the adapter and to the
 * filter fragment, and replaces the filter options stored in gds, which showSelectionFragment
 * reads when it builds the fragment. pageIndex advances only after a page is parsed successfully,
 * so pages are requested strictly in order.
 */
package com.bravitec.emro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.bravitec.emro.R;
import com.bravitec.emro.adapter.SearchShopGoodsListAdapter;
import com.bravitec.emro.fragment.SearchSelectionFragment;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.Advantage;
import com.bravitec.emro.model.Attr;
import com.bravitec.emro.model.AttrItem;
import com.bravitec.emro.model.Brands;
import com.bravitec.emro.model.Categorys;
import com.bravitec.emro.model.Goods;
import com.bravitec.emro.model.GoodsListItem;
import com.bravitec.emro.util.JSONUtils;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.ShowLoading;
import com.bravitec.emro.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页
 */
public class SearchShopListActivity extends BaseFragmentActivity implements
        OnClickListener{
    private DrawerLayout drawerLayout;// 分类夹
    /**
     * Tracked by hand rather than read from drawerLayout. showSelectionFragment toggles it, and
     * both loadDataMore and the drawer's close callback set it back to false.
     */
    private boolean isOpenOfDrawer;
    private LinearLayout drawer_shoplist_category;// 商品列表页分类容器
    private FragmentManager fManager;

    private PullToRefreshListView listviewShopList;
    private SearchShopGoodsListAdapter shopGoodsListAdapter;

    /**
     * The 1-based page sent with the next request. loadData and clearChioce reset it to 1, and it
     * is incremented only after a reply with code 0 is parsed, so a failed request asks for the
     * same page again.
     */
    private int pageIndex = 1;// 默认第一页
    /**
     * Goods requested per page, sent to search_goods_face together with pageIndex.
     */
    public static final int PAGE_SIZE = 8;
    /**
     * Query fields read by loadDataMore on every request. Bundle values may be null; loadDataMore
     * turns a null brandId or categoryId into an empty string before sending.
     */
    public String keyword = "";
    public String brandId = "";
    public String categoryId = "";
    public String advantage = "";
    public String attr = "";
    public String sortFields = "";// 排序字段：marketPrice 价格，stock 库存
    /**
     * Set to "0" or "1" by the price and stock tabs, and cleared together with sortFields by
     * clearChioce.
     */
    public String sortFlags = "";// 排序方式
    // 判断升序排序
    private boolean isUpOfPrice = true;// 商品列表页升降标识
    private boolean isUpOfVolume = true;

    private LinearLayout no_roupon_layout;// 暂时没有优惠券
    private LinearLayout noDataView;// 暂无数据

    private InputMethodManager inputManager;// 输入法管理器

    private EditText topbarQueryId;
    private TextView btSearch;// 搜索键

    private View normalTitleView;// 标题栏无手动搜索界面
    private View searchTitleView;// 标题栏有手动搜索界面
    private ImageView backImg;// 左上角返回按钮

    // 顶部导航栏默认
    private TextView shopListDefault;
    private ImageView shopListDefaultArrow;
    // 顶部导航栏价格
    private TextView shopListPrice;
    private ImageView shopListPriceArrow;
    // 顶部导航栏销量
    private TextView shopListStock;
    private ImageView shopListStockArrow;
    // 顶部导航栏筛选
    private TextView shopListSelect;

    private String priceOrder;
    private String stockOrder;

    /**
     * The filter fragment shown in the drawer. It is created on first open and created again after
     * an in-page search (see isSearch); otherwise the existing one is shown again.
     */
    private SearchSelectionFragment sf;
    private FragmentTransaction transaction;
    // 选择的品牌品类属性集合
    private ArrayList<Advantage> advantages;
    private ArrayList<Categorys> categorys;
    private ArrayList<Brands> brands;
    private ArrayList<Attr> attrs;
    // 商品列表内容集合的引用
    private List<Object> goodsList = new ArrayList<Object>();
    private boolean searchTag;// 搜索标记
    /**
     * Holds the total, the goods and the filter options from the latest reply, plus the brand and
     * category lock flags. showSelectionFragment copies these into a new filter fragment.
     */
    private Goods gds;
    // 品类汇总品牌品类
    private boolean isChooseBrand = false;
    private boolean isChooseCategory = false;
    /**
     * Keeps the category from the launch extras; this class only writes it.
     */
    public String oldCategoryId="";
    private Map<String, String> params;
    private ImageView topbarBtnBackId;
    private Context context;
    /**
     * Set by the in-page search button so that the next drawer open builds a new filter fragment
     * with the new results. showSelectionFragment clears it after doing so.
     */
    private boolean isSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置contentView
        setContentView(R.layout.activity_search_shop_list);
        // Stored before init runs, because init's listeners and loadDataMore use it to start
        // activities and to show the loading dialog.
        this.context = this;
        init();// 初始化views与events

    }

    //初始化views与events
    private void init() {
        // Binds views and listeners, then reads the launch extras: the title, which title bar to
        // show, and the brandId, categoryId and keyword to search. A brand or category passed in
        // is marked as fixed in gds. The first load starts only if at least one of the three terms
        // is non-empty.
        fManager = getSupportFragmentManager();
        advantages = new ArrayList<Advantage>();
        categorys = new ArrayList<Categorys>();
        brands = new ArrayList<Brands>();
        attrs = new ArrayList<Attr>();

        /**
         * 商品列表页中优惠券展示布局
         */
        // 优惠券展示布局
        no_roupon_layout = (LinearLayout) findViewById(R.id.no_roupon_layout);
        noDataView = (LinearLayout) findViewById(R.id.no_data_view);

        topbarBtnBackId = (ImageView) findViewById(R.id.father_title_back_img);
        backImg = (ImageView) findViewById(R.id.shop_list_title_back_img);
        backImg.setOnClickListener(this);
        topbarBtnBackId.setOnClickListener(this);

        btSearch = (TextView) findViewById(R.id.bt_search);// 搜索键
        btSearch.setOnClickListener(this);

        listviewShopList = (PullToRefreshListView) findViewById(R.id.search_listview_shop_list);
        shopGoodsListAdapter = new SearchShopGoodsListAdapter(goodsList, this);
        listviewShopList.getRefreshableView().setAdapter(shopGoodsListAdapter);
        // Pull gestures are off. onRefresh calls loadDataMore, not loadData, so any refresh
        // appends the next page instead of reloading page one.
        listviewShopList.setMode(PullToRefreshBase.Mode.DISABLED);// 禁用下拉刷新
        listviewShopList.setScrollingWhileRefreshingEnabled(true);// 刷新时允许滑动
        listviewShopList.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDataMore();
            }
        });

        // 标题栏无手动输入界面
        normalTitleView = findViewById(R.id.shop_list_title_no_search_title);
        // 标题栏有手动输入界面
        searchTitleView = findViewById(R.id.shop_list_title_has_search_title);

        // 顶部导航栏默认
        shopListDefault = (TextView) findViewById(R.id.shop_list_default);
        shopListDefault.setOnClickListener(this);

        // 顶部导航栏价格
        shopListPrice = (TextView) findViewById(R.id.shop_list_price);
        shopListPrice.setOnClickListener(this);

        // 顶部导航栏销量
        shopListStock = (TextView) findViewById(R.id.shop_list_stock);
        shopListStock.setOnClickListener(this);

        // 顶部导航栏筛选
        shopListSelect = (TextView) findViewById(R.id.shop_list_select);
        shopListSelect.setOnClickListener(this);

        shopListDefaultArrow = (ImageView) findViewById(R.id.shop_list_default_arrow);
        shopListPriceArrow = (ImageView) findViewById(R.id.shop_list_price_arrow);
        shopListStockArrow = (ImageView) findViewById(R.id.shop_list_stock_arrow);

        topbarQueryId = (EditText) findViewById(R.id.topbar_query_id);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);// 抽屉布局
        // Locked closed, so the user cannot swipe the drawer open; only showSelectionFragment
        // opens it, through openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The listener reacts only to closing, which keeps isOpenOfDrawer in step when the user
        // dismisses the drawer.
        drawerLayout.setDrawerListener(new cateDrawerListener());
        drawer_shoplist_category = (LinearLayout) findViewById(R.id.drawer_shoplist_category);
        gds = new Goods();
        Intent it = getIntent();
        Bundle b = it.getExtras();
        // With no extras, no title is set, neither title bar is made visible here and every query
        // field stays empty, so no load starts.
        if (b != null) {

            if (StringUtil.valid(b.getString("name"), true)) {
                // 显示传入的标题
                initTitleName(b.getString("name"));
            } else {
                initTitleName("商品列表");
            }

            // 如果从search页面跳转过来的，要显示自己的标题栏，否则显示普通标题栏
            if (StringUtil.valid(b.getString("from"), true)
                    && "search".equals(b.getString("from"))) {
                searchTitleView.setVisibility(View.VISIBLE);
            } else {
                normalTitleView.setVisibility(View.VISIBLE);
                topbarBtnBackId.setVisibility(View.VISIBLE);
                initTitleRightImage(R.drawable.search,
                        new OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                Intent intent = new Intent(context,
                                        SearchActivity.class);
                                intent.putExtra(
                                        "isSearch",
                                        true);
                                startActivity(intent);
                            }
                        });
            }

            // 品牌
            brandId = b.getString("brandId");
            // A brand fixed by the caller is flagged in gds, and the flag is passed on to the
            // filter fragment. The in-page search clears it.
            if (brandId != null && !brandId.isEmpty()) {
                gds.setBrandNotChange(true);
            }

            // 品类
            categoryId = b.getString("categoryId");
            // A caller's category is flagged the same way and also copied to oldCategoryId, which
            // later searches do not overwrite.
            if (categoryId != null && !categoryId.isEmpty()) {
                gds.setCategoryNotChange(true);
                oldCategoryId=categoryId;
            }

            // 关键字搜索
            keyword = b.getString("keyword");
            // keyword is set to empty rather than left null so that setText and the isEmpty checks
            // below work. brandId and categoryId may stay null until loadDataMore.
            if (keyword == null)
                keyword = "";

            topbarQueryId.setText(keyword);
            // Places the cursor at the length of the trimmed text. For example, "tea " gives
            // position 3, which is before the trailing space.
            topbarQueryId.setSelection(VdsAgent.trackEditTextSilent(topbarQueryId).toString().trim().length());
            searchTag = true;
        }

        // Each tap on the query field starts SearchActivity with the trimmed text and isSearch set
        // to true.
        topbarQueryId.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(SearchShopListActivity.this,
                        SearchActivity.class);
                intent.putExtra("keyword",
                        VdsAgent.trackEditTextSilent(topbarQueryId).toString().trim());
                intent.putExtra("isSearch", true);
                startActivity(intent);
            }
        });

        // 有关键字、品牌或品类时加载数据
        if ((keyword != null && !keyword.isEmpty())
                || (brandId != null && !brandId.isEmpty())
                || (categoryId != null && !categoryId.isEmpty())) {
            // 加载数据
            loadData();
        }
    }

    // 点击事件响应
    @Override
    @Instrumented
    public void onClick(View view) {
        // Dispatches by view id. Each sort tab first calls clearChioce, which resets pageIndex,
        // sortFields and sortFlags, then sets its own fields and reloads from page one. The filter
        // tab only toggles the drawer and sends no request.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.bt_search:
                // Default is highlighted and the sort is cleared before the input is checked, so
                // this happens even when the empty-input toast is shown.
                clearChioce();
                shopListDefault.setTextColor(getResources().getColor(
                        R.color.app_theme_blue));
                searchTag = true;
                String keyword_temp = VdsAgent.trackEditTextSilent(topbarQueryId).toString();
                // Only a completely empty field is rejected. The text is sent as typed, without
                // trimming, unlike the tap-to-search path.
                if (keyword_temp.isEmpty()) {
                    Toast toast=Toast.makeText(SearchShopListActivity.this, "请输入关键字",
                            Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                } else {
                    // 发送keyword搜索
                    keyword = keyword_temp;
                    // A new keyword drops every brand, category, advantage, attribute and sort
                    // choice and unlocks the fixed brand and category, so the search uses the
                    // keyword alone. isSearch makes the next drawer open build a new filter
                    // fragment.
                    isSearch = true;
                    brandId = "";
                    categoryId = "";
                    advantage = "";
                    attr = "";
                    sortFields = "";
                    sortFlags = "";
                    isChooseBrand = false;
                    isChooseCategory = false;
                    gds.setBrandNotChange(false);
                    gds.setCategoryNotChange(false);
                    // 加载数据
                    loadData();
                }
                break;
            case R.id.father_title_back_img:
            case R.id.shop_list_title_back_img:
                finish();
                break;

            // 默认
            case R.id.shop_list_default:
                // The default order sends the empty sortFields and sortFlags left by clearChioce.
                clearChioce();
                shopListDefault.setTextColor(getResources().getColor(
                        R.color.app_theme_blue));
                loadData();
                break;

            // 价格
            case R.id.shop_list_price:
                clearChioce();
                sortFields = "marketPrice";
                shopListPrice.setTextColor(getResources().getColor(
                        R.color.app_theme_blue));
                // The direction alternates on each tap: the first price tap shows the up arrow and
                // sends "0", the second shows the down arrow and sends "1". Because isUpOfPrice
                // survives clearChioce, tapping price, then stock, then price again sends "1" on
                // the third tap.
                if (isUpOfPrice) {
                    shopListPriceArrow
                            .setBackgroundResource(R.drawable.screen_up);
                    isUpOfPrice = false;
                    sortFlags = "0";
                } else {
                    shopListPriceArrow
                            .setBackgroundResource(R.drawable.screen_down);
                    isUpOfPrice = true;
                    sortFlags = "1";
                }
                loadData();
                break;
            // 销量
            case R.id.shop_list_stock:
                clearChioce();
                sortFields = "stock";
                shopListStock.setTextColor(getResources().getColor(
                        R.color.app_theme_blue));
                // Same alternation as price, but with its own flag, so the two tabs keep separate
                // directions.
                if (isUpOfVolume) {
                    shopListStockArrow
                            .setBackgroundResource(R.drawable.screen_up);
                    isUpOfVolume = false;
                    sortFlags = "0";
                } else {
                    shopListStockArrow
                            .setBackgroundResource(R.drawable.screen_down);
                    isUpOfVolume = true;
                    sortFlags = "1";
                }
                loadData();
                break;

            // 筛选
            case R.id.shop_list_select:
                // Opens or closes the filter drawer only; the list is not reloaded here.
                showSelectionFragment();

                break;
            default:
                break;
        }
    }

    /**
     * 品牌品类选择抽屉
     */
    public void showSelectionFragment() {
        // Toggles the drawer based on isOpenOfDrawer. Then, in one transaction, it hides any
        // existing filter fragment and either adds a new one or shows the old one again. A new
        // fragment is built on first use, or when isSearch is set after an in-page search, and is
        // filled from gds, so it reflects the last parsed reply.
        if (isOpenOfDrawer) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            isOpenOfDrawer = false;
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
            isOpenOfDrawer = true;
        }
        transaction = fManager.beginTransaction();
        // 先隐藏再显示
        if (sf != null) {
            transaction.hide(sf);
        }
        if (sf == null) {
            sf = new SearchSelectionFragment();
            sf.setTotle_str(gds.getTotal());
            sf.setAdvantages(gds.getAdvantages());
            sf.setCategoryses(gds.getCategorys());
            sf.setBrandses(gds.getBrands());
            sf.setAttrs(gds.getAttrs());
            sf.setIsChooseBrand(isChooseBrand);
            // The category choice always starts unset, while the brand choice follows
            // isChooseBrand.
            sf.setIsChooseCategory(false);
            sf.setGoodsList(goodsList);
            sf.setShopGoodsListAdapter(shopGoodsListAdapter);
            sf.setBrandNotChange(gds.isBrandNotChange());
            sf.setCategoryNotChange(gds.isCategoryNotChange());
            transaction.add(R.id.drawer_shoplist_category, sf);
        } else {// 本页重新搜索后，重新创建筛选页
            if(isSearch){
                sf = new SearchSelectionFragment();
                sf.setTotle_str(gds.getTotal());
                sf.setAdvantages(gds.getAdvantages());
                sf.setCategoryses(gds.getCategorys());
                sf.setBrandses(gds.getBrands());
                sf.setAttrs(gds.getAttrs());
                sf.setIsChooseBrand(isChooseBrand);
                sf.setIsChooseCategory(false);
                sf.setGoodsList(goodsList);
                sf.setShopGoodsListAdapter(shopGoodsListAdapter);
                sf.setBrandNotChange(gds.isBrandNotChange());
                sf.setCategoryNotChange(gds.isCategoryNotChange());
                transaction.add(R.id.drawer_shoplist_category, sf);
                isSearch = false;
            }else {
                transaction.show(sf);
            }

        }
        // commitAllowingStateLoss lets this run even after the activity state has been saved; the
        // change is then lost if that state is restored.
        transaction.commitAllowingStateLoss();// 允许丢失的提交方式
    }

    /**
     * 侧滑，监听抽屉关闭状态
     */
    private class cateDrawerListener implements DrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {

        }

        @Override
        public void onDrawerClosed(View drawerView) {
            // Covers closes this code did not start, such as a tap outside the drawer, so the next
            // filter tap opens the drawer instead of trying to close it.
            isOpenOfDrawer = false;
        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    }

    // 清空排序状态
    private void clearChioce() {
        // Sets every tab to black and every arrow to off, and restarts paging at page one with no
        // sort. Callers then highlight their own tab. isUpOfPrice and isUpOfVolume are left as
        // they are.
        shopListDefault.setTextColor(getResources().getColor(R.color.color_black));
        shopListPrice.setTextColor(getResources().getColor(R.color.color_black));
        shopListStock.setTextColor(getResources().getColor(R.color.color_black));
        shopListSelect.setTextColor(getResources().getColor(R.color.color_black));
        shopListDefaultArrow.setVisibility(View.GONE);
        shopListPriceArrow.setBackgroundResource(R.drawable.screen_off);
        shopListStockArrow.setBackgroundResource(R.drawable.screen_off);
        priceOrder = null;
        stockOrder = null;
        pageIndex = 1;
        sortFields = "";
        sortFlags = "";
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // 清空数据
        goodsList.clear();
        // The adapter is notified right after clearing, so the list empties at once while the new
        // first page is fetched.
        shopGoodsListAdapter.notifyDataSetChanged();
        // Resetting to page one makes loadDataMore show the loading dialog and makes the reply run
        // the empty-state check.
        pageIndex = 1;
        // 重新加载数据
        loadDataMore();
    }

    /**
     * 加载数据
     */
    private void loadDataMore() {
        //品牌、品类查找显示筛选条件

        if (brandId != null && !brandId.isEmpty() ) {
            // A non-empty brand marks the brand as chosen for the filter fragment. A null brand
            // becomes an empty string, so the request never carries null for the brand or the
            // category.
            isChooseBrand = true;
        }else brandId="";
        if (categoryId == null || categoryId.isEmpty()) {
            categoryId = "";
        }

        // Only the first page shows the loading dialog; later pages load without it. Both
        // callbacks dismiss it.
        if(this.pageIndex==1){
            ShowLoading.showNoText(context);
        }

        // OkHttp callbacks run off the UI thread, so both of them pass their work to runOnUiThread
        // before touching views or the shared lists.
        Api api = new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Call onRefreshComplete when the list has been refreshed.
                        listviewShopList.removeLoadMore();
                        listviewShopList.onRefreshComplete();
                        ShowLoading.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread, because body().string() blocks and can
                // be consumed only once. Only the resulting string is passed to the UI thread.
                final String result = response.body().string();
                LogApi.DebugLog("test", "keyword_responseInfo = " + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowLoading.dismiss();
                        try {
                            Log.e("searchlog","==========result:"+result);
                            JSONObject jo = new JSONObject(result);
                            // Only code 0 counts as success. Any other code just ends the refresh
                            // and leaves the list and pageIndex unchanged.
                            if (jo.has("code") && jo.getInt("code") == 0) {
                                // Filter options are replaced with each page, so they match the
                                // latest reply, while goods are appended.
                                advantages.clear();
                                categorys.clear();
                                brands.clear();
                                attrs.clear();
                                JSONObject data = jo.getJSONObject("data");
                                if(data.has("total")){
                                    gds.setTotal(data.getString("total"));

                                }
                                // goodsList, categorys, brands, attrArray and total are required
                                // in data, and a missing one throws JSONException; advantage is
                                // optional. If the exception is thrown partway, goods already
                                // appended stay in the list.
                                JSONArray goodsListArray = data.getJSONArray("goodsList");
                                int goodsCount = goodsListArray.length();
                                for (int i = 0; i < goodsCount; i++) {
                                    String string = goodsListArray.getString(i);
                                    GoodsListItem gli = JSONUtils.fromJson(string, GoodsListItem.class);
                                    goodsList.add(gli);
                                }

                                if (data.has("advantage")) {
                                    JSONArray advantageArray = data.getJSONArray("advantage");
                                    int advantageCount = advantageArray.length();
                                    for (int i = 0; i < advantageCount; i++) {
                                        String advantageString = advantageArray.getString(i);
                                        Advantage ad = JSONUtils.fromJson(advantageString, Advantage.class);
                                        advantages.add(ad);
                                    }
                                }

                                JSONArray categorysArray = data.getJSONArray("categorys");
                                int categorysCount = categorysArray.length();
                                for (int i = 0; i < categorysCount; i++) {
                                    String categorysString = categorysArray.getString(i);
                                    Categorys cs = JSONUtils.fromJson(categorysString, Categorys.class);
                                    categorys.add(cs);
                                }

                                JSONArray brandsArray = data.getJSONArray("brands");
                                int brandsCount = brandsArray.length();
                                for (int i = 0; i < brandsCount; i++) {
                                    String brandsString = brandsArray.getString(i);
                                    Brands bs = JSONUtils.fromJson(brandsString, Brands.class);
                                    brands.add(bs);
                                }
                                // 属性列表
                                JSONArray attrArrayData = data.getJSONArray("attrArray");
                                int attrArrayCount = attrArrayData.length();
                                for (int i = 0; i < attrArrayCount; i++) {
                                    // Each attribute entry is an object with a name and a data
                                    // array of items. It is built into an Attr by hand; only the
                                    // items go through JSONUtils.
                                    JSONObject jso = attrArrayData.getJSONObject(i);
                                    Attr attr = new Attr();
                                    attr.setName(jso.getString("name"));
                                    ArrayList<AttrItem> attritemArr = new ArrayList<AttrItem>();
                                    JSONArray attrItemCount = jso.getJSONArray("data");
                                    int count = attrItemCount.length();
                                    for (int j = 0; j < count; j++) {
                                        String attrItemString = attrItemCount.getString(j);
                                        AttrItem ai = JSONUtils.fromJson(attrItemString, AttrItem.class);
                                        attritemArr.add(ai);
                                    }
                                    attr.setList(attritemArr);
                                    attrs.add(attr);
                                }

                                // gds is updated after every successful page, so a filter fragment
                                // built later sees the latest total and options.
                                gds.setGoodsList(goodsList);
                                gds.setAdvantages(advantages);
                                gds.setCategorys(categorys);
                                gds.setBrands(brands);
                                gds.setAttrs(attrs);

                                shopGoodsListAdapter.notifyDataSetChanged();
                                // More pages are offered while fewer goods are held than the
                                // total. For example, with a total of 20 and 8 goods per page,
                                // loading stays on after 8 and 16 items and stops after 20.
                                if (goodsList.size() < data.getInt("total")) {
                                    listviewShopList.setLoadMore();
                                } else {
                                    listviewShopList.removeLoadMore();
                                }
                                listviewShopList.onRefreshComplete();
                                // The empty-state views depend only on the first page: with zero
                                // goods both layouts are shown, otherwise both are hidden. Later
                                // pages do not change them.
                                if (pageIndex == 1) {
                                    if (goodsListArray.length() < 1) {
                                        // 商品没数据显示
                                        noDataView.setVisibility(View.VISIBLE);
                                        // 优惠券数据也是
                                        no_roupon_layout.setVisibility(View.VISIBLE);
                                    } else {
                                        noDataView.setVisibility(View.GONE);
                                        no_roupon_layout.setVisibility(View.GONE);
                                    }
                                }
                                // This is the only place pageIndex advances, after a page has been
                                // parsed in full.
                                pageIndex++;
                            } else {
                                listviewShopList.onRefreshComplete();
                            }
                        } catch (JSONException e) {
                            // On malformed JSON, the adapter is refreshed to show whatever was
                            // appended before the error, and pageIndex does not advance.
                            shopGoodsListAdapter.notifyDataSetChanged();
                            listviewShopList.onRefreshComplete();
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
        // The request is sent only after the callback is set up. The drawer close and keyboard
        // hide below run right away, before any reply arrives.
        api.search_goods_face(keyword, advantage, brandId, categoryId, attr,
                sortFields, sortFlags, pageIndex, PAGE_SIZE);

        // A search, sort or page load started while the drawer is open also closes it.
        if (isOpenOfDrawer) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            isOpenOfDrawer = false;
        }

        // 隐藏键盘
        if (inputManager != null) {
            if (inputManager.isActive()) {// 如果开启
                inputManager.hideSoftInputFromWindow(
                        topbarQueryId.getWindowToken(), 0);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics calls paired with the one in onPause; keep them matched.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
