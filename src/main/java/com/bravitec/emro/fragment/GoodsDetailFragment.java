/*
 * Shows one product's details. When the view is created it finds the page's views, makes the image
 * carousel square to the screen width and at once requests the product for the "id" argument and
 * the current dealer id. The network callbacks run on a background thread, so every step that
 * touches views is posted back with runOnUiThread. The loading indicator shown before the request
 * is dismissed on failure and after a reply body is read. When the reply has code 0, its "data"
 * object fills the shared slidList behind the carousel adapter, the text fields, the attribute and
 * promotion rows and an HTML WebView. It also writes the unit and quantity values onto the hosting
 * GoodsDetailActivity.
 */
package com.bravitec.emro.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.GoodsDetailActivity;
import com.bravitec.emro.adapter.GoodDetailLoopPagerAdapter;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.ShowLoading;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext must be the hosting Activity, because it is cast to Activity for the display and the UI
 * thread. Once data arrives it must also be a GoodsDetailActivity, because it is cast to that type
 * too.
 */
public class GoodsDetailFragment extends BaseFragment {

    //商品名称
    private TextView goods_title;

    //商品型号
    private TextView goods_model;

    //商品价格
    private TextView goods_price;

    //商品编号
    private TextView goods_order_id;

    //促销信息
    private LinearLayout promotion_layout;

    //活动促销
    private LinearLayout activity_layout;

    //商品详情WebView
    private WebView attrs_web;

    //商品属性
    private LinearLayout attrs_layout;

    //最小起订量
    private TextView goods_orderQuantity;

    //混批量
    private TextView goods_batchQuantity;

    //商品图片
    private RollPagerView homeSlideRollPageView;

    /**
     * Created once in onCreateView over slidList; calling notifyDataSetChanged after slidList
     * changes is what makes the carousel show new images.
     */
    private GoodDetailLoopPagerAdapter goodDetailLoopPagerAdapter;

    /**
     * Read from the "id" fragment argument and sent together with the dealer id to getGoodsDetail.
     */
    private String sellerGoodsId;

    /**
     * The adapter is given this same list instance, so it is changed in place with clear and add
     * and never reassigned.
     */
    private List<String> slidList = new ArrayList<>();

    /**
     * Placeholder that replaces the carousel when slidList is still empty after the reply.
     */
    private ImageView defaultGoodImg;

