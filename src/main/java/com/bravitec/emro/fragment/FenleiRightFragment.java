/*
 * Builds the right-hand panel of the category page from the lists given to setAllBrands and
 * setFenleiTwos. Those setters must be called before onCreateView, because initView reads the
 * lists only once, when the view is created. If either list has entries, it fills a brand grid and
 * adds one row per second-level category, each with a grid of its third-level items. Otherwise it
 * shows the empty-goods layout. Clicks open SearchShopListActivity when isSearch is true and
 * ShopListActivity otherwise.
 */
package com.bravitec.emro.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.SearchShopListActivity;
import com.bravitec.emro.activity.ShopListActivity;
import com.bravitec.emro.adapter.BrandsListAdapter;
import com.bravitec.emro.adapter.FenleiRightListAdapter;
import com.bravitec.emro.model.FenleiThree;
import com.bravitec.emro.model.FenleiTwo;
import com.bravitec.emro.model.PinpaiItem;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.view.NoScrollGridView;

import java.util.ArrayList;

/**
 * 商品分类 右侧内容列表 页面
 */
public class FenleiRightFragment extends BaseFragment {

	/**
	 * This is the inflated root, which initView searches for the brand grid.
	 */
	private View view;

	/**
	 * 二级分类中的三级类目集合
	 */
	private ArrayList<FenleiTwo> fenleiTwos;
	/**
	 * 品牌集合
	 */
	private ArrayList<PinpaiItem> Brands;

	/**
	 * 商品为空时的提示
	 */
	private RelativeLayout no_goods_layout;

	/**
	 * The flag is read at click time, so changing it after the view exists still affects later
	 * clicks.
	 */
	public boolean isSearch = false;

	private BrandsListAdapter brandsListAdapter;
	private NoScrollGridView gridview_brand_list;

	private SharedPreferences shared;

	/**
	 * 所有品牌
	 */
	private ArrayList<PinpaiItem> allBrands;

	private LayoutInflater mInflater;

	private LinearLayout body_layout;

	private Context mContext;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fenlei_right, container, false);
		// The "userInfo" preferences are opened in private mode.
		shared = getActivity().getSharedPreferences("userInfo", getActivity().MODE_PRIVATE);
		body_layout = (LinearLayout) view.findViewById(R.id.body_layout);
		mInflater = LayoutInflater.from(getActivity());
		no_goods_layout = (RelativeLayout) view.findViewById(R.id.no_goods_layout);
		initView();
		return view;
	}

	/**
	 * The panel counts as having content if either the categories or the brands are non-empty;
	 * only when both are null or empty is the empty layout shown.
	 */
	private void initView() {
		boolean flag = false;
		if (fenleiTwos != null && fenleiTwos.size() > 0) {
			flag = true;
		}
		if (allBrands != null && allBrands.size() > 0) {
			flag = true;
		}
		if (flag) {
			// 设置品牌的GridView
			gridview_brand_list = (NoScrollGridView) view.findViewById(R.id.gridview_brand_list);
			// allBrands is passed as is, even when only categories are present.
			brandsListAdapter = new BrandsListAdapter(getActivity(), allBrands, false);
			gridview_brand_list.setAdapter(brandsListAdapter);
			brandsListAdapter.notifyDataSetChanged();

			gridview_brand_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				@Instrumented
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					VdsAgent.onItemClick(this, parent, view, position, id);

					// 品牌点击事件
					LogApi.DebugLog("test", "position = " + position);
					// The search target gets the brand id and an empty categoryId, while
					// ShopListActivity also gets the brand's Chinese name.
					if (isSearch) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), SearchShopListActivity.class);
						intent.putExtra("brandId", allBrands.get(position).getBrandId());
						intent.putExtra("categoryId", "");
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(getActivity(), ShopListActivity.class);
						intent.putExtra("brandId", allBrands.get(position).getBrandId());
						intent.putExtra("name", allBrands.get(position).getNameCn());
						intent.putExtra("categoryId", "");
						startActivity(intent);
					}

				}
			});

			// Entered even when only brands are present; a null fenleiTwos gives no rows.
			final int ii = fenleiTwos == null ? 0 : fenleiTwos.size();
			for (int i = 0; i < ii; i++) {
				// A final copy of i lets the click listener find its own category row.
				final int count = i;
				View Longview = mInflater.inflate(R.layout.fenlei_right_item, null);
				TextView name_text = (TextView) Longview.findViewById(R.id.name_text);
				name_text.setText(fenleiTwos.get(i).getName());
				if (fenleiTwos.get(i).getList() != null && fenleiTwos.get(i).getList().size() > 0) {
					// An odd item count is padded with one blank FenleiThree, so 3 items become 4.
					// This changes the list passed to setFenleiTwos, but an even count is never
					// padded again, so rebuilding the view does not keep adding items.
					if(fenleiTwos.get(i).getList().size() % 2 == 1) {
						FenleiThree three = new FenleiThree();
						fenleiTwos.get(i).getList().add(three);
					}

					NoScrollGridView right_gridview = (NoScrollGridView) Longview.findViewById(R.id.gridview_brand_list);
					FenleiRightListAdapter adapter = new FenleiRightListAdapter(getActivity(), fenleiTwos.get(i).getList(), this);
					right_gridview.setAdapter(adapter);
					right_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						@Instrumented
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							VdsAgent.onItemClick(this, parent, view, position, id);
							// Clicks on entries whose id fails StringUtil.valid do nothing. In
							// search mode the id itself is sent as categoryId.
							if (isSearch) {
								if (StringUtil.valid(fenleiTwos.get(count).getList().get(position).getId(),true)) {
									Intent intent = new Intent();
									intent.setClass(getActivity(), SearchShopListActivity.class);
									intent.putExtra("brandId", "");
									intent.putExtra("categoryId", fenleiTwos.get(count).getList().get(position).getId());
									startActivity(intent);
								}
							} else {
								if (StringUtil.valid(fenleiTwos.get(count).getList().get(position).getId(),true)) {
									Intent intent = new Intent();
									intent.setClass(getActivity(), ShopListActivity.class);
									intent.putExtra("brandId", "");
									// Outside search the validity check still uses getId, but
									// getCateNo is sent as categoryId, together with the item's
									// name.
									intent.putExtra("categoryId", fenleiTwos.get(count).getList().get(position).getCateNo());
									intent.putExtra("name", fenleiTwos.get(count).getList().get(position).getName());
									startActivity(intent);
								}

							}
						}
					});
				}

				// A row is added even when its category has no third-level items, and such a row
				// shows only the name.
				body_layout.addView(Longview);
			}

		} else {
			// This runs only when both lists are null or empty.
			no_goods_layout.setVisibility(View.VISIBLE);
		}

	}

	public ArrayList<FenleiTwo> getFenleiTwos() {
		return fenleiTwos;
	}

	/**
	 * This keeps the reference and does not rebuild an existing view; the list may later be padded
	 * by initView.
	 */
	public void setFenleiTwos(ArrayList<FenleiTwo> fenleiTwos) {
		this.fenleiTwos = fenleiTwos;
	}

	public ArrayList<PinpaiItem> getAllBrands() {
		return allBrands;
	}

	/**
	 * As with setFenleiTwos, this must run before onCreateView to affect the brand grid.
	 */
	public void setAllBrands(ArrayList<PinpaiItem> allBrands) {
		this.allBrands = allBrands;
	}

}
