/*
 * Builds and refreshes the filter panel of a product search: it reloads results from the search
 * API and rebuilds one section per non-empty group (advantage, category, brand, then one per
 * attribute group), while keeping the filter values the user has chosen. loadData reads every
 * request argument from the host SearchShopListActivity. It refills the lists this fragment shares
 * with its adapters and with the goods list adapter, then calls initView to rebuild the panel. The
 * filter setters and the attribute-list methods write each value both here and onto the activity,
 * so the next loadData sends it. The host must be a SearchShopListActivity, and the shared lists
 * and goods adapter must be set through the setters before loadData runs, because they are cleared
 * in place rather than replaced.
 */
package com.bravitec.emro.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hhl.library.FlowTagLayout;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.SearchShopListActivity;
import com.bravitec.emro.adapter.SearchSelectionBrandRightListAdapter;
import com.bravitec.emro.adapter.SearchSelectionCategoryseRightListAdapter;
import com.bravitec.emro.adapter.SearchSelectionRightListAdapter;
import com.bravitec.emro.adapter.SearchShopGoodsListAdapter;
import com.bravitec.emro.adapter.SearchTagAdapter;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.Advantage;
import com.bravitec.emro.model.Attr;
import com.bravitec.emro.model.AttrItem;
import com.bravitec.emro.model.Brands;
import com.bravitec.emro.model.Categorys;
import com.bravitec.emro.model.GoodsListItem;
import com.bravitec.emro.util.JSONUtils;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.view.NoScrollGridView;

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
public class SearchSelectionFragment extends Fragment {

    /**
     * Sent as the page size on every request; because pageIndex stays at 1, each load asks for the
     * first 8 items.
     */
    public static final int PAGE_SIZE = 8;

