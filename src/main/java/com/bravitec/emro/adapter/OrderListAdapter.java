/*
 * Binds a list of orders to rows that show the order id, the item count, a formatted pay amount, a
 * status label and a nested list of the order's goods. getView reuses an inflated row through the
 * ViewHolder stored in the view's tag, then rebinds every field and listener for the current
 * position. Clicks on buttons and rows go to the hosting OrderManagerActivity. Pay, cancel and
 * confirm-receipt pass the row position, and the detail click passes the order id, so the activity
 * given to the constructor must be that type. The order status decides which action buttons are
 * visible.
 */
package com.bravitec.emro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.OrderManagerActivity;
import com.bravitec.emro.model.OrderInfoBean;
import com.bravitec.emro.view.ListViewForScrollView;

import java.text.DecimalFormat;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, not copied, and read directly by getCount, getItem and getView, so a null
	 * list makes getCount throw.
	 */
	private List<OrderInfoBean> beans;
	
	/**
	 * Serves as the inflation context and, by cast, as the OrderManagerActivity that receives
	 * clicks; any other Activity type fails with ClassCastException only when something is tapped.
	 */
	private Activity mActivity;
	
	public OrderListAdapter(Activity mActivity,List<OrderInfoBean> beans){
		this.beans = beans;
		this.mActivity = mActivity;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Caches a row's child views so that a recycled row skips findViewById; one holder is created
	 * per inflated row and kept in that row's tag.
	 */
	class ViewHolder {
		
		private ListViewForScrollView bodyList;//屏蔽滚动条的listView
		
		private Button waitPay;//支付按钮
		
		private Button bt_ensure_get_goods;//确认收货按钮
		
		private Button bt_cancle_pay;//取消订单
		
		private TextView companyName;//订单id
		
		private TextView item_company_type;//订单状态
		
		private TextView payAmount;//支付金额
		
		private TextView numTxt;
		
		private View item;

	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views looked up once; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.item_order_list_all, null);
			viewHolder.item_company_type = (TextView) convertView.findViewById(R.id.item_company_type);
			viewHolder.bodyList = (ListViewForScrollView) convertView.findViewById(R.id.item_body_list);
			viewHolder.waitPay = (Button) convertView.findViewById(R.id.bt_wait_pay);
			viewHolder.bt_ensure_get_goods = (Button) convertView.findViewById(R.id.bt_ensure_get_goods);
			viewHolder.bt_cancle_pay = (Button) convertView.findViewById(R.id.bt_cancle_pay);
			viewHolder.companyName = (TextView)convertView.findViewById(R.id.item_company_name);
			viewHolder.payAmount = (TextView)convertView.findViewById(R.id.item_pay_amount);
			viewHolder.numTxt = (TextView)convertView.findViewById(R.id.item_num_text);
			viewHolder.item = convertView.findViewById(R.id.list_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The listeners below are reattached on every bind so that a recycled row captures this
		// position and this itemBean, not the ones it showed before.
		final OrderInfoBean itemBean = beans.get(position);
		viewHolder.companyName.setText("订单号："+itemBean.getOrderId());
		viewHolder.numTxt.setText("共计"+itemBean.getGoodNum()+"件商品  总计：¥ ");
		// Keeps at least one integer digit and exactly two decimals, e.g. a pay amount of "12.5"
		// shows as 12.50 and "0.5" as 0.50; a null or non-numeric amount makes parseDouble throw.
		DecimalFormat fmt = new DecimalFormat("######0.00");
		double dp= Double.parseDouble(itemBean.getPayAmount());
		viewHolder.payAmount.setText(fmt.format(dp));
		// Pay, cancel and confirm-receipt hand the activity the row position, not the order id.
		viewHolder.waitPay.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				((OrderManagerActivity) mActivity).pay(position);
			}

		});
		viewHolder.bt_cancle_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				((OrderManagerActivity) mActivity).ShowdelOrderDialog(position);
			}

		});
		viewHolder.bt_ensure_get_goods.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				((OrderManagerActivity) mActivity).ShowReceiptOrderDialog(position);
			}

		});
		// Tapping the row and tapping any goods line in the nested list both open the order detail
		// by order id.
		viewHolder.item.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				((OrderManagerActivity) mActivity).goToDetail(itemBean.getOrderId());
			}

		});
		viewHolder.bodyList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			@Instrumented
			public void onItemClick(android.widget.AdapterView<?> parentView,
					View itemView, int itemPosition, long itemId) {
				VdsAgent.onItemClick(this, parentView, itemView, itemPosition, itemId);
				((OrderManagerActivity) mActivity).goToDetail(itemBean.getOrderId());
			}
			
		});
		// A new goods adapter is built on every bind because the nested list is reused across
		// orders. getGoods() must not return null, since that adapter calls size() on its list.
		final OrderManagerListBodyAdapter mAdapter = new OrderManagerListBodyAdapter(mActivity, itemBean.getGoods());
		viewHolder.bodyList.setAdapter(mAdapter);
		// Every branch sets all three buttons because a recycled row keeps the visibility of the
		// order it last showed. Status 1 (awaiting payment) shows pay and cancel, 3 (shipped)
		// shows only confirm receipt, 2, 6 and 8 hide all three, and any other value hides all
		// three and is labelled completed. A non-numeric status throws NumberFormatException.
		if(Integer.parseInt(itemBean.getStatus())==1){
			viewHolder.waitPay.setVisibility(View.VISIBLE);
			viewHolder.bt_cancle_pay.setVisibility(View.VISIBLE);
			viewHolder.bt_ensure_get_goods.setVisibility(View.GONE);
			viewHolder.item_company_type.setText("待付款");
		}else if(Integer.parseInt(itemBean.getStatus())==2){
			viewHolder.waitPay.setVisibility(View.GONE);
			viewHolder.bt_cancle_pay.setVisibility(View.GONE);
			viewHolder.bt_ensure_get_goods.setVisibility(View.GONE);
			viewHolder.item_company_type.setText("待发货");
		}else if(Integer.parseInt(itemBean.getStatus())==3){
			viewHolder.waitPay.setVisibility(View.GONE);
			viewHolder.bt_cancle_pay.setVisibility(View.GONE);
			viewHolder.bt_ensure_get_goods.setVisibility(View.VISIBLE);
			viewHolder.item_company_type.setText("已发货");
		}else if(Integer.parseInt(itemBean.getStatus())==6){
			viewHolder.waitPay.setVisibility(View.GONE);
			viewHolder.bt_cancle_pay.setVisibility(View.GONE);
			viewHolder.bt_ensure_get_goods.setVisibility(View.GONE);
			viewHolder.item_company_type.setText("已完成");
		}else if(Integer.parseInt(itemBean.getStatus())==8){
			viewHolder.waitPay.setVisibility(View.GONE);
			viewHolder.bt_cancle_pay.setVisibility(View.GONE);
			viewHolder.bt_ensure_get_goods.setVisibility(View.GONE);
			viewHolder.item_company_type.setText("已取消");
		}else{
			viewHolder.waitPay.setVisibility(View.GONE);
			viewHolder.bt_cancle_pay.setVisibility(View.GONE);
			viewHolder.bt_ensure_get_goods.setVisibility(View.GONE);
			viewHolder.item_company_type.setText("已完成");
		}
		return convertView;
	}
}
