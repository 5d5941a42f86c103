/*
 * Builds the search landing screen. Taps on the category area, the search box, hot brand grid
 * cells and hot keyword labels each start another activity, and all screen content comes from one
 * network request. The response arrives on an OkHttp thread and is parsed on the UI thread. It
 * fills up to four independent sections from the keys keyword, message, hotBrand and hot of its
 * data object. The message section feeds a vertical pager that a daemon Timer advances in a loop:
 * the Timer thread only updates the shared index count, and a Handler applies it to the pager. The
 * Timer and any pending Handler messages are torn down in onDestroyView, and several lifecycle
 * callbacks are also forwarded to VdsAgent.
 */
package com.bravitec.emro.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.SearchActivity;
import com.bravitec.emro.activity.SearchFenleiActivity;
import com.bravitec.emro.activity.SearchShopListActivity;
import com.bravitec.emro.adapter.ContentFragmentAdapter;
import com.bravitec.emro.adapter.SearchHotBrandAdapter;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.HotBrand;
import com.bravitec.emro.model.HotGood;
import com.bravitec.emro.model.Search_message;
import com.bravitec.emro.util.BitmapHelp;
import com.bravitec.emro.util.JSONUtils;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.ShowLoading;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.view.NoScrollGridView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.kaelaela.verticalviewpager.VerticalViewPager;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索首页
 *
 */
@Instrumented
public class SearchFragment extends Fragment {

