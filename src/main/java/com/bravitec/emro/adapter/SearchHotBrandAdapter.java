/*
 * Shows hot brands as a grid of logo images, loading each logo from the brand's logo URL with
 * xUtils BitmapUtils. Every getView inflates a new cell and ignores convertView, so no view state
 * carries over between positions.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.bravitec.emro.R;
import com.bravitec.emro.fragment.SearchFragment;
import com.bravitec.emro.model.HotBrand;

import java.util.ArrayList;

public class SearchHotBrandAdapter extends BaseAdapter {

	private ArrayList<HotBrand> arrayList;

	private Context mContext;

	private LayoutInflater mInflater;

	private SearchFragment fragment;
	
	public SearchHotBrandAdapter(Context mContext,
			ArrayList<HotBrand> arrayList, SearchFragment fragment) {
		this.mContext = mContext;
		this.arrayList = arrayList;
		mInflater = LayoutInflater.from(this.mContext);
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// The list must be non-null; a null list makes size() throw here.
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

		final HotBrand brand = arrayList
				.get(position);
		// Inflating without a parent and discarding convertView means each call builds a fresh
		// cell.
		convertView = mInflater.inflate(R.layout.gridview_search_brand, null);
		ImageView logo = (ImageView) convertView.findViewById(R.id.img_logo);
		// A new BitmapUtils is created for each cell and loads brand.getLogo() straight into the
		// ImageView, with no URL rewriting.
		BitmapUtils utils = new BitmapUtils(mContext);
		utils.display(logo, brand.getLogo());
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
