/*
 * Runs the filter panel of the shop goods list: it builds one section each for features,
 * categories and brands, plus one per attribute group, from lists the host hands it, and rebuilds
 * them after each search. The setters copy brand, category, advantage and attribute criteria into
 * the matching ShopListActivity fields, which loadData sends to search_goods. loadData parses the
 * reply on OkHttp's callback thread into local lists, then on the UI thread refills the fragment's
 * lists in place, updates the goods list and its load-more footer, and calls initView. The host
 * must be a ShopListActivity, and loadData needs the lists, the goods adapter and the
 * pull-to-refresh list to be set first. The two knowHeight overloads fold a section taller than
 * twice a given height behind an expand toggle.
 */
package com.bravitec.emro.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hhl.library.FlowTagLayout;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.ShopListActivity;
import com.bravitec.emro.adapter.SelectionBrandRightListAdapter;
import com.bravitec.emro.adapter.SelectionCategoryseRightListAdapter;
import com.bravitec.emro.adapter.SelectionRightListAdapter;
import com.bravitec.emro.adapter.ShopGoodsListAdapter;
import com.bravitec.emro.adapter.TagAdapter;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.Advantage;
import com.bravitec.emro.model.Attr;
import com.bravitec.emro.model.AttrItem;
import com.bravitec.emro.model.Brands;
import com.bravitec.emro.model.Categorys;
import com.bravitec.emro.model.GoodsListItem;
import com.bravitec.emro.util.JSONUtils;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.ShowLoading;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.view.NoScrollGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Title: 筛选
 * 
 */
public class SelectionFragment extends BaseFragment{

	
	// 商品是否选择特色
	private boolean isChooseAdvantage = false;
	// 商品是否选择品牌
	private boolean isChooseBrand = false;
	// 商品是否冼择分类
	private boolean isChooseCategory = false;
	// 设置分页
	// 第一页
	private int pageIndex = 1;
	// 设置分页-每页显示的商品数
	public static final int PAGE_SIZE = 10;
	
	// 搜索条件
	public String brandId = "";
	/**
	 * These criteria mirror same-named fields on ShopListActivity; the setters below copy each
	 * value across, while a direct write to these public fields changes only the fragment's copy.
	 */
	public String categoryId = "";
	public String advantage = "";
	public String attr = "";
	
	// 商品列表
	private List<Object> goodsList;
	
	// 商品列表表单
	private PullToRefreshListView listviewShopList;
	/**
	 * Set by the host through setShopGoodsListAdapter; loadData notifies it after refilling
	 * goodsList, so both must be set before the first load.
	 */
	private ShopGoodsListAdapter shopGoodsListAdapter;
	
	// 对选择的属性进行操作
	private ArrayList<String> chooseAttrList;
	
	// 特色
	private ArrayList<Advantage> advantages;
	// 品牌
	private ArrayList<Brands> brandses;
	// 分类
	private ArrayList<Categorys> categoryses;
	// 属性
	private ArrayList<Attr> attrs;
	
	// 重置
	private TextView reset_text;
	/**
	 * Header count: initView shows totle_str here, or "0" when that string is null or empty.
	 */
	private TextView totle_text;
	// 选项主体
	private LinearLayout body_layout;
	// 商品总数
	private String totle_str;
	// 完成
	private LinearLayout done_layout;
	// 缓存文件
	private SharedPreferences shared;

	// 特色选择
	private SelectionRightListAdapter srla;;
	// 品牌
	private SelectionBrandRightListAdapter sbrla;
	// 分类
	private SelectionCategoryseRightListAdapter scrla;
	// 属性
	private TagAdapter mSizeTagAdapter;
	private LayoutInflater mInflater;
	
