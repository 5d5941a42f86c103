/*
 * Shows brands grouped by initial letter in a sectioned list with a touch sidebar, and starts
 * ShopListActivity or SearchShopListActivity for a chosen brand. onCreateView wires the recycler
 * view, a LetterSectionAdapter that receives this fragment, and the sidebar, then requests brands
 * for goodsInitial. The network callback parses the reply into letterSectionList on the UI thread
 * and hands it to the adapter and the sidebar. Sidebar touches call back here to show a floating
 * letter or image and to scroll the list. jump reads the same letterSectionList, so list indices
 * must match what the caller passes.
 */
package com.bravitec.emro.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.camnter.easyrecyclerview.widget.EasyRecyclerView;
import com.camnter.easyrecyclerviewsidebar.EasyFloatingImageView;
import com.camnter.easyrecyclerviewsidebar.EasyRecyclerViewSidebar;
import com.camnter.easyrecyclerviewsidebar.sections.EasyImageSection;
import com.camnter.easyrecyclerviewsidebar.sections.EasySection;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.SearchShopListActivity;
import com.bravitec.emro.activity.ShopListActivity;
import com.bravitec.emro.adapter.LetterSectionAdapter;
import com.bravitec.emro.adapter.SectionAdapter;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.Contacts;
import com.bravitec.emro.util.GlideUtils;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.ShowLoading;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class PinpaiRightFragment extends Fragment
        implements EasyRecyclerViewSidebar.OnTouchSectionListener {

    private EasyRecyclerView imageSectionRv;
    private TextView imageFloatingTv;
    private EasyFloatingImageView imageFloatingIv;
    private EasyRecyclerViewSidebar imageSidebar;
    public SectionAdapter adapter;
    /**
     * Chooses which activity jump starts; it stays false unless set from outside.
     */
    public boolean isSearch = false;

    private SharedPreferences shared;

    private List<Contacts> letterSectionList = new ArrayList<Contacts>();
    /**
     * Sent to get_brand_select when getData runs, so it must be set before onCreateView; if it is
     * never assigned, null is sent.
     */
    public  String goodsInitial;
    public PinpaiRightFragment() {
    }

    //创建Fragment的View时调用
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pinpai_right, container, false);
        shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        imageSectionRv = (EasyRecyclerView) view.findViewById(R.id.section_rv);
        imageFloatingTv = (TextView) view.findViewById(R.id.section_floating_tv);
        imageFloatingIv = (EasyFloatingImageView) view.findViewById(R.id.section_floating_iv);
        imageSidebar = (EasyRecyclerViewSidebar) view.findViewById(R.id.section_sidebar);
        RelativeLayout imageFloatingRl = (RelativeLayout) view.findViewById(R.id.section_floating_rl);
        adapter = new LetterSectionAdapter(getActivity(),this);
        if (imageSectionRv != null) {
            imageSectionRv.setAdapter(adapter);
        }
        // The sidebar shows imageFloatingRl while touched and reports the touched section to
        // onTouchLetterSection or onTouchImageSection below.
        imageSidebar.setFloatView(imageFloatingRl);
        imageSidebar.setOnTouchSectionListener(this);
        // Loading starts each time the view is created, and letterSectionList is cleared before a
        // successful result is added, so recreating the view does not add the same brands again.
        getData();
        return view;
    }


    /**
     * Both callbacks post their view work with runOnUiThread and return early when the fragment
     * has no activity, so a reply that arrives after detaching is dropped without touching views.
     */
    private void getData()
    {
        Api api = new Api(getActivity(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowLoading.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, before switching threads, because it can be consumed only
                // once; the UI-thread runnable parses the resulting string.
                final  String result=response.body().string();
                LogApi.DebugLog("test","result = " +result );
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject root = new JSONObject(result);
                            // Only code 0 replaces the list. A missing code or any other code
                            // leaves the current brands shown, and the loading indicator is
                            // dismissed afterwards in every case.
                            if (root.has("code")){
                                int code=root.getInt("code");
                                if (code==0){

                                    letterSectionList.clear();
                                    JSONObject data=root.getJSONObject("data");
                                    JSONArray list=data.getJSONArray("AllBrands");
                                    int count=list.length();
                                    // Flattens the grouped reply. For example, AllBrands [{key A,
                                    // list [x, y]}, {key B, list [z]}] yields three Contacts in
                                    // the order x, y, z, with pinyin a, a, b; a group without key
                                    // gets an empty pinyin.
                                    for(int i=0;i<count;i++){

                                        JSONObject brand=list.getJSONObject(i);
                                        String key="";
                                        if (brand.has("key")){
                                            key=brand.getString("key");
                                        }

                                        // Unlike key, the fields list, nameCn, id and logo are
                                        // required. A missing one throws JSONException, which ends
                                        // the parse after the clear: setList and setSections are
                                        // skipped, and letterSectionList keeps only the entries
                                        // added before the failure.
                                        JSONArray list1=brand.getJSONArray("list");
                                        int count1=list1.length();
                                        for (int i1=0;i1<count1;i1++){
                                            Contacts c=new Contacts();
                                            c.name=list1.getJSONObject(i1).getString("nameCn");
                                            c.pinyin=key.toLowerCase();
                                            c.resId=0;
                                            c.id=list1.getJSONObject(i1).getString("id");
                                            c.logo=list1.getJSONObject(i1).getString("logo");
                                            letterSectionList.add(c);
                                        }
                                    }

                                    adapter.setList(letterSectionList);
                                    adapter.notifyDataSetChanged();
                                    // Sections are taken from the adapter after setList, so the
                                    // sidebar's indices are the ones getPositionForSection maps
                                    // back in the touch callbacks.
                                    imageSidebar.setSections(adapter.getSections());
                                }
                            }
                        } catch (JSONException e){
                            e.printStackTrace();
                        }

                        ShowLoading.dismiss();

                    }
                });
            }
        });
        api.get_brand_select(goodsInitial);
    }

    /**
     * Shows the image floating view instead of the letter. Only imageType values 2601 and 2602 are
     * passed on; other values keep the view's previous type. The section's resId image is then
     * loaded and the list is scrolled.
     */
    @Override
    public void onTouchImageSection(int position, EasyImageSection section) {
        imageFloatingTv.setVisibility(View.INVISIBLE);
        imageFloatingIv.setVisibility(View.VISIBLE);
        switch (section.imageType) {
            case 2601:
                imageFloatingIv.setImageType(2601);
                break;
            case 2602:
                imageFloatingIv.setImageType(2602);
                break;
            default:
                break;
        }
        GlideUtils.displayNative(imageFloatingIv, section.resId);
        this.scrollToPosition(adapter.getPositionForSection(position));
    }

    @Override
    public void onTouchLetterSection(int position, EasySection section) {
        imageFloatingTv.setVisibility(View.VISIBLE);
        imageFloatingIv.setVisibility(View.INVISIBLE);
        imageFloatingTv.setText(section.letter);
        this.scrollToPosition(adapter.getPositionForSection(position));
    }

    /**
     * An offset of 0 puts the section's first item at the top of the list, rather than just
     * bringing it into view.
     */
    private void scrollToPosition(int position) {
        imageSectionRv.getLinearLayoutManager().scrollToPositionWithOffset(position, 0);
    }

    /**
     * position indexes letterSectionList directly, so it must be a position in the flat brand list
     * in reply order; an out-of-range value throws IndexOutOfBoundsException. categoryId is always
     * sent empty.
     */
    public void jump(int position) {
        if(isSearch) {
            Intent i = new Intent();
            i.setClass(getActivity(), SearchShopListActivity.class);
            i.putExtra("brandId", letterSectionList.get(position).id);
            i.putExtra("categoryId", "");
            startActivity(i);
        }else{
            Intent i = new Intent();
            i.setClass(getActivity(), ShopListActivity.class);
            i.putExtra("brandId", letterSectionList.get(position).id);
            i.putExtra("categoryId", "");
            startActivity(i);
        }
    }

	/**
	 * Each of these overrides calls the superclass first and then reports the same lifecycle or
	 * visibility event to VdsAgent.
	 */
	@Override
	public void onPause() {
		super.onPause();
		VdsAgent.onFragmentPause(this);
	}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

}
