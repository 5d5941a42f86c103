/*
 * Adapts an order's goods lines to rows that show a name, a unit price, a quantity and an image;
 * OrderListAdapter uses it for the nested list inside each order row. getView reuses rows through
 * a holder kept in the view tag and reads each field straight from the backing list. The image URL
 * is rewritten by getImage before BitmapHelp loads it.
 */
package com.bravitec.emro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitec.emro.R;
import com.bravitec.emro.model.OrderItemInfoBean;
import com.bravitec.emro.util.BitmapHelp;
import com.bravitec.emro.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderManagerListBodyAdapter extends BaseAdapter {
	/**
	 * The empty initial list is replaced by whatever the constructor receives, so a null list
	 * passed in makes getCount throw.
	 */
	List<OrderItemInfoBean> mData = new ArrayList<OrderItemInfoBean>();

	private Context context;

	class OrderListBodyHolder {
		private TextView goodName;// 商品名称

		private TextView model;// 商品（型号、规格、批次）

		/**
		 * Receives the formatted unit price in getView.
		 */
		private TextView orderId;//价格

		private TextView orderItemNum;// 数量

		private ImageView goodsImg;//商品图片

	}

	public OrderManagerListBodyAdapter(Context context,
			List<OrderItemInfoBean> data) {
		mData = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderListBodyHolder holder;
		if (convertView == null) {
			holder = new OrderListBodyHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
			holder.goodName = (TextView) convertView
					.findViewById(R.id.item_good_name);
			holder.model = (TextView) convertView
					.findViewById(R.id.item_good_model);
			holder.orderId = (TextView) convertView
					.findViewById(R.id.item_good_order_id);
			holder.goodsImg = (ImageView) convertView.findViewById(R.id.item_good_image);
			holder.orderItemNum = (TextView) convertView
					.findViewById(R.id.item_good_order_num);
			convertView.setTag(holder);
		} else {
			holder = (OrderListBodyHolder) convertView.getTag();
		}
    	// The title is shown when StringUtil.valid accepts it; otherwise the goods name is used.
    	if(StringUtil.valid(mData.get(position).getTitle(), true)){
    		holder.goodName.setText(mData.get(position).getTitle());
		}else {
			holder.goodName.setText(mData.get(position).getGoodName());
		}
    	// The price gets a leading ¥ and two decimals, e.g. 3.456 becomes ¥3.46.
    	DecimalFormat fmt = new DecimalFormat("######0.00");
    	String price = "¥"+fmt.format(mData.get(position).getSaleUnitPrice());
    	holder.orderId.setText(price);
		holder.orderItemNum.setText("x"+mData.get(position).getNum());
		BitmapHelp.display(context,getImage(mData.get(position).getImage()),holder.goodsImg);
		return convertView;
	}
	/**
	 * Keeps the text before the first .jpg or .png match and appends !400400 plus that extension,
	 * e.g. "a/b.png" becomes "a/b!400400.png". When both appear, the .png result wins because it
	 * is checked second. When neither appears, the result is an empty string.
	 */
	private String getImage(String image){
    	String url = "";
		if(image.contains(".jpg")){
			String[] temp = image.split(".jpg");
			url = temp[0]+"!400400.jpg";
		}
		if(image.contains(".png")){
			String[] temp = image.split(".png");
			url = temp[0]+"!400400.png";
		}
		return url;
    }
}
