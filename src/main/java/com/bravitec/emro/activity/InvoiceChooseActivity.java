/*
 * Lets the user pick an invoice profile for the current dealer and hands the choice back to the
 * calling screen as a result Intent. The list is fetched from the server, always headed by a local
 * "no invoice" placeholder row of type 1, and is shared with InvoiceListAdapter. The result is
 * preset to "fail" in onCreate, so only an item click reports "ok" together with the invoice
 * extras. Adding a profile opens InvoiceAddActivity, and the static needload flag tells onResume
 * to fetch again. The public set-default and delete methods change the same list in place and
 * refresh the adapter rather than reloading.
 */
package com.bravitec.emro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.bravitec.emro.R;
import com.bravitec.emro.adapter.InvoiceListAdapter;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.InvoiceInfo;
import com.bravitec.emro.util.JSONUtils;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceChooseActivity extends BaseActivity {

	/**
	 * Shared with the adapter. After each load, index 0 is the placeholder, so click positions
	 * index this list directly.
	 */
	private ArrayList<InvoiceInfo> invoiceInfos = new ArrayList<InvoiceInfo>();
	private ListView body_list;
	private InvoiceListAdapter ila;
	private LinearLayout bt_register;
	/**
	 * When not null, its default flag is reset to "0" once a new default is confirmed.
	 */
	public InvoiceInfo choose_inv; 
	
	/**
	 * Id chosen on an earlier visit; it may be null. After each load it marks the matching row as
	 * selected.
	 */
	private String selectId;
	
	/**
	 * When true, the next onResume fetches the list again and sets this back to false.
	 */
	public static boolean needload=false;
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_invoice_choose);
		selectId =getIntent().getStringExtra("selectId");
		initTitleBackView(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Backing out from the title also uses RESULT_OK, so callers must read the
				// "result" extra, not the result code.
				Intent itte = new Intent();
				itte.putExtra("result", "fail");
				setResult(RESULT_OK, itte);
				finish();
			}
		});

		initTitleName("选择发票");

		body_list = (ListView) findViewById(R.id.body_list);

		ila = new InvoiceListAdapter(this, invoiceInfos);
		body_list.setAdapter(ila);
		body_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				
				Intent itte = new Intent();

				itte.putExtra("result","ok");
				// The placeholder row returns an empty id and title with inv_type "-1".
				if(invoiceInfos.get(position).getType()==1){
					itte.putExtra("inv_id","");
					itte.putExtra("inv_type_str","不开票");
					itte.putExtra("inv_title","");
					itte.putExtra("inv_type","-1");
					
					
				}else{
					// An inv_type "1" entry whose title type fails StringUtil.valid is refused
					// with a toast. No result is set, so the screen stays open.
					if(!StringUtil.valid(invoiceInfos.get(position).getInvTitleType(), true) &&
							invoiceInfos.get(position).getInvType().equals("1") 
							){
						YDToast.toastShort("发票信息不完整，请编辑补全！");
						return ;
					}
					
					itte.putExtra("inv_id",invoiceInfos.get(position).getId());
					// inv_type "1" with title type "1" gives the personal ordinary VAT label, and
					// "1" with any other title type gives the company one. Every other inv_type
					// gives the special VAT label.
					if("1".equals(invoiceInfos.get(position).getInvType())){
						if("1".equals(invoiceInfos.get(position).getInvTitleType())){
							itte.putExtra("inv_type_str","增值税普通发票(个人)");
						}else{
							itte.putExtra("inv_type_str","增值税普通发票(公司)");
						}
							
					}else{
						itte.putExtra("inv_type_str","增值税专用发票");
					}
					itte.putExtra("inv_title",invoiceInfos.get(position).getInvTitle());
					itte.putExtra("inv_type",invoiceInfos.get(position).getInvType());
				}
				// The whole entry is attached as well, for the placeholder too.
				itte.putExtra("select_item", (Serializable) invoiceInfos.get(position));
				
				itte.putExtra("result", "ok");
				setResult(RESULT_OK, itte);
				finish();
			}
		});
		bt_register = (LinearLayout) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// This screen does not reload itself on return; a refresh depends on needload
				// being true at onResume.
				Intent intent = new Intent(InvoiceChooseActivity.this,
						InvoiceAddActivity.class);
				startActivity(intent);
			}
		});

		init();
		// Set after init, so leaving by any path other than an item click reports "fail".
		Intent itte = new Intent();
		itte.putExtra("result", "fail");
		setResult(RESULT_OK, itte);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		Intent itte = new Intent();
		itte.putExtra("result", "fail");
		setResult(RESULT_OK, itte);
		finish();
	}
	/**
	 * 获取发票列表
	 */
	private void init() {

		new Api(mContext, new Callback() {
			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				// The body is read on OkHttp's callback thread. The list is changed only inside
				// runOnUiThread because the adapter reads it on the UI thread.
				final String result=response.body().string();
				LogApi.DebugLog("test", "============" + result);
				runOnUiThread(new Runnable() {
					public void run() {
						// Rebuilds from scratch: the placeholder, with empty id and type 1, always
						// comes first.
						invoiceInfos.clear();
						InvoiceInfo ii=new InvoiceInfo();
						ii.setId("");
						ii.setType(1);
						invoiceInfos.add(ii);
						try {
							JSONObject all = new JSONObject(result);
							// Only code 0 adds server entries. Any other code, or malformed JSON
							// (the exception is swallowed), leaves just the placeholder.
							if (all.has("code")&& all.getInt("code")==0) {
								JSONArray datas = all.getJSONArray("data");
								int len=datas.length();
								for (int i = 0; i < len; i++) {
									
									String resultdata=datas.getString(i);
									
									// Each array element is parsed into an InvoiceInfo, and type 0
									// marks it as a real entry for the click handler.
									InvoiceInfo inv=JSONUtils.fromJson(resultdata, InvoiceInfo.class);
									inv.setType(0);
									invoiceInfos.add(inv);
									// Sets the static flag on MyInvoiceChooseActivity when any
									// entry has inv_type "2"; nothing here resets it.
									if("2".equals(inv.getInvType())){
										MyInvoiceChooseActivity.HASVATINVOICE=true;
									}
									
								}
							}
						} catch (JSONException e) {
						}

						// Marks only the first entry whose id equals selectId. For example, a
						// selectId of "" matches the placeholder, whose id is "".
						if(selectId!=null&&selectId!="null"){
							for(InvoiceInfo info :  invoiceInfos){
								if(selectId.equals(info.getId())){
									info.setSelected(true);
									break;
								}
							}
						}
						
						ila.notifyDataSetChanged();

					}
				});
			}

			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						// On a network failure the list keeps its previous contents.
						YDToast.toastShort("操作失败，请重试");
					}
				});
			}
		}).get_invoice(UserInfoManager.getUserInfoManager().getDealerId());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if(needload){
			init();
			needload=false;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	/**
	 *设置默认发票
	 */
	public void onChooseInvClick(final InvoiceInfo ii,final String invoiceId){

		// Asks the server to make invoiceId the default. On code 0 it updates the flags locally
		// instead of reloading.
		new Api(mContext, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						YDToast.toastShort("操作失败，请重试");
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String result=response.body().string();
				LogApi.DebugLog("test", "============" + result);
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							JSONObject json=new JSONObject(result);
							if(json.has("code")&&json.getInt("code")==0){
								// The old default becomes "0" and ii becomes "1"; choose_inv
								// itself is not moved to ii here.
								if(choose_inv!=null)choose_inv.setIsDefault("0");
								ii.setIsDefault("1");
								ila.notifyDataSetChanged();
							}else{
								// A non-zero code shows the server's "msg", and unparseable JSON
								// shows a generic retry message.
								VdsAgent.showToast(Toast.makeText(InvoiceChooseActivity.this, json.getString("msg"), Toast.LENGTH_SHORT));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							VdsAgent.showToast(Toast.makeText(InvoiceChooseActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT));
						}
					}
				});
				
				
			}

		}).invoice_set_default(UserInfoManager.getUserInfoManager().getDealerId(), invoiceId);	
	
	}
	
	/**
	 * Only the confirm button goes on to invoice_del; cancel just closes the dialog.
	 */
	public void showDelDialog(final InvoiceInfo ii){
		AlertDialog.Builder builder=new AlertDialog.Builder(InvoiceChooseActivity.this);
		builder.setMessage("确认删除吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				dialog.dismiss();
				invoice_del(ii);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog=builder.create();
		VdsAgent.showDialog(alertDialog);
	}
	
	/**
	 * Deletes ii on the server by its id and, on code 0, removes it from the local list.
	 */
	private void invoice_del(final InvoiceInfo ii) {

		new Api(mContext, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						YDToast.toastShort("操作失败，请重试");
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String result=response.body().string();
				LogApi.DebugLog("test", "============" + result);
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							JSONObject json=new JSONObject(result);
							if(json.has("code")&&json.getInt("code")==0){
								// Removes the first list element equal to ii; nothing else is
								// refetched.
								invoiceInfos.remove(ii);
								ila.notifyDataSetChanged();
							}else{
								VdsAgent.showToast(Toast.makeText(InvoiceChooseActivity.this, json.getString("msg"), Toast.LENGTH_SHORT));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							VdsAgent.showToast(Toast.makeText(InvoiceChooseActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT));
						}
					}
				});
				
			}

		}).invoice_del(UserInfoManager.getUserInfoManager().getDealerId(), ii.getId());

		
	}
	
}
