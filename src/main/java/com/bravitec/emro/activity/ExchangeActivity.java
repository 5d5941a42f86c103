/*
 * Shows the user's point balance and two grids of redeemable goods: a recommended grid filled
 * once, and an "all" grid that is paged and filtered by one of four tabs. Each request goes
 * through Api with an OkHttp Callback. The body is read on the callback thread, then parsed inside
 * runOnUiThread, where items are appended to the list backing an adapter and the adapter is
 * notified. The fields page, type and isloading are shared by the tab listeners, getAllDate and
 * the scroll listener: a tab click resets the page and clears the list, and reaching the bottom of
 * the scroll view fetches the next page. gotoExchange loads the default address and opens
 * ExchangeGoodActivity with that address, the chosen goods and the last fetched balance.
 */
package com.bravitec.emro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.adapter.ScoreStoreAdapter;
import com.bravitec.emro.comm.IntegralDetailData;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.ScoreStoreGoods;
import com.bravitec.emro.util.JSONUtils;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.ShowLoading;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.view.NoScrollGridView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换
 */
public class ExchangeActivity extends BaseActivity {

    private ImageView topbar_btn_back_id;
    private TextView exchange_score_text;
    private TextView exchange_detail_text;
    private TextView exchange_record_text;
    private ScrollView scrollView;
    private LinearLayout exchange_note_layout;
    /**
     * gridview_recommend shows scoreStoreGoodsList through ssa; gridview_all shows
     * scoreStoreGoodsAllList through ssaa.
     */
    private  NoScrollGridView gridview_all,gridview_recommend;
    /**
     * Each adapter is built with its list object, so items are added to this same list and the
     * adapter is told with notifyDataSetChanged; assigning a new list here would detach the grid
     * from later loads.
     */
    private ArrayList<ScoreStoreGoods> scoreStoreGoodsList = new ArrayList<>();
    private ArrayList<ScoreStoreGoods> scoreStoreGoodsAllList = new ArrayList<>();
    private ScoreStoreAdapter ssa ,ssaa;
    private TextView exchange_all_text,exchange_0_1_text,exchange_1_5_text,exchange_5_text;
    private LinearLayout exchange_all_layout,exchange_0_1_layout,exchange_1_5_layout,exchange_5_layout;
    private ImageView exchange_all_img,exchange_0_1_img,exchange_1_5_img,exchange_5_img;


    /**
     * 1-based page number sent with every "all" request; the scroll listener increments it, and a
     * tab change sets it back to 1.
     */
    private int page = 1 ;
    /**
     * Selected tab code sent with the "all" request: 0 for exchange_all, 1 for exchange_0_1, 2 for
     * exchange_1_5, 3 for exchange_5.
     */
    private int type = 0 ;
    /**
     * Balance from the latest getScore response; gotoExchange copies it into the extras of the
     * exchange screen.
     */
    private int totalScore;

    /**
     * Set by the scroll listener before a page fetch and cleared by getAllDate only after a page
     * parses with code 0, so a new bottom-of-scroll event cannot start a second load while one is
     * running.
     */
    private boolean isloading = false;

