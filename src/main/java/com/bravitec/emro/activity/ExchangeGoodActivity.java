/*
 * Shows one exchangeable good and a delivery address taken from the launching intent's extras,
 * lets the user choose a quantity, and submits an exchange paid in points. The chosen quantity
 * lives in goodsNum. Every quantity change recomputes the points total as score times goodsNum and
 * enables or disables the exchange button against totalScore. The address can be replaced either
 * by the result of AddressManagerActivity or by a local "select_address" broadcast, and both
 * update consignAddressId, which must be set before the confirm dialog and then submit() can run.
 */
package com.bravitec.emro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.bravitec.emro.R;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.AddressItem;
import com.bravitec.emro.util.AreaManagerUtil;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.YDToast;
import com.bravitec.emro.view.CommonDialog;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeGoodActivity extends BaseActivity {
	private ImageView topbar_btn_back_id;
	private Context context;
	
	private TextView order_consignee;
	private TextView order_phone;
	private TextView order_address;
	private RelativeLayout address_layout;
	private String consignee = "";				//收货人
	private String mobile = "";					//联系电话
	private String address = "";				//收货人地址
	private JSONArray areaArray;				//省市区
	private String smallPic = "";					//图片连接
	//商品标题
	private TextView exchange_record_title;
	//商品市场价
	private TextView exchange_record_price;
	//商品兑换积分
	private TextView exchange_record_score;
	//商品兑换图标
	private ImageView exchange_record_img;
	private SharedPreferences shared;
	private String name = "";					//商品名称
	private String marketPrice = "";			//商品市场价
	private String score = "";					//商品兑换积分
	/**
	 * Sent as the address parameter of the exchange request; built from an int extra, so it holds
	 * a decimal string, and "-1", null or empty block submission.
	 */
	private String consignAddressId;			//收货地址id
	private String goodsId = "";				//订单商品id
	/**
	 * The three region ids stay -1 when no extras arrive, so getArea matches nothing and shows
	 * only separating spaces.
	 */
	private int recvProvince = -1;				//收货人省
	private int recvCity = -1;					//收货人市
	private int recvArea = -1;					//收货人区
	
	/**
	 * Points the user has available; compared against score times goodsNum to decide whether the
	 * exchange button is enabled.
	 */
	private int totalScore;
	/**
	 * Request code for the address picker, matched again in onActivityResult.
	 */
	private static final int REQUSET = 100;
	/**
	 * Quantity being exchanged; starts at 1, and the minus button and the number dialog never let
	 * it drop below 1.
	 */
	private int goodsNum = 1;
	private TextView goods_num_text;
	private TextView exchange_goods_all_score_text;
	private ImageView goods_add_button;
	private ImageView goods_sub_button;
	private LinearLayout exchang_now_layout;
	private TextView exchange_goods_score_text;
	private TextView exchang_now_text;
	
	private IntentFilter intentFilter;
	private LocalReceiver localReceiver;
	private LocalBroadcastManager localBroadcastManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_good);
		// The same "userInfo" preferences are written with the remaining points after a successful
		// exchange.
		shared = getSharedPreferences("userInfo", MODE_PRIVATE);
		context = this;
		//读取省市区
		areaArray = AreaManagerUtil.getAreaManagerUtil(mContext).readArea();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			consignee = bundle.getString("consignee");
			mobile = bundle.getString("mobile");
			recvProvince = bundle.getInt("provinceId");
			recvCity = bundle.getInt("cityId");
			recvArea = bundle.getInt("areaId");
			address = bundle.getString("address");
			smallPic = bundle.getString("smallPic");
			name = bundle.getString("name");
			marketPrice = bundle.getString("marketPrice");
			score = bundle.getString("score");
			consignAddressId = ""+bundle.getInt("id");
			goodsId = bundle.getString("goodsId");
			// Defaults to 0 when absent, which makes any positive price show as insufficient.
			totalScore = bundle.getInt("totalScore", 0);
		}
		((TextView) findViewById(R.id.topbar_title)).setText("兑换商品");
		intentFilter = new IntentFilter();
		intentFilter.addAction("select_address");
		localReceiver = new LocalReceiver();
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
		// Kept registered for the activity's lifetime and removed in onDestroy, so address
		// broadcasts reach this screen only while it exists.
		localBroadcastManager.registerReceiver(localReceiver, intentFilter); 
		topbar_btn_back_id = (ImageView) findViewById(R.id.topbar_btn_back_id);
		topbar_btn_back_id.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