    private LinearLayout body_layout, done_layout;
    private LayoutInflater mInflater;
    private SearchSelectionRightListAdapter srla;
    private SearchSelectionCategoryseRightListAdapter scrla;
    private SearchSelectionBrandRightListAdapter sbrla;
    private SearchTagAdapter mSizeTagAdapter;
    private TextView totle_text, reset_text;
    private String totle_str;
    /**
     * These four lists belong to whoever calls the setters and are shared by reference with the
     * adapters built in initView; loadData clears and refills these same objects, so the adapters
     * see the new data.
     */
    private ArrayList<Advantage> advantages;
    private ArrayList<Categorys> categoryses;
    private ArrayList<Brands> brandses;
    private ArrayList<Attr> attrs;
    /**
     * Backs shopGoodsListAdapter, which loadData notifies after refilling this list.
     */
    private List<Object> goodsList;
    private SearchShopGoodsListAdapter shopGoodsListAdapter;
    /**
     * resetFilter clears the brand and category flags according to its branch; isChooseAdvantage
     * changes only through its accessors.
     */
    private boolean isChooseAdvantage = false, isChooseBrand = false, isChooseCategory = false;
    /**
     * No method in this class changes pageIndex, so every request asks for page 1.
     */
    private int pageIndex = 1;
    /**
     * Local copies of the filter values; their setters also copy each value onto the activity
     * field of the same name, and those activity fields are what loadData sends.
     */
    public String brandId = "";
    public String categoryId = "";
    public String advantage = "";
    public String attr = "";
    /**
     * Ids of the chosen attribute tags, in the order they were chosen; attr holds them joined by
     * commas.
     */
    private ArrayList<String> chooseAttrList;
    /**
     * These two flags choose which of brand or category resetFilter keeps; brandNotChange is
     * checked first, so it wins when both are true.
     */
    private boolean brandNotChange = false, categoryNotChange = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection, container, false);
        // A new list is created each time the view is built, so isInList, setInList and
        // removeFromList need onCreateView to have run first.
        chooseAttrList = new ArrayList<>();
        totle_text = (TextView) view.findViewById(R.id.totle_text);
        reset_text = (TextView) view.findViewById(R.id.reset_txt);
        body_layout = (LinearLayout) view.findViewById(R.id.body_layout);
        done_layout = (LinearLayout) view.findViewById(R.id.done_layout);
        // The done button hands control back to the host through showSelectionFragment.
        done_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ((SearchShopListActivity) getActivity()).showSelectionFragment();
            }
        });
        // On first creation the lists may still be null, and initView then adds no sections.
        initView();
        return view;
    }

    /**
     * Rebuilds the whole panel from the current lists. It runs from onCreateView and again after
     * each successful loadData, so the views must already be inflated.
     */
    private void initView() {
        // Old sections are removed first so that repeated calls from loadData do not stack
        // duplicate sections.
        body_layout.removeAllViews();
        if (totle_str == null || totle_str.isEmpty()) {  // 总的数目
            totle_text.setText("0");
        } else {
            totle_text.setText(totle_str);
        }
        reset_text.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                resetFilter(); // 重置
            }
        });
        mInflater = LayoutInflater.from(getActivity());
        // A section is added only for a non-null, non-empty list, always in the order advantage,
        // category, brand, attributes.
        if (advantages != null && advantages.size() > 0) {    // 特色
            View view = mInflater.inflate(R.layout.selection_right_item, null);
            TextView name_text = (TextView) view.findViewById(R.id.name_text);
            name_text.setText("特色");
            NoScrollGridView gridview_list = (NoScrollGridView) view.findViewById(R.id.gridview_brand_list);
            // Each adapter receives this fragment, which lets the section call back into it, for
            // example to set filter values.
            srla = new SearchSelectionRightListAdapter(getActivity(), advantages, SearchSelectionFragment.this);
            gridview_list.setAdapter(srla);
            body_layout.addView(view);
        }
        if (categoryses != null && categoryses.size() > 0) {   // 商品分类
            View view = mInflater.inflate(R.layout.selection_right_item, null);
            TextView name_text = (TextView) view.findViewById(R.id.name_text);
            name_text.setText("商品分类");
            NoScrollGridView gridview_list = (NoScrollGridView) view.findViewById(R.id.gridview_brand_list);
            // The category adapter also receives the activity's oldCategoryId next to the list.
            scrla = new SearchSelectionCategoryseRightListAdapter(getActivity(), categoryses, SearchSelectionFragment.this, ((SearchShopListActivity) getActivity()).oldCategoryId);
            gridview_list.setAdapter(scrla);
            body_layout.addView(view);
        }
        if (brandses != null && brandses.size() > 0) {      // 品牌
            View view = mInflater.inflate(R.layout.selection_right_item, null);
            TextView name_text = (TextView) view.findViewById(R.id.name_text);
            name_text.setText("品牌");
            LinearLayout size_layout = (LinearLayout) view.findViewById(R.id.size_layout);
            final TextView size_text = (TextView) view.findViewById(R.id.size_text);
            final ImageView arrow_image = (ImageView) view.findViewById(R.id.arrow_image);
            final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
            final NoScrollGridView gridview_list = (NoScrollGridView) view.findViewById(R.id.gridview_brand_list);
            // The brand adapter receives the grid, its wrapper, the toggle row, the label and the
            // arrow, the same set of views the second knowHeight overload takes.
            sbrla = new SearchSelectionBrandRightListAdapter(getActivity(), brandses, SearchSelectionFragment.this, gridview_list, linearLayout, size_layout, size_text, arrow_image);
            gridview_list.setAdapter(sbrla);
            body_layout.addView(view);
        }
        if (attrs != null && attrs.size() > 0) {    // 属性
            int attr_size = attrs.size();
            // One section per attribute group, titled with the group's name and holding that
            // group's items as tags.
            for (int i = 0; i < attr_size; i++) {   // 属性最外层
                Attr attr = attrs.get(i);
                ArrayList<AttrItem> arr_list = attr.getList();
                View view = mInflater.inflate(R.layout.selection_attr_right_item, null);
                TextView name_text = (TextView) view.findViewById(R.id.name_text);
                name_text.setText(attr.getName());
                final ScrollView body_layout_scroll = (ScrollView) view.findViewById(R.id.body_layout_scroll);
                LinearLayout size_layout = (LinearLayout) view.findViewById(R.id.size_layout);
                final ImageView arrow_image = (ImageView) view.findViewById(R.id.arrow_image);
                final TextView size_text = (TextView) view.findViewById(R.id.size_text);
                final FlowTagLayout size_flow_layout = (FlowTagLayout) view.findViewById(R.id.size_flow_layout);

                // mSizeTagAdapter is reassigned on each pass, so after the loop it refers to the
                // last group's adapter; each tag adapter gets the views the first knowHeight
                // overload takes.
                mSizeTagAdapter = new SearchTagAdapter(getActivity(), arr_list, SearchSelectionFragment.this, size_flow_layout, body_layout_scroll, size_layout, size_text, arrow_image);
                size_flow_layout.setTagCheckedMode(1);
                size_flow_layout.setAdapter(mSizeTagAdapter);
                mSizeTagAdapter.notifyDataSetChanged();
                body_layout.addView(view);
            }

        }


    }

    // 重置选项
    private void resetFilter() {
        // With brandNotChange set, the brand is kept and attributes and category are cleared;
        // otherwise, with categoryNotChange set, the category is kept and attributes and brand are
        // cleared; in any other case all three are cleared. The advantage value and
        // isChooseAdvantage are left as they are in every branch.
        if (isBrandNotChange()) {  // 当brand没有改变的时候
            setAttr("");   // 请求改为默认值
            getChooseAttrList().clear();     // 清空已经选择的分类
            setCategoryId("");   // 分类默认值改回来
            isChooseCategory = false;
        } else {                   // 当分类没有改取的时候
            if (isCategoryNotChange()) {
                setAttr("");   // 请求改为默认值
                getChooseAttrList().clear();     // 清空已经选择的分类
                setBrandId("");    // 品牌id默认值改回来
                isChooseBrand = false;
            } else {
                setAttr("");   // 请求改为默认值
                getChooseAttrList().clear();     // 清空已经选择的分类
                setBrandId("");    // 品牌id默认值改回来
                setCategoryId("");   // 分类默认值改回来
                isChooseCategory = false;
                isChooseBrand = false;
            }
        }
        // The setters above have already written the cleared values onto the activity, so this
        // reload requests the reset filters.
        loadData();
    }


    // 加载数据
    public void loadData() {
        // OkHttp runs this callback off the UI thread.
        Api api = new Api(getActivity(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on the callback thread; the body can be read only once,
                // so the text is kept in result.
                final String result = response.body().string();
                LogApi.DebugLog("test", "keyword_responseInfo = " + result);
                Activity activity = getActivity();
                // A fragment that is no longer attached has no activity, so the reply is dropped.
                if (activity == null) {
                    return;
                }
                // Parsing runs on the UI thread because the lists back live adapters and initView
                // touches views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A missing or non-zero code returns before any list is cleared, so the
                        // result list and the panel keep the last good reply. A JSONException part
                        // way through leaves the lists partly filled and skips the rebuild.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (!jsonObject.has("code") || jsonObject.getInt("code") != 0) {
                                return;
                            }
                            // The lists are cleared in place, which needs goodsList and the four
                            // filter lists to have been set beforehand.
                            goodsList.clear();
                            advantages.clear();
                            categoryses.clear();
                            brandses.clear();
                            attrs.clear();
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // total and advantage are optional. When total is absent, the
                            // previous total is kept.
                            // goodsList, categorys, brands and attrArray are required, and a
                            // missing one throws and ends parsing.
                            if (dataObject.has("total")) {
                                totle_str = dataObject.getString("total");
                            }
                            JSONArray goodsArray = dataObject.getJSONArray("goodsList");
                            int goodsSize = goodsArray.length();
                            for (int i = 0; i < goodsSize; i++) {
                                String goodsStr = goodsArray.getString(i);
                                // Each array element is taken as a JSON string and turned into a
                                // model object by JSONUtils.
                                GoodsListItem goodsListItem = (GoodsListItem) JSONUtils.fromJson(goodsStr, GoodsListItem.class);
                                goodsList.add(goodsListItem);
                            }
                            if (dataObject.has("advantage")) {
                                JSONArray advantageArray = dataObject.getJSONArray("advantage");
                                int advantageSize = advantageArray.length();
                                for (int i = 0; i < advantageSize; i++) {
                                    String advantageItem = advantageArray.getString(i);
                                    Advantage ad = (Advantage) JSONUtils.fromJson(advantageItem, Advantage.class);
                                    advantages.add(ad);
                                }
                            }
                            JSONArray categoryesArray = dataObject.getJSONArray("categorys");
                            int categoryesSize = categoryesArray.length();
                            for (int i = 0; i < categoryesSize; i++) {
                                String categoryItem = categoryesArray.getString(i);
                                Categorys ct = (Categorys) JSONUtils.fromJson(categoryItem, Categorys.class);
                                categoryses.add(ct);
                            }
                            JSONArray brandArray = dataObject.getJSONArray("brands");
                            int brandArraySize = brandArray.length();
                            for (int i = 0; i < brandArraySize; i++) {
                                String brandItem = brandArray.getString(i);
                                Brands brand = (Brands) JSONUtils.fromJson(brandItem, Brands.class);
                                brandses.add(brand);
                            }
                            JSONArray attrArray = dataObject.getJSONArray("attrArray");
                            int attrArraySize = attrArray.length();
                            for (int i = 0; i < attrArraySize; i++) {
                                // Attribute groups are parsed by hand: each object has a name and
                                // a data array of items.
                                JSONObject attrItem = attrArray.getJSONObject(i);
                                Attr item = new Attr();
                                item.setName(attrItem.getString("name"));
                                ArrayList<AttrItem> arrayList = new ArrayList<>();
                                JSONArray attrData = attrItem.getJSONArray("data");
                                int attrDataSize = attrData.length();
                                for (int j = 0; j < attrDataSize; j++) {
                                    String attrDataI = attrData.getString(j);
                                    AttrItem ai = (AttrItem) JSONUtils.fromJson(attrDataI, AttrItem.class);
                                    arrayList.add(ai);
                                }
                                item.setList(arrayList);
                                attrs.add(item);
                            }
                            // The goods adapter is notified first, then the panel is rebuilt
                            // because the filter lists have changed too.
                            shopGoodsListAdapter.notifyDataSetChanged();
                            initView();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // Every argument is read from the activity's fields rather than from this fragment's
        // copies, which is why the filter setters write onto the activity as well.
        api.search_goods_face(((SearchShopListActivity) getActivity()).keyword, ((SearchShopListActivity) getActivity()).advantage, ((SearchShopListActivity) getActivity()).brandId, ((SearchShopListActivity) getActivity()).categoryId, ((SearchShopListActivity) getActivity()).attr, ((SearchShopListActivity) getActivity()).sortFields, ((SearchShopListActivity) getActivity()).sortFlags, pageIndex, PAGE_SIZE);
    }

    public String getTotle_str() {
        return totle_str;
    }

    public void setTotle_str(String totle_str) {
        this.totle_str = totle_str;
    }

    public ArrayList<Advantage> getAdvantages() {
        return advantages;
    }

    public void setAdvantages(ArrayList<Advantage> advantages) {
        this.advantages = advantages;
    }

    public ArrayList<Categorys> getCategoryses() {
        return categoryses;
    }

    public void setCategoryses(ArrayList<Categorys> categoryses) {
        this.categoryses = categoryses;
    }

    public ArrayList<Brands> getBrandses() {
        return brandses;
    }

    public void setBrandses(ArrayList<Brands> brandses) {
        this.brandses = brandses;
    }

    public boolean isChooseBrand() {
        return isChooseBrand;
    }

    public void setIsChooseBrand(boolean isChooseBrand) {
        this.isChooseBrand = isChooseBrand;
    }

    public boolean isChooseCategory() {
        return isChooseCategory;
    }

    public void setIsChooseCategory(boolean isChooseCategory) {
        this.isChooseCategory = isChooseCategory;
    }

    public ArrayList<Attr> getAttrs() {
        return attrs;
    }

    public void setAttrs(ArrayList<Attr> attrs) {
        this.attrs = attrs;
    }

    public boolean isChooseAdvantage() {
        return isChooseAdvantage;
    }

    public void setIsChooseAdvantage(boolean isChooseAdvantage) {
        this.isChooseAdvantage = isChooseAdvantage;
    }

    public List<Object> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Object> goodsList) {
        this.goodsList = goodsList;
    }


    public SearchShopGoodsListAdapter getShopGoodsListAdapter() {
        return shopGoodsListAdapter;
    }

    public void setShopGoodsListAdapter(SearchShopGoodsListAdapter shopGoodsListAdapter) {
        this.shopGoodsListAdapter = shopGoodsListAdapter;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Like the other three filter setters, this one updates both this field and the activity's
     * field, so it needs the fragment to be attached.
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        ((SearchShopListActivity) getActivity()).categoryId = categoryId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
        ((SearchShopListActivity) getActivity()).brandId = brandId;
    }

    public String getAdvantage() {
        return advantage;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
        ((SearchShopListActivity) getActivity()).advantage = advantage;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
        ((SearchShopListActivity) getActivity()).attr = attr;
    }

    public ArrayList<String> getChooseAttrList() {
        return chooseAttrList;
    }

    public void setChooseAttrList(ArrayList<String> chooseAttrList) {
        this.chooseAttrList = chooseAttrList;
    }

    /**
     * Compares ids with equals through the list's contains.
     */
    public boolean isInList(String nid) {
        return chooseAttrList.contains(nid);
    }

    /**
     * Appends the id and rebuilds attr as the comma join of the whole list, with no trailing
     * comma. For example, with [a] chosen, setInList("b") gives attr "a,b". The id is not checked
     * for duplicates, so a caller can test isInList first.
     */
    public void setInList(String nid) {
        chooseAttrList.add(nid);
        attr = "";
        int count = chooseAttrList.size();
        for (int j = 0; j < count; j++) {
            attr += chooseAttrList.get(j);
            if (chooseAttrList.size() > 1 && j < count - 1) {
                attr += ",";
            }
        }
        ((SearchShopListActivity) getActivity()).attr = attr;
    }

    /**
     * Removes only the first equal entry, then rebuilds attr the same way: removing "a" from [a,
     * b] gives "b", and an empty list gives "". An id that is not in the list leaves the list
     * unchanged.
     */
    public void removeFromList(String nid) {
        chooseAttrList.remove(nid);
        attr = "";
        int count = chooseAttrList.size();
        for (int j = 0; j < count; j++) {
            attr += chooseAttrList.get(j);
            if (chooseAttrList.size() > 1 && j < count - 1) {
                attr += ",";
            }
        }
        ((SearchShopListActivity) getActivity()).attr = attr;
    }

    public boolean isBrandNotChange() {
        return brandNotChange;
    }

    public void setBrandNotChange(boolean brandNotChange) {
        this.brandNotChange = brandNotChange;
    }

    public boolean isCategoryNotChange() {
        return categoryNotChange;
    }

    public void setCategoryNotChange(boolean categoryNotChange) {
        this.categoryNotChange = categoryNotChange;
    }

    /**
     * @param temp_textHeight  预置一行字的高度
     * @param size_flow_layout 标签布局
     * @param body_layout      展开折叠层部分
     * @param size_layout      展开折叠按钮
     * @param arrow_image      展开折叠箭头
     */
    public void knowHeight(final int temp_textHeight, final FlowTagLayout size_flow_layout, final ScrollView body_layout, final LinearLayout size_layout, final TextView size_text, final ImageView arrow_image) {
        // Collapses a tag section that is taller than two rows. The tag layout's measured height
        // is compared with two rows: with a 40 px row and 130 px of tags, 130 > 80, so the scroll
        // view is capped at 80 and the toggle is shown. The layout must already be measured, or
        // its height is 0 and nothing happens.
        final int widthHeight = size_flow_layout.getHeight();
        if (widthHeight > temp_textHeight * 2) {
            final LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) body_layout.getLayoutParams();
            linearParams.height = (temp_textHeight * 2);
            body_layout.setLayoutParams(linearParams);
            size_layout.setVisibility(View.VISIBLE);

            // The toggle's state is held only in size_text's label: "全部" expands the section to
            // the measured height and changes the label to "收起"; any other label collapses it back
            // to two rows. The same params object is changed on every click.
            size_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if ("全部".equals(size_text.getText().toString().trim())) {
                        linearParams.height = widthHeight;
                        body_layout.setLayoutParams(linearParams);
                        size_text.setText("收起");
                        arrow_image.setBackgroundResource(R.drawable.list_arrow_up);
                    } else {
                        linearParams.height = (temp_textHeight * 2);
                        body_layout.setLayoutParams(linearParams);
                        size_text.setText("全部");
                        arrow_image.setBackgroundResource(R.drawable.list_arrow_down);
                    }
                }
            });

        }
    }

    /**
     * Grid variant of the collapse logic. With a 60 px row, a grid taller than 60*2+45+20 = 185 is
     * collapsed to 60*2+45 = 165. The collapsed params are first applied to the grid itself, while
     * the toggle resizes gridview_layout.
     */
    public void knowHeight(final int temp_textHeight, final NoScrollGridView gridview_list, final LinearLayout gridview_layout, final LinearLayout size_layout, final TextView size_text, final ImageView arrow_image) {
        final int widthHeight = gridview_list.getHeight();
        if (widthHeight > temp_textHeight * 2 + 45 + 20) {
            final LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridview_layout.getLayoutParams();
            linearParams.height = (temp_textHeight * 2 + 45);
            gridview_list.setLayoutParams(linearParams);
            size_layout.setVisibility(View.VISIBLE);

            size_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if ("全部".equals(size_text.getText().toString().trim())) {
                        linearParams.height = widthHeight;
                        gridview_layout.setLayoutParams(linearParams);
                        size_text.setText("收起");
                        arrow_image.setBackgroundResource(R.drawable.list_arrow_up);
                    } else {
                        linearParams.height = (temp_textHeight * 2 + 45);
                        gridview_layout.setLayoutParams(linearParams);
                        size_text.setText("全部");
                        arrow_image.setBackgroundResource(R.drawable.list_arrow_down);
                    }
                }
            });

        }
    }

    /**
     * These lifecycle overrides call super first, then forward the new state to VdsAgent.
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
