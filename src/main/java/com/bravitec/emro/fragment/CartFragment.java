/*
 * Shows the dealer's shopping cart: it loads the cart from the server, lets the user select rows,
 * edits quantities in a dialog that follows order and batch quantity rules, deletes selected rows
 * and sends the selection to checkout. cartData holds every cart row and chooseData holds the
 * selected subset, and refreshCartMoneyAndNum derives the total and count shown at the bottom from
 * chooseData alone. Each network callback posts to the UI thread with runOnUiThread before it
 * touches the lists or views. A local ORDER_OK broadcast, received while the fragment is attached,
 * deletes the chosen rows without toasts once an order has been placed.
 */
package com.bravitec.emro.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.ConfirmOrderActivity;
import com.bravitec.emro.activity.MainActivity;
import com.bravitec.emro.adapter.CartListAdapter;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.CartItem;
import com.bravitec.emro.util.CustomProgressDialog;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;
import com.bravitec.emro.view.CommonDialog;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout cart_null_layout;
	private LinearLayout cart_body_layout;
	private ListView body_list;
	private CartListAdapter cla;
	
	/**
	 * Gets its own adapter and list view, but only the body list responds to row clicks.
	 */
	private ListView panicBuying_list;// 秒杀列表
	private ArrayList<CartItem> panicBuyingData = new ArrayList<>();// 秒杀数据
	private CartListAdapter panicBuyingAdapter;// 秒杀适配器
	private TextView cart_total_text;
	private LinearLayout balance_layout;
	private TextView balance_text;
	private LinearLayout delete_layout;
	private TextView cart_edit_text;
	private CustomProgressDialog dialog;
	private double total = 0;
	private ImageView topbar_btn_back_id;
	private ImageView chooseAllCheck;// 全选标记
	private View chooseAllView;// 全选选择框
	private View totalMoneyView;// 合计view
	/**
	 * Holds CartItem objects taken from cartData; ids from this list are what deletion and
	 * checkout send to the server.
	 */
	private ArrayList<CartItem> chooseData;// 选中数据列表
	private ArrayList<CartItem> cartData;// 购物车数据
	/**
	 * Read once in onCreateView, so the caller must set it before the view is created; when false
	 * the back arrow is hidden.
	 */
	public boolean needBack = false;// 全局变量 启动的时候是否需要可返回
	private Button goBuy;
	private int cartCount = 0;//购物车商品数量
	/**
	 * Changed only by setAllChoose, so the select-all toggle follows the last select-all action
	 * rather than the check state of individual rows.
	 */
	private boolean isAllChoose = true;
	LocalBroadcastManager mBroadcastManager;
	MyReceiver mr; 
	IntentFilter intentFilter;
	
	/**
	 * Action of the local broadcast that triggers silent removal of the chosen items after an
	 * order succeeds.
	 */
	public static final String ORDER_OK = "order_ok";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater
				.inflate(R.layout.fragment_cart_data, container, false);

		cart_null_layout = (LinearLayout) root
				.findViewById(R.id.cart_null_layout);
		cart_body_layout = (LinearLayout) root
				.findViewById(R.id.cart_body_layout);

		body_list = (ListView) root.findViewById(R.id.body_list);
		panicBuying_list = (ListView) root.findViewById(R.id.panicBuying_list);
		cart_total_text = (TextView) root.findViewById(R.id.cart_total_text);
		balance_layout = (LinearLayout) root.findViewById(R.id.balance_layout);
		balance_text = (TextView) root.findViewById(R.id.balance_text);
		delete_layout = (LinearLayout) root.findViewById(R.id.delete_layout);
		cart_edit_text = (TextView) root.findViewById(R.id.cart_edit_text);
		topbar_btn_back_id = (ImageView) root
				.findViewById(R.id.topbar_btn_back_id);
		chooseAllCheck = (ImageView) root.findViewById(R.id.choose_button);
		chooseAllView = (View) root.findViewById(R.id.choose_all_view);
		totalMoneyView = (View) root.findViewById(R.id.cart_total_money_view);
		goBuy = (Button) root.findViewById(R.id.bt_cart_go_shop);

		cartData = new ArrayList<>();
		chooseData = new ArrayList<>();

		// The adapter receives this fragment, which exposes setNumDialog and changeGoodsNum
		// publicly for it to call.
		cla = new CartListAdapter(getActivity(), cartData, this);
		body_list.setAdapter(cla);

		panicBuyingAdapter = new CartListAdapter(getActivity(),
				panicBuyingData, this);
		panicBuying_list.setAdapter(panicBuyingAdapter);

		balance_layout.setOnClickListener(this);// 结算
		delete_layout.setOnClickListener(this);// 删除
		cart_edit_text.setOnClickListener(this);// 编辑
		chooseAllView.setOnClickListener(this);// 全选
		topbar_btn_back_id.setOnClickListener(this);// 返回
		goBuy.setOnClickListener(this);// 去逛逛

		if (!needBack) {
			topbar_btn_back_id.setVisibility(View.GONE);
		}
		
		
		// Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
		// as the view.
		mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		intentFilter = new IntentFilter();
		intentFilter.addAction(ORDER_OK); 
		mr = new MyReceiver();
	    mBroadcastManager.registerReceiver(mr, intentFilter);

		cartListOnItemClick();// 购物车列表单击监听
		// Starts the asynchronous cart load; the list stays empty until the response arrives.
		init();
		return root;
	}

	/**
	 * 购物车item单击监听，切换选中状态并刷新全选标记与金额
	 */
	private void cartListOnItemClick() {
		body_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// Toggles the clicked row: unchecking removes every chooseData entry with the same
				// id, and checking appends the row itself.
				if (cartData.get(position).ischeck()) {
					cartData.get(position).setIscheck(false);
					//移除加入的数据
					Iterator<CartItem> iterator = chooseData.iterator();
					while (iterator.hasNext()) {
						CartItem item = iterator.next();
						if (StringUtil.valid(item.getId())
								&& item.getId().equals(
										cartData.get(position).getId())) {
							iterator.remove();
						}
					}
				} else {
					cartData.get(position).setIscheck(true);
					chooseData.add(cartData.get(position));
				}
				cla.notifyDataSetChanged();
				// Recomputes the select-all icon from all rows; a single unchecked row turns it
				// off.
				boolean isAllCheck = true;
				for(CartItem cartdata:cartData)
				{
					if(cartdata.ischeck() == false)
					{
						isAllCheck = false;
						break;
					}
				}
				if(isAllCheck)
				{
				chooseAllCheck.setBackgroundResource(R.drawable.choseon);
				}else
				{
					chooseAllCheck.setBackgroundResource(R.drawable.choseoff);
				}
				// Recomputes money and count from chooseData, which has just changed.
				refreshCartMoneyAndNum();
			}
		});
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.topbar_btn_back_id:// 返回
			((Activity) mContext).finish();
			break;
		case R.id.cart_edit_text:// 编辑
			// Edit mode is detected from the label text: in edit mode the total and checkout
			// buttons are hidden and the delete button is shown.
			String edit_txt = cart_edit_text.getText().toString().trim();
			if (edit_txt.equals("编辑")) {
				cart_edit_text.setText("完成");
				totalMoneyView.setVisibility(View.GONE);// 合计
				balance_layout.setVisibility(View.GONE);// 结算
				delete_layout.setVisibility(View.VISIBLE);// 删除
			} else {
				cart_edit_text.setText("编辑");
				delete_layout.setVisibility(View.GONE);// 删除
				totalMoneyView.setVisibility(View.VISIBLE);// 合计
				balance_layout.setVisibility(View.VISIBLE);// 结算
			}
			break;
		case R.id.balance_layout:
			// Checkout is ignored when nothing is selected.
			if (chooseData.size() < 1)// 小于1
			{
				return;
			}
			goBalance();

			break;
		case R.id.delete_layout:// 删除
		{ 

			final CommonDialog commonDialog = new CommonDialog(mContext);
			commonDialog.setMessage("确认删除所选商品吗？");
			commonDialog.setPositiveBtnTxt("删除");
			// The delete request is sent only after the user confirms in the dialog, and tips are
			// shown because the user started it.
			commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(final DialogInterface dialogInterface, int i) {
					VdsAgent.onClick(this, dialogInterface, i);
					commonDialog.dismiss();
					deleteChooseItem(true);
				}
			});
			commonDialog.show();

		}
			break;

		case R.id.bt_cart_go_shop:// 去逛逛
			Intent i = new Intent(getActivity(), MainActivity.class);
			i.setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		case R.id.choose_all_view:
			// Inverts the last select-all state: true clears every row, false selects every row.
			if(isAllChoose){
				setAllChoose(false);
			}else{
				setAllChoose(true);
			}
			break;
		}
	}
	
	@Override
	public void onDestroyView ()
	{
		super.onDestroyView();
		 mBroadcastManager.unregisterReceiver(mr); 
	}

	/**
	 * 进入结算
	 */
	private void goBalance() {
		// Posts the selected ids to the checkout endpoint, then opens ConfirmOrderActivity with
		// the raw response text and the same comma-joined ids.
		new Api(mContext, new Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String result = response.body().string();
				LogApi.DebugLog("test", "result====" + result);
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(mContext,
								ConfirmOrderActivity.class);
						intent.putExtra("data", result);
						// getIds is evaluated again here on the UI thread, so it reflects
						// chooseData at the moment the response arrives.
						intent.putExtra("cart_ids", getIds());
						mContext.startActivity(intent);
					}
				});
			}

			@Override
			public void onFailure(Call call, IOException e) {

			}
		}).go_to_balance(UserInfoManager.getUserInfoManager().getDealerId(),
				getIds(), "");
	}

	/**
	 * 从清单数据中，删除选中的数据
	 */
	private void deleteChooseItem(final boolean isShowTip) {
		// An empty selection makes no request; the "select goods" toast appears only when
		// isShowTip is true.
		if (chooseData.size() < 1) {
			if (isShowTip) {
				YDToast.toastShort("请选择商品");
			}
			return;
		}
		new Api(mContext, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						// This failure toast is not gated by isShowTip, so it also appears for
						// broadcast-triggered deletes.
						YDToast.toastShort("删除失败，请检查网络连接");
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = response.body().string();
				LogApi.DebugLog("test", "result====" + result);
				try {
					JSONObject json = new JSONObject(result);
					// Only code 0 counts as success; any other code shows the server's msg when
					// tips are enabled.
					if (json.has("code") && json.getInt("code") == 0) {
						// 移除被删除的数据

						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isShowTip) {
									YDToast.toastShort("删除成功");
								}
								// For each chosen id, every cartData row with that id is removed;
								// with ids 3 and 8 chosen, both rows leave the list, and
								// chooseData is then cleared.
								int size = chooseData.size();
								for (int i = 0; i < size; i++) {
									Iterator<CartItem> iterator = cartData
											.iterator();
									while (iterator.hasNext()) {
										CartItem item = iterator.next();
										if (item.getId().equals(
												chooseData.get(i).getId())) {
											iterator.remove();
										}
									}
								}
								cla.notifyDataSetChanged();
								chooseData.clear();
								// 清单为空
								if (cartData.size() < 1) {
									cart_edit_text.setVisibility(View.GONE);
									cart_body_layout.setVisibility(View.GONE);
									cart_null_layout
											.setVisibility(View.VISIBLE);
								} else {
									cart_null_layout.setVisibility(View.GONE);
									cart_edit_text.setVisibility(View.VISIBLE);
									cart_body_layout
											.setVisibility(View.VISIBLE);
								}

								refreshCartMoneyAndNum();

							}
						});
					} else {
						if (isShowTip) {
							YDToast.toastShort(json.getString("msg"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).cart_del_goods(UserInfoManager.getUserInfoManager().getDealerId(),
				getIds());
	}
	


	/**
	 * 设置全选 false 是反选
	 */
	private void setAllChoose(boolean isAllChoose) {
		// Rebuilds chooseData from scratch: either all of cartData or nothing, so no stale
		// selections survive.
		this.isAllChoose = isAllChoose;
		chooseData.clear();
		if (isAllChoose) {// 是全选，否则是反选
			for (CartItem item : cartData) {
				item.setIscheck(true);
			
			}
			chooseData.addAll(cartData);
			chooseAllCheck.setBackgroundResource(R.drawable.choseon);
		} else {
			for (CartItem item : cartData) {
				item.setIscheck(false);
			}
			chooseAllCheck.setBackgroundResource(R.drawable.choseoff);
		}
		cla.notifyDataSetChanged();
		refreshCartMoneyAndNum();

	}

	/**
	 * 刷新购物车界面金额和购物车数量
	 */
	private void refreshCartMoneyAndNum() {
		// Money is the sum of salePrice times num over the selected items, and num sums quantities
		// rather than rows; for example, price "12.5" with num "3" gives money 37.50 and the label
		// 去结算(3).
		double money = 0;// 合计金额
		int num = 0;// 数量
		for (CartItem item : chooseData) {
			money += Double.valueOf(item.getSalePrice())
					* Double.valueOf(item.getNum());
			num += Integer.valueOf(item.getNum());
		}
		// The #0.00 pattern keeps two decimals and a leading zero, so 0.5 shows as 0.50.
		DecimalFormat df = new DecimalFormat("#0.00");
		cart_total_text.setText(df.format(money));
		balance_text.setText("去结算" + "(" + num + ")");
		// Blue signals that checkout is possible; gray means nothing is selected.
		if (num > 0) {
			balance_layout.setBackgroundResource(R.color.app_theme_blue);
		} else {
			balance_layout.setBackgroundResource(R.color.color_gray_cart);
		}
	}

	private void init() {
		// The progress dialog is dismissed in both callbacks, so it does not stay open after a
		// failure.
		loadProgress();
		new Api(getActivity(), new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				dismissProgress();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				dismissProgress();
				final String data = response.body().string();
				LogApi.DebugLog("test", "response = " + data);
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject json = new JSONObject(data);
							if (json.has("code") && json.getInt("code") == 0) {
								// Expects data.customCart to be an array; each element's string is
								// passed to ResponseUtils.getArrayData and the items it returns
								// are appended.
								JSONArray jsonArray = json
										.optJSONObject("data").optJSONArray(
												"customCart");
								cartData.clear();
								int jsonLenth = jsonArray.length();
								for (int i = 0; i < jsonLenth; i++) {
									String item = jsonArray.getString(i);
									ArrayList<CartItem> arrayData = ResponseUtils
											.getArrayData(item, "customCart",
													CartItem.class);
									cartData.addAll(arrayData);
								}
								
								cla.notifyDataSetChanged();
								if (cartData.size() < 1) {
									cart_edit_text.setVisibility(View.GONE);
									cart_body_layout.setVisibility(View.GONE);
									cart_null_layout
											.setVisibility(View.VISIBLE);
								} else {
									cart_null_layout.setVisibility(View.GONE);
									cart_edit_text.setVisibility(View.VISIBLE);
									cart_body_layout
											.setVisibility(View.VISIBLE);
								    // After a non-empty load every row starts selected, which also
								    // sets isAllChoose and the totals.
								    setAllChoose(true);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).get_cart_list(UserInfoManager.getUserInfoManager().getDealerId());
	}

	/**
	 * 显示加载进度框
	 */
	private void loadProgress() {
		dialog = new CustomProgressDialog(getActivity(), "");
		dialog.show();
	}

	/**
	 * Nulling the field makes a second call a no-op.
	 */
	private void dismissProgress() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * The caller has already written the new quantity into cartItem; chageNum is the difference
	 * sent to the server and used to undo the change on failure.
	 */
	public void changeGoodsNum(final CartItem cartItem,
			final int chageNum) {

		new Api(mContext, new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						// Rolls the optimistic quantity back; with the count already set to 20 and
						// chageNum 5, the row returns to 15.
						cartItem.setNum((Integer.parseInt(cartItem.getNum().trim()) - chageNum) + "");
						cla.notifyDataSetChanged();
						refreshCartMoneyAndNum();
						YDToast.toastShort("修改失败，请检查网络连接");
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = response.body().string();
				LogApi.DebugLog("test", "result====" + result);
				try {
					JSONObject json = new JSONObject(result);
					if (json.has("code") && json.getInt("code") == 0) {
						// 修改成功
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								cla.notifyDataSetChanged();
								// Copies the confirmed quantity into the chooseData entry with the
								// same id, so the totals use the new count.
								for (CartItem item : chooseData) {
									if (item.getId()
											.equals(cartItem.getId())) {
										item.setNum(cartItem
												.getNum());
										break;
									}
								}
								refreshCartMoneyAndNum();
								// Only a MainActivity host is asked to refresh its goods count.
								if (getActivity() instanceof MainActivity) {
									((MainActivity) getActivity())
											.getGoodsNum();
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).cart_add_sub(UserInfoManager.getUserInfoManager().getDealerId(),
				cartItem.getSellerGoodsId(), chageNum);
	}
	

	/**
	 * 设置数量 加减 和选择+-
	 */
	public void setNumDialog(final CartItem ci) {
		// Captured when the dialog opens, so the OK handler measures the change against the
		// quantity at that moment; the minus and plus handlers use their own local old_num.
		final int old_num = Integer.parseInt(ci.getNum().trim());
		// A local dialog that shadows the progress-dialog field, so dismissing the progress dialog
		// never affects it.
		final Dialog dialog = new Dialog(getActivity());
		VdsAgent.showDialog(dialog);
		
		LinearLayout set_num_layout = (LinearLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.set_num_dialog, null);
		final EditText goods_num_text = (EditText) set_num_layout
				.findViewById(R.id.goods_num_text);
		goods_num_text.setText("" + old_num);
		goods_num_text.setFocusable(true);
		goods_num_text.setFocusableInTouchMode(true);
		goods_num_text.requestFocus();
		ImageView sub_button = (ImageView) set_num_layout
				.findViewById(R.id.sub_button);
		ImageView add_button = (ImageView) set_num_layout
				.findViewById(R.id.add_button);
		Button cancel_button = (Button) set_num_layout
				.findViewById(R.id.cancel_button);
		Button ok_button = (Button) set_num_layout
				.findViewById(R.id.ok_button);

		sub_button.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				String text = VdsAgent.trackEditTextSilent(goods_num_text).toString().trim();
				// An empty field is treated as 1 and written back before the checks run.
				if (text.length() < 1) {
					text = 1 + "";
					goods_num_text.setText(1 + "");
				}

				// 当前的订货量
				long old_num = Long.parseLong(text);
				// 不能小于起订量
				if (old_num < ci.getOrderQuantity()) {
						VdsAgent.showToast(Toast.makeText(getActivity(), "不能小于起订量", Toast.LENGTH_SHORT));
						return;
				} else {
					//超出起订量部分对批量的余数
					int addNum = (int) ((old_num - ci.getOrderQuantity()) % ci
							.getBatchQuantity());
					//当前的订货量，应该到达的数目
					long resultNum = 0;
					if (addNum == 0) {
						resultNum = old_num - ci.getBatchQuantity();
					} else {
						resultNum = old_num - addNum;
					}
					//证明不能小于起始量
					if(resultNum>=ci.getOrderQuantity()){
						goods_num_text.setText("" + resultNum);
					}else{
						VdsAgent.showToast(Toast.makeText(getActivity(), "数量小于起订量～", Toast.LENGTH_SHORT));
					}
				}
				goods_num_text.setSelection(VdsAgent.trackEditTextSilent(goods_num_text).toString().trim().length());
			}
		});

		add_button.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				LogApi.DebugLog("test", "+");
				String text = VdsAgent.trackEditTextSilent(goods_num_text).toString().trim();
				if (text.length() < 1) {
					text = 0 + "";
				}
				long old_num = Long.parseLong(text);
				// Java's % keeps the sign of the dividend, so values below the order quantity give
				// a negative remainder; with order 10 and batch 5, 7 gives -3 and becomes 10, 17
				// gives 2 and becomes 20, and 15 gives 0 and becomes 20.
				int isYushu = (int) ((old_num - ci.getOrderQuantity()) % ci
						.getBatchQuantity());
				if (isYushu == 0) {
					old_num = old_num + +ci.getBatchQuantity();
				} else if (isYushu < 0) {
					old_num = old_num - isYushu;
				} else {
					old_num = old_num + ci.getBatchQuantity() - isYushu;
				}
				goods_num_text.setText("" + old_num);
				goods_num_text.setSelection(VdsAgent.trackEditTextSilent(goods_num_text).toString().trim().length());

			}
		});

		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				dialog.cancel();
			}
		});

		ok_button.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Empty or invalid-looking text counts as 0, which then fails the minimum check
				// below.
				int now_num = 0;
				if (StringUtil
						.valid(VdsAgent.trackEditTextSilent(goods_num_text).toString().trim())) {
					now_num = Integer.parseInt(VdsAgent.trackEditTextSilent(goods_num_text).toString().trim());
				}
				// 不小于起订量
				if (now_num >= ci.getOrderQuantity() && now_num >= 1) {
					if ((now_num - ci.getOrderQuantity())
							% ci.getBatchQuantity() != 0) {
						VdsAgent.showToast(Toast.makeText(getActivity(), "超出部分须按照"
								+ ci.getBatchQuantity() + "的倍数购买", Toast.LENGTH_SHORT));
						return;
					}
					// 修改购物车数量
					ci.setNum(now_num + "");
					int dis=now_num-old_num;
					changeGoodsNum(ci,dis);
					dialog.dismiss();
				} else {
					VdsAgent.showToast(Toast.makeText(getActivity(), "数量小于起订量～", Toast.LENGTH_SHORT));
				}

			}
		});

		Window window = dialog.getWindow();
		window.setContentView(set_num_layout);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		final InputMethodManager imm = (InputMethodManager) goods_num_text
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is requested after a 100 ms delay from a timer thread, giving the dialog
		// window time to appear before the input method is asked to show.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				imm.showSoftInput(goods_num_text, 0);
			}
		}, 100);
	}

	/**
	 * 获取ids
	 */
	private String getIds() {
		// Joins the selected ids with commas and no trailing comma, for example ids 3 and 8 give
		// "3,8"; no selection gives an empty string.
		StringBuffer sb = new StringBuffer();
		int size = chooseData.size();
		for (int i = 0; i < size; i++) {
			sb.append(chooseData.get(i).getId());
			if (i < size - 1) {
				sb.append(",");
			}
		}
		LogApi.DebugLog("test", sb.toString());
		return sb.toString();
	}

	@Override
	public void onResume() {
		super.onResume();

	}
	
	//内部类
	public class MyReceiver extends BroadcastReceiver {
		@Override
	    public void onReceive(Context context, Intent intent) {
			// Reacts only to ORDER_OK, and only while the fragment is attached, since the delete
			// path uses the host activity and the views.
			if(intent.getAction().equals(ORDER_OK)){
				LogApi.DebugLog("receive===", "action=="+intent.getAction()+"==isAdded()=="+isAdded());
				if (isAdded()) {
					// Passes false so the post-order cleanup shows no toasts on success or on a
					// server error.
					deleteChooseItem(false);
				}
			}
			
	    }
	 }

}