    /**
     * These three fields always point at the currently selected tab's layout, label and indicator
     * image, so a click can restyle the previous tab without checking all four.
     */
    private LinearLayout old_layout;
    private TextView old_text;
    private ImageView old_img;
    /**
     * Built without a Looper, so it is bound to the thread creating the activity, the main thread;
     * that lets handleMessage touch scrollView directly.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled: it jumps the scroll view to its top.
            if (msg.what == 1){
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);

        topbar_btn_back_id = (ImageView) findViewById(R.id.topbar_btn_back_id);
        topbar_btn_back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ExchangeActivity.this.finish();
            }
        });

        //积分
        exchange_score_text = (TextView) findViewById(R.id.exchange_score_text);
        //积分明细
        exchange_detail_text = (TextView) findViewById(R.id.exchange_detail_text);
        exchange_detail_text.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(ExchangeActivity.this, IntegralDetailActivity.class);
                startActivity(intent);
            }
        });
        //兑换记录
        exchange_record_text = (TextView) findViewById(R.id.exchange_record_text);
        exchange_record_text.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(ExchangeActivity.this,ExchangeRecordActivity.class);
                startActivity(intent);
            }
        });

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.setOnTouchListener(new TouchListenerImpl());
        //积分规则
        exchange_note_layout = (LinearLayout) findViewById(R.id.exchange_note_layout);
        exchange_note_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(ExchangeActivity.this,ScoreRuleActivity.class);
                startActivity(intent);
            }
        });

        gridview_recommend = (NoScrollGridView) findViewById(R.id.gridview_recommend);
        // The recommended and "all" grids each get their own adapter and list, so filtering and
        // paging the "all" grid never affects the recommended one.
        ssa = new ScoreStoreAdapter(scoreStoreGoodsList,this);
        gridview_recommend.setAdapter(ssa);

        gridview_all = (NoScrollGridView) findViewById(R.id.gridview_all);
        ssaa = new ScoreStoreAdapter(scoreStoreGoodsAllList,this);
        gridview_all.setAdapter(ssaa);

        //全部
        exchange_all_text = (TextView) findViewById(R.id.exchange_all_text);
        exchange_0_1_text = (TextView) findViewById(R.id.exchange_0_1_text);
        exchange_1_5_text = (TextView) findViewById(R.id.exchange_1_5_text);
        exchange_5_text = (TextView) findViewById(R.id.exchange_5_text);
        //全部
        exchange_all_img = (ImageView) findViewById(R.id.exchange_all_img);
        exchange_0_1_img = (ImageView) findViewById(R.id.exchange_0_1_img);
        exchange_1_5_img = (ImageView) findViewById(R.id.exchange_1_5_img);
        exchange_5_img = (ImageView) findViewById(R.id.exchange_5_img);
        //全部 Layout
        exchange_all_layout = (LinearLayout) findViewById(R.id.exchange_all_layout);
        exchange_0_1_layout = (LinearLayout) findViewById(R.id.exchange_0_1_layout);
        exchange_1_5_layout = (LinearLayout) findViewById(R.id.exchange_1_5_layout);
        exchange_5_layout = (LinearLayout) findViewById(R.id.exchange_5_layout);


        //默认全部
        old_layout = exchange_all_layout;
        // The "all" tab starts selected, matching type 0 and the first getAllDate call in
        // onCreate.
        old_text = exchange_all_text;
        old_img = exchange_all_img ;

        exchange_all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clicking the tab that is already selected does nothing, which avoids clearing
                // and reloading the same page 1 again.
                if (exchange_all_layout != old_layout){
                    old_text.setTextColor(getResources().getColor(R.color.color_order_gray));
                    old_img.setVisibility(View.GONE);
                    old_layout = exchange_all_layout;
                    old_text = exchange_all_text;
                    old_img = exchange_all_img;
                    exchange_all_text.setTextColor(getResources().getColor(R.color.color_red_fenlei));
                    exchange_all_img.setVisibility(View.VISIBLE);
                    type = 0;
                    page = 1;
                    // The list is cleared before the fetch because getAllDate only appends;
                    // without the clear, the new band's goods would be added below the old tab's
                    // goods. The grid still shows the old items until the response arrives and
                    // notifies ssaa.
                    scoreStoreGoodsAllList.clear();
                    getAllDate();
                }
            }
        });
        exchange_0_1_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (exchange_0_1_layout != old_layout){
                    old_text.setTextColor(getResources().getColor(R.color.color_order_gray));
                    old_img.setVisibility(View.GONE);
                    old_layout = exchange_0_1_layout;
                    old_text = exchange_0_1_text;
                    old_img = exchange_0_1_img;
                    exchange_0_1_text.setTextColor(getResources().getColor(R.color.color_red_fenlei));
                    exchange_0_1_img.setVisibility(View.VISIBLE);
                    type = 1;
                    page = 1;
                    scoreStoreGoodsAllList.clear();
                    getAllDate();
                }
            }
        });
        exchange_1_5_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (exchange_1_5_layout != old_layout){
                    old_text.setTextColor(getResources().getColor(R.color.color_order_gray));
                    old_img.setVisibility(View.GONE);
                    old_layout = exchange_1_5_layout;
                    old_text = exchange_1_5_text;
                    old_img = exchange_1_5_img;
                    exchange_1_5_text.setTextColor(getResources().getColor(R.color.color_red_fenlei));
                    exchange_1_5_img.setVisibility(View.VISIBLE);
                    type = 2;
                    page = 1;
                    scoreStoreGoodsAllList.clear();
                    getAllDate();
                }
            }
        });
        exchange_5_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (exchange_5_layout != old_layout){
                    old_text.setTextColor(getResources().getColor(R.color.color_order_gray));
                    old_img.setVisibility(View.GONE);
                    old_layout = exchange_5_layout;
                    old_text = exchange_5_text;
                    old_img = exchange_5_img;
                    exchange_5_text.setTextColor(getResources().getColor(R.color.color_red_fenlei));
                    exchange_5_img.setVisibility(View.VISIBLE);
                    type = 3;
                    page = 1;
                    scoreStoreGoodsAllList.clear();
                    getAllDate();
                }
            }
        });

        // Three independent requests are started; their responses may arrive in any order, since
        // each one updates only its own list or view.
        getRecommendDate();

        getAllDate();
        getScore();
        // Posted 600 ms later, so the jump to the top runs after onCreate has returned and the
        // first layout has had time to happen.
        handler.sendEmptyMessageDelayed(1,600);

    }

    private void getAllDate(){
        // Loads one page of the "all" grid for the current page and type, passing 0 where
        // getRecommendDate passes 1. Results are appended, so page 2 lands below page 1.
        new Api(ExchangeActivity.this, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the OkHttp callback thread; only the parsing and view
                // work are moved to the UI thread.
                final String result = response.body().string();
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The response must pass ResponseUtils.isSuccess and also carry code 0. On
                        // any other result, a JSONException or onFailure, nothing is added and
                        // isloading stays true.
                        if (ResponseUtils.isSuccess(result)) {
                            try {
                                JSONObject o = new JSONObject(result);
                                if (!o.has("code")) {
                                    return;
                                }
                                int code = o.getInt("code");
                                if (code == 0) {
                                    JSONObject data = o.getJSONObject("data");
                                    JSONArray jsonArray = data.getJSONArray("giftList");
                                    int size = jsonArray.length();
                                    for (int i = 0 ;i < size ; i++){
                                        // Each array entry is taken as a JSON string and mapped to
                                        // ScoreStoreGoods, one item per entry; an empty giftList
                                        // adds nothing but still clears isloading.
                                        ScoreStoreGoods scoreStoreGoods = JSONUtils.fromJson(jsonArray.getString(i), ScoreStoreGoods.class);
                                        scoreStoreGoodsAllList.add(scoreStoreGoods);
                                    }
                                    ssaa.notifyDataSetChanged();

                                    // Cleared only after the adapter has been notified, so the
                                    // next page can be requested once this one is on screen.
                                    isloading = false;
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }
                });
            }
        }).get_score_store_list(page+"",getDealerId(),0,type);
    }

    private void getRecommendDate(){
        // Fills the recommended grid from page "1" with type 0, passing 1 where getAllDate passes
        // 0. The list is never cleared, so repeated calls would duplicate items; it is called
        // once, from onCreate.
        new Api(ExchangeActivity.this, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Unlike getAllDate, there is no ResponseUtils.isSuccess check here; the response
                // is parsed directly, and a missing "code" or non-zero code leaves the grid empty.
                final String result = response.body().string();
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject o = new JSONObject(result);
                            if (!o.has("code")) {
                                return;
                            }
                            int code = o.getInt("code");
                            if (code == 0) {
                                JSONObject data = o.getJSONObject("data");
                                JSONArray jsonArray = data.getJSONArray("giftList");
                                int size = jsonArray.length();
                                for (int i = 0 ;i < size ; i++){
                                    ScoreStoreGoods scoreStoreGoods = JSONUtils.fromJson(jsonArray.getString(i), ScoreStoreGoods.class);
                                    scoreStoreGoodsList.add(scoreStoreGoods);
                                }
                                ssa.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
            }
        }).get_score_store_list("1",getDealerId(),1,0);
    }

    /**
     * Takes the chosen goods' fields as strings, loads the dealer's default address, and on code 0
     * starts ExchangeGoodActivity with both sets of values in one Bundle. Nothing opens if the
     * request fails, the code is non-zero or the JSON cannot be parsed.
     */
    public void gotoExchange (final String smallPic ,final String goodsId ,final String marketPrice ,final String name ,final String score){
        new Api(ExchangeActivity.this, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject o = new JSONObject(result);
                            if (!o.has("code")) {
                                return;
                            }
                            int code = o.getInt("code");
                            if (code == 0) {
                                // optJSONObject returns null when "data" is missing. It then counts
                                // as an empty address.
                                JSONObject data = o.optJSONObject("data");
                                if (data == null) {
                                    data = new JSONObject();
                                }
                                // optInt gives 0 and optString gives "" for absent keys. For
                                // example, data {"id":5,"mobile":"x"} yields id 5, mobile "x",
                                // every other int 0 and address and consignee "".
                                int provinceId = data.optInt("provinceId");
                                int countryId = data.optInt("countryId");
                                int id = data.optInt("id");
                                int isDefault = data.optInt("isDefault");
                                String address = data.optString("address");
                                int cityId = data.optInt("cityId");
                                String consignee = data.optString("consignee");
                                int postCode = data.optInt("postCode");
                                int townId = data.optInt("townId");
                                int areaId = data.optInt("areaId");
                                String mobile = data.optString("mobile");
                                int isJd = data.optInt("isJd");

                                // The address keys are copied into the Bundle one by one under the
                                // same names as in the JSON; the receiving screen reads these
                                // names.
                                Intent intent = new Intent(ExchangeActivity.this ,ExchangeGoodActivity.class);
                                Bundle bundle = new Bundle();

                                bundle.putInt("provinceId", provinceId);
                                bundle.putInt("countryId", countryId);
                                bundle.putInt("id", id);
                                bundle.putInt("isDefault", isDefault);
                                bundle.putString("address", address);
                                bundle.putInt("cityId", cityId);
                                bundle.putString("consignee", consignee);
                                bundle.putInt("postCode", postCode);
                                bundle.putInt("townId", townId);
                                bundle.putInt("areaId", areaId);
                                bundle.putString("mobile", mobile);
                                bundle.putInt("isJd", isJd);

                                bundle.putString("smallPic" ,smallPic);
                                bundle.putString("goodsId" ,goodsId);
                                bundle.putString("marketPrice" ,marketPrice);
                                bundle.putString("name" ,name);
                                bundle.putString("score" ,score);
                                // totalScore is whatever getScore last stored, 0 if no balance
                                // response has arrived yet.
                                bundle.putInt("totalScore", totalScore);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            Log.e("test" ,"aaaaaaaaa");
                        }
                    }
                });
            }
        }).get_default_address(getDealerId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance each time the screen returns to the foreground, for example after
        // an exchange elsewhere. On first launch, onResume follows onCreate, so getScore runs
        // twice.
        getScore();
    }

    private void getScore() {
        // Requests the point details with the arguments 1 and 1 and reads only the total score
        // from the result.
        new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The whole Gson response is mapped to IntegralDetailData, and only
                        // getData().getScore() is used. Any exception, including a null data
                        // object, is caught and printed, leaving the old balance on screen.
                        if (ResponseUtils.isSuccess(result)) {
                            try {
                                Gson gson = new Gson();
                                IntegralDetailData integraldetaildata = gson.fromJson(result, IntegralDetailData.class);
                                if(integraldetaildata!=null){
                                    totalScore = integraldetaildata.getData().getScore();
                                    exchange_score_text.setText(totalScore+"");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs whether or not the response succeeded, so any loading indicator is
                        // closed once the balance request answers.
                        ShowLoading.dismiss();
                    }
                });
            }
        }).getMyIntegralDetail(UserInfoManager.getUserInfoManager().getDealerId() , 1 ,1);
    }
    /**
     * Detects when the user drags the scroll view to its very bottom and then requests the next
     * page of the "all" grid.
     */
    private class TouchListenerImpl implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // scrollY plus the view's height equals the child's measured height only at
                    // the bottom. For example, with a child 2000 px tall and a view 800 px tall,
                    // it matches at scrollY 1200. The test is exact equality, so a position that
                    // skips past that value does not match.
                    if(v.getScrollY()+v.getHeight()== scrollView.getChildAt(0).getMeasuredHeight()){
                        if (!isloading) {
                            // The flag is set before page is incremented and the request is sent,
                            // so further move events at the bottom are ignored until getAllDate
                            // clears it.
                            isloading = true;
                            page++;
                            getAllDate();
                        }
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the ScrollView still scrolls
            // normally.
            return false;
        }
    }
}
