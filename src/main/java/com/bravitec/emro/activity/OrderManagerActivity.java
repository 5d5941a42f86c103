/*
 * Shows a paged list of the dealer's orders under four tabs, each chosen by a status code string
 * that is sent with the order-list request. switchTitle sets the tab, resets paging, bumps
 * tabGeneration and calls getData. getData fetches one page, parses its rows into OrderInfoBean
 * objects in orderInfoList and refreshes the shared OrderListAdapter on the UI thread. Receipt
 * confirmation and cancellation go through a dialog, then a request, then edit the same list in
 * place. A reply is applied only if tabGeneration is unchanged since its request started, so a
 * late reply from an earlier tab cannot overwrite the current one.
 */
package com.bravitec.emro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravitec.emro.R;
import com.bravitec.emro.adapter.OrderListAdapter;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.OrderInfoBean;
import com.bravitec.emro.model.OrderItemInfoBean;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.ShowLoading;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.view.CommonDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagerActivity extends BaseActivity {
	/**
	 * Next page to request. While it is 1, a successful reply replaces the list instead of
	 * appending to it; getData advances it after each successful page.
	 */
	private int pageIndex = 1;
	/**
	 * The adapter is built with this instance, so every load, confirm and cancel mutates it in
	 * place and then calls notifyDataSetChanged.
	 */
	private ArrayList<OrderInfoBean> orderInfoList = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_all);
		// Binding must happen before initViews, because initViews calls switchTitle, which
		// recolors the bound tab views.
		ButterKnife.bind(this);
        initViews();
    }

  private PullToRefreshListView ptrl;
  private ListView listView;
  private OrderListAdapter adapter;
  /**
   * Empty-state panel, shown only when a first page comes back with no rows.
   */
  private LinearLayout no_roupon_layout;
	/**
	 * OrderManagerActivity_ViewBinding assigns these fields directly from the same package, so
	 * they cannot be private.
	 */
	@BindView(R.id.order_list_all_line)
	View orderListAllLine;
	@BindView(R.id.order_list_all_name_txt)
	TextView orderListAllNameTxt;
	@BindView(R.id.order_list_all_view)
	LinearLayout orderListAllView;
	@BindView(R.id.order_list_wait_pay_txt)
	TextView orderListWaitPayTxt;
	@BindView(R.id.order_list_wait_pay_line)
	View orderListWaitPayLine;
	@BindView(R.id.order_list_wait_pay_view)
	LinearLayout orderListWaitPayView;
	@BindView(R.id.order_list_wait_send_txt)
	TextView orderListWaitSendTxt;
	@BindView(R.id.order_list_wait_send_line)
	View orderListWaitSendLine;
	@BindView(R.id.order_list_wait_send_view)
	LinearLayout orderListWaitSendView;
	@BindView(R.id.order_list_wait_goods_txt)
	TextView orderListWaitGoodsTxt;
	@BindView(R.id.order_list_wait_goods_line)
	View orderListWaitGoodsLine;
	@BindView(R.id.order_list_wait_goods_view)
	LinearLayout orderListWaitGoodsView;
	private void initViews() {
		initTitleName("全部订单");
		initTitleBackView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // The refreshable wrapper owns the real ListView, and the adapter is attached to that
        // inner list.
        ptrl = (PullToRefreshListView) findViewById(R.id.ac_order_listview);
        listView = ptrl.getRefreshableView();
        adapter = new OrderListAdapter(this, orderInfoList);
        listView.setAdapter(adapter);
        no_roupon_layout = (LinearLayout) findViewById(R.id.no_roupon_layout);
        // The intent's "status" extra picks the first tab and triggers the first load, so
        // getExtras() must not be null here. A value other than "0" to "3" still loads data but
        // highlights no tab.
        switchTitle(getIntent().getExtras().getString("status"));

        // The listener fetches the page at pageIndex. After a successful load that is already the
        // next page, so a refresh appends rather than reloading.
        ptrl.setMode(PullToRefreshBase.Mode.DISABLED);
        ptrl.setScrollingWhileRefreshingEnabled(true);
        ptrl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(status);
            }
        });
	}

	/**
	 * Opens the detail screen for one order. A RESULT_OK return is handled in onActivityResult,
	 * which reloads the current tab.
	 */
	public  void goToDetail(String orderId){
		Intent intent = new Intent(mContext, OrderDetailActivity.class);
		intent.putExtra("order_id", orderId);
		startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}

	private final int REQUEST_CODE = 1002;

	private final int REQUEST_CODE_PAYMENT = 1001;

	/**
	 * Any child that returns RESULT_OK, whatever its request code, restarts paging, so the first
	 * page replaces the list with fresh statuses.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			LogApi.DebugLog("test","======================================order come");
			pageIndex = 1;
			getData(status);
		}
	}

	/**
	 * Status of the current tab. switchTitle compares against it so that clicking the selected tab
	 * again does not reload.
	 */
	private String status = "";

	/**
	 * Bumped on each tab change. getData snapshots it, and callbacks drop their results when it no
	 * longer matches.
	 */
	private int tabGeneration;

	/**
	 * Fetches one page for the given status. Example: generation 3 is captured, then the user
	 * switches tab (now 4) before the reply arrives; the reply's runnable sees 3 != 4 and returns
	 * without touching the list or the spinner, which the newer request will dismiss.
	 */
	private void getData(final String status) {
		final int generation = tabGeneration;
		// The spinner is shown only for first pages, so loading later pages does not block the
		// screen.
		if(pageIndex == 1) {
			ShowLoading.showNoText(mContext);
		}
        new Api(mContext, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A stale failure is ignored. Otherwise load-more is turned off and both
                        // the refresh and the spinner are closed.
                        if(generation != tabGeneration) {
                            return;
                        }
                        ptrl.removeLoadMore();
                        ptrl.onRefreshComplete();
                        ShowLoading.dismiss();
                    }
                });
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				// The body is read on the OkHttp callback thread; only the list and view changes
				// are posted to the UI thread.
				final String result = response.body().string();
				LogApi.DebugLog("test","result====" + result);
				runOnUiThread(new Runnable() {
					public void run() {
						if(generation != tabGeneration) {
							return;
						}
						ShowLoading.dismiss();
						LogApi.DebugLog("test", "responseInfo = " + result);
						try {
							JSONObject obj = new JSONObject(result);
							// Only code 0 counts as success. Any other code, or a missing code,
							// leaves the list and pageIndex unchanged.
							if(obj.has("code") && 0 == obj.getInt("code")) {
								// Clearing only once the reply arrives keeps the old rows visible
								// while the first page loads.
								if(pageIndex == 1) {
									orderInfoList.clear();
								}
								JSONObject dataObj = obj.getJSONObject("data");
								JSONArray rowsArray = dataObj.getJSONArray("rows");
                                int rowsNum = rowsArray.length();
                                for (int i = 0; i < rowsNum; i++) {
                                    OrderInfoBean bean = new OrderInfoBean();
                                    JSONObject rowsObj = rowsArray.getJSONObject(i);
                                    JSONArray orderGoodsArray = rowsObj.getJSONArray("orderGoods");
                                    List<OrderItemInfoBean> list = new ArrayList<>();
                                    // Total item quantity for the order, summed over its goods.
                                    // For example, goods with num 2 and 3 give setGoodNum(5).
                                    int num = 0;
                                    // A missing key throws JSONException and abandons the rest of
                                    // the page. Rows already added stay in the list, but the
                                    // adapter is not notified and pageIndex does not advance.
                                    for (int j = 0; j < orderGoodsArray.length(); j++) {
                                        JSONObject goodsObj = orderGoodsArray.getJSONObject(j);
                                        OrderItemInfoBean goods = new OrderItemInfoBean();
                                        goods.setBuyNo(goodsObj.getString("buyNo"));
                                        goods.setGoodId(goodsObj.getString("id"));
                                        goods.setGoodName(goodsObj.getString("title"));
                                        goods.setImage(goodsObj.getString("image"));
                                        goods.setModel(goodsObj.getString("model"));
                                        goods.setNum(goodsObj.getInt("num"));
                                        goods.setSaleUnitPrice(goodsObj.getDouble("saleUnitPrice"));
                                        goods.setUnitPrice(goodsObj.getDouble("unitPrice"));
                                        list.add(goods);
                                        num = num + goodsObj.getInt("num");
                                    }
                                    bean.setOrderId(rowsObj.getString("orderId"));
                                    // The company name is a fixed string, not a value read from
                                    // the row.
                                    bean.setCompanyName("示例商城");
                                    bean.setPayAmount(rowsObj.getString("payAmount"));
                                    bean.setStatus(rowsObj.getString("status"));
                                    bean.setGoods(list);
                                    bean.setGoodNum(num);
                                    orderInfoList.add(bean);
                                }
								LogApi.DebugLog("test", "orderInfoList = " + orderInfoList.size());
								adapter.notifyDataSetChanged();
								// Load-more stays on while the list holds fewer rows than the
								// server's total. For example, 20 rows of a total of 45 keeps it
								// on, and 45 of 45 removes it.
								if(orderInfoList.size() < dataObj.getInt("total")){
									ptrl.setLoadMore();
								}else{
									ptrl.removeLoadMore();
								}
								ptrl.onRefreshComplete();
								// pageIndex is still the page just loaded at this point, so the
								// empty panel appears only for an empty first page.
								if(orderInfoList.size() == 0 && pageIndex == 1) {
									no_roupon_layout.setVisibility(View.VISIBLE);
								}else{
									no_roupon_layout.setVisibility(View.GONE);
								}
								// Advancing only after success means a failed or rejected page is
								// requested again next time.
								pageIndex++;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
        }).get_order_list(pageIndex, UserInfoManager.getUserInfoManager().getDealerId(), status);
	}
	
	/**
	 * Asks for confirmation, then confirms receipt of the order at this index of orderInfoList.
	 */
	public void ShowReceiptOrderDialog(final int position) {
		final CommonDialog commonDialog = new CommonDialog(mContext);
		commonDialog.setMessage("是否确认收货？");
		commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				commonDialog.dismiss();
				goodsReceipt(position);
			}
		});
		commonDialog.show();
	}
	
	/**
	 * The order id is read when the request is sent, but the reply is applied by position, so the
	 * list should not shift between request and reply.
	 */
	private void goodsReceipt(final int position) {
		new Api(mContext, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			}
			
			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				final String result = response.body().string();
				LogApi.DebugLog("test","result====" + result);
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							JSONObject obj = new JSONObject(result);
							if(obj.has("code") && 0 == obj.getInt("code")) {
								Toast.makeText(OrderManagerActivity.this, "已确认收货", Toast.LENGTH_SHORT).show();
								// On the all tab ("0") the row stays and its status becomes "6".
								// On the other tabs the row is removed, but only if the position
								// still exists.
								if("0".equals(status)) {
									orderInfoList.get(position).setStatus("6");
								} else if(orderInfoList.size() > position){
									orderInfoList.remove(position);
								}
								adapter.notifyDataSetChanged();
							} else {
								// A non-zero code shows the server's msg field instead.
								Toast.makeText(OrderManagerActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).goodsReceipt(orderInfoList.get(position).getOrderId());
	}
	
	/**
	 * Asks for confirmation before cancelling the order at this index of orderInfoList.
	 */
	public void ShowdelOrderDialog(final int position) {
		final CommonDialog commonDialog = new CommonDialog(mContext);
		commonDialog.setMessage("确认取消？");
		commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				commonDialog.dismiss();
				delOrder(position);
			}
		});
		commonDialog.show();
	}
	
	private void delOrder(final int position) {
		new Api(mContext, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			}
			
			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				final String result = response.body().string();
				LogApi.DebugLog("test","result====" + result);
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							JSONObject obj = new JSONObject(result);
							if(obj.has("code") && 0 == obj.getInt("code")) {
								Toast.makeText(OrderManagerActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
								// Same pattern as for receipt: the all tab keeps the row with
								// status "8", and the other tabs drop it.
								if("0".equals(status)) {
									orderInfoList.get(position).setStatus("8");
								} else {
									orderInfoList.remove(position);
								}
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(OrderManagerActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).delOrder(orderInfoList.get(position).getOrderId());
	}



	private int paycount;
	/**
	 * Passes the order at index count to the payment screen as a JSON string. For example,
	 * payAmount "12.50" and orderId "9001" give {"totalAmount":12.5,"parentOrderId":9001}. A
	 * non-numeric payAmount throws NumberFormatException. startActivity returns no result, so
	 * onActivityResult is not triggered by this screen.
	 */
	public void pay(final int count){
		paycount = count;
		String data="{\"totalAmount\":"+Double.parseDouble(orderInfoList.get(count).getPayAmount())+",\"parentOrderId\":"+orderInfoList.get(count).getOrderId()+"}";
		Intent intent = new Intent(this,PayForOrderActivity.class);
		intent.putExtra("data",data);
		intent.putExtra("from","order_list");
		intent.putExtra("good_num",orderInfoList.get(count).getGoodNum());
		startActivity(intent);
	}

	/**
	 * Maps the four header views to the status codes "0" through "3".
	 */
	@OnClick({R.id.order_list_all_view, R.id.order_list_wait_pay_view, R.id.order_list_wait_send_view, R.id.order_list_wait_goods_view })
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.order_list_all_view:
				switchTitle("0");
				break;
			case R.id.order_list_wait_pay_view:
				switchTitle("1");
				break;
			case R.id.order_list_wait_send_view:
				switchTitle("2");
				break;
			case R.id.order_list_wait_goods_view:
				switchTitle("3");
				break;
		}
	}

	/**
	 * Does nothing if the tab is already selected. Otherwise it resets paging, invalidates
	 * in-flight replies and starts the load, then highlights one tab (blue text, visible
	 * underline) and greys the other three; INVISIBLE underlines keep their layout space.
	 */
	private void switchTitle(String status) {
		if(status.equals(this.status)) {
			return;
		}
		this.status = status;
		pageIndex = 1;
		// Must precede getData so that the new request captures the new generation.
		tabGeneration++;
		getData(this.status);
		if("0".equals(this.status)) {
			orderListAllLine.setVisibility(View.VISIBLE);
			orderListAllNameTxt.setTextColor(getResources().getColor(R.color.app_theme_blue));
			orderListWaitPayLine.setVisibility(View.INVISIBLE);
			orderListWaitPayTxt.setTextColor(getResources().getColor(R.color.public_333333));
			orderListWaitSendLine.setVisibility(View.INVISIBLE);
			orderListWaitSendTxt.setTextColor(getResources().getColor(R.color.public_333333));
			orderListWaitGoodsLine.setVisibility(View.INVISIBLE);
			orderListWaitGoodsTxt.setTextColor(getResources().getColor(R.color.public_333333));
		} else if("1".equals(this.status)) {
			orderListAllLine.setVisibility(View.INVISIBLE);
			orderListAllNameTxt.setTextColor(getResources().getColor(R.color.public_333333));
			orderListWaitPayLine.setVisibility(View.VISIBLE);
			orderListWaitPayTxt.setTextColor(getResources().getColor(R.color.app_theme_blue));
			orderListWaitSendLine.setVisibility(View.INVISIBLE);
			orderListWaitSendTxt.setTextColor(getResources().getColor(R.color.public_333333));
			orderListWaitGoodsLine.setVisibility(View.INVISIBLE);
			orderListWaitGoodsTxt.setTextColor(getResources().getColor(R.color.public_333333));
		} else if("2".equals(this.status)) {
			orderListAllLine.setVisibility(View.INVISIBLE);
			orderListAllNameTxt.setTextColor(getResources().getColor(R.color.public_333333));
			orderListWaitPayLine.setVisibility(View.INVISIBLE);
			orderListWaitPayTxt.setTextColor(getResources().getColor(R.color.public_333333));
			orderListWaitSendLine.setVisibility(View.VISIBLE);
			orderListWaitSendTxt.setTextColor(getResources().getColor(R.color.app_theme_blue));
			orderListWaitGoodsLine.setVisibility(View.INVISIBLE);
			orderListWaitGoodsTxt.setTextColor(getResources().getColor(R.color.public_333333));
		} else if("3".equals(this.status)) {
			orderListAllLine.setVisibility(View.INVISIBLE);
			orderListAllNameTxt.setTextColor(getResources().getColor(R.color.public_333333));
			orderListWaitPayLine.setVisibility(View.INVISIBLE);
			orderListWaitPayTxt.setTextColor(getResources().getColor(R.color.public_333333));
			orderListWaitSendLine.setVisibility(View.INVISIBLE);
			orderListWaitSendTxt.setTextColor(getResources().getColor(R.color.public_333333));
			orderListWaitGoodsLine.setVisibility(View.VISIBLE);
			orderListWaitGoodsTxt.setTextColor(getResources().getColor(R.color.app_theme_blue));
		}
	}
}
