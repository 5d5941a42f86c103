/*
 * Shows exchange records in a ListView, one recycled row per record with image, order number,
 * status, name, struck-through market price, points and quantity. A holder stored in each row's
 * tag keeps the looked-up child views. A selection icon is shown or hidden for all rows by the
 * isChooseBtnVisible flag, and its image follows each record's selected state.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitec.emro.R;
import com.bravitec.emro.model.ExchangeRecord;
import com.bravitec.emro.util.BitmapHelp;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 激活兑换记录的ADapter
 */
public class ExchangeRecordListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<ExchangeRecord> arrayList;
	/**
	 * Read on every getView, so a change shows only after the list rebinds, for example after
	 * notifyDataSetChanged.
	 */
	private boolean isChooseBtnVisible;

	public ExchangeRecordListAdapter(Context context,
                                     ArrayList<ExchangeRecord> arrayList) {
		super();
		this.mContext = context;
		this.arrayList = arrayList;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setChooseBtnVisible(boolean isChooseBtnVisible) {
		this.isChooseBtnVisible = isChooseBtnVisible;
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExchangeRecordHolder holder;
		// A new row is inflated and its views looked up once; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			holder = new ExchangeRecordHolder();
			convertView = mInflater.inflate(R.layout.item_exchange_record_list,
					null);
			holder.exchange_record_img = (ImageView) convertView
					.findViewById(R.id.exchange_record_img);
			holder.exchange_record_id = (TextView) convertView
					.findViewById(R.id.exchange_record_id);
			holder.exchange_record_status = (TextView) convertView
					.findViewById(R.id.exchange_record_status);
			holder.exchange_record_title = (TextView) convertView
					.findViewById(R.id.exchange_record_title);
			holder.exchange_record_price = (TextView) convertView
					.findViewById(R.id.exchange_record_price);
			holder.exchange_record_score = (TextView) convertView
					.findViewById(R.id.exchange_record_score);
			holder.exchange_record_num = (TextView) convertView
					.findViewById(R.id.exchange_record_num);
			holder.chooseBtn = (ImageView) convertView
					.findViewById(R.id.score_choose_button);
			convertView.setTag(holder);
		} else {
			holder = (ExchangeRecordHolder) convertView.getTag();
		}

		ExchangeRecord exchangeRecord = arrayList.get(position);
		BitmapHelp.display(mContext, exchangeRecord.getSmallPic(), holder.exchange_record_img);
		holder.exchange_record_id.setText("订单号："+exchangeRecord.getId());
		holder.exchange_record_status.setText(exchangeRecord.getCharacterStatus());
		holder.exchange_record_title.setText(exchangeRecord.getName());
		// A null price shows as zero; a non-numeric string makes parseDouble throw
		// NumberFormatException.
		double marketPrice = 0;
		if (exchangeRecord.getMarketPrice() != null) {
			marketPrice = Double.parseDouble(exchangeRecord.getMarketPrice());
		}
		// The pattern keeps two decimals but forces no integer digit: 12.5 prints as 12.50, and 0
		// prints as .00.
		DecimalFormat df = new DecimalFormat("#.00");
		holder.exchange_record_price.setText("市场价：￥"+df.format(marketPrice));
		// setFlags replaces all of the paint's flags with strike-through alone, so any other flag
		// on this text view's paint is cleared.
		holder.exchange_record_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.exchange_record_score.setText(exchangeRecord.getScore()+"积分");
		holder.exchange_record_num.setText(exchangeRecord.getNum()+"件");

		if (isChooseBtnVisible) {
			holder.chooseBtn.setVisibility(View.VISIBLE);
		} else {
			holder.chooseBtn.setVisibility(View.GONE);
		}
		// Both the visibility and the image are set on every bind, so a recycled row never keeps
		// another record's selection.
		if (exchangeRecord.isSelected()) {
			holder.chooseBtn.setBackgroundResource(R.drawable.cart_choose);
		} else {
			holder.chooseBtn.setBackgroundResource(R.drawable.cart_no_choose);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ExchangeRecordHolder {
        ImageView exchange_record_img;
        TextView exchange_record_id;
        TextView exchange_record_status;
        TextView exchange_record_title;
        TextView exchange_record_price;
        TextView exchange_record_score;
        TextView exchange_record_num;
        ImageView chooseBtn;
	}
}
