/*
 * Lists brands as selectable buttons in the search-selection panel and relays taps to
 * SearchSelectionFragment, which holds the chosen-brand state and reloads data. The grid and the
 * layout views given to the constructor are not touched here. They are passed back to
 * fragment.knowHeight, together with the last cell's height, once that cell has been laid out.
 * Each getView inflates a fresh cell, so styling is applied only for the chosen state.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.fragment.SearchSelectionFragment;
import com.bravitec.emro.model.Brands;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.view.NoScrollGridView;

import java.util.ArrayList;

public class SearchSelectionBrandRightListAdapter extends BaseAdapter {

	private ArrayList<Brands> arrayList;

	private Context mContext;

	private LayoutInflater mInflater;

	private SearchSelectionFragment fragment;

	private NoScrollGridView gridview_brand_list;

	private LinearLayout linearLayout;

	private LinearLayout size_layout;

	private TextView size_text;

	private ImageView arrow_image;

	public SearchSelectionBrandRightListAdapter(Context mContext,
			ArrayList<Brands> arrayList, SearchSelectionFragment fragment,
			NoScrollGridView gridview_brand_list,
			LinearLayout linearLayout,LinearLayout size_layout,TextView size_text,ImageView arrow_image) {
		this.mContext = mContext;
		this.arrayList = arrayList;
		mInflater = LayoutInflater.from(this.mContext);
		this.fragment = fragment;
		this.gridview_brand_list = gridview_brand_list;
		this.linearLayout = linearLayout;
		this.size_layout = size_layout;
		this.size_text = size_text;
		this.arrow_image = arrow_image;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Brands brand = arrayList.get(position);
		convertView = mInflater.inflate(R.layout.selection_right_item_item,
				null);
		final View itemView = convertView;
		Button button = (Button) convertView
				.findViewById(R.id.selection_button);
		button.setText(brand.getBrandName());
		// Only the last cell registers a layout listener. The listener removes itself on its first
		// call, so knowHeight runs once per inflated last cell and only after the cell has a
		// measured height instead of 0.
		if (position == arrayList.size() - 1) {
			itemView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							itemView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							fragment.knowHeight(itemView.getHeight(),
									gridview_brand_list, linearLayout,size_layout,size_text,arrow_image);
						}
					});

		}
		// While a brand is chosen, every cell shows choose_layout with the alternate background
		// and theme-blue text. No else branch is needed because the cell was just inflated with
		// its default look.
		if (fragment.isChooseBrand()) {
			((RelativeLayout) convertView.findViewById(R.id.choose_layout)).setVisibility(
					View.VISIBLE);
			button.setBackgroundResource(R.drawable.content_bg_selection_un_choose);
			button.setTextColor(mContext.getResources().getColor(
					R.color.app_theme_blue));
		}
		// GridView布局中添加TextView按钮监听
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// When the fragment reports that the brand cannot change, the tap is only logged
				// and nothing else happens.
				if (fragment.isBrandNotChange()) {
					LogApi.DebugLog("test", "" + "isBrandNotChange");
					return;
				}
				// The flag read here is the state before the tap: when no brand is chosen, this
				// brand's id is stored, and when one is chosen, the id is cleared to an empty
				// string. The flag is then flipped, and loadData runs with the new id.
				if (!fragment.isChooseBrand()) {
					fragment.setBrandId(brand.getBrandId());
				} else {
					fragment.setBrandId("");
				}
				fragment.setIsChooseBrand(!fragment.isChooseBrand());
				fragment.loadData();

			}
		});
		return convertView;
	}

	/**
	 * Returns the text before the first .jpg or .png match with !400400 and the extension
	 * appended; .png takes precedence, and the result is empty when neither occurs.
	 */
	private String getImage(String image) {
		String url = "";
		if (image.contains(".jpg")) {
			String[] temp = image.split(".jpg");
			url = temp[0] + "!400400.jpg";
		}
		if (image.contains(".png")) {
			String[] temp = image.split(".png");
			url = temp[0] + "!400400.png";
		}
		return url;
	}

}
