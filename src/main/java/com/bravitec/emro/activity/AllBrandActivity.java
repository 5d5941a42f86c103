/*
 * Shows every brand in a list grouped by initial letter, with a touchable side index. onCreate
 * binds the views, attaches an adapter that starts with no data, and calls getData. getData
 * fetches the brands over HTTP and flattens each letter group into Contacts entries in
 * letterSectionList. It then hands that list to the adapter and the adapter's sections to the
 * sidebar. Sidebar touches map a section index to an adapter position and scroll there, while jump
 * opens the shop list for the brand at a given index of the same list.
 */
package com.bravitec.emro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.camnter.easyrecyclerview.widget.EasyRecyclerView;
import com.camnter.easyrecyclerviewsidebar.EasyFloatingImageView;
import com.camnter.easyrecyclerviewsidebar.EasyRecyclerViewSidebar;
import com.camnter.easyrecyclerviewsidebar.sections.EasyImageSection;
import com.camnter.easyrecyclerviewsidebar.sections.EasySection;
import com.bravitec.emro.R;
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

public class AllBrandActivity extends BaseActivity implements EasyRecyclerViewSidebar.OnTouchSectionListener {
    /**
     * Filter value sent with the brand request; getData passes it unchanged to get_brand_select.
     */
    public String goodsInitial = "1";
    public SectionAdapter adapter;
    private EasyRecyclerView imageSectionRv;
    private EasyFloatingImageView imageFloatingIv;
    private TextView imageFloatingTv;
    private EasyRecyclerViewSidebar imageSidebar;
    /**
     * Flat list of all brands in response order. Entries are only ever appended, and both the
     * adapter and jump index into it.
     */
    private List<Contacts> letterSectionList = new ArrayList<Contacts>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_brand);
        ButterKnife.bind(this);
        initTitleBackView();
        initTitleName("全部品牌");
        imageSectionRv = (EasyRecyclerView) this.findViewById(R.id.section_rv);
        imageFloatingTv = (TextView) this.findViewById(R.id.section_floating_tv);
        imageFloatingIv = (EasyFloatingImageView) this.findViewById(R.id.section_floating_iv);
        imageSidebar = (EasyRecyclerViewSidebar) this.findViewById(R.id.section_sidebar);
        RelativeLayout floatingRl = (RelativeLayout) this.findViewById(R.id.section_floating_rl);
        // The adapter starts without a list; getData supplies one through setList once the
        // response is parsed.
        adapter = new LetterSectionAdapter(mContext, null);
        if (imageSectionRv != null) {
            imageSectionRv.setAdapter(adapter);
        }
        // While touched, the sidebar shows floatingRl and reports each touch back through this
        // activity's two section callbacks.
        imageSidebar.setFloatView(floatingRl);
        imageSidebar.setOnTouchSectionListener(this);
        getData();

    }

    private void getData() {
        // The loading indicator is dismissed on each path below: a network failure, any parsed
        // response, and a JSON parse error.
        ShowLoading.showNoText(mContext);
        new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AllBrandActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowLoading.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread. Only the resulting string is
                // posted to the UI thread, where the views and the list are touched.
                final String result = response.body().string();
                LogApi.DebugLog("test", "result====" + result);
                AllBrandActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A response without "code", or with a nonzero code, adds nothing and
                            // only hides the loading indicator.
                            if (jsonObject.has("code")) {
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    // Expected shape: data.AllBrands is an array of groups. Each
                                    // group has an optional "key" letter and a "list" of brands
                                    // carrying nameCn, id and logo.
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    JSONArray allBrands = data.getJSONArray("AllBrands");
                                    int length = allBrands.length();
                                    for (int i = 0; i < length; i++) {
                                        JSONObject obj = allBrands.getJSONObject(i);
                                        // A group without "key" gets an empty initial, so every
                                        // brand in it gets an empty pinyin.
                                        String initial = "";
                                        if (obj.has("key")) {
                                            initial = obj.getString("key");
                                        }
                                        JSONArray jsonArray = obj.getJSONArray("list");
                                        int size = jsonArray.length();
                                        for (int j = 0; j < size; j++) {
                                            Contacts contacts = new Contacts();
                                            contacts.name = jsonArray.getJSONObject(j).getString("nameCn");
                                            // The lowercased group key becomes each brand's
                                            // section letter; for a group keyed "A", every brand
                                            // in it gets pinyin "a".
                                            contacts.pinyin = initial.toLowerCase();
                                            // resId is left at 0, and the brand's image reference
                                            // is kept in logo instead.
                                            contacts.resId = 0;
                                            contacts.id = jsonArray.getJSONObject(j).getString("id");
                                            contacts.logo = jsonArray.getJSONObject(j).getString("logo");
                                            letterSectionList.add(contacts);
                                        }
                                    }
                                    adapter.setList(letterSectionList);
                                    adapter.notifyDataSetChanged();
                                    // Sections are read from the adapter only after it holds the
                                    // new list, so the sidebar letters match the entries just
                                    // loaded.
                                    imageSidebar.setSections(adapter.getSections());
                                }

                            }
                            ShowLoading.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowLoading.dismiss();
                        }
                    }
                });
            }
        }).get_brand_select(goodsInitial);
    }

    @Override
    public void onTouchImageSection(final int position, final EasyImageSection section) {
        this.imageFloatingTv.setVisibility(View.INVISIBLE);
        this.imageFloatingIv.setVisibility(View.VISIBLE);
        // Only image types 2601 and 2602 are passed on to the floating view; any other value
        // leaves its current type unchanged.
        switch (section.imageType) {
            case 2601:
                this.imageFloatingIv.setImageType(2601);
                break;
            case 2602:
                this.imageFloatingIv.setImageType(2602);
                break;
        }
        GlideUtils.displayNative(this.imageFloatingIv, section.resId);
        // position is the sidebar's section index, and getPositionForSection turns it into an
        // adapter position to scroll to.
        this.scrollToPosition(adapter.getPositionForSection(position));
    }

    @Override
    public void onTouchLetterSection(final int position, final EasySection section) {
        this.imageFloatingTv.setVisibility(View.VISIBLE);
        this.imageFloatingIv.setVisibility(View.INVISIBLE);
        this.imageFloatingTv.setText(section.letter);
        this.scrollToPosition(adapter.getPositionForSection(position));
    }

    private void scrollToPosition(final int position) {
        // Offset 0 aligns the target row with the top of the list rather than merely scrolling it
        // into view.
        this.imageSectionRv.getLinearLayoutManager().scrollToPositionWithOffset(position, 0);
    }

    /**
     * position indexes letterSectionList, so it matches an adapter row only while the adapter
     * shows that list in the same order; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void jump(int position) {
        Intent intent = new Intent();
        intent.setClass(mContext, ShopListActivity.class);
        intent.putExtra("brandId", letterSectionList.get(position).id);
        intent.putExtra("categoryId", "");
        startActivity(intent);
    }
}
