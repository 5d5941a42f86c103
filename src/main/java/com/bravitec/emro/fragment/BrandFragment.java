/*
 * Brand screen with a left column of entries and a right pane that holds child fragments. On
 * creation it shows a brand pane for the fixed "pinpai" entry, wires the search box, and requests
 * the brand list. The JSON response is parsed off the UI thread into the parallel lists fenleiOnes
 * and brands. setLeftLayout then builds one left entry per item on the UI thread. choosedLayout
 * marks the highlighted entry, and each tap restyles the old and new entries. Each tap also swaps
 * the right pane through the shared transaction field.
 */
package com.bravitec.emro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.SearchActivity;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.FenleiBrands;
import com.bravitec.emro.model.FenleiOne;
import com.bravitec.emro.model.FenleiThree;
import com.bravitec.emro.model.FenleiTwo;
import com.bravitec.emro.model.PinpaiItem;
import com.bravitec.emro.util.JSONUtils;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.StatusBarUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌
 */
public class BrandFragment extends BaseFragment {
    private LinearLayout left_body_layout, right_body_layout;
    private RelativeLayout pinpaiLayout, choosedLayout;
    private View view;
    private LayoutInflater inflater;
    private FragmentManager fManager;
    private FragmentTransaction transaction;
    /**
     * fenleiOnes and brands are filled in step, so index i of each list describes the same left
     * entry. The click handlers in setLeftLayout rely on this pairing.
     */
    private ArrayList<FenleiOne> fenleiOnes = new ArrayList<>();
    private ArrayList<FenleiBrands> brands = new ArrayList<>();
    /**
     * prf is created once, then hidden and shown as needed. frf is replaced with a new instance on
     * every category tap.
     */
    private PinpaiRightFragment prf;
    private FenleiRightFragment frf;
    private LinearLayout input_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarColor(getActivity(), R.color.actionbar_bg);
        view = inflater.inflate(R.layout.fragment_brand, container, false);
        this.inflater = inflater;
        left_body_layout = (LinearLayout) view.findViewById(R.id.left_body_layout);
        right_body_layout = (LinearLayout) view.findViewById(R.id.right_body_layout);
        pinpaiLayout = (RelativeLayout) view.findViewById(R.id.pinpaiLayout);
        input_layout = (LinearLayout) view.findViewById(R.id.input_layout);
        // The pinpai entry starts out selected, so tapping it first does nothing until another
        // entry has been chosen.
        choosedLayout = pinpaiLayout;
        pinpaiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Tapping the entry that is already selected is ignored. Otherwise the tapped
                // entry gets a white background and a left line, and the previous entry reverts to
                // gray with a right line.
                if (choosedLayout != pinpaiLayout) {
                    pinpaiLayout.setBackgroundResource(R.color.color_white);//切换底色
                    pinpaiLayout.findViewById(R.id.right_line).setVisibility(View.GONE);
                    pinpaiLayout.findViewById(R.id.left_line).setVisibility(View.VISIBLE);
                    ((TextView) pinpaiLayout.findViewById(R.id.name_text)).setTextColor(getResources().getColor(R.color.color_red_fenlei));
                    choosedLayout.findViewById(R.id.right_line).setVisibility(View.VISIBLE);
                    choosedLayout.findViewById(R.id.left_line).setVisibility(View.GONE);
                    ((TextView) choosedLayout.findViewById(R.id.name_text)).setTextColor(getResources().getColor(R.color.color_gray));
                    choosedLayout.setBackgroundResource(R.color.color_gray_fenlei);
                    choosedLayout = pinpaiLayout;
                    // fManager is assigned further down in onCreateView, before any click can run,
                    // so it is set by the time this handler executes.
                    transaction = fManager.beginTransaction();
                    if (prf != null) {
                        transaction.hide(prf);
                    }
                    if (frf != null) {
                        transaction.hide(frf);
                    }
                    // prf normally exists already, because onCreateView creates it. In that case
                    // it is only shown again, not added a second time.
                    if (prf == null) {
                        prf = new PinpaiRightFragment();
                        prf.goodsInitial = "3";
                        transaction.add(R.id.right_body_layout, prf);
                    } else {
                        transaction.show(prf);
                    }
                    // commitAllowingStateLoss does not throw if the activity state is already
                    // saved, but the change may then be lost on restore.
                    transaction.commitAllowingStateLoss();
                }
            }
        });

        //默认选中品牌左侧
        fManager = getChildFragmentManager();
        transaction = fManager.beginTransaction();
        // If the view is created again for the same instance, prf and frf keep their values. The
        // existing brand pane is then shown and the category pane hidden, rather than a new brand
        // pane being added.
        if (frf != null) {
            transaction.hide(frf);
        }
        if (prf == null) {
            prf = new PinpaiRightFragment();
            // This is the same goodsInitial value the pinpai click handler uses.
            prf.goodsInitial = "3";
            transaction.add(R.id.right_body_layout, prf);
        } else {
            transaction.show(prf);
        }
        transaction.commitAllowingStateLoss();
        input_layout.setOnClickListener(new View.OnClickListener() {//输入框跳转到搜索页
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(mContext, SearchActivity.class);
                startActivity(intent);
            }
        });

        loadData();

        return view;
    }

    private void loadData() {
        // Both lists are emptied before the request so that the response refills them in step.
        fenleiOnes.clear();
        brands.clear();
        // Failures are ignored, so a network error leaves only the pinpai entry in the left
        // column.
        Api api = new Api(getActivity(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls this on a worker thread. Parsing happens here, and the views are
                // touched only through runOnUiThread further down.
                final String data = response.body().string();
                LogApi.DebugLog("test", "data = " + data);
                try {
                    JSONObject object = new JSONObject(data);
                    // Only a response with code 0 is parsed. Any other code builds no left entries
                    // and reports no error.
                    if (object.has("code") && object.getInt("code") == 0) {
                        JSONArray array = object.getJSONArray("data");
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            FenleiOne fenleiOne = new FenleiOne();
                            // A missing key leaves that field unset. getString also accepts
                            // numeric values and returns them as text.
                            if (obj.has("id")) {
                                fenleiOne.setId(obj.getString("id"));
                            }
                            if (obj.has("parentId")) {
                                fenleiOne.setParentId(obj.getString("parentId"));
                            }
                            if (obj.has("cateNo")) {
                                fenleiOne.setCateNo(obj.getString("cateNo"));
                            }
                            if (obj.has("name")) {
                                fenleiOne.setName(obj.getString("name"));
                            }
                            if (obj.has("shortName")) {
                                fenleiOne.setShortName(obj.getString("shortName"));
                            }
                            if (obj.has("hasGoods")) {
                                fenleiOne.setHasGoods(obj.getString("hasGoods"));
                            }
                            // An entry without a "brand" field gets an empty brand list, so brands
                            // and fenleiOnes line up for index count in setLeftLayout.
                            if (obj.has("brand")) {
                                FenleiBrands fenleiBrands = new FenleiBrands();
                                ArrayList<PinpaiItem> allBrands = new ArrayList<>();
                                JSONArray jsonArray = obj.getJSONArray("brand");
                                int len = jsonArray.length();
                                for (int j = 0; j < len; j++) {
                                    // Each brand element is taken back out as JSON text and mapped
                                    // by JSONUtils.fromJson into a PinpaiItem.
                                    PinpaiItem item = JSONUtils.fromJson(jsonArray.getString(j), PinpaiItem.class);
                                    allBrands.add(item);
                                }
                                fenleiBrands.setAllBrands(allBrands);
                                brands.add(fenleiBrands);
                                LogApi.DebugLog("test", "allBrands = " + allBrands.size());
                            } else {
                                FenleiBrands fenleiBrands = new FenleiBrands();
                                fenleiBrands.setAllBrands(new ArrayList<PinpaiItem>());
                                brands.add(fenleiBrands);
                            }
                            LogApi.DebugLog("test", "brands = " + brands.size());
                            // The list is attached only when "childrens" is present. Otherwise the
                            // entry's list is left unset.
                            ArrayList<FenleiTwo> fenleiTwos = new ArrayList<>();
                            if (obj.has("childrens")) {
                                JSONArray jsonArray = obj.getJSONArray("childrens");
                                int len = jsonArray.length();
                                for (int j = 0; j < len; j++) {
                                    JSONObject ob = jsonArray.getJSONObject(j);
                                    FenleiTwo fenleiTwo = new FenleiTwo();
                                    if (ob.has("id")) {
                                        fenleiTwo.setId(ob.getString("id"));
                                    }
                                    if (ob.has("parentId")) {
                                        fenleiTwo.setParentId(ob.getString("parentId"));
                                    }
                                    if (ob.has("cateNo")) {
                                        fenleiTwo.setCateNo(ob.getString("cateNo"));
                                    }
                                    if (ob.has("name")) {
                                        fenleiTwo.setName(ob.getString("name"));
                                    }
                                    if (ob.has("hasGoods")) {
                                        fenleiTwo.setHasGoods(ob.getString("hasGoods"));
                                    }
                                    if (ob.has("childrens")) {
                                        ArrayList<FenleiThree> list = new ArrayList<>();
                                        JSONArray array1 = ob.getJSONArray("childrens");
                                        int len1 = array1.length();
                                        for (int k = 0; k < len1; k++) {
                                            // Third-level entries are mapped through JSONUtils,
                                            // the same way as the brand items.
                                            FenleiThree fenleiThree = JSONUtils.fromJson(array1.getString(k), FenleiThree.class);
                                            list.add(fenleiThree);
                                        }
                                        fenleiTwo.setList(list);
                                    }
                                    fenleiTwos.add(fenleiTwo);
                                }
                                fenleiOne.setList(fenleiTwos);
                            }
                            // Results are appended; loadData clears both lists first, so a second
                            // load does not duplicate the left entries.
                            fenleiOnes.add(fenleiOne);
                        }
                        // getActivity() is null if the fragment has detached before the response
                        // arrives, and then nothing is shown.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        // setLeftLayout inflates and adds views, so it must run on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLeftLayout();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A JSONException stops the parse before runOnUiThread. Entries already parsed
                    // stay in the lists, but no left entries are built.
                    e.printStackTrace();
                }
            }
        });
        // The request starts only after the callback is in place.
        api.getBrandList();
    }

    /**
     * Appends one left entry per fenleiOnes item after the pinpai entry. Existing children of
     * left_body_layout are never removed here, so each successful load adds a further set of
     * entries.
     */
    private void setLeftLayout() {
        int size = fenleiOnes.size();
        for (int i = 0; i < size; i++) {
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fenlei_left_layout, null);
            final RelativeLayout left_item_layout = (RelativeLayout) layout.findViewById(R.id.left_item_layout);
            final TextView name_text = (TextView) layout.findViewById(R.id.name_text);
            name_text.setText(fenleiOnes.get(i).getShortName());
            // count captures this entry's index. For example, tapping the third entry reads index
            // 2 from both fenleiOnes and brands.
            final int count = i;
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (choosedLayout != left_item_layout) {
                        left_item_layout.setBackgroundResource(R.color.color_white);//切换底色
                        left_item_layout.findViewById(R.id.right_line).setVisibility(View.GONE);
                        left_item_layout.findViewById(R.id.left_line).setVisibility(View.VISIBLE);
                        name_text.setTextColor(getResources().getColor(R.color.top_bar_bg));
                        choosedLayout.findViewById(R.id.right_line).setVisibility(View.VISIBLE);
                        choosedLayout.findViewById(R.id.left_line).setVisibility(View.GONE);
                        ((TextView) choosedLayout.findViewById(R.id.name_text)).setTextColor(getResources().getColor(R.color.color_gray));
                        choosedLayout.setBackgroundResource(R.color.color_gray_fenlei);
                        choosedLayout = left_item_layout;
                        transaction = fManager.beginTransaction();
                        if (prf != null) {
                            transaction.hide(prf);
                        }
                        if (frf != null) {
                            // The category pane is removed while the brand pane is only hidden, so
                            // prf survives for later reuse.
                            transaction.remove(frf);
                        }
                        // A new category pane is added on each switch and the previous one is
                        // removed, so frf tracks the only category pane.
                        frf = new FenleiRightFragment();
                        // The lists are set before the fragment is added to the transaction. Both
                        // are taken from the same index of the parallel lists.
                        frf.setFenleiTwos(fenleiOnes.get(count).getList());
                        frf.setAllBrands(brands.get(count).getAllBrands());
                        transaction.add(R.id.right_body_layout, frf);
                        transaction.commitAllowingStateLoss();
                    }
                }
            });
            left_body_layout.addView(layout);
        }
    }
}
