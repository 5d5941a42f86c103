/*
 * Fills a grid of points-store goods; each cell shows an image, a name, a struck-through market
 * price, a points cost and an exchange button. getView reuses cells through the holder kept in the
 * tag and binds the current ScoreStoreGoods. Tapping exchange passes the goods' picture, id,
 * market price, name and points to the hosting ExchangeActivity, so the context given to the
 * constructor must be that activity. A null list is reported as zero items.
 */
package com.bravitec.emro.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.ExchangeActivity;
import com.bravitec.emro.model.ScoreStoreGoods;
import com.bravitec.emro.util.BitmapHelp;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ScoreStoreAdapter extends BaseAdapter {

	private ArrayList<ScoreStoreGoods> mArrayList;

	private Context mContext;

	private LayoutInflater mInflater;

	private View.OnClickListener ml;

	class ScoreViewHolder {
		ImageView img_goods;
		TextView title_goods;
		TextView model_goods;
		TextView saleprice_goods;
		TextView exchange_button;

	}

	public ScoreStoreAdapter(ArrayList<ScoreStoreGoods> mArrayList,
			Context context) {
		this.mArrayList = mArrayList;
		this.mContext = context;
		// The inflater is built once here from the same context and reused for every cell.
		mInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		// A null list gives zero items, so the framework never asks getView for a position, and
		// getView does not need its own null check.
		if (mArrayList == null) {
			return 0;
		} else {
			return mArrayList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (mArrayList == null) {
			return null;
		} else {
			return mArrayList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取屏幕宽度
	 */
	private int getDisplayWidth(Activity act) {
		// Returns the width in pixels of the default display, taken from the given activity's
		// window manager.
		return act.getWindowManager().getDefaultDisplay().getWidth();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ScoreViewHolder scoreViewHolder;
		if (convertView == null) {

			scoreViewHolder = new ScoreViewHolder();
			convertView = mInflater.inflate(R.layout.gridview_score_store,
					null);

			scoreViewHolder.img_goods = (ImageView) convertView
					.findViewById(R.id.img_goods);
			scoreViewHolder.title_goods = (TextView) convertView
					.findViewById(R.id.title_goods);
			scoreViewHolder.model_goods = (TextView) convertView
					.findViewById(R.id.model_goods);
			scoreViewHolder.saleprice_goods = (TextView) convertView
					.findViewById(R.id.saleprice_goods);
			scoreViewHolder.exchange_button = (TextView) convertView
					.findViewById(R.id.exchange_button);

			convertView.setTag(scoreViewHolder);

		} else {
			scoreViewHolder = (ScoreViewHolder) convertView.getTag();
		}

		final ScoreStoreGoods ssg = mArrayList.get(position);
		BitmapHelp.display(mContext, ssg.getSmallPic(), scoreViewHolder.img_goods);
		scoreViewHolder.title_goods.setText(ssg.getName());
		double old_price;
		// A missing market price is treated as 0; a non-numeric one makes parseDouble throw.
		if (ssg.getMarketPrice() != null) {
			old_price = Double.parseDouble(ssg.getMarketPrice());

		} else {
			old_price = 0;

		}
		// #.00 keeps exactly two decimals but forces no integer digit, e.g. 12.5 shows as 12.50
		// and 0 as .00.
		DecimalFormat myformat = new DecimalFormat("#.00");
		scoreViewHolder.model_goods.setText("市场价：￥" + myformat.format(old_price));
		// setFlags replaces the whole flag set with strike-through, so the market price is drawn
		// struck out on every bind, recycled cells included.
		scoreViewHolder.model_goods.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		scoreViewHolder.saleprice_goods.setText(ssg.getScore());
		// Reattached on each bind so that a recycled cell's button sends the goods it now shows.
		scoreViewHolder.exchange_button.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				((ExchangeActivity) mContext).gotoExchange(ssg.getSmallPic(),
						ssg.getId(), ssg.getMarketPrice(), ssg.getName(),
						ssg.getScore());
			}

		});

		return convertView;
	}

	/**
	 * 获取图片URL
	 */
	private String getImage(String Image) {

		// 对图片URL进行截取，替换大小字符串
		String url = "";
		// Keeps the text before the first .jpg or .png match and appends !400400 with that
		// extension; .png is checked last, so it wins when both occur, and an empty string is
		// returned when neither does.
		if (Image.contains(".jpg")) {
			String[] temp = Image.split(".jpg");
			url = temp[0] + "!400400.jpg";
		}
		if (Image.contains(".png")) {
			String[] temp = Image.split(".png");
			url = temp[0] + "!400400.png";
		}
		return url;
	}

}
