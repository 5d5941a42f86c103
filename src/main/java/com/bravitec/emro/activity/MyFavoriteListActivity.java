/*
 * Shows the user's favourited goods in a pull-to-refresh list, with paging, a four-way filter and
 * an edit mode for removing favourites in bulk. getData fetches one page through Api and either
 * replaces the rows or appends to them. It also decides whether the list offers more pages and
 * whether the empty view replaces the list. In edit mode, clickSelectImg gathers ticked rows into
 * chooseGoods, and delFavorite sends their ids and then removes the matching rows locally. The
 * page, type, mData and chooseGoods fields are shared state, read and written only on the UI
 * thread once the network callbacks post their work there.
 */
package com.bravitec.emro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravitec.emro.R;
import com.bravitec.emro.adapter.MyFavoritesListAdapter;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.FavoriteEntity;
import com.bravitec.emro.model.GoodsListItem;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.YDToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品收藏
 */
public class MyFavoriteListActivity extends BaseActivity {

    @BindView(R.id.father_title_img)
    ImageView fatherTitleImg;
    @BindView(R.id.father_title_right_txt1)
    TextView fatherTitleRightTxt1;
    @BindView(R.id.my_favorite_list)
    PullToRefreshListView myFavoriteList;
    @BindView(R.id.cancel_favorite_btn)
    Button cancelFavoriteBtn;
    /**
     * Each filter option is a txt/img/view triple: the view takes the click, and switchFilter
     * colours the chosen option's text with the theme colour and shows only that option's image.
     */
    @BindView(R.id.all_date_txt)
    TextView allDateTxt;
    @BindView(R.id.all_date_img)
    ImageView allDateImg;
    @BindView(R.id.all_date_view)
    LinearLayout allDateView;
    @BindView(R.id.one_month_txt)
    TextView oneMonthTxt;
    @BindView(R.id.one_month_img)
    ImageView oneMonthImg;
    @BindView(R.id.one_month_view)
    LinearLayout oneMonthView;
    @BindView(R.id.three_month_txt)
    TextView threeMonthTxt;
    @BindView(R.id.three_month_img)
    ImageView threeMonthImg;
    @BindView(R.id.three_month_view)
    LinearLayout threeMonthView;
    @BindView(R.id.over_three_month_txt)
    TextView overThreeMonthTxt;
    @BindView(R.id.over_three_month_img)
    ImageView overThreeMonthImg;
    @BindView(R.id.over_three_month_view)
    LinearLayout overThreeMonthView;
    @BindView(R.id.filter_view)
    LinearLayout filterView;
    /**
     * Shown in place of the list whenever mData ends up empty, either after a first-page load or
     * after a deletion.
     */
    @BindView(R.id.no_data_view)
    LinearLayout noView;

    /**
     * Next page number sent to getFavoriteList. getData(true) resets it to 1, and it is
     * incremented only after a reply with a non-null list, so a failed request asks for the same
     * page again.
     */
    private int page = 1;
    /**
     * Rows shown by the adapter, changed in place and always followed by notifyDataSetChanged.
     */
    private List<GoodsListItem> mData = new ArrayList<>();
    /**
     * Rows ticked in edit mode, holding the same objects as mData. Cleared on every first-page
     * load and after a successful deletion.
     */
    private List<GoodsListItem> chooseGoods = new ArrayList<>();
    private MyFavoritesListAdapter myFavoritesListAdapter;

    /**
     * Filter index 0 to 3 set by switchFilter and sent as a string with every list request; for
     * example 2 is sent as "2".
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite_list);
        // Must run before the lines below, which dereference the bound views.
        ButterKnife.bind(this);

        initTitleBackView();
        initTitleName("全部收藏");
        fatherTitleRightTxt1.setText("编辑");
        fatherTitleImg.setVisibility(View.VISIBLE);
        fatherTitleRightTxt1.setVisibility(View.VISIBLE);


        // Pulling is disabled. The listener below only ever asks for the next page, because
        // getData(false) keeps page and the existing rows.
        myFavoriteList.setMode(PullToRefreshBase.Mode.DISABLED);
        myFavoriteList.setScrollingWhileRefreshingEnabled(true);
        myFavoriteList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //访问接口
                getData(false);
            }
        });

        // The adapter is given mData, so the list and delete code refresh it only through
        // notifyDataSetChanged.
        myFavoritesListAdapter = new MyFavoritesListAdapter(mData, mContext);
        myFavoriteList.getRefreshableView().setAdapter(myFavoritesListAdapter);

        // Tapping the title opens or closes the filter panel and flips the arrow to match;
        // switchFilter also closes it.
        initTitleClick(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (filterView.getVisibility() == View.GONE) {
                    fatherTitleImg.setImageResource(R.drawable.toparrow_up);
                    filterView.setVisibility(View.VISIBLE);
                } else {
                    fatherTitleImg.setImageResource(R.drawable.toparrow_down);
                    filterView.setVisibility(View.GONE);
                }
            }
        });

        myFavoriteList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Bundle bundle = new Bundle();
                // The list position is shifted down by one before indexing mData, so position 1
                // opens mData.get(0).
                bundle.putString("sellerGoodsId", mData.get(position - 1).getSellerGoodsId());
                Intent intent = new Intent();
                intent.setClass(mContext, GoodsDetailWeexActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The first load runs as a first page, which resets page to 1 and clears any selection.
        getData(true);
    }

    /**
     * Toggles the row's selected flag and keeps chooseGoods in step, adding or removing the same
     * object, then redraws so the row's tick image follows the flag.
     */
    public void clickSelectImg(GoodsListItem item) {
        if (item.isFavoriteSelect()) {
            item.setFavoriteSelect(false);
            chooseGoods.remove(item);
        } else {
            item.setFavoriteSelect(true);
            chooseGoods.add(item);
        }

        myFavoritesListAdapter.notifyDataSetChanged();
    }

