/*
 * Shows a paged, sortable and filterable goods search list, with a right-hand filter drawer and
 * quantity dialogs for adding goods to the cart. Launch extras set the title, the search bar and
 * the initial brand, category or keyword filters. onClick changes the keyword or sort fields and
 * calls loadData, which clears goodsList and hands off to loadDataMore. loadDataMore sends the
 * current filters and pageIndex to the search API, appends the returned goods to the goodsList
 * shared with the adapter, rebuilds the facet lists kept in gds and advances pageIndex.
 * showSelectionFragment gives gds data and the shared list objects to a SelectionFragment in the
 * drawer, and getCartNum keeps the cart badge in step after launch, resume and successful adds.
 */
package com.bravitec.emro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.bravitec.emro.R;
import com.bravitec.emro.adapter.ShopGoodsListAdapter;
import com.bravitec.emro.fragment.SelectionFragment;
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
import com.bravitec.emro.util.MyApplication;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.ShowLoading;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext, used by the dialogs' login redirects, is not declared in this class and is inherited
 * from BaseFragmentActivity; back, search and the sort headers are all handled by this class's own
 * onClick.
 */
public class ShopListActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Page length of 10 goods, the same page size that loadDataMore requests.
     */
    public static final int PAGE_SIZE = 10;
    private ImageView backImg;
    private LinearLayout noDataView;
    private TextView shopListDefault;
    private TextView shopListPrice;
    private TextView shopListStock;
    private TextView shopListSelect;
    private View normalTitleView;
    private View searchTitleView;
    private EditText topbarQueryId;
    private PullToRefreshListView listviewShopList;
    private ShopGoodsListAdapter shopGoodsListAdapter;
    /**
     * 1-based number of the next page to request. loadData and clearChioce reset it to 1, and
     * loadDataMore increments it only after a response parses fully, so a failed or rejected
     * request asks for the same page again next time.
     */
    public int pageIndex = 1;
    /**
     * keyword, brandId, categoryId, attr, sortFields and sortFlags are sent with every page
     * request. brandId and categoryId can become null from launch extras, and loadDataMore turns
     * null into an empty string before sending. The search button empties all of them except
     * keyword.
     */
    public String keyword = "";
    public String brandId = "";
    public String categoryId = "";
    public String advantage = "";
    public String attr = "";
    /**
     * Sort column and direction: the price header sets salePrice with "0" or "1", the volume
     * header sets salesVolume, and clearChioce blanks both so a Default tap sends them empty.
     */
    public String sortFields = "";
    public String sortFlags = "";
    /**
     * Direction toggles for the price and volume headers. clearChioce does not reset them, so the
     * price direction keeps alternating even after another header was chosen in between.
     */
    private boolean isUpOfPrice = true;
    private boolean isUpOfVolume = true;
    private boolean isFirst = true;

    private int preItem = 0;

    /**
     * Facet lists rebuilt from each successful search response and stored in gds for the filter
     * fragment.
     */
    private ArrayList<Advantage> advantages;
    private ArrayList<Categorys> categorys;
    private ArrayList<Brands> brands;
    private ArrayList<Attr> attrs;

    /**
     * Goods shown by the list. The same list object is given to the adapter and to the filter
     * fragment; loadData empties it and each page appends to it.
     */
    private List<Object> goodsList = new ArrayList<Object>();

    private DrawerLayout drawerLayout;
    private LinearLayout drawer_shoplist_category;
    private FragmentManager fManager;
    private FragmentTransaction transaction;
    private SelectionFragment sf;
    /**
     * Drawer state kept by hand: showSelectionFragment toggles it, loadDataMore clears it when it
     * closes the drawer, and the drawer listener clears it on close.
     */
    private boolean isOpenOfDrawer;
    private Context context;

    /**
     * Holds the latest total, the facet lists and the brand and category lock flags, all read when
     * the filter fragment is built.
     */
    private Goods gds;

    /**
     * isChooseBrand becomes true once a page loads with a non-empty brandId and is passed to each
     * new filter fragment; only the search button resets these flags.
     */
    private boolean isChooseBrand = false;
    private boolean isChooseCategory = false;
    /**
     * Category the screen was launched with, saved when the launch extras fix the category.
     */
    public String oldCategoryId = "";

    /**
     * Set by a keyword search so the next drawer open builds a fresh filter fragment from the new
     * results instead of showing the old one.
     */
    private  boolean isSearch = false;

    private ImageButton list_cart_button;

    private RelativeLayout mes_layout;
    private TextView mes_text;
    private LinearLayout no_roupon_layout;
    private ImageView topbarBtnBackId;

    private int cart_num;
    private String cateId;
    private InputMethodManager inputManager;
    private boolean isFirstLoadData;
    private Map<String, String> params;
    private String priceOrder;
    private String stockOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        // Kept for the Api calls, the loading spinner and the intents created inside listeners.
        context = this;
        init();
    }

    /**
     * Binds views and listeners, then reads the launch extras to set the title and initial
     * filters. The first search runs only if a brand, category or keyword was supplied; otherwise
     * the list stays empty until the user searches. The cart badge is refreshed at the end either
     * way.
     */
    private void init() {
        fManager = getSupportFragmentManager();
        advantages = new ArrayList<Advantage>();
        categorys = new ArrayList<Categorys>();
        brands = new ArrayList<Brands>();
        attrs = new ArrayList<Attr>();
        // Which of the two title bars becomes visible is decided from the launch extras below;
        // without extras neither is touched here.
        normalTitleView = findViewById(R.id.shop_list_title_no_search_title);
        searchTitleView = findViewById(R.id.shop_list_title_has_search_title);
        topbarBtnBackId = (ImageView) findViewById(R.id.father_title_back_img);
        backImg = (ImageView) findViewById(R.id.shop_list_title_back_img);
        btSearch = (TextView) findViewById(R.id.bt_search);
        listviewShopList = (PullToRefreshListView) findViewById(R.id.listview_shop_list);
        no_roupon_layout = (LinearLayout) findViewById(R.id.no_roupon_layout);
        noDataView = (LinearLayout) findViewById(R.id.no_data_view);
        shopListDefault = (TextView) findViewById(R.id.shop_list_default);
        shopListPrice = (TextView) findViewById(R.id.shop_list_price);
        shopListStock = (TextView) findViewById(R.id.shop_list_stock);
        shopListSelect = (TextView) findViewById(R.id.shop_list_select);
        shopListDefaultArrow = (ImageView) findViewById(R.id.shop_list_default_arrow);
        shopListPriceArrow = (ImageView) findViewById(R.id.shop_list_price_arrow);

        topbarQueryId = (EditText) findViewById(R.id.topbar_query_id);

        drawer_shoplist_category = (LinearLayout)findViewById(R.id.drawer_shoplist_category);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        list_cart_button = (ImageButton)findViewById(R.id.list_cart_button);

        mes_layout = (RelativeLayout) findViewById(R.id.mes_layout);
        mes_text = (TextView) findViewById(R.id.mes_text);

        // Locked closed so swipes cannot open the filter drawer; it is opened only from code, by
        // showSelectionFragment.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new cateDrawerListener());

        // The adapter is built on goodsList, so it shows the same list that loadDataMore appends
        // to.
        shopGoodsListAdapter = new ShopGoodsListAdapter(goodsList, ShopListActivity.this);

        listviewShopList.getRefreshableView().setAdapter(shopGoodsListAdapter);
        // Pull gestures are disabled. If the refresh callback fires, it calls loadDataMore with
        // the current pageIndex, which appends the next page without clearing.
        listviewShopList.setMode(PullToRefreshBase.Mode.DISABLED);
        listviewShopList.setScrollingWhileRefreshingEnabled(true);
        listviewShopList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
          @Override
          public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            loadDataMore();
          }
        });

        listviewShopList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long idLocation) {
            // Taps whose item is null or has no id are ignored; otherwise the goods id is passed
            // as sellerGoodsId to the detail screen.
            GoodsListItem goods = (GoodsListItem) parent.getItemAtPosition(position);
            if (goods != null && goods.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("sellerGoodsId", goods.getId());
                Intent intent = new Intent();
                intent.setClass(ShopListActivity.this, GoodsDetailWeexActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

          }
        });

        // Both back buttons, the search button and the four sort and filter headers are routed to
        // onClick below.
        topbarBtnBackId.setOnClickListener(this);
        backImg.setOnClickListener(this);
        btSearch.setOnClickListener(this);
        shopListDefault.setOnClickListener(this);
        shopListPrice.setOnClickListener(this);
        shopListStock.setOnClickListener(this);
        shopListSelect.setOnClickListener(this);

        topbarQueryId.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View arg0) {
          }
        });

        // Opens CartActivity; the badge is refreshed by onResume when the user comes back.
        list_cart_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShopListActivity.this, CartActivity.class);
                startActivity(intent);
            }
        });

        // Created before the extras are read because the brand and category lock flags are set on
        // it there.
        gds = new Goods();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The title falls back to a default when the name extra fails StringUtil.valid.
            if (StringUtil.valid(bundle.getString("name"), true))
                initTitleName(bundle.getString("name"));
            else
                initTitleName("商品列表");

            // A from value of "search" shows the search bar variant. Any other or missing value
            // shows the normal title with a back button and a search icon that opens
            // SearchActivity.
            if (StringUtil.valid(bundle.getString("from"), true)
                    && ("search".equals(bundle.getString("from")))) {
                searchTitleView.setVisibility(View.VISIBLE);
            } else {
                normalTitleView.setVisibility(View.VISIBLE);
                topbarBtnBackId.setVisibility(View.VISIBLE);
                initTitleRightImage(R.drawable.search , new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, SearchActivity.class);
                        startActivity(intent);
                    }
                });
            }

            // A non-empty launch brand marks the brand as fixed in gds; the filter fragment later
            // receives this through setBrandNotChange.
            brandId = bundle.getString("brandId");
            if(brandId != null && !brandId.isEmpty()){
                gds.setBrandNotChange(true);
            }
            
            categoryId = bundle.getString("categoryId");

            // Likewise for the category, whose value is also saved in oldCategoryId.
            if(categoryId != null && !categoryId.isEmpty()){
                gds.setCategoryNotChange(true);
                oldCategoryId = categoryId;
            }
            
            // Keyword is only replaced when the extra exists, so otherwise it stays empty; the
            // cursor is moved to the end of the prefilled query.
            if (bundle.getString("keyword") != null) {
                keyword = bundle.getString("keyword");
                topbarQueryId.setText(keyword);
                topbarQueryId.setSelection(topbarQueryId.getText().toString().trim()
                        .length());
            }
            
            searchTag = true;
        }
        // brandId and categoryId may be null here because they came straight from the extras.
        // Example: launched with only a name extra, all three are empty or null and no request is
        // sent.
        if ((brandId != null && !brandId.isEmpty()) || (categoryId != null && !categoryId.isEmpty())|| (keyword != null && !keyword.isEmpty()))
            loadData();

        getCartNum();
    }

    /**
     * Re-fetches the cart count on every resume so the badge reflects changes made while away, and
     * pairs the Umeng session call with the one in onPause.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        getCartNum();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Only the close event matters: clearing isOpenOfDrawer makes the next filter tap open the
     * drawer again instead of trying to close it.
     */
    private class cateDrawerListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerClosed(View arg0) {
            isOpenOfDrawer = false;
        }

        @Override
        public void onDrawerOpened(View arg0) {

        }

        @Override
        public void onDrawerSlide(View arg0, float arg1) {

        }

        @Override
        public void onDrawerStateChanged(int arg0) {

        }

    }

    private TextView btSearch;
    private boolean searchTag;
    private ImageView shopListPriceArrow;
    private ImageView shopListDefaultArrow;

    /**
     * Every sort header calls clearChioce first, which resets pageIndex and the sort fields;
     * loadData then restarts from page 1 with the other filters kept.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shop_list_title_back_img:
                finish();
                break;
            case R.id.father_title_back_img:
                finish();
                break;
            case R.id.bt_search:
                // The default header is highlighted because a new search returns to default
                // ordering.
                clearChioce();
                shopListDefault.setTextColor(getResources().getColor(R.color.app_theme_blue));
                searchTag = true;
                String query = topbarQueryId.getText().toString();
                // An empty query only shows a toast. Filters and list are left untouched, though
                // the header highlight has already been reset above.
                if (query.isEmpty()) {
                    Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
                } else {
                    // All other filters and the brand and category locks are dropped so the
                    // request filters by keyword alone. isSearch forces a new filter fragment on
                    // the next drawer open.
                    isSearch = true;
                    keyword = query;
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

                    MyApplication.getInstance().saveSearchKeyword(query);
                    loadData();
                }
                break;
            case R.id.shop_list_select:

                showSelectionFragment();
                break;
            case R.id.shop_list_default:
                clearChioce();
                shopListDefault.setTextColor(getResources().getColor(R.color.app_theme_blue));

                loadData();
                break;
            case R.id.shop_list_price:
                clearChioce();
                // Price sort alternates on each tap: with isUpOfPrice true it shows the up arrow
                // and sends "0", and the next tap shows the down arrow and sends "1".
                sortFields = "salePrice";
                shopListPrice.setTextColor(getResources().getColor(R.color.app_theme_blue));
                if (isUpOfPrice) {
                    shopListPriceArrow.setBackgroundResource(R.drawable.screen_up);
                    isUpOfPrice = false;
                    sortFlags = "0";
                } else {
                    shopListPriceArrow.setBackgroundResource(R.drawable.screen_down);
                    isUpOfPrice = true;
                    sortFlags = "1";
                }
                loadData();
                break;
            case R.id.shop_list_stock:
                clearChioce();
                // Volume sort sends sortFlags "1" on every tap while isUpOfVolume flips; no arrow
                // is changed here.
                sortFields = "salesVolume";
                shopListStock.setTextColor(getResources().getColor(R.color.app_theme_blue));
                if (isUpOfVolume) {
                    isUpOfVolume = false;
                    sortFlags = "1";
                } else {
                    isUpOfVolume = true;
                    sortFlags = "1";
                }
                loadData();
                break;
        }
    }

    /**
     * Toggles the drawer and makes sure it holds a filter fragment built from the latest gds data.
     * A fragment is built the first time and again after a keyword search; otherwise the existing
     * one is shown unchanged and keeps whatever filter state it holds.
     */
    public void showSelectionFragment() {
        if (isOpenOfDrawer) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            isOpenOfDrawer = false;
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
            isOpenOfDrawer = true;
        }

        // Any existing fragment is hidden first, so when a new one is added after a search the old
        // one stays in the container but hidden.
        transaction = fManager.beginTransaction();
        if (sf != null)
            transaction.hide(sf);

        if(sf == null){
            //第一次加载 sf 为null  此时 sf 组件 未更新
            sf = new SelectionFragment();

            sf.setTotle_str(gds.getTotal());
            sf.setAdvantages(gds.getAdvantages());
            sf.setCategoryses(gds.getCategorys());
            sf.setBrandses(gds.getBrands());
            sf.setAttrs(gds.getAttrs());

            sf.setIsChooseBrand(isChooseBrand);
            // The category choice always starts cleared, while the brand choice follows
            // isChooseBrand.
            sf.setIsChooseCategory(false);

            // The fragment is handed the same goodsList, list view and adapter objects that this
            // activity uses.
            sf.setGoodsList(goodsList);
            sf.setListviewShopList(listviewShopList);
            sf.setShopGoodsListAdapter(shopGoodsListAdapter);

            // The lock flags set from the launch extras, or cleared by a search, are passed on.
            sf.setBrandNotChange(gds.isBrandNotChange());
            sf.setCategoryNotChange(gds.isCategoryNotChange());

            transaction.add(R.id.drawer_shoplist_category, sf);


        }else if(isSearch){
            //此种情况下先前添加了对象 sf.编辑keyword 后执行 搜索将关键字一同传入sf
            sf = new SelectionFragment();

            sf.setTotle_str(gds.getTotal());
            sf.setAdvantages(gds.getAdvantages());
            sf.setCategoryses(gds.getCategorys());
            sf.setBrandses(gds.getBrands());
            sf.setAttrs(gds.getAttrs());

            sf.setIsChooseBrand(isChooseBrand);
            sf.setIsChooseCategory(false);

            sf.setGoodsList(goodsList);
            sf.setListviewShopList(listviewShopList);
            sf.setShopGoodsListAdapter(shopGoodsListAdapter);

            sf.setBrandNotChange(gds.isBrandNotChange());
            sf.setCategoryNotChange(gds.isCategoryNotChange());

            transaction.add(R.id.drawer_shoplist_category, sf);
            // Cleared so later opens reuse this fragment until the next search.
            isSearch = false;
        }else{
            //此种情况 添加对象已存在
            transaction.show(sf);
        }
        // commitAllowingStateLoss lets the commit run even after the activity state was saved, at
        // the cost of losing the change if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Resets all four headers to black, hides the default arrow, shows the neutral price arrow and
     * clears the sort fields and pageIndex; callers then highlight their own header. The keyword,
     * brand, category and attr filters are kept.
     */
    private void clearChioce() {
        shopListDefault.setTextColor(getResources().getColor(R.color.color_black));
        shopListPrice.setTextColor(getResources().getColor(R.color.color_black));
        shopListStock.setTextColor(getResources().getColor(R.color.color_black));
        shopListSelect.setTextColor(getResources().getColor(R.color.color_black));

        shopListDefaultArrow.setVisibility(View.GONE);
        shopListPriceArrow.setBackgroundResource(R.drawable.screen_off);
        priceOrder = null;
        stockOrder = null;
        pageIndex = 1;
        sortFields = "";
        sortFlags = "";

    }

    /**
     * Starts a fresh result set: the list is cleared and the adapter refreshed before the request,
     * so old goods disappear at once, then page 1 is requested.
     */
    private void loadData() {
        goodsList.clear();
        shopGoodsListAdapter.notifyDataSetChanged();

        pageIndex = 1;
        loadDataMore();
    }

    /**
     * Requests page pageIndex with the current filters and appends the result. Only page 1 shows
     * the loading spinner. The request is asynchronous, so the drawer close and keyboard hide at
     * the end run before any response arrives.
     */
    private void loadDataMore() {
        // A non-empty brandId marks the brand as chosen for the next filter fragment. Null is
        // turned into an empty string here and below so the request never carries null.
        if(brandId != null && !brandId.isEmpty()){
            isChooseBrand = true;
        }else {
            brandId = "";
        }
        
        if(categoryId == null || categoryId.isEmpty()){
            categoryId = "";
        }
    	
        if (pageIndex == 1)
			ShowLoading.showNoText(context);
        new Api(context, new okhttp3.Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                listviewShopList.removeLoadMore();
                listviewShopList.onRefreshComplete();
                ShowLoading.dismiss();
              }
            });
          }

          @Override
          public void onResponse(Call call, Response response) throws IOException {
            // The body is read on the OkHttp callback thread, while all parsing and view updates
            // run in the runOnUiThread block because goodsList and the adapter are touched there.
            final String result = response.body().string();
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                ShowLoading.dismiss();
                LogApi.DebugLog("test", "responseInfo_search = " + result);

                try {
                  JSONObject js = new JSONObject(result);
                  // A missing or non-zero code returns before goodsList or gds change, leaving the
                  // list as it was and only stopping the refresh indicator.
                  if (!js.has("code") || js.getInt("code") != 0) {
                    listviewShopList.onRefreshComplete();
                    return;
                  }

                  // Facet lists are emptied only after the code check, then refilled from this
                  // response, so they describe the latest response rather than accumulating across
                  // pages.
                  advantages.clear();
                  categorys.clear();
                  brands.clear();
                  attrs.clear();

                  JSONObject jo = js.getJSONObject("data");
                  // total is stored as text for the fragment; it is read again as an int further
                  // down.
                  if (jo.has("total")) {
                    gds.setTotal(jo.getString("total"));
                  }

                  // goodsList is required: a missing key throws JSONException into the catch. New
                  // items are appended after those of earlier pages.
                  JSONArray goodsArray = jo.getJSONArray("goodsList");
                  int count = goodsArray.length();

                  for (int i = 0; i < count; i++) {
                    String json = goodsArray.getString(i);
                    GoodsListItem goodsListItem = JSONUtils.fromJson(json, GoodsListItem.class);
                    goodsList.add(goodsListItem);
                  }

                  JSONArray array;

                  if (jo.has("advantage")) {
                    array = jo.getJSONArray("advantage");
                    count = array.length();
                    for (int i = 0; i < count; i++) {
                      String json = array.getString(i);
                      Advantage advantage = JSONUtils.fromJson(json, Advantage.class);
                      advantages.add(advantage);
                    }
                  }

                  if (jo.has("categorys")) {
                    array = jo.getJSONArray("categorys");
                    count = array.length();
                    for (int i = 0; i < count; i++) {
                      String json = array.getString(i);
                      Categorys category = JSONUtils.fromJson(json, Categorys.class);
                      categorys.add(category);
                    }
                  }

                  if (jo.has("brands")) {
                    array = jo.getJSONArray("brands");
                    count = array.length();
                    for (int i = 0; i < count; i++) {
                      String json = array.getString(i);
                      Brands brand = JSONUtils.fromJson(json, Brands.class);
                      brands.add(brand);
                    }
                  }

                  // attrs is only parsed when its string form passes StringUtil.valid. Only the
                  // first key of each element is read. Example: an element {"color":[a,b]} becomes
                  // an Attr named color with two AttrItems.
                  if (jo.has("attrs") && StringUtil.valid(jo.getString("attrs"), true)) {
                    array = jo.getJSONArray("attrs");
                    if (array != null) {
                      count = array.length();
                      for (int i = 0; i < count; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        Iterator it = obj.keys();
                        if (it.hasNext()) {
                          // each attrs entry maps an attribute name to its values
                          String item = (String) it.next();
                          Attr attr = new Attr();
                          attr.setName(item);

                          ArrayList<AttrItem> list = new ArrayList<AttrItem>();
                          JSONArray arr = obj.getJSONArray(item);
                          int num = arr.length();
                          for (int j = 0; j < num; j++) {
                            list.add(JSONUtils.fromJson(arr.getString(j), AttrItem.class));
                          }
                          attr.setList(list);
                          attrs.add(attr);
                        }
                      }
                    }
                  }

                  // getInt throws when total is absent, sending control to the catch after the
                  // goods were already appended and without advancing pageIndex.
                  int total = jo.getInt("total");
                  gds.setGoodsList(goodsList);
                  gds.setAdvantages(advantages);
                  gds.setCategorys(categorys);
                  gds.setBrands(brands);
                  gds.setAttrs(attrs);

                  // update UI
                  shopGoodsListAdapter.notifyDataSetChanged();
                  // Example: with total 25, two pages give 20 goods and keep the load-more footer;
                  // the third page brings 25 and removes it.
                  if (goodsList.size() < total) {
                    listviewShopList.setLoadMore();
                  } else {
                    listviewShopList.removeLoadMore();
                  }
                  listviewShopList.onRefreshComplete();


                  // The empty-result views are decided only on the first page, so a later empty
                  // page leaves them as they are.
                  if (pageIndex == 1) {
                    if (goodsArray.length() < 1) {
                      noDataView.setVisibility(View.VISIBLE);
                      no_roupon_layout.setVisibility(View.VISIBLE);

                    } else {
                      noDataView.setVisibility(View.GONE);
                      no_roupon_layout.setVisibility(View.GONE);

                    }
                  }
                  // Advanced only after a complete parse, so the next loadDataMore asks for the
                  // following page.
                  pageIndex++;
                } catch (JSONException e) {
                  // A parse error stops the refresh and redraws whatever was appended before the
                  // error; pageIndex is not advanced.
                  shopGoodsListAdapter.notifyDataSetChanged();
                  listviewShopList.onRefreshComplete();
                  e.printStackTrace();
                  LogApi.DebugLog("test", "e=" + e.getMessage());
                }
              }
            });
          }
        }).search_goods(keyword, brandId, categoryId, attr, sortFields, sortFlags, pageIndex, 10);
        // Any load closes the drawer if it was open and keeps isOpenOfDrawer in step.
        if (isOpenOfDrawer) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            isOpenOfDrawer = false;
        }
        if (inputManager != null && inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(topbarQueryId.getWindowToken(), 0);
        }
    }

    /**
     * Shows a full-width quantity dialog at the bottom of the screen for adding ci to the cart,
     * starting at its order quantity. The minus and plus buttons step along the values
     * orderQuantity plus a multiple of batch, and the add button checks the quantity before
     * calling add_cart. getStock must be an integer string and getSalePrice a number, and
     * getBatchQuantity must be non-zero because the steppers and the check divide by it.
     */
    public void setNumDialog(final GoodsListItem ci) {
        final int orderQuantity = ci.getOrderQuantity();
        LogApi.DebugLog("test", "setNum");
        final Dialog dialog = new Dialog(ShopListActivity.this);
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(ShopListActivity.this);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.join_cart_dialog, null);
        Button add_button = (Button) layout.findViewById(R.id.cart_dialog_add_button);
        final EditText goods_num_text = (EditText) layout.findViewById(R.id.goods_num_text);
        goods_num_text.setText(orderQuantity + "");

        goods_num_text.setFocusable(true);
        goods_num_text.setFocusableInTouchMode(true);
        goods_num_text.requestFocus();


        // For items with isZc 1, zero stock or a zero price disables the add button; when both
        // hold, the price text wins because it is set last.
        if (ci.getIsZc() == 1) {
          if (Integer.parseInt(ci.getStock()) == 0) {
            add_button.setText("等待补货");
            add_button.setEnabled(false);
            add_button.setBackgroundResource(R.color.exchange_button_no);
          }
          if (Double.parseDouble(ci.getSalePrice()) == 0) {
            add_button.setText("即将上线");
            add_button.setEnabled(false);
            add_button.setBackgroundResource(R.color.exchange_button_no);
          }
        }
        TextView goods_dialog_stock = (TextView) layout.findViewById(R.id.goods_dialog_stock);
        // Negative stock shows a fixed label instead of the count.
        if (Integer.parseInt(ci.getStock()) < 0) {
          goods_dialog_stock.setText("库存:请咨询");
        } else {
          goods_dialog_stock.setText("库存:" + ci.getStock() + ci.getMeasure());
        }
        ((TextView) layout.findViewById(R.id.orderQuantity_text)).setText("起订量:" + ci.getOrderQuantity() + ci.getMeasure());
        ((TextView) layout.findViewById(R.id.batchQuantity_text)).setText("批量:" + ci.getBatchQuantity() + ci.getMeasure());
        ImageView sub_button = (ImageView) layout.findViewById(R.id.sub_button);
        sub_button.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View arg0) {
            LogApi.DebugLog("test", "－");
            // Steps down to the previous allowed value. Example with orderQuantity 5 and batch 3:
            // 11 gives y 0 and becomes 8, and 10 gives y 2 and also becomes 8. 5 would become 2,
            // which is refused with a toast, and the field keeps 5. An empty field is first set to
            // 1.
            String sub_str = goods_num_text.getText().toString().trim();
            if (sub_str.length() < 1) {
              sub_str = "1";
              goods_num_text.setText("1" + "");
            }
            long sub_num = Long.parseLong(sub_str);
            // Java's % keeps the sign of the left side, so values below orderQuantity give y of 0
            // or less; for example, 1 gives y -1 and becomes 2, which is still refused.
            int y = (int) ((sub_num - ci.getOrderQuantity()) % ci.getBatchQuantity());
            if (y == 0) {
              sub_num = sub_num - ci.getBatchQuantity();
            } else {
              sub_num = sub_num - y;
            }
            if (sub_num >= ci.getOrderQuantity()) {
              goods_num_text.setText(sub_num + "");
            } else {
              Toast.makeText(ShopListActivity.this, "数量小于起订量～", Toast.LENGTH_SHORT).show();
            }
            goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());
          }
        });
        ImageView add_button2 = (ImageView) layout.findViewById(R.id.add_button);
        add_button2.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View arg0) {
            LogApi.DebugLog("test", "+");
            // Steps up to the next allowed value. With orderQuantity 5 and batch 3: 5 becomes 8,
            // 10 (y 2) becomes 11, and 3 (y -2) rises to 5. An empty field counts as 0, giving y
            // -2 and a result of 2.
            String add_str = goods_num_text.getText().toString().trim();
            if (add_str.length() < 1) {
              add_str = "0";
            }
            long add_num = Long.parseLong(add_str);
            int y = (int) ((add_num - ci.getOrderQuantity()) % ci.getBatchQuantity());
            if (y == 0) {
              add_num = add_num + ci.getBatchQuantity();
            } else if (y < 0) {
              add_num = add_num - y;
            } else {
              add_num = add_num + ci.getBatchQuantity() - y;
            }
            goods_num_text.setText(add_num + "");
            goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());
          }
        });
        ImageView goods_dialog_close = (ImageView) layout.findViewById(R.id.goods_dialog_close);
        goods_dialog_close.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });
        add_button.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Logged-out users are sent to the login screen and the dialog stays open.
            if (!UserInfoManager.getUserInfoManager().isLogin()) {
              Intent intent = new Intent();
              intent.setClass(ShopListActivity.this.mContext, LoginActivity.class);
              startActivity(intent);
              return;
            }
            String num_text = goods_num_text.getText().toString().trim();
            long pushNum;
            try {
              pushNum = Long.parseLong(num_text);
            } catch (NumberFormatException e) {
              Toast.makeText(ShopListActivity.this, "数量小于起订量～", Toast.LENGTH_SHORT).show();
              return;
            }
            // The server is only called when the quantity is at least orderQuantity and the excess
            // over it is a whole multiple of batchQuantity. For example, with orderQuantity 5 and
            // batch 3, 11 passes and 10 is rejected. An empty or non-numeric field is rejected
            // with the order-quantity toast.
            long num = pushNum - ci.getOrderQuantity();
            if (num < 0) {
              Toast.makeText(ShopListActivity.this, "数量小于起订量～", Toast.LENGTH_SHORT).show();
              return;
            }

            if (num % ci.getBatchQuantity() != 0) {
              Toast.makeText(ShopListActivity.this, "超出部分须按照" + ci.getBatchQuantity() + "的倍数购买", Toast.LENGTH_SHORT).show();
              return;
            }

            // add_cart gets the dealer id, the goods id and the checked quantity. The callback
            // runs off the UI thread, so the success toast and dismiss are posted with
            // runOnUiThread; a network failure does nothing and leaves the dialog open.
            new Api(context, new okhttp3.Callback() {
              @Override
              public void onFailure(Call call, IOException e) {
              }

              @Override
              public void onResponse(Call call, Response response)
                  throws IOException {
                String responseInfo = response.body().string();
                LogApi.DebugLog("test", "responseInfo = " + responseInfo);

                try {
                JSONObject js = new JSONObject(responseInfo);

                // A refused add shows the server's message and keeps the dialog open so the
                // quantity can be changed.
                if (!js.has("code") || js.getInt("code") != 0) {
                  YDToast.toastShort(ResponseUtils.getMessage(responseInfo));
                  return;
                }



                // The badge is refreshed only after a successful add.
                getCartNum();

                runOnUiThread(new Runnable() {

                  @Override
                  public void run() {
                    Toast.makeText(ShopListActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                  }
                });

            }catch (JSONException e){

            }
          }
            }).add_cart(UserInfoManager.getUserInfoManager().getDealerId(), ci.getId(), pushNum + "", false);
          }
        });

        // The content view is set after show(). The window is pinned to the bottom, its padding
        // removed and its width set to the screen width so it spans edge to edge.
        Window window = dialog.getWindow();
        window.setContentView(layout);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dm.widthPixels;
        window.setAttributes(params);
    }

    /**
     * Same quantity dialog on the group layout, with the same stepper arithmetic and checks as
     * setNumDialog. It has no isZc availability check, shows no message when the server refuses
     * the add, and asks for the keyboard explicitly after showing.
     */
    public void setGroupNumDialog(final GoodsListItem ci) {
        final int orderQuantity = ci.getOrderQuantity();
        LogApi.DebugLog("test", "setNum");
        final Dialog dialog = new Dialog(ShopListActivity.this);
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(ShopListActivity.this);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.join_group_cart_dialog, null);
        final EditText goods_num_text = (EditText) layout.findViewById(R.id.goods_num_text);
        goods_num_text.setText(orderQuantity + "");

        //强制键盘弹出
        goods_num_text.setFocusable(true);
        goods_num_text.setFocusableInTouchMode(true);
        goods_num_text.requestFocus();

        TextView goods_dialog_stock = (TextView) layout.findViewById(R.id.goods_dialog_stock);
        if (Integer.parseInt(ci.getStock()) < 0) {
          goods_dialog_stock.setText("库存:请咨询");
        } else {
          goods_dialog_stock.setText("库存:" + ci.getStock() + ci.getMeasure());
        }

        ((TextView) layout.findViewById(R.id.orderQuantity_text)).setText("起订量:" + ci.getOrderQuantity() + ci.getMeasure());
        ((TextView) layout.findViewById(R.id.batchQuantity_text)).setText("批量:" + ci.getBatchQuantity() + ci.getMeasure());
        ImageView sub_button = (ImageView) layout.findViewById(R.id.sub_button);
        sub_button.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View arg0) {
            LogApi.DebugLog("test", "－");
            String sub_str = goods_num_text.getText().toString().trim();
            if (sub_str.length() < 1) {
              sub_str = "1";
              goods_num_text.setText("1" + "");
            }
            long sub_num = Long.parseLong(sub_str);
            int y = (int) ((sub_num - ci.getOrderQuantity()) % ci.getBatchQuantity());
            if (y == 0) {
              sub_num = sub_num - ci.getBatchQuantity();
            } else {
              sub_num = sub_num - y;
            }
            if (sub_num >= ci.getOrderQuantity()) {
              goods_num_text.setText(sub_num + "");
            } else {
              Toast.makeText(ShopListActivity.this, "数量小于起订量～", Toast.LENGTH_SHORT).show();
            }
            goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());
          }
        });
        ImageView add_button2 = (ImageView) layout.findViewById(R.id.add_button);
        add_button2.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View arg0) {
            LogApi.DebugLog("test", "+");
            String add_str = goods_num_text.getText().toString().trim();
            if (add_str.length() < 1) {
              add_str = "0";
            }
            long add_num = Long.parseLong(add_str);
            int y = (int) ((add_num - ci.getOrderQuantity()) % ci.getBatchQuantity());
            if (y == 0) {
              add_num = add_num + ci.getBatchQuantity();
            } else if (y < 0) {
              add_num = add_num - y;
            } else {
              add_num = add_num + ci.getBatchQuantity() - y;
            }
            goods_num_text.setText(add_num + "");
            goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());
          }
        });
        ImageView goods_dialog_close = (ImageView) layout.findViewById(R.id.goods_dialog_close);
        goods_dialog_close.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });
        
        Button add_button = (Button) layout.findViewById(R.id.cart_dialog_add_button);
        	add_button.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
        	  if (!UserInfoManager.getUserInfoManager().isLogin()) {
                  Intent intent = new Intent();
                  intent.setClass(ShopListActivity.this.mContext, LoginActivity.class);
                  startActivity(intent);
                  return;
                }
                String num_text = goods_num_text.getText().toString().trim();
                long pushNum;
                try {
                  pushNum = Long.parseLong(num_text);
                } catch (NumberFormatException e) {
                  Toast.makeText(ShopListActivity.this, "数量小于起订量～", Toast.LENGTH_SHORT).show();
                  return;
                }
                long num = pushNum - ci.getOrderQuantity();
                if (num < 0) {
                  Toast.makeText(ShopListActivity.this, "数量小于起订量～", Toast.LENGTH_SHORT).show();
                  return;
                }

                if (num % ci.getBatchQuantity() != 0) {
                  Toast.makeText(ShopListActivity.this, "超出部分须按照" + ci.getBatchQuantity() + "的倍数购买", Toast.LENGTH_SHORT).show();
                  return;
                }

                new Api(context, new okhttp3.Callback() {
                  @Override
                  public void onFailure(Call call, IOException e) {
                  }

                  @Override
                  public void onResponse(Call call, Response response)
                      throws IOException {
                    String responseInfo = response.body().string();
                    LogApi.DebugLog("test", "responseInfo = " + responseInfo);

                    try {
                    JSONObject js = new JSONObject(responseInfo);

                    // A non-zero code returns silently, leaving the dialog open with no message.
                    if (!js.has("code") || js.getInt("code") != 0) {
                      return;
                    }

                    getCartNum();

                    runOnUiThread(new Runnable() {

                      @Override
                      public void run() {
                        Toast.makeText(ShopListActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                      }
                    });

                }catch (JSONException e){

                }
              }
                }).add_cart(UserInfoManager.getUserInfoManager().getDealerId(), ci.getId(), pushNum + "", false);
              
          }
        });
        Window window = dialog.getWindow();
        window.setContentView(layout);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dm.widthPixels;
        window.setAttributes(params);
        //强制弹出键盘

        final InputMethodManager imm = (InputMethodManager) goods_num_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // After 100 ms, on the Timer's own thread, the keyboard is requested for the quantity
        // field that was focused above.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
          public void run() {
            imm.showSoftInput(goods_num_text, 0);
          }
        }, 100);
    }
    
    /**
     * Fetches the cart item count for the current dealer and updates the badge on the UI thread. A
     * network failure, a non-zero code or a parse error leaves the badge as it was.
     */
    private void getCartNum(){
    	new Api(context, new okhttp3.Callback() {
    		@Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
    		String responseInfo = response.body().string();
 
    		LogApi.DebugLog("test", "cart_responseInfo = " + responseInfo);

            try {
                JSONObject js = new JSONObject(responseInfo);

                if(!js.has("code") || js.getInt("code") != 0){
                    return;
                }

                // data holds the count as an int; a missing or non-integer value lands in the
                // empty catch.
                final int count = js.getInt("data");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: 150 shows "99+", 7 shows "7", and 0 hides the badge. The raw
                        // count is also stored in UserInfoManager, with values of zero or less
                        // stored as 0.
                        if(count > 0) {
                            mes_layout.setVisibility(View.VISIBLE);
                            mes_text.setText(count + "");
                            if( count > 99){
                                mes_text.setText("99+");
                            }
                            UserInfoManager.getUserInfoManager().setCartNum(count);
                        }else {
                            mes_layout.setVisibility(View.GONE);
                            UserInfoManager.getUserInfoManager().setCartNum(0);
                        }
                    }
                });

            }catch (JSONException e){

            }
            }
          }).getGoodsNum(UserInfoManager.getUserInfoManager().getDealerId());
    }
}