    /**
     * Containers into which creatHotKeyword and initHotGoodList append one inflated row per item;
     * neither removes earlier children first.
     */
    private LinearLayout search_hot_body_layout, search_hotgoods_layout;
    /**
     * Set in onAttach, which runs before onCreateView, so it is ready when the inflater, adapter
     * and Api are built; getData casts it to Activity.
     */
    private Context myContext;
    private ArrayList<String> hot_strs;
    /**
     * Replaced as a whole on each parsed response; the Timer task reads its size from its own
     * thread to wrap count.
     */
    private ArrayList<Search_message> search_messages;
    private LayoutInflater mInflater;
    private VerticalViewPager viewPager;  //ViewPager  
    /**
     * Index of the pager page to show next, written by the Timer thread and read by mHandler when
     * it handles message 0.
     */
    private int count = 0;
    /**
     * Created once per onCreateView and handed to SearchHotBrandAdapter; the response handler
     * clears and refills this same object rather than replacing it, and the grid click listener
     * reads it by position.
     */
    private ArrayList<HotBrand> hotBrands;
    private ArrayList<HotGood> hotGoods;
    private NoScrollGridView gridView;
    private SearchHotBrandAdapter shba;
    private View hotBrandTopDivider;
    /**
     * Drives the message carousel; it is null when no carousel runs, and it is cancelled before
     * any replacement and in onDestroyView.
     */
    private Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // Built from the attach context rather than the inflater argument; used later to inflate
        // keyword and hot goods rows.
        mInflater = LayoutInflater.from(myContext);
        search_hot_body_layout = (LinearLayout) view.findViewById(R.id.search_hot_body_layout);
        viewPager = (VerticalViewPager) view.findViewById(R.id.vertical_viewpager);
        gridView = (NoScrollGridView) view.findViewById(R.id.gridview_brand_list);
        hotBrandTopDivider = view.findViewById(R.id.brand_list_top_divider);
        hotBrands = new ArrayList<>();
        shba = new SearchHotBrandAdapter(myContext, hotBrands, this);
        gridView.setAdapter(shba);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                // The clicked grid position indexes hotBrands directly. The id is sent as a string
                // by prefixing an empty string, so id 15 becomes "15", and categoryId is sent
                // empty.
                HotBrand brand = hotBrands.get(i);
                Intent intent = new Intent();
                intent.setClass(myContext, SearchShopListActivity.class);
                intent.putExtra("brandId", "" + brand.getId());
                intent.putExtra("name", brand.getName());
                intent.putExtra("categoryId", "");
                startActivity(intent);
            }
        });
        search_hotgoods_layout = (LinearLayout) view.findViewById(R.id.search_hotgoods_layout);

        RelativeLayout search_left_layout = (RelativeLayout) view.findViewById(R.id.search_left_layout);
        // The category area opens SearchFenleiActivity with no extras.
        search_left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(myContext, SearchFenleiActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout search_input_layout = (LinearLayout) view.findViewById(R.id.search_input_layout);
        // The search box opens SearchActivity with isSearch set to true.
        search_input_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent();
                intent.setClass(myContext, SearchActivity.class);
                intent.putExtra("isSearch", true);
                startActivity(intent);
            }
        });

        // The request is sent each time the view is created, and the sections appear only after
        // its response is parsed.
        getData();
        return view;
    }

    private void getData() {
        // OkHttp delivers onResponse on a background thread, so only the body read happens there;
        // all JSON parsing and view updates are posted to the UI thread.
        Api api = new Api(myContext, new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response res) throws IOException {
                // The body is read once into a final String so the Runnable can capture it.
                final String result = res.body().string();
                LogApi.DebugLog("test", "keyword_responseInfo = " + result);
                Activity activity = (Activity) myContext;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(result);
                            // A response without code 0 leaves every section untouched. Each key
                            // present below refreshes its own section independently, and a missing
                            // key skips that section.
                            if (json.has("code") && json.getInt("code") == 0) {
                                JSONObject data = json.getJSONObject("data");
                                if (data.has("keyword")) {
                                    // A fresh list is built for each response, and creatHotKeyword
                                    // then adds one label per entry; a keyword array of three
                                    // strings adds three rows.
                                    hot_strs = new ArrayList<String>();
                                    JSONArray array = data.getJSONArray("keyword");
                                    int n = array.length();
                                    for (int i = 0; i < n; i++) {
                                        hot_strs.add(array.getString(i));
                                    }
                                    creatHotKeyword();
                                }
                                if (data.has("message")) {
                                    search_messages = new ArrayList<Search_message>();
                                    JSONArray messageArray = data.getJSONArray("message");
                                    int n = messageArray.length();
                                    for (int i = 0; i < n; i++) {
                                        String str = messageArray.getString(i);
                                        // Each array element is read as a string and mapped by
                                        // JSONUtils, and the result is added unchanged, with no
                                        // null check as in the hot goods loop below.
                                        Search_message message = JSONUtils.fromJson(str, Search_message.class);
                                        search_messages.add(message);
                                    }
                                    initForViewPager();
                                }

                                if (data.has("hotBrand")) {
                                    // The list is cleared and refilled in place, then
                                    // notifyDataSetChanged tells the grid to redraw from it.
                                    hotBrands.clear();
                                    JSONArray hotBrandsArray = data.getJSONArray("hotBrand");
                                    int n = hotBrandsArray.length();
                                    for (int i = 0; i < n; i++) {
                                        String str = hotBrandsArray.getString(i);
                                        HotBrand brand = JSONUtils.fromJson(str, HotBrand.class);
                                        hotBrands.add(brand);
                                    }
                                    shba.notifyDataSetChanged();
                                    // The divider above the grid is shown only when at least one
                                    // brand came back; an empty hotBrand array hides it.
                                    if (hotBrands.size() > 0) {
                                        hotBrandTopDivider.setVisibility(View.VISIBLE);
                                    } else {
                                        hotBrandTopDivider.setVisibility(View.GONE);
                                    }
                                }

                                if (data.has("hot")) {
                                    hotGoods = new ArrayList<HotGood>();
                                    JSONArray hotArray = data.getJSONArray("hot");
                                    int n = hotArray.length();
                                    for (int i = 0; i < n; i++) {
                                        HotGood temp = JSONUtils.fromJson(hotArray.getString(i), HotGood.class);
                                        LogApi.DebugLog("pi===", "===" + temp);
                                        // Entries that JSONUtils does not map to a HotGood are
                                        // skipped, so hotGoods can be shorter than the array.
                                        if (temp != null) {
                                            hotGoods.add(temp);
                                        }
                                    }
                                    initHotGoodList();
                                }
                            }
                        } catch (JSONException e) {
                            // A JSONException stops the remaining sections for this response, and
                            // sections already filled stay as they are.
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
        // Sends the request whose response the callback above handles.
        api.hot_search();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Calls ShowLoading.dismiss when the fragment is detached from its context.
        ShowLoading.dismiss();
    }

    @Override
    public void onDestroyView() {
        // The Timer is stopped and any queued advance removed before the view is torn down, so no
        // setCurrentItem call reaches a pager whose view is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mHandler.removeMessages(0);
        super.onDestroyView();
    }

    private void initHotGoodList() {
        // One row per good is inflated and appended, and the image URL is rewritten by getImage
        // before BitmapHelp loads it.
        for (int i = 0; i < hotGoods.size(); i++) {
            final HotGood good = hotGoods.get(i);
            View child = mInflater.inflate(R.layout.search_hot_good_item, null);
            ImageView search_hot_good_image = (ImageView) child.findViewById(R.id.search_hot_good_image);
            BitmapHelp.display(myContext, getImage(good.getImage()), search_hot_good_image);
            TextView title_goods = (TextView) child.findViewById(R.id.title_goods);
            title_goods.setText(good.getTitle());
            TextView model_goods = (TextView) child.findViewById(R.id.model_goods);
            model_goods.setText("型号:" + good.getModel());
            TextView no_goods = (TextView) child.findViewById(R.id.no_goods);
            no_goods.setText("订货号:" + good.getBuyNo());
            TextView price_goods = (TextView) child.findViewById(R.id.price_goods);
            DecimalFormat df = new DecimalFormat("######0.00");
            // Two decimals are always shown, for example "12.5" is shown as "￥12.50". A marketPrice
            // that does not parse as a double shows only "￥".
            try {
                price_goods.setText("￥" + df.format(Double.parseDouble(good.getMarketPrice())));
            } catch (NumberFormatException | NullPointerException e) {
                price_goods.setText("￥");
            }
            TextView goods_measure = (TextView) child.findViewById(R.id.goods_measure);
            // When StringUtil.valid accepts packageNum, the unit carries it in brackets: measure
            // "box" with packageNum "12" gives "/box(12)", and otherwise only "/box" is shown.
            if (StringUtil.valid(good.getPackageNum(),true)) {
                goods_measure.setText("/" + good.getMeasure() + "(" + good.getPackageNum() + ")");
            } else {
                goods_measure.setText("/" + good.getMeasure());
            }
            search_hotgoods_layout.addView(child);
        }
    }

    private void initForViewPager() {
        // One ContentFragment per message title, in response order, fed to a new
        // ContentFragmentAdapter built on getFragmentManager().
        List<Fragment> list = new ArrayList<>();
        for (int i = 0; i < search_messages.size(); i++) {
            list.add(ContentFragment.newInstance(search_messages.get(i).getTitle()));
        }
        ContentFragmentAdapter adapter = new ContentFragmentAdapter(getFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // Cancelling the old Timer first keeps a second response from running two carousels at
        // once.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // With zero or one message there is nothing to rotate, so no Timer is started.
        if (search_messages.size() > 1) {
            // 开始轮播效果
            timer = new Timer(true);
            TimerTask task = new TimerTask() {
                public void run() {
                    // count wraps after the last page, so with three messages it goes 1, 2, 0, 1
                    // and so on. Only the index changes here; the pager itself is moved through
                    // mHandler.
                    count++;
                    if (count > search_messages.size() - 1) {
                        count = 0;
                    }
                    mHandler.sendEmptyMessage(0);
                }
            };
            // The first advance comes 500 ms after setup, then one every 4000 ms. The Timer is a
            // daemon; any earlier one is cancelled above, and it is cancelled in onDestroyView.
            timer.schedule(task, 500, 4000);
        }
    }

    /**
     * A Handler built with the no-argument constructor delivers to the Looper of the thread that
     * constructed the fragment, so setCurrentItem runs there and not on the Timer thread. Message
     * 0 is the only code it acts on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                viewPager.setCurrentItem(count);
            }
        }

    };

    private void creatHotKeyword() {
        // Each keyword becomes its own clickable label appended to search_hot_body_layout.
        for (int i = 0; i < hot_strs.size(); i++) {
            View child = mInflater.inflate(R.layout.search_hot_keyword_item, null);
            final TextView keyword_text = (TextView) child.findViewById(R.id.keyword_text);
            keyword_text.setText(hot_strs.get(i));
            keyword_text.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Searches by keyword alone. brandId and categoryId are sent empty, and the
                    // label's text is trimmed, so " pump " is sent as "pump".
                    Intent intent = new Intent();
                    intent.setClass(myContext, SearchShopListActivity.class);
                    intent.putExtra("brandId", "");
                    intent.putExtra("categoryId", "");
                    intent.putExtra("keyword", keyword_text.getText().toString()
                            .trim());
                    startActivity(intent);
                }
            });
            search_hot_body_layout.addView(child);
        }
    }

    /**
     * Inserts the fixed suffix !400400 before the extension, so "img/a.jpg" becomes
     * "img/a!400400.jpg". A path with neither .jpg nor .png yields an empty string, and when both
     * appear the .png result overwrites the .jpg one.
     */
    private String getImage(String image) {
        String str = "";
        String temp;
        if (image.contains(".jpg")) {
            temp = image.split(".jpg")[0];
            str = temp + "!400400.jpg";
        }
        if (image.contains(".png")) {
            temp = image.split(".png")[0];
            str = temp + "!400400.png";
        }
        return str;
    }

    /**
     * These lifecycle overrides keep the default behaviour and also report hidden, pause, resume
     * and visibility changes to VdsAgent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