    /**
     * Joins the chosen sellerGoodsIds with commas and no trailing comma; for example, ids A, B and
     * C give "A,B,C", and no selection gives an empty string.
     */
    private String getSelectGoods() {
        StringBuffer sb = new StringBuffer();

        int size = chooseGoods.size();

        for (int i = 0; i < size; i++) {
            sb.append(chooseGoods.get(i).getSellerGoodsId());

            if (i < size - 1) {
                sb.append(",");
            }
        }

        LogApi.DebugLog("test", "==========================" + sb.toString());

        return sb.toString();
    }

    /**
     * Sends the joined ids in one request. On success it removes every mData row whose id matches
     * a chosen item, clears the selection and shows the empty view if nothing is left.
     */
    private void delFavorite() {
        String selectGoods = getSelectGoods();

        // When StringUtil.valid rejects the joined ids, a prompt is shown and no request is sent.
        if (!StringUtil.valid(selectGoods)) {
            YDToast.toastShort("请先选择商品");
            return;
        }

        Api api = new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YDToast.toastShort("取消收藏失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread, and all list and view changes are
                // posted to the UI thread.
                final String result = response.body().string();

                LogApi.DebugLog("test", "================= " + result);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jObject = new JSONObject(result);
                            // Only a reply whose code is present and equal to 0 changes anything;
                            // any other reply leaves the rows and the selection as they were.
                            if (jObject.has("code") && jObject.getInt("code") == 0) {
                                YDToast.toastShort("取消关注成功");

                                // Rows are matched by sellerGoodsId rather than by identity, and
                                // removed through the iterator so that mData can be changed while
                                // it is being walked.
                                Iterator<GoodsListItem> it = mData.iterator();
                                while (it.hasNext()) {
                                    GoodsListItem listItem = it.next();

                                    for (GoodsListItem item : chooseGoods) {
                                        // The break keeps it.remove() to once per row even if
                                        // chooseGoods holds the same id twice.
                                        if (listItem.getSellerGoodsId().equals(item.getSellerGoodsId())) {
                                            it.remove();
                                            break;
                                        }
                                    }
                                }

                                // The removed rows are gone, so the selection is emptied as well;
                                // otherwise a later delete would resend their ids.
                                chooseGoods.clear();

                                // The empty view is shown here but the list is never re-shown;
                                // only a later getData(true) with rows does that.
                                if (mData.size() <= 0) {
                                    myFavoriteList.setVisibility(View.GONE);
                                    noView.setVisibility(View.VISIBLE);
                                }

                                myFavoritesListAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                        }

                    }
                });
            }
        });

        api.delFavorite(getDealerId(), selectGoods);
    }

    /**
     * One handler for the six clickable views, chosen by view id.
     */
    @OnClick({R.id.father_title_right_txt1, R.id.cancel_favorite_btn, R.id.all_date_view, R.id.one_month_view, R.id.three_month_view, R.id.over_three_month_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.father_title_right_txt1:
                // The current label decides the mode. In edit mode the label becomes done, the
                // cancel button appears and the adapter shows selection images; the reverse hides
                // them.
                if ("编辑".equals(fatherTitleRightTxt1.getText().toString().trim())) {
                    fatherTitleRightTxt1.setText("完成");
                    cancelFavoriteBtn.setVisibility(View.VISIBLE);

                    myFavoritesListAdapter.showSelectImg(true);
                } else {
                    fatherTitleRightTxt1.setText("编辑");
                    cancelFavoriteBtn.setVisibility(View.GONE);

                    myFavoritesListAdapter.showSelectImg(false);
                }
                break;
            case R.id.cancel_favorite_btn:
                delFavorite();
                break;
            case R.id.all_date_view:
                switchFilter(0);
                break;
            case R.id.one_month_view:
                switchFilter(1);
                break;
            case R.id.three_month_view:
                switchFilter(2);
                break;
            case R.id.over_three_month_view:
                switchFilter(3);
                break;
        }
    }

    /**
     * Applies filter t, reloads from page 1, closes the filter panel, and sets the title and
     * highlight for the chosen option.
     */
    private void switchFilter(int t) {

        this.type = t;

        // type is set on the line above first, because getData reads it when building the request.
        getData(true);

        fatherTitleImg.setImageResource(R.drawable.toparrow_down);
        filterView.setVisibility(View.GONE);

        switch (t) {
            case 0:
                initTitleName("全部收藏");

                allDateTxt.setTextColor(getResources().getColor(R.color.app_theme_blue));
                allDateImg.setVisibility(View.VISIBLE);
                oneMonthTxt.setTextColor(getResources().getColor(R.color.public_666666));
                oneMonthImg.setVisibility(View.GONE);
                threeMonthTxt.setTextColor(getResources().getColor(R.color.public_666666));
                threeMonthImg.setVisibility(View.GONE);
                overThreeMonthTxt.setTextColor(getResources().getColor(R.color.public_666666));
                overThreeMonthImg.setVisibility(View.GONE);
                break;
            case 1:
                initTitleName("三天内");

                allDateTxt.setTextColor(getResources().getColor(R.color.public_666666));
                allDateImg.setVisibility(View.GONE);
                oneMonthTxt.setTextColor(getResources().getColor(R.color.app_theme_blue));
                oneMonthImg.setVisibility(View.VISIBLE);
                threeMonthTxt.setTextColor(getResources().getColor(R.color.public_666666));
                threeMonthImg.setVisibility(View.GONE);
                overThreeMonthTxt.setTextColor(getResources().getColor(R.color.public_666666));
                overThreeMonthImg.setVisibility(View.GONE);
                break;
            case 2:
                initTitleName("一个月内");

                allDateTxt.setTextColor(getResources().getColor(R.color.public_666666));
                allDateImg.setVisibility(View.GONE);
                oneMonthTxt.setTextColor(getResources().getColor(R.color.public_666666));
                oneMonthImg.setVisibility(View.GONE);
                threeMonthTxt.setTextColor(getResources().getColor(R.color.app_theme_blue));
                threeMonthImg.setVisibility(View.VISIBLE);
                overThreeMonthTxt.setTextColor(getResources().getColor(R.color.public_666666));
                overThreeMonthImg.setVisibility(View.GONE);
                break;
            case 3:
                initTitleName("三个月内");

                allDateTxt.setTextColor(getResources().getColor(R.color.public_666666));
                allDateImg.setVisibility(View.GONE);
                oneMonthTxt.setTextColor(getResources().getColor(R.color.public_666666));
                oneMonthImg.setVisibility(View.GONE);
                threeMonthTxt.setTextColor(getResources().getColor(R.color.public_666666));
                threeMonthImg.setVisibility(View.GONE);
                overThreeMonthTxt.setTextColor(getResources().getColor(R.color.app_theme_blue));
                overThreeMonthImg.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Requests page for the current type. With isFirst, page is reset and the selection cleared
     * before the request; the reply then replaces mData. Otherwise the reply is appended. The
     * result also decides whether load-more stays on.
     */
    private void getData(final boolean isFirst) {
        // The reset happens before the request, because the request sends page.
        if (isFirst) {
            page = 1;
            chooseGoods.clear();
        }

        Api api = new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure only ends the loading indicators; the rows and page
                        // stay unchanged.
                        myFavoriteList.removeLoadMore();
                        myFavoriteList.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read off the UI thread, and parsing and view changes are posted to
                // it.
                final String result = response.body().string();

                LogApi.DebugLog("test", "================= " + result);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply that is not a success only stops the refresh indicator.
                        if (!ResponseUtils.isSuccess(result)) {
                            myFavoriteList.onRefreshComplete();
                            return;
                        }

                        FavoriteEntity entity = ResponseUtils.getData(result, FavoriteEntity.class);

                        // A successful reply with no entity or no list is treated as the end of
                        // the data: load-more is removed and page is not advanced.
                        if (entity == null || entity.getList() == null) {
                            myFavoriteList.removeLoadMore();
                            myFavoriteList.onRefreshComplete();
                            return;
                        }

                        // page is advanced only once a usable list has arrived.
                        page++;

                        // A first page replaces the rows and chooses between the list and the
                        // empty view; a later page is appended without touching visibility.
                        if (isFirst) {
                            mData.clear();
                            mData.addAll(entity.getList());

                            if (mData.size() <= 0) {
                                myFavoriteList.setVisibility(View.GONE);
                                noView.setVisibility(View.VISIBLE);
                            } else {
                                noView.setVisibility(View.GONE);
                                myFavoriteList.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mData.addAll(entity.getList());
                        }

                        myFavoritesListAdapter.notifyDataSetChanged();

                        // Load-more stays on while fewer rows are held than the server's total.
                        // For example, 20 rows of 25 keep it on, and 25 of 25 remove it.
                        if (mData.size() < entity.getTotal()) {
                            myFavoriteList.setLoadMore();
                            myFavoriteList.onRefreshComplete();
                        } else {
                            myFavoriteList.removeLoadMore();
                            myFavoriteList.onRefreshComplete();
                        }
                    }
                });
            }
        });

        // type is sent as a string, and page is the value at call time, before the increment in
        // the reply.
        api.getFavoriteList(getDealerId(), page, type + "");
    }
}
