/*
 * Shows brand logos in a grid, one image per Brands item, with recycled cells that keep a holder
 * in their tag. An item flagged as bottom shows a fixed all-brands icon instead of a loaded logo.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravitec.emro.R;
import com.bravitec.emro.model.Brands;
import com.bravitec.emro.util.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class HomeBrandAdapter extends BaseAdapter{
	/**
	 * The empty list is replaced by the constructor's list, which the adapter then reads directly.
	 */
	private List<Brands> mData = new ArrayList<Brands>();
	private Context context;

	public HomeBrandAdapter(Context context, List<Brands> mData) {
		super();
		this.context = context;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Brands getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeBrandViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_brand_grid_layout, null);
			viewHolder = new HomeBrandViewHolder();
			viewHolder.brandImg = (ImageView) convertView.findViewById(R.id.home_brand_img);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (HomeBrandViewHolder) convertView.getTag();
		}
		// Both branches set the cell's image, so a recycled cell is always given this item's image
		// source.
		if(!getItem(position).isBottom()){
			BitmapHelp.display(context, getItem(position).getLogo(), viewHolder.brandImg);
		}else{
			viewHolder.brandImg.setImageResource(R.drawable.icon_all_brand);
		}

		return convertView;
	}

	class HomeBrandViewHolder {
		ImageView brandImg;
	}
}
