/*
 * Runs the app's home screen, which is mainly a Weex page loaded through BaseWeexFragment, and
 * also a native layout with a banner, a sale strip, a brand grid, a floor list and a notice
 * ticker. Each data loader sends an Api request with an OkHttp Callback and parses the reply with
 * ResponseUtils on the callback thread. It then posts to the UI thread to clear and refill a list
 * that an adapter already holds, and notifies that adapter. For the customer-service chat, each
 * onResume calls getZhiChiGroupId, which stores the app key and sends visibility and unread count
 * to the Weex page as the "show_zhichi" event. startZhiChiIM opens the chat and depends on that
 * key having arrived first. A local broadcast receiver registered in initView and unregistered in
 * onDestroy lets the page ask for the chat to open.
 */
package com.bravitec.emro.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jude.rollviewpager.RollPagerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.AllBrandActivity;
import com.bravitec.emro.activity.CommonWebActivity;
import com.bravitec.emro.activity.GoodsDetailActivity;
import com.bravitec.emro.activity.SearchActivity;
import com.bravitec.emro.activity.ShopListActivity;
import com.bravitec.emro.adapter.HomeBrandAdapter;
import com.bravitec.emro.adapter.HomeFloorAdapter;
import com.bravitec.emro.adapter.HomeFloorNewAdapter;
import com.bravitec.emro.adapter.HomeLoopPagerAdaoter;
import com.bravitec.emro.adapter.HomeRecommendGoodsAdapter;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.Brands;
import com.bravitec.emro.model.GoodsListItem;
import com.bravitec.emro.model.HomeFloorEntity;
import com.bravitec.emro.model.HomeFloorFatherEntity;
import com.bravitec.emro.model.HomeFloorItemEntity;
import com.bravitec.emro.model.HomeNoticeEntity;
import com.bravitec.emro.util.DESCoder;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.ShowLoading;
import com.bravitec.emro.util.StatusBarUtil;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;
import com.bravitec.emro.view.GridViewForScrollView;
import com.bravitec.emro.view.HomeDotHintView;
import com.bravitec.emro.view.HorizontalListView;
import com.bravitec.emro.view.ListViewForScrollView;
import com.bravitec.emro.view.VerticalTextview;
import com.bravitec.emro.weex.BaseWeexFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseWeexFragment {


    /**
     * ButterKnife fills these views in onCreateView1, and onDestroyView releases them through
     * unbinder, so they are only usable between those two calls.
     */
    @BindView(R.id.home_search_layout)
    LinearLayout homeSearchLayout;
    @BindView(R.id.home_slide_roll_page_view)
    RollPagerView homeSlideRollPageView;

    @BindView(R.id.home_sale_horizontal_list)
    HorizontalListView homeSaleHorizontalList;
    @BindView(R.id.home_hot_good_brand_grid)
    GridViewForScrollView homeHotGoodBrandGrid;
    @BindView(R.id.home_floor_goods_list)
    ListViewForScrollView homeFloorGoodsList;
    @BindView(R.id.home_new_sale_container)
    LinearLayout homeNewSaleContainer;
    @BindView(R.id.home_common_notification_txt)
    VerticalTextview homeCommonNotificationTxt;

    /**
     * Set by ButterKnife.bind in onCreateView1; onDestroyView unbinds only when it is non-null.
     */
    Unbinder unbinder;
    private HomeLoopPagerAdaoter hlpa;
    private Context mContext;
    /**
     * These backing lists are passed by reference to the adapters. Loaders clear and refill them
     * on the UI thread rather than replacing them, so each adapter keeps reading the same list
     * object.
     */
    private List<GoodsListItem> slidList = new ArrayList<>();
    private List<GoodsListItem> reGoodsData = new ArrayList<>();
    private List<Brands> brandData = new ArrayList<>();
    private List<HomeFloorEntity> floorData = new ArrayList<>();
    private List<HomeFloorFatherEntity> homeFloorFatherEntities = new ArrayList<>();
    private HomeRecommendGoodsAdapter homeRecommendGoodsAdapter;
    private HomeBrandAdapter homeBrandAdapter;
    /**
     * Built over floorData and refreshed by getFloorGoods, while the floor list view is given
     * homeFloorNewAdapter instead.
     */
    private HomeFloorAdapter homeFloorAdapter;
    private HomeFloorNewAdapter homeFloorNewAdapter;
    private RefreshLayout refreshLayout;
    private RelativeLayout consumerServiceContainer;
    private FrameLayout mWeexContainer;

    /**
     * Holds the app key exactly as getZhiChiGroupId received it; startZhiChiIM runs it through
     * DESCoder.decoder before handing it to the chat SDK.
     */
    private String zhiChiAppKey;
    private String consumerServiceId;
    private LocalBroadcastManager localBroadcastManager;  // localBroadCast通知管理器
    private HomeFragment.LocalReceiver localReceiver; // 广播接受类
    /**
     * Matches only the "home_page_filter" action, which LocalReceiver handles.
     */
    private IntentFilter intentFilter;
    /**
     * Red unread badge found in onCreateView1 and driven by setMsgNum.
     */
    private TextView zhiChiUnReadMsgNum;

    /**
     * mContext is set here, and every Api call and runOnUiThread cast below depends on it, so this
     * must run before any request. It also registers the receiver that onDestroy removes, and it
     * measures the status bar height used by getDifferentialOptions.
     */
    @Override
    protected void initView(View view) {
        mContext = getActivity();
        intentFilter = new IntentFilter();
        intentFilter.addAction("home_page_filter");
        localReceiver = new HomeFragment.LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        statusHeight = StatusBarUtil.getStatusBarHeight(getActivity());
    }

    @Override
    public void onDestroy() {
        // The null check skips unregistering when initView never ran and the manager was never
        // obtained.
        super.onDestroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    /**
     * Status bar height in pixels from StatusBarUtil, handed to the Weex page as an option.
     */
    int statusHeight;
    public boolean isStatusBarTransparent = true;

    /**
     * Last state applied by setStatusBar. It starts true, so a first call with isInTop true does
     * nothing and only a call with false changes the bar.
     */
    private boolean oldStatus = true;

    /**
     * Returns early when the requested state equals the last one, so StatusBarUtil is only called
     * on a change. A true state gives a coloured bar and isStatusBarTransparent false; a false
     * state gives a translucent bar and isStatusBarTransparent true.
     */
    private void setStatusBar(boolean isInTop) {
        if (oldStatus == isInTop) return;
        oldStatus = isInTop;
        if (isInTop) {
            //设置状态栏背景色
            StatusBarUtil.setStatusBarColor(getActivity(), R.color.status_bar_color);
            isStatusBarTransparent = false;
        } else {
            //设置状态栏透明色
            StatusBarUtil.setStatusBarTranslucent(getActivity());
            isStatusBarTransparent = true;
        }
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> datas) {
        // Puts statusHeight into the option map that BaseWeexFragment passes to the Weex page, so
        // the script receives the bar height under that key.
        datas.put("statusHeight", statusHeight);
    }

    /**
     * Inflates the native layout, binds views, sizes the banner, attaches every adapter to its
     * backing list and wires pull-to-refresh and the chat button. mContext must already be set by
     * initView because it is cast to Activity here.
     */
    private View onCreateView1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        consumerServiceContainer = view.findViewById(R.id.consumer_service_container);
        zhiChiUnReadMsgNum = view.findViewById(R.id.msg_zhichi_red_txt);
        mWeexContainer = view.findViewById(R.id.home_weex_container);

        Display display = ((Activity) mContext).
                getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dis = new DisplayMetrics();
        display.getMetrics(dis);
        ViewGroup.LayoutParams layoutParams = homeSlideRollPageView.getLayoutParams();
        // Sets the banner height to two fifths of the screen width, dividing before multiplying.
        // For example, width 1080 gives 216 * 2 = 432 px, and width 1079 gives 215 * 2 = 430 px.
        layoutParams.height = ((dis.widthPixels / 5) * 2);
        homeSlideRollPageView.setLayoutParams(layoutParams);

        // Slides advance after a 3000 delay with a 500 transition, both values passed straight to
        // RollPagerView.
        homeSlideRollPageView.setPlayDelay(3000);
        homeSlideRollPageView.setAnimationDurtion(500);

        // The adapter wraps slidList itself, so getBannerData only has to refill the list and call
        // notifyDataSetChanged.
        hlpa = new HomeLoopPagerAdaoter(homeSlideRollPageView, slidList);
        homeSlideRollPageView.setAdapter(hlpa);
        // The dot indicator uses one drawable for the current slide and another for every other
        // slide.
        homeSlideRollPageView.setHintView(new HomeDotHintView(mContext, mContext.getResources().getDrawable(R.drawable.icon_banner_select_dot), mContext.getResources().getDrawable(R.drawable.icon_banner_no_select_dot)));

        homeRecommendGoodsAdapter = new HomeRecommendGoodsAdapter(mContext, reGoodsData);
        homeSaleHorizontalList.setAdapter(homeRecommendGoodsAdapter);

        homeBrandAdapter = new HomeBrandAdapter(mContext, brandData);
        homeHotGoodBrandGrid.setAdapter(homeBrandAdapter);

        homeFloorAdapter = new HomeFloorAdapter(mContext, floorData);
        // The floor list shows homeFloorFatherEntities, which getNewFloor rebuilds into one merged
        // item list per floor.
        homeFloorNewAdapter = new HomeFloorNewAdapter(mContext, homeFloorFatherEntities);
        homeFloorGoodsList.setAdapter(homeFloorNewAdapter);
        setListOnItemClick();

        refreshLayout = (RefreshLayout) view.findViewById(R.id.home_refreshLayout);
        // Pull-to-refresh reloads banner, sale goods and floors. Only getNewFloor calls
        // finishRefresh, so the spinner stops when the floor request ends, on success or failure,
        // whatever the other two requests do.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getBannerData();
                getNewSaleGoods();
                getNewFloor();
            }
        });

        // Registered after ButterKnife.bind, so this listener replaces the one bound by @OnClick
        // for the same view. Clicks on the container therefore open the chat here rather than
        // going through onViewClicked.
        consumerServiceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO SDK before the app handles it.
                VdsAgent.onClick(this, v);
                startZhiChiIM();
            }
        });
        return view;
    }

    /**
     * Builds the chat SDK's Information from the dealer id, encoded with DESCoder, and the stored
     * app key, decoded with DESCoder. It also sets the dealer name and enables the satisfaction
     * prompt, then launches the chat. If DESCoder throws, the exception is only logged and
     * whichever values were already assigned are used.
     */
    private void startZhiChiIM() {

        // zhiChiAppKey is only filled by the getZhiChiGroupId response, so before that reply
        // arrives this check shows a toast and stops.
        if (!StringUtil.valid(zhiChiAppKey, true)) {
            YDToast.toastShort("\u6682\u65f6\u65e0\u6cd5\u6253\u5f00\u5ba2\u670d\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u5e76\u5237\u65b0\u9875\u9762");
            return;
        }

        Information info = new Information();
        String userId = UserInfoManager.getUserInfoManager().getDealerId();
        LogApi.DebugLog("test", "===uid before decode===uid===" + userId);

        try {
            // instanceMobile is called before every encoder/decoder use, here and in
            // getZhiChiGroupId.
            DESCoder.instanceMobile();
            userId = DESCoder.encoder(userId);
            // The decoded result is written back into the field, and that value is what setAppkey
            // receives below.
            zhiChiAppKey = DESCoder.decoder(zhiChiAppKey);
        } catch (Exception e) {
            e.printStackTrace();
            LogApi.DebugLog("test", "===uid decode exception===" + e.toString());
        }
        LogApi.DebugLog("test", "===uid after decode===uid===" + userId);

        info.setAppkey(zhiChiAppKey);
        info.setUid(userId);
        info.setUname(UserInfoManager.getUserInfoManager().getDealerName());
        info.setShowSatisfaction(true);
        SobotApi.startSobotChat(getActivity(), info);
    }

    @Override
    public void onResume() {
        // Reloads the chat settings every time the fragment resumes, so the button visibility and
        // unread count shown by the Weex page follow the server.
        super.onResume();
        getZhiChiGroupId();

    }

    /**
     * Asks the server for the chat settings of the current dealer id. A failure is ignored, which
     * leaves the previous app key and event state in place.
     */
    public void getZhiChiGroupId() {
        new Api(mContext, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogApi.DebugLog("test", "============" + result);

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // All parsing happens on the UI thread because it writes the fields
                        // startZhiChiIM reads and then fires the Weex event. A JSONException, for
                        // example from a missing "data" object or key, is swallowed; fields
                        // assigned before the failing key keep their new values.
                        try {
                            JSONObject jsonRoot = (new JSONObject(result)).getJSONObject("data");
                            String isShow = jsonRoot.getString("isShow");
                            consumerServiceId = jsonRoot.getString("sobotNo");
                            zhiChiAppKey = jsonRoot.getString("appKey");

                            String uid = UserInfoManager.getUserInfoManager().getDealerId();
                            try {
                                DESCoder.instanceMobile();
                                // The uid is encoded the same way as in startZhiChiIM, so the
                                // unread count is looked up for the same user the chat opens as.
                                uid = DESCoder.encoder(uid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            int unReadNum = SobotApi.getUnreadMsg(getActivity(), uid);

                            Map<String, Object> params = new HashMap<>();
                            params.put("isShowZhichi", isShow);
                            params.put("unReadNum", unReadNum);

                            // mWXSDKInstance comes from BaseWeexFragment. The page receives
                            // isShowZhichi as the raw server string and unReadNum as an int.
                            mWXSDKInstance.fireGlobalEventCallback("show_zhichi", params);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }).get_zhi_chi_group_id(UserInfoManager.getUserInfoManager().getDealerId());
    }

    /**
     * Shows the unread count on the badge. For example, 5 shows "5", 150 shows "99+", and 0 or any
     * negative number hides the badge.
     */
    public void setMsgNum(int number) {

        LogApi.DebugLog("test_msg", "===setMsgNum===num===" + number);

        if (number > 0) {
            if (number <= 99) {
                zhiChiUnReadMsgNum.setText(number + "");
            } else {
                zhiChiUnReadMsgNum.setText("99+");
            }
            zhiChiUnReadMsgNum.setVisibility(View.VISIBLE);
        } else {
            zhiChiUnReadMsgNum.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the same three loaders as pull-to-refresh.
     */
    private void initData() {
        getBannerData();
        getNewSaleGoods();
        getNewFloor();
    }


    /**
     * Each click reads the backing list at the clicked position directly, so the lists must still
     * match what the adapters displayed. A sale item opens GoodsDetailActivity with its id as
     * "sellerGoodsId".
     */
    private void setListOnItemClick() {
        homeSaleHorizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Bundle bundle = new Bundle();
                bundle.putString("sellerGoodsId", reGoodsData.get(position).getId());
                Intent intent = new Intent();
                intent.setClass(mContext, GoodsDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        homeHotGoodBrandGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The extra cell that getBrands appends with isBottom set opens AllBrandActivity.
                // Every other cell opens ShopListActivity with the brand id, the Chinese brand
                // name and an empty categoryId.
                if (brandData.get(position).isBottom()) {
                    Intent intent = new Intent(mContext, AllBrandActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ShopListActivity.class);
                    intent.putExtra("brandId", brandData.get(position).getBrandId());
                    intent.putExtra("name", brandData.get(position).getBrandNameCn());
                    intent.putExtra("categoryId", "");
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Flattens each floor into one item list told apart by layoutType: 1 for goods, 2 for one
     * advert built from the first entry of homeFloorAdvers, 3 for a single brand strip at the end.
     * For example, 4 goods, 2 adverts and some brands give goods, advert, goods, goods, goods,
     * brands, which is 6 items.
     */
    private void getNewFloor() {
        new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure still ends the pull-to-refresh spinner, after a 1000
                        // delay.
                        refreshLayout.finishRefresh(1000);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogApi.DebugLog("test", "============" + result);
                if (ResponseUtils.isSuccess(result)) {
                    // This local list shadows the floorData field; the field belongs to
                    // getFloorGoods and is not touched here.
                    final List<HomeFloorFatherEntity> floorData = ResponseUtils.getArrayData(result, HomeFloorFatherEntity.class);
                    if (floorData != null) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The merge runs on the UI thread, just before the shared
                                        // list is swapped.
                                        for (HomeFloorFatherEntity floorItem : floorData) {
                                            List<HomeFloorItemEntity> floorTmp = new ArrayList<>();
                                            for (HomeFloorItemEntity floorGoodsItem : floorItem.getHomeFloorGoods()) {
                                                floorGoodsItem.setLayoutType(1);
                                            }
                                            floorTmp.addAll(floorItem.getHomeFloorGoods());

                                            if (floorItem.getHomeFloorAdvers() != null && floorItem.getHomeFloorAdvers().size() > 0) {
                                                HomeFloorItemEntity adverItem = new HomeFloorItemEntity();
                                                adverItem.setLayoutType(2);
                                                adverItem.setRightImg(floorItem.getHomeFloorAdvers().get(0).getRightImg());
                                                adverItem.setRightUrl(floorItem.getHomeFloorAdvers().get(0).getRightUrl());
                                                adverItem.setRightBrief(floorItem.getHomeFloorAdvers().get(0).getRightBrief());
                                                // The advert entry is inserted at index 1, so it
                                                // sits right after the first goods item. With an
                                                // empty homeFloorGoods it is inserted at index 0.
                                                floorTmp.add(Math.min(1, floorTmp.size()), adverItem);
                                            }

                                            if (floorItem.getHomeFloorBrands() != null && floorItem.getHomeFloorBrands().size() > 0) {
                                                HomeFloorItemEntity brandItem = new HomeFloorItemEntity();
                                                brandItem.setLayoutType(3);
                                                brandItem.setHomeFloorBrands(floorItem.getHomeFloorBrands());
                                                floorTmp.add(brandItem);
                                            }
                                            // Replaces the floor's goods with the merged list, so
                                            // the adapter reads a single ordered list per floor.
                                            floorItem.setHomeFloorGoods(floorTmp);
                                        }

                                        // Clears and refills the list the adapter holds instead of
                                        // assigning a new list, so the adapter sees the new
                                        // floors.
                                        homeFloorFatherEntities.clear();
                                        homeFloorFatherEntities.addAll(floorData);
                                        homeFloorNewAdapter.notifyDataSetChanged();
                                    }
                                }

                        );
                    }
                }


                ((Activity) mContext).runOnUiThread(new Runnable() {
                    // Posted after the data runnable from the same thread, so the main thread
                    // applies the new floors before finishing the refresh. This also happens when
                    // the reply is not a success or has no array.
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh(1000);
                    }
                });
            }
        }).get_home_new_floor();
    }

    /**
     * Replaces the banner slides on a successful reply with an array. A non-success reply, a null
     * array or a network failure keeps the current slides. The response is closed once the body
     * has been read.
     */
    private void getBannerData() {
        new Api(mContext, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                if (ResponseUtils.isSuccess(result)) {

                    final List<GoodsListItem> slides = ResponseUtils.getArrayData(result, GoodsListItem.class);
                    if (slides != null) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                slidList.clear();
                                slidList.addAll(slides);
                                hlpa.notifyDataSetChanged();
                            }
                        });
                    }

                }
                response.close();
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }).get_home_banner_data();
    }

    /**
     * Refills the horizontal sale list and makes its container visible once it holds at least one
     * item. An empty result leaves the container's visibility as it was.
     */
    private void getNewSaleGoods() {
        new Api(mContext, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogApi.DebugLog("test", "============" + result);

                if (ResponseUtils.isSuccess(result)) {
                    final List<GoodsListItem> reData = ResponseUtils.getArrayData(result, GoodsListItem.class);
                    if (reData != null) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reGoodsData.clear();
                                reGoodsData.addAll(reData);
                                if (reGoodsData.size() > 0) {
                                    homeNewSaleContainer.setVisibility(View.VISIBLE);
                                }
                                homeRecommendGoodsAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        }).get_home_new_sale_goods();
    }

    /**
     * Fills the same reGoodsData list that getNewSaleGoods uses, so the list shows whichever of
     * the two replies is applied last. This loader does not change the container's visibility.
     */
    private void getRecommendGoods() {
        new Api(mContext, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogApi.DebugLog("test", "============" + result);

                if (ResponseUtils.isSuccess(result)) {
                    final List<GoodsListItem> reData = ResponseUtils.getArrayData(result, GoodsListItem.class);
                    if (reData != null) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reGoodsData.clear();
                                reGoodsData.addAll(reData);
                                homeRecommendGoodsAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }).get_home_recommend_goods();
    }

    /**
     * Keeps at most the first 15 brands and then appends one extra entry with isBottom set for the
     * "all brands" cell. For example, 20 brands give 16 cells, 3 give 4, and an empty array gives
     * only the extra cell.
     */
    private void getBrands() {
        new Api(mContext, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogApi.DebugLog("test", "============" + result);

                if (ResponseUtils.isSuccess(result)) {
                    final List<Brands> brands = ResponseUtils.getArrayData(result, Brands.class);
                    if (brands != null) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                brandData.clear();
                                if (brands.size() > 15) {
                                    // subList is only a view of the parsed list, and addAll copies
                                    // its elements into brandData.
                                    List<Brands> brandTmp = brands.subList(0, 15);
                                    brandData.addAll(brandTmp);
                                } else {
                                    brandData.addAll(brands);
                                }
                                Brands brand = new Brands();
                                brand.setBottom(true);
                                brandData.add(brand);
                                homeBrandAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }).get_home_brands();
    }

    private void getFloorGoods() {
        // The loading indicator shown here is dismissed on every path: network failure, a reply
        // that is not a success, and a successful parse.
        ShowLoading.showNoText(mContext);
        new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowLoading.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogApi.DebugLog("test", "============" + result);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ResponseUtils.isSuccess(result)) {
                            final List<HomeFloorEntity> floor = ResponseUtils.getArrayData(result, HomeFloorEntity.class);
                            if (floor != null) {
                                floorData.clear();
                                floorData.addAll(floor);
                                homeFloorAdapter.notifyDataSetChanged();
                            }

                        }
                        ShowLoading.dismiss();
                    }
                });
            }
        }).get_home_floor_goods();
    }

    /**
     * Collects the notice titles on the callback thread and sets up the vertical ticker on the UI
     * thread. A null or empty array leaves the ticker untouched.
     */
    private void getNotice() {
        new Api(mContext, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogApi.DebugLog("test", "============" + result);
                if (ResponseUtils.isSuccess(result)) {
                    final ArrayList<HomeNoticeEntity> noticeEntities = ResponseUtils.getArrayData(result, HomeNoticeEntity.class);
                    final ArrayList<String> noticeTitles = new ArrayList<>();
                    if (noticeEntities != null && noticeEntities.size() > 0) {
                        for (HomeNoticeEntity item : noticeEntities) {
                            noticeTitles.add(item.getTitle());
                        }

                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                homeCommonNotificationTxt.setTextList(noticeTitles);
                                homeCommonNotificationTxt.setText(14, 5, Color.parseColor("#666666"));//设置属性
                                homeCommonNotificationTxt.setTextStillTime(3000);//设置停留时长间隔
                                homeCommonNotificationTxt.setAnimTime(500);
                                // A tapped notice opens CommonWebActivity with its target URL only
                                // when StringUtil.valid accepts that URL; otherwise the tap does
                                // nothing.
                                homeCommonNotificationTxt.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        if (!StringUtil.valid(noticeEntities.get(position).getTargetUrl(), true)) {
                                            return;
                                        }
                                        Intent intent = new Intent(mContext, CommonWebActivity.class);
                                        intent.putExtra("url", noticeEntities.get(position).getTargetUrl());
                                        intent.putExtra("title", "\u516c\u544a");
                                        mContext.startActivity(intent);
                                    }
                                });
                                homeCommonNotificationTxt.startAutoScroll();
                            }
                        });

                    }


                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }).get_home_notice();
    }

    /**
     * Only the search bar case is handled. The chat container's click listener is replaced in
     * onCreateView1, so its id here has no branch.
     */
    @OnClick({R.id.home_search_layout, R.id.consumer_service_container})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home_search_layout:
                Intent intent = new Intent(mContext, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings made in onCreateView1; views bound through it must not
        // be used after this.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected String getJsName() {
        // Gives BaseWeexFragment the page name "home2" for the Weex page this fragment shows.
        return "home2";
    }

    /**
     * Handles "home_page_filter" broadcasts by reading a JSON string from the "params" extra. A
     * value that StringUtil.valid rejects produces a toast; a "type" of "zhichi" opens the chat
     * through startZhiChiIM, and any other type is ignored.
     */
    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String params = intent.getStringExtra("params");
            if (!StringUtil.valid(params, true)) {
                YDToast.toastShort("\u6570\u636e\u51fa\u9519");
                return;
            }
            com.alibaba.fastjson.JSONObject paramsJson = JSON.parseObject(params);
            String type = paramsJson.getString("type");
            if (type.equals("zhichi")) {
                startZhiChiIM();
            }
        }
    }
}