//===========================================收货地址============================================================				
		order_consignee = (TextView) findViewById(R.id.order_consignee);
		if (consignee != null && !consignee.isEmpty()) {
			order_consignee.setText("收货人：" + consignee);
		} else {
			order_consignee.setText("请选择地址");
		}
		order_phone = (TextView) findViewById(R.id.order_phone);
		order_phone.setText(mobile);
		order_address = (TextView) findViewById(R.id.order_address);
		//获取省市区
		getArea();
		order_address.setText(order_address.getText().toString() + address);
		
		
//===========================================商品内容展示=======================================================		
		exchange_record_img = (ImageView) findViewById(R.id.exchange_record_img);
		new BitmapUtils(this).display(exchange_record_img, smallPic);
		exchange_record_title = (TextView) findViewById(R.id.exchange_record_title);
		exchange_record_title.setText(name);
		exchange_record_price = (TextView) findViewById(R.id.exchange_record_price);
		double marketPriceDouble = 0; 
		if(marketPrice != null){
			marketPriceDouble = Double.parseDouble(marketPrice); 
		}
		 //保留2位小数
		DecimalFormat df = new DecimalFormat("#.00");
		exchange_record_price.setText("市场价：￥"+df.format(marketPriceDouble));
		// Strikes through the market price so it reads as a reference price beside the points
		// cost.
		exchange_record_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		exchange_record_score = (TextView) findViewById(R.id.exchange_record_score);
		exchange_record_score.setText(score + "积分");
		goods_num_text = (TextView)findViewById(R.id.goods_num_text);
		goods_num_text.setText(""+goodsNum);
		exchange_goods_all_score_text = (TextView)findViewById(R.id.exchange_goods_all_score_text);
		// Total cost in points, e.g. score "200" with goodsNum 1 shows "200积分".
		exchange_goods_all_score_text.setText((Integer.parseInt(score)*goodsNum)+"积分");
		exchange_goods_score_text = (TextView)findViewById(R.id.exchange_goods_score_text);
		exchange_goods_score_text.setText(totalScore + "积分");
		exchang_now_layout = (LinearLayout)findViewById(R.id.exchang_now_layout);
		exchang_now_text = (TextView)findViewById(R.id.exchang_now_text);
		goods_add_button = (ImageView)findViewById(R.id.goods_add_button);
		goods_add_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goodsNum++;
				goods_num_text.setText(""+goodsNum);
				exchange_goods_all_score_text.setText((Integer.parseInt(score)*goodsNum)+"积分");
				// Raising the quantity can only raise the total, so this branch only ever disables
				// the button; e.g. 200 × 3 = 600 against 500 available turns it to "积分不足".
				if ((Integer.parseInt(score)*goodsNum) > totalScore) {
					exchang_now_layout.setBackgroundColor(getResources().getColor(R.color.exchange_button_no));
					exchang_now_layout.setEnabled(false);  //设置为不可用
					exchang_now_text.setText("积分不足");
				}
			}
		});
		
		goods_sub_button = (ImageView)findViewById(R.id.goods_sub_button);
		goods_sub_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Keeps the quantity at 1 or more; at 1 the click does nothing.
				if (goodsNum > 1) {
					goodsNum--;
					goods_num_text.setText(""+goodsNum);
					exchange_goods_all_score_text.setText((Integer.parseInt(score)*goodsNum)+"积分");
					// Lowering the quantity can only lower the total, so this branch only
					// re-enables the button once the total fits the available points.
					if ((Integer.parseInt(score)*goodsNum) <= totalScore) {
						exchang_now_layout.setBackgroundColor(getResources().getColor(R.color.exchange_button));
						exchang_now_layout.setEnabled(true); //启动
						exchang_now_text.setText("立即兑换");
					}
				}
			}
		});
		
//=========================================修改地址===============================================================		
		address_layout = (RelativeLayout) findViewById(R.id.address_layout);
		address_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExchangeGoodActivity.this, AddressManagerActivity.class);
				intent.putExtra("from", "ExchangeGoodActivity");
				// The "from" extra tells the address screen who opened it; the picked address
				// comes back through onActivityResult under REQUSET.
				startActivityForResult(intent, REQUSET);
			}
		});
		
