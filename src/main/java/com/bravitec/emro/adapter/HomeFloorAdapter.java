/*
 * Builds home-page floors in a list: each row shows a floor name, an ad image and a nested grid of
 * that floor's goods. Each inflated row gets its own HomeFloorViewHolder, which creates a
 * HomeFloorGoodsGridAdapter for the nested grid once; later binds only hand the floor's goods to
 * that adapter. Tapping the ad image opens the first ad's target URL in CommonWebActivity.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.CommonWebActivity;
import com.bravitec.emro.model.AdvEntity;
import com.bravitec.emro.model.HomeFloorEntity;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class HomeFloorAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor's list; the adapter reads that list directly.
	 */
	private List<HomeFloorEntity> mData = new ArrayList<HomeFloorEntity>();
	private Context context;
	
	public HomeFloorAdapter(Context context, List<HomeFloorEntity> mData) {
		super();
		this.context = context;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public HomeFloorEntity getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HomeFloorViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_floor_list_layout, null);
			// The holder constructor stores itself as the view tag, so the else branch can read it
			// back.
			viewHolder = new HomeFloorViewHolder(convertView);
		}else{
			viewHolder = (HomeFloorViewHolder) convertView.getTag();
		}
		viewHolder.homeFloorName.setText(getItem(position).getName());
		// The nested grid adapter is reused across floors; setData swaps in this floor's goods.
		viewHolder.homeFloorGoodsGridAdapter.setData(getItem(position).getGoods());
		// A fresh listener is set on every bind and reads the item at click time; a floor with
		// an empty ad list opens nothing.
		viewHolder.homeFloorAdv.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Only the first ad counts, and its target URL must pass StringUtil.valid before
				// anything opens.
				if (!getItem(position).getAdver().isEmpty()
						&& StringUtil.valid(((AdvEntity) getItem(position).getAdver().get(0)).getTargetUrl(), true)){
					Intent intent = new Intent(context,CommonWebActivity.class);
					intent.putExtra("url",((AdvEntity) getItem(position).getAdver().get(0)).getTargetUrl());
					// The web screen receives the URL and a fixed title.
					intent.putExtra("title", "广告");
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class HomeFloorViewHolder {
		ImageView homeFloorAdv;
		TextView homeFloorName;
		GridViewForScrollView homeFloorHotGoodGrid;
		HomeFloorGoodsGridAdapter homeFloorGoodsGridAdapter;

		/**
		 * Runs once per inflated row; it connects the nested grid to a new goods adapter and tags
		 * the row with this holder.
		 */
		HomeFloorViewHolder(View inflaterView){
			this.homeFloorAdv = (ImageView) inflaterView.findViewById(R.id.home_floor_adv);
			this.homeFloorName = (TextView) inflaterView.findViewById(R.id.home_floor_name);
			this.homeFloorHotGoodGrid = (GridViewForScrollView) inflaterView.findViewById(R.id.home_floor_hot_good_grid);
			this.homeFloorGoodsGridAdapter = new HomeFloorGoodsGridAdapter(context);
			this.homeFloorHotGoodGrid.setAdapter(homeFloorGoodsGridAdapter);
			inflaterView.setTag(this);
		}
	}
}