	// 为true时点击重置不清除对应的品牌或分类
	private boolean brandNotChange = false;
	/**
	 * Read by resetFilter; when both flags are true, brandNotChange wins and only the brand is
	 * kept.
	 */
	private boolean categoryNotChange = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_selection, container,false);
		
		shared = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		
		// 对选择的属性进行操作
		chooseAttrList = new ArrayList<String>();
		
		totle_text = (TextView) view.findViewById(R.id.totle_text);
		reset_text = (TextView) view.findViewById(R.id.reset_txt);
		body_layout = (LinearLayout) view.findViewById(R.id.body_layout);
		done_layout = (LinearLayout) view.findViewById(R.id.done_layout);
		// Tapping the done bar calls the host's showSelectionFragment; the cast fails if the host
		// is not a ShopListActivity.
		done_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				// Reports the click to the GrowingIO agent before the handler's own work; the same
				// call opens every click handler here.
				VdsAgent.onClick(this, v);
				((ShopListActivity)getActivity()).showSelectionFragment();
			}
		});
		
		// initView fills the views bound above, so it must run after them.
		initView();
		
		return view;
	}

	/**
	 * Rebuilds the whole panel from the current lists: features, then categories, then brands,
	 * then one section per attribute group; a null or empty list adds no section, and clearing
	 * first keeps repeated calls from stacking sections.
	 */
	private void initView() {
		
		// 先清除，再添加
		body_layout.removeAllViews();
		
		if (totle_str != null && !totle_str.isEmpty()) {
			totle_text.setText(totle_str);
		} else {
			totle_text.setText("0");
		}
		// 重置
		reset_text.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				resetFilter();
			}
		});
		
		mInflater = LayoutInflater.from(getActivity());
		
		// 特色
		if (advantages != null && advantages.size() > 0) {
			View selection_right_view = mInflater.inflate(R.layout.selection_right_item, null);
			
			TextView name_text = (TextView) selection_right_view.findViewById(R.id.name_text);
			name_text.setText("特色");
			
			
			NoScrollGridView gridview_brand_list =   (NoScrollGridView) selection_right_view.findViewById(R.id.gridview_brand_list);
			srla = new SelectionRightListAdapter(getActivity(), advantages,this);
			gridview_brand_list.setAdapter(srla);
			body_layout.addView(selection_right_view);
		}
		
		// 分类
		if (categoryses != null && categoryses.size() > 0) {
			View selection_right_view = mInflater.inflate(R.layout.selection_right_item, null);
			
			TextView name_text = (TextView) selection_right_view.findViewById(R.id.name_text);
			name_text.setText("商品分类");
			
			NoScrollGridView gridview_brand_list =   (NoScrollGridView) selection_right_view.findViewById(R.id.gridview_brand_list);
			// Besides the list and this fragment, the category adapter gets the host's
			// oldCategoryId.
			scrla = new SelectionCategoryseRightListAdapter(mContext, categoryses, this, ((ShopListActivity)mContext).oldCategoryId);
			gridview_brand_list.setAdapter(scrla);
			body_layout.addView(selection_right_view);
		}
		
		// 品牌
		if (brandses != null && brandses.size() > 0) {
			View selection_right_view = mInflater.inflate(R.layout.selection_right_item, null);

			TextView name_text = (TextView) selection_right_view.findViewById(R.id.name_text);
			name_text.setText("品牌");

			LinearLayout size_layout = (LinearLayout) selection_right_view.findViewById(R.id.size_layout);
			TextView size_text = (TextView) selection_right_view.findViewById(R.id.size_text);
			ImageView arrow_image = (ImageView) selection_right_view.findViewById(R.id.arrow_image);
			LinearLayout linearLayout = (LinearLayout) selection_right_view.findViewById(R.id.linearLayout);

			NoScrollGridView gridview_brand_list =   (NoScrollGridView) selection_right_view.findViewById(R.id.gridview_brand_list);
			// The brand adapter gets the grid, its wrapper layout and the toggle views, the same
			// set the grid overload of knowHeight takes.
			sbrla = new SelectionBrandRightListAdapter(mContext, brandses, this, gridview_brand_list, linearLayout, size_layout, size_text, arrow_image);
			gridview_brand_list.setAdapter(sbrla);
			body_layout.addView(selection_right_view);
		}
		

		// 属性
		if (attrs != null && attrs.size() > 0) {
			int size = attrs.size();
			// Each Attr gets its own inflated section and its own TagAdapter; mSizeTagAdapter is
			// overwritten on every pass, so afterwards it refers only to the last group's adapter.
			for (int i = 0; i < size; i++) {
				Attr attr = attrs.get(i);
				ArrayList<AttrItem> list = attr.getList();	//属性集合
				View selection_attr_right_view = mInflater.inflate(R.layout.selection_attr_right_item, null);

				TextView name_text = (TextView) selection_attr_right_view.findViewById(R.id.name_text);
				name_text.setText(attr.getName());

				ScrollView bodyLayoutScroll = (ScrollView) selection_attr_right_view.findViewById(R.id.body_layout_scroll);

				LinearLayout size_layout = (LinearLayout) selection_attr_right_view.findViewById(R.id.size_layout);
				ImageView arrow_image = (ImageView) selection_attr_right_view.findViewById(R.id.arrow_image);
				TextView size_text = (TextView) selection_attr_right_view.findViewById(R.id.size_text);
				// Size
				FlowTagLayout size_flow_layout = (FlowTagLayout) selection_attr_right_view.findViewById(R.id.size_flow_layout);
				// 设置属性【仅限多选】
				size_flow_layout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_MULTI);
		        // These views match the parameters of the FlowTagLayout overload of knowHeight.
		        mSizeTagAdapter = new TagAdapter<AttrItem>(mContext, list, this, size_flow_layout, bodyLayoutScroll, size_layout, size_text, arrow_image);
		        size_flow_layout.setAdapter(mSizeTagAdapter);
		        // 必须刷新
		        mSizeTagAdapter.notifyDataSetChanged();

				body_layout.addView(selection_attr_right_view);
			}
		}
	}

	/**
	 * 重置筛选条件
	 */
	private void resetFilter() {
		
		// Brand kept: attributes and category are cleared, while brandId and isChooseBrand stay as
		// they are.
		if (isBrandNotChange()) {
			setAttr("");// 筛选属性
			getChooseAttrList().clear();// 清除选择属性集合
			
			setCategoryId("");
			isChooseCategory = false;
		} else if (isCategoryNotChange()) {
			
			// Category kept: attributes and brand are cleared, while categoryId and
			// isChooseCategory stay.
			setAttr("");// 筛选属性
			getChooseAttrList().clear();// 清除选择属性集合
			
			setBrandId("");
			isChooseBrand = false;
		} else {
			// 全部清除
			setAttr("");// 筛选属性
			// Neither flag set, so attributes, brand and category are all cleared. No branch
			// touches advantage or isChooseAdvantage.
			getChooseAttrList().clear();// 清除选择属性集合
			
			setBrandId("");
			setCategoryId("");
			isChooseCategory = false;
			isChooseBrand = false;
		}
		
		// The setters above already copied the cleared values to the host, which is where loadData
		// reads its criteria, so this reload reflects the reset.
		loadData();
	}

	
	/**
	 * 根据当前筛选条件加载数据
	 */
	public void loadData() {
		// The indicator is dismissed on network failure, on a missing or nonzero code, on a JSON
		// error and on success.
		ShowLoading.showNoText(mContext);
		new Api(mContext, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A network failure also drops the load-more footer, which finishLoading
						// leaves alone.
						listviewShopList.removeLoadMore();
						listviewShopList.onRefreshComplete();
						ShowLoading.dismiss();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// This runs on the OkHttp callback thread. The reply is parsed into local lists,
				// and the shared lists are replaced on the UI thread. If the reply has no "code",
				// has a nonzero code or cannot be parsed, the lists are kept and the loading
				// indicator is dismissed.
				final String responseInfo_search = response.body().string();
				LogApi.DebugLog("test", "responseInfo_search = " + responseInfo_search);
				// These locals shadow the fields of the same names, which is why the UI runnable
				// reaches the fields through SelectionFragment.this.
				final List<Object> goodsList = new ArrayList<Object>();
				final ArrayList<Advantage> advantages = new ArrayList<Advantage>();
				final ArrayList<Categorys> categoryses = new ArrayList<Categorys>();
				final ArrayList<Brands> brandses = new ArrayList<Brands>();
				final ArrayList<Attr> attrs = new ArrayList<Attr>();
				try {
					JSONObject object = new JSONObject(responseInfo_search);
					if (!object.has("code")) {
						finishLoading();
						return;
					}
					int code = object.getInt("code");
					if (code == 0) {
						// data and its goodsList array are required: getJSONObject or getJSONArray
						// throws JSONException when either is missing, and the catch below ends in
						// finishLoading.
						JSONObject jsonobject = object.getJSONObject("data");
						// The header count keeps the previous value when "total" is absent. The
						// getInt("total") further down then throws a JSONException, so the lists
						// are kept and only the loading indicators are finished.
						if (jsonobject.has("total"))
							totle_str = jsonobject.getString("total");
						
						JSONArray jsonarray = jsonobject.getJSONArray("goodsList");
						int goodsList_size = jsonarray.length();
						for (int i = 0; i < goodsList_size; i++) {
							String string = jsonarray.getString(i);
							// Each element is turned back into text by getString and parsed by
							// JSONUtils into the model class; the feature, category, brand and
							// attribute loops repeat this pattern.
							GoodsListItem readValue = JSONUtils.fromJson(string, GoodsListItem.class);
							goodsList.add(readValue);
						}

						// 特色
						if (jsonobject.has("advantage")) {
							// The feature, category and brand arrays are optional; when one is
							// absent its list stays empty, so after the swap that panel section is
							// not rebuilt.
							JSONArray jsonarray_advantage = jsonobject.getJSONArray("advantage");
							int advantage_size = jsonarray_advantage.length();
							for (int i = 0; i < advantage_size; i++) {
								String string = jsonarray_advantage.getString(i);
								Advantage readValue = JSONUtils.fromJson(string, Advantage.class);
								advantages.add(readValue);
							}
						}
						
						// 分类
						if (jsonobject.has("categorys")) {
							JSONArray jsonarray_Categorys = jsonobject.getJSONArray("categorys");
							int categoryses_size = jsonarray_Categorys.length();
							for (int i = 0; i < categoryses_size; i++) {
								String string = jsonarray_Categorys.getString(i);
								Categorys readValue = JSONUtils.fromJson(string, Categorys.class);
								categoryses.add(readValue);
							}
						}
						
						// 品牌
						if (jsonobject.has("brands")) {
							JSONArray jsonarray_Brands = jsonobject.getJSONArray("brands");
							int brandses_size = jsonarray_Brands.length();
							for (int i = 0; i < brandses_size; i++) {
								String string = jsonarray_Brands.getString(i);
								Brands readValue = JSONUtils.fromJson(string, Brands.class);
								brandses.add(readValue);
							}
						}
						
						// 属性
						if (jsonobject.has("attrs")) {
							if (StringUtil.valid(jsonobject.getString("attrs"), true)) {
								
								JSONArray jsonarray_attrs = jsonobject.getJSONArray("attrs");
								if (jsonarray_attrs != null) {
									// 通过key取出所有的属性
									int attrs_size = jsonarray_attrs.length();
									// Only the first key each object's iterator yields is used,
									// and an object with no keys adds no Attr. Example:
									// {"型号":[three entries]} gives one Attr named 型号 whose list
									// holds three AttrItems.
									for (int i = 0; i < attrs_size; i++) {
										// {"型号":["12A","13A","14A"]}
										JSONObject jsonObject = jsonarray_attrs.getJSONObject(i);
										
										// 控制【循环一次】取出【一个Key】
										Iterator<String> keys = jsonObject.keys();
										
										// 如果keys中有值，才能取出数据
										if (keys.hasNext()) {
											// 每次取出【一个key】，赋值给【key】变量
											String key = keys.next();
											
											Attr attr = new Attr();
											
											// "型号"
											attr.setName(key);
											
											ArrayList<AttrItem> list = new ArrayList<AttrItem>();
											JSONArray names = jsonObject.getJSONArray(key);
											int keys_size = names.length();
											for (int j = 0; j < keys_size; j++) {
												String string2 = names.getString(j);
												AttrItem readValue = JSONUtils.fromJson(string2, AttrItem.class);
												list.add(readValue);
											}
											
											attr.setList(list);
											attrs.add(attr);
										}
									}
									
								}
							}
						}
						
						// count is the overall match count from the reply, used below to decide on
						// the load-more footer.
						final int count = jsonobject.getInt("total");
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The lists are refilled in place rather than reassigned, so any
								// adapter holding these same list objects sees the new items; all
								// five fields must be non-null by now.
								SelectionFragment.this.goodsList.clear();
								SelectionFragment.this.goodsList.addAll(goodsList);
								SelectionFragment.this.advantages.clear();
								SelectionFragment.this.advantages.addAll(advantages);
								SelectionFragment.this.categoryses.clear();
								SelectionFragment.this.categoryses.addAll(categoryses);
								SelectionFragment.this.brandses.clear();
								SelectionFragment.this.brandses.addAll(brandses);
								SelectionFragment.this.attrs.clear();
								SelectionFragment.this.attrs.addAll(attrs);
								shopGoodsListAdapter.notifyDataSetChanged();

								ShopListActivity shopListActivity = (ShopListActivity)mContext;
								if (shopListActivity != null) {
									// The activity's own paging starts over because this load
									// replaced the list with page 1: its next page is 2.
									shopListActivity.pageIndex = 2;
								}

								// goodsList here is the local page just parsed, not the field.
								// Example: count 25 with 10 rows gives 10 < 25, so the footer
								// stays; count 8 with 8 rows removes it.
								if (goodsList.size() < count) {
									listviewShopList.setLoadMore();
								} else {
									listviewShopList.removeLoadMore();
								}
								listviewShopList.onRefreshComplete();
								
								// initView runs after the swap so the rebuilt sections read the
								// refreshed lists and totle_str.
								initView();
								ShowLoading.dismiss();
							}
						});
					} else {
						finishLoading();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					finishLoading();
				}
			}
		}).search_goods(((ShopListActivity)mContext).keyword,((ShopListActivity)mContext).brandId,((ShopListActivity)mContext).categoryId,((ShopListActivity)mContext).attr,((ShopListActivity)mContext).sortFields,((ShopListActivity)mContext).sortFlags, pageIndex, PAGE_SIZE);
	}

	/**
	 * Shared end for unsuccessful replies: completes the refresh and hides the indicator, leaving
	 * the load-more footer as it was, unlike onFailure.
	 */
	private void finishLoading() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listviewShopList.onRefreshComplete();
				ShowLoading.dismiss();
			}
		});
	}

	public String getTotle_str() {
		return totle_str;
	}

	/**
	 * Only stores the text; it appears on the next initView.
	 */
	public void setTotle_str(String totle_str) {
		this.totle_str = totle_str;
	}

	public ArrayList<Advantage> getAdvantages() {
		return advantages;
	}

	/**
	 * Stores the reference itself; a later loadData clears and refills this same list object, and
	 * the brand, category, attribute and goods setters behave alike.
	 */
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

	/**
	 * 更改品牌选择状态
	 * @param isChooseBrand
	 */
	public void setIsChooseBrand(boolean isChooseBrand) {
		this.isChooseBrand = isChooseBrand;
	}

	public boolean isChooseCategory() {
		return isChooseCategory;
	}

	/**
	 * 更改分类选择状态
	 * @param isChooseCategory
	 */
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

	/**
	 * Only the flag; unlike the brand and category flags, resetFilter never clears it.
	 */
	public void setIsChooseAdvantage(boolean isChooseAdvantage) {
		this.isChooseAdvantage = isChooseAdvantage;
	}

	public List<Object> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<Object> goodsList) {
		this.goodsList = goodsList;
	}

	public ShopGoodsListAdapter getShopGoodsListAdapter() {
		return shopGoodsListAdapter;
	}

	public void setShopGoodsListAdapter(ShopGoodsListAdapter shopGoodsListAdapter) {
		this.shopGoodsListAdapter = shopGoodsListAdapter;
	}

	public String getCategoryId() {
		return categoryId;
	}

	/**
	 * Also writes the host's categoryId, which loadData passes to search_goods; setBrandId,
	 * setAdvantage and setAttr sync their values the same way.
	 */
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
		((ShopListActivity)mContext).categoryId = categoryId;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
		((ShopListActivity)mContext).brandId = brandId;
	}

	public String getAdvantage() {
		return advantage;
	}

	public void setAdvantage(String advantage) {
		this.advantage = advantage;
		((ShopListActivity)mContext).advantage = advantage;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
		((ShopListActivity)mContext).attr = attr;
	}

	public ArrayList<String> getChooseAttrList() {
		return chooseAttrList;
	}

	public void setChooseAttrList(ArrayList<String> chooseAttrList) {
		this.chooseAttrList = chooseAttrList;
	}
	
	/**
	 * 判断该属性是否已在选择的属性集合中
	 * @param attrName
	 * @return
	 */
	public boolean isInList(String attrName) {
		// Exact string match; setInList does not skip duplicates, so callers check here first.
		return chooseAttrList.contains(attrName);
	}

	/**
	 * 添加选择的属性，并重新拼接以逗号分隔的筛选属性
	 * @param attrName
	 */
	public void setInList(String attrName) {
		// Appends, then rebuilds attr as a comma-joined string and copies it to the host. Example:
		// entries "红" and "XL" give "红,XL", and a single entry gives that entry alone.
		this.chooseAttrList.add(attrName);
		
		this.attr = "";
		int size = this.chooseAttrList.size();
		for (int i = 0; i < size; i++) {
			this.attr += this.chooseAttrList.get(i);
			// The size > 1 test is implied by i < size - 1; together they put a comma after every
			// entry but the last.
			if (this.chooseAttrList.size() > 1 && i < (size - 1)) {
				this.attr += ",";
			}
		}
		((ShopListActivity)mContext).attr = this.attr;
	}

	/**
	 * 移除选择的属性，并重新拼接以逗号分隔的筛选属性
	 * @param attrName
	 */
	public void removeFromList(String attrName) {
		// Removes only the first equal entry, then rebuilds attr the same way; removing the last
		// entry leaves attr empty.
		this.chooseAttrList.remove(attrName);
		
		this.attr = "";
		int size = this.chooseAttrList.size();
		for (int i = 0; i < size; i++) {
			this.attr += this.chooseAttrList.get(i);
			if (this.chooseAttrList.size() > 1 && i < (size - 1)) {
				this.attr += ",";
			}
		}
		((ShopListActivity)mContext).attr = this.attr;
	}

	/**
	 * 选择的品牌里面不能有勾选
	 * @return
	 */
	public boolean isBrandNotChange() {
		return brandNotChange;
	}

	public void setBrandNotChange(boolean brandNotChange) {
		this.brandNotChange = brandNotChange;
	}

	/**
	 * 选择的分类里面不能有勾选
	 * @return
	 */
	public boolean isCategoryNotChange() {
		return categoryNotChange;
	}

	public void setCategoryNotChange(boolean categoryNotChange) {
		this.categoryNotChange = categoryNotChange;
	}

	/**
	 * Compares the tag layout's current height with twice the given height, so it has to run after
	 * layout; before layout getHeight returns 0 and nothing is folded. layoutHeight is captured
	 * once, and the toggle later reuses it as the expanded height.
	 */
	public void knowHeight(final int height, final FlowTagLayout size_flow_layout, final ScrollView bodyLayoutScroll, final LinearLayout size_layout, final TextView size_text, final ImageView arrow_image) {
		// 判断SizeFlowLayout高度是否大于height*2
		int layoutHeight = size_flow_layout.getHeight();
		
		// Example: height 40 and a 130 px layout: 130 > 80, so the scroll view is capped at 80 and
		// the toggle appears; a layout of 80 or less is left as is.
		if (layoutHeight > (height *2)) {
			final LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) bodyLayoutScroll.getLayoutParams();
			linearParams.height = height*2;// 控件的高强制设成height*2
			bodyLayoutScroll.setLayoutParams(linearParams); //使设置好的布局参数应用到bodyLayoutScroll中
			
			size_layout.setVisibility(View.VISIBLE);
			size_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// The toggle's label drives its state: "全部" expands to the captured height and
					// switches to "收起"; anything else folds back to twice the height. Both
					// branches reuse the same LayoutParams object.
					if ("全部".equals(size_text.getText().toString().trim())) {
						linearParams.height = layoutHeight;
						bodyLayoutScroll.setLayoutParams(linearParams);

						size_text.setText("收起");
						arrow_image.setBackgroundResource(R.drawable.list_arrow_up);
					} else {
						linearParams.height = height*2;
						bodyLayoutScroll.setLayoutParams(linearParams);

						size_text.setText("全部");
						arrow_image.setBackgroundResource(R.drawable.list_arrow_down);
					}
				}
			});
			
		}
	}
	
	/**
	 * Grid variant with an extra margin: it folds only when the grid is taller than height * 2 +
	 * 65 and caps at height * 2 + 45.
	 */
	public void knowHeight(final int height, final NoScrollGridView gridview_brand_list, final LinearLayout linearLayout, final LinearLayout size_layout, final TextView size_text, final ImageView arrow_image) {
		LogApi.DebugLog("test", "height = " + height);
		LogApi.DebugLog("test", "height = " + gridview_brand_list.getHeight());
		// 判断列表高度是否超过折叠高度
		int layoutHeight = gridview_brand_list.getHeight();
		
		// Example: height 50 and a 200 px grid: 200 > 165, so the height becomes 145 and the
		// toggle appears; a grid of 165 or less is left unfolded.
		if (layoutHeight > (height *2 + 45 + 20)) {
			final LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
			linearParams.height = height*2 + 45;// 控件的高强制设成height*2 + 45
			gridview_brand_list.setLayoutParams(linearParams);
			
			size_layout.setVisibility(View.VISIBLE);
			size_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// Same label-driven toggle as the tag variant, expanding to the captured grid
					// height and folding back to height * 2 + 45.
					if ("全部".equals(size_text.getText().toString().trim())) {
						linearParams.height = layoutHeight;
						linearLayout.setLayoutParams(linearParams);

						size_text.setText("收起");
						arrow_image.setBackgroundResource(R.drawable.list_arrow_up);
					} else {
						linearParams.height = height*2 + 45;
						linearLayout.setLayoutParams(linearParams);

						size_text.setText("全部");
						arrow_image.setBackgroundResource(R.drawable.list_arrow_down);
					}
				}
			});
			
		}
	}

	/**
	 * Every loadData path (failure, unsuccessful reply, success) calls into this view, so it must
	 * be set before the first load.
	 */
	public void setListviewShopList(PullToRefreshListView listviewShopList) {
		this.listviewShopList = listviewShopList;
	}

}