//============================================立即兑换==============================================================		
		exchang_now_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogApi.DebugLog("test", "consignAddressId = " + consignAddressId);
				// An address must be chosen before the confirmation dialog appears; the dialog's
				// positive button is the only path to submit().
				if (consignAddressId == null || consignAddressId.isEmpty() || "-1".equals(consignAddressId)) {
					Toast.makeText(ExchangeGoodActivity.this, "请先选择地址", Toast.LENGTH_SHORT).show();
				} else {
					showDialog();
				}
			}
		});
		
		// Applies the same affordability check once at start-up, so a good priced above the user's
		// points opens with the button already disabled.
		if ((Integer.parseInt(score)*goodsNum) > totalScore) {
			exchang_now_layout.setBackgroundColor(getResources().getColor(R.color.exchange_button_no));
			exchang_now_layout.setEnabled(false);  //设置为不可用
			exchang_now_text.setText("积分不足");
		}
		
		goods_num_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the count from the label rather than goodsNum; the two are kept in step by
				// every path that changes the quantity.
				int num = Integer.parseInt(goods_num_text.getText().toString().trim());
				setNumDialog(num);
			}
		});
	}
	
	/**
	 * 提交确认弹框
	 */
	private void showDialog()
	{
		// The positive button dismisses the dialog before calling submit, so the request is sent
		// only after the user confirms the count shown in the message.
		final CommonDialog commonDialog = new CommonDialog(context);
		commonDialog.setTitle("温馨提示");
		commonDialog.setMessage("确认兑换"+goodsNum+"件商品吗？");
		commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				commonDialog.dismiss();
				submit();
			}
		});
		commonDialog.show();
	}
	//. 设置兑换数量
	public void setNumDialog(int num){
		final Dialog dialog = new Dialog(this);
	    // The dialog is shown first and its window content replaced afterwards with the inflated
	    // layout and a transparent background.
	    dialog.show();
	    LinearLayout window_layout=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.set_num_dialog,null);
	    TextView title_text=(TextView) window_layout.findViewById(R.id.title_text);  
	    title_text.setText("修改兑换数量");
	    // This local EditText shadows the goods_num_text field; the listeners below edit only the
	    // dialog's copy.
	    final EditText goods_num_text=(EditText) window_layout.findViewById(R.id.goods_num_text);
	    goods_num_text.setText(num+"");
	    
	    goods_num_text.setFocusable(true);
	    goods_num_text.setFocusableInTouchMode(true);

	    //请求获取焦点
	    goods_num_text.requestFocus();
	    
	    ImageView sub_button=(ImageView) window_layout.findViewById(R.id.sub_button);
	    sub_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogApi.DebugLog("test", "－");
				String numText = goods_num_text.getText().toString().trim();
				// An empty field counts as 1 here, so minus never produces a value below 1.
				int num = numText.isEmpty() ? 1 : Integer.parseInt(numText);
				if (num > 1) {
					num--;
				}
				goods_num_text.setText(num+"");
				// Moves the cursor to the end of the new text so further typing appends.
				goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());
			}
		});
	    
	    ImageView add_button=(ImageView) window_layout.findViewById(R.id.add_button);
	    add_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogApi.DebugLog("test", "+");
				String numText = goods_num_text.getText().toString().trim();
				// An empty field counts as 0, so plus yields 1.
				int num = numText.isEmpty() ? 0 : Integer.parseInt(numText);
				num++;
				goods_num_text.setText(num+"");
				goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());
			}
		});
	    
	    Button cancel_button=(Button) window_layout.findViewById(R.id.cancel_button);
	    cancel_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	    
	    Button ok_button=(Button) window_layout.findViewById(R.id.ok_button);
	    ok_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String numText = goods_num_text.getText().toString().trim();
				// Empty or zero input keeps the dialog open with no change; non-numeric text
				// cannot be typed only if the layout restricts it.
				if (numText.isEmpty() || Integer.parseInt(numText) < 1) {
					return;
				}
				goodsNum = Integer.parseInt(numText);
				setGoodsNum(goodsNum);
				dialog.dismiss();
			}
		});
	    
	    Window window = dialog.getWindow();
	    window.setContentView(window_layout);
	    window.setBackgroundDrawableResource(android.R.color.transparent);
	    
	    final InputMethodManager imm = (InputMethodManager) goods_num_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Opens the soft keyboard 100 ms later from a Timer thread, giving the dialog window time
	    // to take focus after setContentView.
	    new Timer().schedule(new TimerTask() {
	            @Override
	            public void run() {
	                imm.showSoftInput(goods_num_text, 0);
	            }
	    }, 100);
	}
	
	//根据商品数量,确定兑换积分要求(设置商品数量)
	private void setGoodsNum(int goodsNum){
		goods_num_text.setText(""+goodsNum);
		exchange_goods_all_score_text.setText((Integer.parseInt(score)*goodsNum)+"积分");
		if ((Integer.parseInt(score)*goodsNum) > totalScore) {
			exchang_now_layout.setBackgroundColor(getResources().getColor(R.color.exchange_button_no));
			exchang_now_layout.setEnabled(false);  //设置为不可用
			exchang_now_text.setText("积分不足");
		}else {
			exchang_now_layout.setBackgroundColor(getResources().getColor(R.color.exchange_button));
			exchang_now_layout.setEnabled(true); //启动
			exchang_now_text.setText("立即兑换");
		}
	}
	
	/**
	 * Sends the exchange with the dealer id, goods id, quantity and address id, and on a reply
	 * with code 0 stores the remaining points and opens ExchangeResultActivity.
	 */
	private void submit() {
		new Api(this, new Callback() {

			@Override
			public void onFailure(Call arg0, IOException arg1) {
			}

			@Override
			public void onResponse(Call arg0, final Response arg1) throws IOException {
				// OkHttp delivers this callback off the main thread, so the body is read here and
				// all view and toast work is posted to the UI thread.
				final String result = arg1.body().string();
				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							JSONObject object = new JSONObject(result);
							// Any reply without code 0, including a missing code, only shows the
							// server's msg and keeps the screen open.
							if (object.has("code") && object.getInt("code") == 0) {
								Toast.makeText(ExchangeGoodActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
								//得到商品兑换后的余分
								JSONObject jsonObject = object.getJSONObject("data");
								// Remaining points from the server, saved under "score" in the
								// userInfo preferences; this local shadows the price field.
								String score = jsonObject.getString("score");
								SharedPreferences.Editor editor = shared.edit();
								editor.putString("score", score);
								editor.commit();
								
								Intent intent = new Intent(ExchangeGoodActivity.this, ExchangeResultActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", jsonObject.getString("id"));
								// Uses the unit price field explicitly, e.g. "200" × 3 gives
								// "600".
								bundle.putString("pay_score", ""+(Integer.parseInt(ExchangeGoodActivity.this.score)*goodsNum));
								intent.putExtras(bundle);
								startActivity(intent);
								// Finishing removes this screen so back navigation from the result
								// page does not return to a completed exchange.
								finish();
							}else {
								Toast.makeText(ExchangeGoodActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
						}
					}
				});
			}
		}).add_exchange(getDealerId(), goodsId, "" + goodsNum, consignAddressId);
	}
	
	//得到地址的省市区
	private void getArea() {
		String province = "";
		String city = "";
		String country = "";
		int size = areaArray.length();
		for (int i = 0; i < size; i++) {
			try {				
				if (recvProvince == areaArray.getJSONObject(i).getInt("id")) {					
					province = areaArray.getJSONObject(i).getString("name");
				}
				if (recvCity == areaArray.getJSONObject(i).getInt("id")) {
					city = areaArray.getJSONObject(i).getString("name");
				}
				if (recvArea == areaArray.getJSONObject(i).getInt("id")) {
					country = areaArray.getJSONObject(i).getString("name");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		// This overwrites the address label; onCreate relies on that and appends the street
		// address afterwards.
		order_address.setText(province+" "+city+" "+country);
	}
	
	//. 得到用户选择的地址
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// No intent arrives when the picker closes without returning one, so there is nothing to
		// apply.
		if (intent == null) {
			return;
		}
		if (requestCode == REQUSET) {
			// Expects the picked address as a serialized AddressItem under "select_item";
			// resultCode is not checked.
			AddressItem addressItem = (AddressItem) intent.getSerializableExtra("select_item");
			order_address.setText(addressItem.getAddressPre() + addressItem.getAddress());
			order_consignee.setText(addressItem.getConsignee());
			order_phone.setText(addressItem.getMobile());
			// Replacing the id is what lets the exchange button pass its address check.
			consignAddressId = ""+addressItem.getId();
		}
	};
	
	/**
	 * Receives "select_address" broadcasts whose "params" extra is a JSON string, and updates only
	 * the address fields present in it.
	 */
	class LocalReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String str = intent.getStringExtra("params");
			// Invalid or empty params show an error toast and leave the current address untouched.
			if (!StringUtil.valid(str , true)) {
				YDToast.toastShort("数据出错");
				return;
			}
			com.alibaba.fastjson.JSONObject jo = JSON.parseObject(str);
			if (jo.getString("consignee") != null)
			order_consignee.setText(getResources().getString(R.string.order_consignee, jo.getString("consignee")));
			if (jo.getString("mobile") != null)
			order_phone.setText(jo.getString("mobile"));
			if (jo.getString("address") != null)
			order_address.setText(getResources().getString(R.string.order_address, jo.getString("address")));
			if (jo.getString("id") != null)
			consignAddressId = jo.getString("id");
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate so it stops receiving broadcasts after
		// this screen is destroyed.
		if (localBroadcastManager != null) {
			localBroadcastManager.unregisterReceiver(localReceiver);			
		} 
	}
}
