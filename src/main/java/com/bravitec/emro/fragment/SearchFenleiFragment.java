/*
 * Builds a two-pane picker inside the child fragment manager. The left column has a fixed
 * pinpaiLayout row and one row per FenleiOne parsed from the server. The right_body_layout shows
 * the fragment for the selected row. onCreateView wires the views, shows a PinpaiRightFragment
 * first and calls loadData. The network callback parses the response on the UI thread into
 * fenleiOnes and the index-aligned brands list, then setLeftLayout inflates the rows. Both kinds
 * of row listener share choosedLayout and the prf/frf fields. prf is hidden and shown again while
 * frf is rebuilt on each switch.
 */
package com.bravitec.emro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.bravitec.emro.util.ShowLoading;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFenleiFragment extends BaseFragment {

    private LinearLayout left_body_layout, right_body_layout;
    /**
     * Kept from onCreateView because setLeftLayout runs later, from the network callback, and
     * needs it to inflate rows.
     */
    private LayoutInflater inflater;
    private FragmentManager fManager;
    /**
     * Reassigned before each use; every switch begins and commits its own transaction, so a stale
     * one is never reused.
     */
    private FragmentTransaction transaction;
    /**
     * Created once and then only hidden or shown, so its view and state persist while other rows
     * are selected.
     */
    private PinpaiRightFragment prf;
    /**
     * Replaced on every left-row click and removed before the new one is added.
     */
    private FenleiRightFragment frf;
    /**
     * The row drawn as selected. Both listeners compare against it to ignore a click on the row
     * that is already selected, and restyle it back to the grey look when another row takes over.
     */
    private RelativeLayout choosedLayout, pinpaiLayout;
    /**
     * Position i here matches row i built by setLeftLayout and entry i of brands.
     */
    private ArrayList<FenleiOne> fenleiOnes;
    /**
     * Parallel to fenleiOnes. It is initialised with the instance, not the view, so it is cleared
     * in onCreateView.
     */
    private ArrayList<FenleiBrands> brands = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_search_fenlei, container, false);
        ImageView close_btn = (ImageView) view.findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getActivity().finish();
            }
        });
        left_body_layout = (LinearLayout) view.findViewById(R.id.left_body_layout);
        // Both lists are reset because onCreateView can run again on the same instance when its
        // view is recreated; without this a second load would append duplicates and break the
        // index match.
        fenleiOnes = new ArrayList<FenleiOne>();
        brands.clear();
        pinpaiLayout = (RelativeLayout) view.findViewById(R.id.pinpaiLayout);
        // The pinpai row starts selected, matching the PinpaiRightFragment added below.
        choosedLayout = pinpaiLayout;
        pinpaiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (choosedLayout != pinpaiLayout) {
                    // The pinpai row is highlighted with color_red_fenlei, while the rows from
                    // setLeftLayout use app_theme_blue. The old row gets right_line back, loses
                    // left_line, turns grey text and takes the grey background.
                    pinpaiLayout.setBackgroundResource(R.color.color_white);
                    pinpaiLayout.findViewById(R.id.right_line).setVisibility(View.GONE);
                    pinpaiLayout.findViewById(R.id.left_line).setVisibility(View.VISIBLE);
                    ((TextView) pinpaiLayout.findViewById(R.id.name_text)).setTextColor(getResources().getColor(R.color.color_red_fenlei));
                    choosedLayout.findViewById(R.id.right_line).setVisibility(View.VISIBLE);
                    choosedLayout.findViewById(R.id.left_line).setVisibility(View.GONE);
                    ((TextView) choosedLayout.findViewById(R.id.name_text)).setTextColor(getResources().getColor(R.color.color_gray));
                    choosedLayout.setBackgroundResource(R.color.color_gray_fenlei);
                    choosedLayout = pinpaiLayout;

                    // Both right-hand fragments are hidden first, so that only prf is visible
                    // after the commit.
                    transaction = fManager.beginTransaction();
                    if (prf != null)
                        transaction.hide(prf);
                    if (frf != null)
                        transaction.hide(frf);
                    // prf is created by onCreateView before any click can arrive, so this branch
                    // normally shows the kept instance.
                    if (prf == null) {
                        prf = new PinpaiRightFragment();
                        prf.isSearch = true;
                        prf.goodsInitial = "4";
                        transaction.add(R.id.right_body_layout, prf);
                    } else {
                        transaction.show(prf);
                    }
                    // commitAllowingStateLoss lets the commit proceed even after the host's state
                    // was saved, at the cost of the change not being restored.
                    transaction.commitAllowingStateLoss();

                }
            }
        });
        right_body_layout = (LinearLayout) view.findViewById(R.id.right_body_layout);

        // The child manager scopes prf and frf to this fragment, placing them in right_body_layout
        // of its own view.
        fManager = getChildFragmentManager();
        transaction = fManager.beginTransaction();
        // On a fresh instance prf is null and is created. If the view is rebuilt on the same
        // instance, the existing prf is shown instead.
        if (prf == null) {
            prf = new PinpaiRightFragment();
            prf.isSearch = true;
            prf.goodsInitial = "4";
            transaction.add(R.id.right_body_layout, prf);
        } else {
            transaction.show(prf);
        }
        transaction.commitAllowingStateLoss();

        TextView queryView = (TextView) view.findViewById(R.id.topbar_query_id);
        queryView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                // Opens SearchActivity with the boolean extra isSearch set to true.
                intent.putExtra("isSearch",true);
                startActivity(intent);
            }
        });


        loadData();
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();

        // loadData shows a loading indicator that only its callback dismisses. This covers leaving
        // the screen while the request is still pending, or the callback bailing out because the
        // fragment was detached.
        ShowLoading.dismiss();
    }

    private void loadData() {
        // Dismissed on failure, after any parsed or unparsed response, or in onStop.
        ShowLoading.showEmpty(getContext(), false);
        // The Api is given this callback and then get_category_select("4") issues the request. The
        // same "4" is set as goodsInitial on prf.
        new Api(getActivity(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getActivity() is null once the fragment is detached; the callback then returns
                // without touching views. runOnUiThread moves the work onto the UI thread.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowLoading.dismiss();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the detach check, so the stream is consumed in either
                // case.
                final String result = response.body().string();

                LogApi.DebugLog("test", "==== " + result);
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject answerJson = new JSONObject(result);
                            // Only code 0 is parsed. Any other code skips parsing and the rows,
                            // but still reaches the dismiss below.
                            if (answerJson.has("code") && answerJson.getInt("code") == 0) {
                                JSONArray dataJson = answerJson.getJSONArray("data");
                                int length = dataJson.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject infoJson = dataJson.getJSONObject(i);
                                    FenleiOne fenleiOne = new FenleiOne();
                                    // Each field is optional; a missing key leaves that setter
                                    // uncalled.
                                    if (infoJson.has("id")) {
                                        fenleiOne.setId(infoJson.getString("id"));
                                    }
                                    if (infoJson.has("parentId")) {
                                        fenleiOne.setParentId(infoJson.getString("parentId"));
                                    }
                                    if (infoJson.has("cateNo")) {
                                        fenleiOne.setCateNo(infoJson.getString("cateNo"));
                                    }
                                    if (infoJson.has("name")) {
                                        fenleiOne.setName(infoJson.getString("name"));
                                    }
                                    if (infoJson.has("shortName")) {
                                        fenleiOne.setShortName(infoJson.getString("shortName"));
                                    }
                                    if (infoJson.has("hasGoods")) {
                                        fenleiOne.setHasGoods(infoJson.getString("hasGoods"));
                                    }
                                    // Every data entry adds exactly one FenleiBrands, filled or
                                    // empty, so brands stays index-aligned with fenleiOnes. For
                                    // example, three entries where only the second has "brand"
                                    // give brands as [empty, parsed list, empty].
                                    if (infoJson.has("brand")) {
                                        FenleiBrands fb = new FenleiBrands();

                                        ArrayList<PinpaiItem> allBrands = new ArrayList<PinpaiItem>();
                                        JSONArray brandsJson = infoJson.getJSONArray("brand");
                                        int brandsLength = brandsJson.length();
                                        for (int k = 0; k < brandsLength; k++) {
                                            // Each array element is turned back into a JSON string
                                            // and mapped to PinpaiItem by JSONUtils.fromJson.
                                            PinpaiItem pinpaiItem = JSONUtils.fromJson(brandsJson.getString(k), PinpaiItem.class);
                                            allBrands.add(pinpaiItem);
                                        }
                                        fb.setAllBrands(allBrands);
                                        brands.add(fb);
                                        LogApi.DebugLog("test", "allBrands = " + allBrands.size());
                                    } else {
                                        FenleiBrands fb = new FenleiBrands();
                                        fb.setAllBrands(new ArrayList<PinpaiItem>());
                                        brands.add(fb);
                                    }
                                    LogApi.DebugLog("test", "brands = " + brands.size());

                                    ArrayList<FenleiTwo> fenleiTwos = new ArrayList<FenleiTwo>();
                                    // setList is only called when "childrens" is present, so an
                                    // entry without it keeps whatever list FenleiOne holds by
                                    // default.
                                    if (infoJson.has("childrens")) {
                                        JSONArray childrensJson = infoJson.getJSONArray("childrens");
                                        int childrensLength = childrensJson.length();
                                        for (int j = 0; j < childrensLength; j++) {
                                            JSONObject twoJson = childrensJson.getJSONObject(j);
                                            FenleiTwo fenleiTwo = new FenleiTwo();
                                            if (twoJson.has("id")) {
                                                fenleiTwo.setId(twoJson.getString("id"));
                                            }
                                            if (twoJson.has("parentId")) {
                                                fenleiTwo.setParentId(twoJson.getString("parentId"));
                                            }
                                            if (twoJson.has("cateNo")) {
                                                fenleiTwo.setCateNo(twoJson.getString("cateNo"));
                                            }
                                            if (twoJson.has("name")) {
                                                fenleiTwo.setName(twoJson.getString("name"));
                                            }
                                            if (twoJson.has("hasGoods")) {
                                                fenleiTwo.setHasGoods(twoJson.getString("hasGoods"));
                                            }

                                            if (twoJson.has("childrens")) {
                                                ArrayList<FenleiThree> fenleiThrees = new ArrayList<FenleiThree>();
                                                JSONArray threesJson = twoJson.getJSONArray("childrens");
                                                int threesLength = threesJson.length();
                                                for (int k = 0; k < threesLength; k++) {
                                                    // Third-level entries are mapped whole by
                                                    // JSONUtils.fromJson rather than field by field as
                                                    // the levels above are.
                                                    FenleiThree fenleiThree = JSONUtils.fromJson(threesJson.getString(k), FenleiThree.class);
                                                    fenleiThrees.add(fenleiThree);
                                                }
                                                fenleiTwo.setList(fenleiThrees);
                                            }
                                            fenleiTwos.add(fenleiTwo);
                                        }
                                        fenleiOne.setList(fenleiTwos);
                                    }
                                    fenleiOnes.add(fenleiOne);
                                }
                                // Rows are built only after the whole array is parsed. A
                                // JSONException anywhere jumps to the catch, so setLeftLayout is
                                // not called and no rows appear.
                                setLeftLayout();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after success, a non-zero code, or a parse error.
                        ShowLoading.dismiss();
                    }
                });

            }
        }).get_category_select("4");
    }


    private void setLeftLayout() {
        // One row per parsed entry, in response order. Positions must match brands for the lookup
        // in the listener.
        int size = fenleiOnes.size();
        for (int i = 0; i < size; i++) {
            // Inflated without a parent and attached to left_body_layout at the end of the loop
            // body.
            LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.fenlei_left_layout, null);
            final RelativeLayout left_item_layout = (RelativeLayout) itemView.findViewById(R.id.left_item_layout);
            final TextView name_text = (TextView) itemView.findViewById(R.id.name_text);
            name_text.setText(fenleiOnes.get(i).getShortName());
            // A final copy of i, so that each listener keeps its own row position.
            final int count = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    // Re-clicking the selected row does nothing, which avoids rebuilding frf
                    // needlessly.
                    if (choosedLayout != left_item_layout) {
                        left_item_layout.setBackgroundResource(R.color.color_white);
                        left_item_layout.findViewById(R.id.right_line).setVisibility(View.GONE);
                        left_item_layout.findViewById(R.id.left_line).setVisibility(View.VISIBLE);
                        name_text.setTextColor(getResources().getColor(R.color.app_theme_blue));
                        // Guards the restyle step; choosedLayout is set to pinpaiLayout in
                        // onCreateView, so it is normally non-null here.
                        if (choosedLayout != null) {
                            choosedLayout.findViewById(R.id.right_line).setVisibility(View.VISIBLE);
                            choosedLayout.findViewById(R.id.left_line).setVisibility(View.GONE);
                            ((TextView) choosedLayout.findViewById(R.id.name_text)).setTextColor(getResources().getColor(R.color.color_gray));
                            choosedLayout.setBackgroundResource(R.color.color_gray_fenlei);
                        }
                        choosedLayout = left_item_layout;
                        // prf is hidden rather than removed so it can be shown again. frf is
                        // removed because a new one replaces it below.
                        transaction = fManager.beginTransaction();
                        if (prf != null)
                            transaction.hide(prf);
                        if (frf != null)
                            transaction.remove(frf);
                        // A new FenleiRightFragment is built and added on every change of row, and
                        // the one shown before is removed.
                        frf = new FenleiRightFragment();
                        frf.setFenleiTwos(fenleiOnes.get(count).getList());
                        frf.isSearch = true;
                        // This looks up brands by the same position as fenleiOnes. Every category
                        // entry adds one entry to brands, empty when it has no "brand" array, so
                        // the positions line up.
                        frf.setAllBrands(brands.get(count).getAllBrands());
                        transaction.add(R.id.right_body_layout, frf);
                        transaction.commitAllowingStateLoss();
                    }
                }
            });
            // Rows are appended in the same order as fenleiOnes.
            left_body_layout.addView(itemView);
        }
    }

}