    /**
     * System inflater used for attribute rows; promotion rows inflate through
     * LayoutInflater.from(mContext) instead.
     */
    private LayoutInflater inflator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_goods_detail,
                container, false);
        inflator = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Arguments must have been set with an "id" string before the fragment is shown; without
        // any arguments getArguments() returns null and this line fails.
        sellerGoodsId = getArguments().getString("id");
        goods_title = (TextView) view.findViewById(R.id.goods_title);
        goods_model = (TextView) view.findViewById(R.id.goods_model);
        goods_price = (TextView) view.findViewById(R.id.goods_price);
        goods_order_id = (TextView) view.findViewById(R.id.goods_order_id);
        activity_layout = (LinearLayout) view
                .findViewById(R.id.activity_layout);
        promotion_layout = (LinearLayout) view
                .findViewById(R.id.promotion_layout);
        attrs_web = (WebView) view.findViewById(R.id.attrs_web);
        attrs_layout = (LinearLayout) view.findViewById(R.id.attrs_layout);
        goods_orderQuantity = (TextView) view
                .findViewById(R.id.goods_orderQuantity);
        goods_batchQuantity = (TextView) view
                .findViewById(R.id.goods_batchQuantity);
        homeSlideRollPageView = (RollPagerView) view
                .findViewById(R.id.home_slide_roll_page_view);
        defaultGoodImg = (ImageView) view.findViewById(R.id.good_detail_default_img);

        // The carousel height is set to the screen width in pixels so the image area is square; a
        // 1080-pixel-wide screen gives a 1080x1080 area, matching the 800x800 images requested
        // through getImage.
        Display display = ((Activity) mContext).getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        ViewGroup.LayoutParams imageViewParams = homeSlideRollPageView.getLayoutParams();
        imageViewParams.height = metric.widthPixels;
        homeSlideRollPageView.setLayoutParams(imageViewParams);
        //设置播放时间间隔
        homeSlideRollPageView.setPlayDelay(3000);
        //设置切换动画时长
        homeSlideRollPageView.setAnimationDurtion(500);
        //设置适配器
        goodDetailLoopPagerAdapter = new GoodDetailLoopPagerAdapter(homeSlideRollPageView, slidList);
        homeSlideRollPageView.setAdapter(goodDetailLoopPagerAdapter);

        //设置圆点指示器颜色
        homeSlideRollPageView.setHintView(new ColorPointHintView(mContext, mContext.getResources().getColor(R.color.app_theme_blue),
                Color.LTGRAY));
        // The request starts only after every view field and the adapter exist, because the
        // response Runnables write to all of them.
        init();
        return view;
    }

    private void init() {
        // Dismissed from the failure callback or at the end of the response callback.
        ShowLoading.showNoText(mContext);
        Api api = new Api(mContext, new Callback() {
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
            public void onResponse(Call call, Response response)
                    throws IOException {
                // The body can be consumed only once, so it is kept as a string; the reply must
                // carry an integer "code" of 0 before any field is applied.
                String message = response.body().string();
                try {
                    JSONObject jo = new JSONObject(message);
                    if (jo.has("code") && jo.getInt("code") == 0) {
                        // Declared final so the UI Runnable can capture it; a reply without "data"
                        // throws JSONException here, which the outer catch swallows, so nothing on
                        // the page changes.
                        final JSONObject json = jo.getJSONObject("data");
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // When "images" exists the list is rebuilt, with every entry
                                    // passed through getImage; the single "image" field is used
                                    // only when the array is empty.
                                    if (json.has("images")) {
                                        JSONArray arr = json.getJSONArray("images");
                                        slidList.clear();
                                        if (arr.length() > 0) {
                                            for (int i = 0; i < arr.length(); i++) {
                                                slidList.add(getImage(arr.get(i).toString()));
                                            }
                                        } else if (json.has("image")) {
                                            slidList.add(getImage(json.getString("image")));
                                        }
                                        goodDetailLoopPagerAdapter.notifyDataSetChanged();
                                    }
                                    // Entries that getImage turned into empty strings still count
                                    // here, so the placeholder appears only when nothing at all
                                    // was added.
                                    if (slidList.size() < 1) {
                                        homeSlideRollPageView.setVisibility(View.GONE);
                                        defaultGoodImg.setVisibility(View.VISIBLE);
                                    }
                                    if (json.has("title")) {
                                        goods_title.setText(json.getString("title"));
                                    }
                                    if (json.has("price")) {
                                        // The pattern keeps exactly two decimals and at least one
                                        // integer digit, so 12.5 is shown as "12.50" inside the
                                        // goods_price string resource.
                                        DecimalFormat df1 = new DecimalFormat("######0.00");
                                        double price = json.getDouble("salePrice");
                                        goods_price.setText(mContext.getString(
                                                R.string.goods_price, df1.format(price)));
                                    }
                                    if (json.has("buyNo")) {
                                        goods_order_id.setText(json.getString("buyNo"));
                                    }

                                    if (json.has("model")) {
                                        goods_model.setText(json.getString("model"));
                                    }
                                    // measure is assigned before the quantity fields so their text
                                    // can append the unit, for example an orderQuantity of 10 with
                                    // measure "pcs" shows "10pcs". Without a "measure" key the
                                    // activity keeps its previous value.
                                    GoodsDetailActivity gd = (GoodsDetailActivity) mContext;
                                    if (json.has("measure")) {
                                        gd.measure = json.getString("measure");
                                    }
                                    if (json.has("orderQuantity")) {
                                        // getInt throws JSONException for a value that is not
                                        // numeric, and that stops every remaining field in this
                                        // Runnable.
                                        gd.orderQuantity = json
                                                .getInt("orderQuantity");
                                        goods_orderQuantity.setText(json.getString("orderQuantity")
                                                + gd.measure);
                                    }
                                    if (json.has("batchQuantity")) {
                                        gd.batchQuantity = json.getInt("batchQuantity");
                                        goods_batchQuantity.setText(json.getString("batchQuantity")
                                                + gd.measure);
                                    }

                                    // Each attribute becomes a goods_detail_attrs row whose name
                                    // ends in a full-width colon. Rows are appended to
                                    // attrs_layout in array order after any rows it already holds.
                                    if (json.has("attrs")) {
                                        JSONArray arr = json.getJSONArray("attrs");
                                        int len = arr.length();
                                        for (int x = 0; x < len; x++) {
                                            View v = inflator.inflate(R.layout.goods_detail_attrs, null);
                                            TextView key = (TextView) v.findViewById(R.id.key);
                                            key.setText(arr.getJSONObject(x).getString("attrName") + "：");
                                            TextView value = (TextView) v.findViewById(R.id.value);
                                            value.setText(arr.getJSONObject(x).getString("attrValue"));
                                            attrs_layout.addView(v);
                                        }
                                    }

                                    //促销活动
                                    if (json.has("activityList") && json.getJSONArray("activityList").length() > 0) {
                                        JSONArray activityArr = json.getJSONArray("activityList");
                                        int size = activityArr.length();
                                        for (int i = 0; i < size; i++) {
                                            JSONObject activityObject = activityArr.getJSONObject(i);
                                            View view = LayoutInflater.from(mContext).inflate(
                                                    R.layout.activity_list_item, null);
                                            ImageView imageView = (ImageView) view
                                                    .findViewById(R.id.activity_image);
                                            String activityType = activityObject
                                                    .getString("activityType");
                                            // Only types "0" and "2" get a label image; any other
                                            // type leaves the image as it was inflated.
                                            if ("0".equals(activityType)) {
                                                imageView.setImageDrawable(mContext.getResources().getDrawable(
                                                        R.drawable.lable_list_te));
                                            }
                                            if ("2".equals(activityType)) {
                                                imageView
                                                        .setImageDrawable(mContext.getResources().getDrawable(
                                                                R.drawable.lable_list_cut));
                                            }
                                            TextView textView = (TextView) view
                                                    .findViewById(R.id.activity_title);
                                            textView.setText(activityObject
                                                    .getString("desc"));
                                            activity_layout.addView(view);
                                        }
                                        promotion_layout.setVisibility(View.VISIBLE);
                                    } else {
                                        promotion_layout.setVisibility(View.GONE);
                                    }
                                    // 文本+图片
                                    if (json.has("detail") && StringUtil.valid(json.getString("detail"), true)) {
                                        attrs_web.loadData(json.getString("detail"), "text/html; charset=UTF-8", null);
                                        //支持javascript
                                        attrs_web.getSettings().setJavaScriptEnabled(true);
                                        //设置可以支持缩放
                                        attrs_web.getSettings().setSupportZoom(true);
                                        //设置出现缩放工具
                                        attrs_web.getSettings().setBuiltInZoomControls(true);
                                        //扩大比例的缩放
                                        attrs_web.getSettings().setUseWideViewPort(true);
                                        //自适应屏幕
                                        attrs_web.getSettings().setLayoutAlgorithm(
                                                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                                        attrs_web.getSettings().setLoadWithOverviewMode(true);
                                        // The text size follows the screen width in pixels. Over
                                        // 720 uses LARGER, anything from 301 to 720 uses SMALLER,
                                        // and 300 or less keeps the default. So 1080 gives LARGER
                                        // and 480 gives SMALLER.
                                        int screenWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
                                        LogApi.DebugLog("test", "========screenWidth===" + screenWidth);
                                        if (screenWidth > 720) {
                                            attrs_web.getSettings().setTextSize(WebSettings.TextSize.LARGER);
                                        } else if (screenWidth > 650 && screenWidth <= 720) {
                                            attrs_web.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                                        } else if (screenWidth > 520 && screenWidth <= 650) {
                                            attrs_web.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                                        } else if (screenWidth > 450 && screenWidth <= 520) {
                                            attrs_web.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                                        } else if (screenWidth > 300 && screenWidth <= 450) {
                                            attrs_web.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                                        }
                                        attrs_web.setVisibility(View.VISIBLE);

                                    }
                                } catch (JSONException e) {
                                    // A JSONException stops this Runnable at the failing field,
                                    // and fields set before it keep their new values.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e2) {
                }

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowLoading.dismiss();
                    }
                });
            }
        });
        // The reply arrives in the Callback above; nothing here waits for it.
        api.getGoodsDetail(UserInfoManager.getUserInfoManager().getDealerId(), sellerGoodsId);
    }

    // 图片地址改为800x800尺寸；既非jpg也非png时返回空字符串
    private String getImage(String imageStr) {
        // Only the text before the first match of the extension is kept, so "img/a.jpg" becomes
        // "img/a!800800.jpg"; when both extensions appear, the png result wins.
        String jpgImage = imageStr.contains(".jpg") ? imageStr.split(".jpg")[0] + "!800800.jpg" : "";
        return imageStr.contains(".png") ? imageStr.split(".png")[0] + "!800800.png" : jpgImage;
    }
}
