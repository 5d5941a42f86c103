/*
 * Lists the current dealer's invoices and lets the user edit, add, delete or make one the default.
 * init loads the server's list into invoiceInfos, which is the same list the adapter shows, and
 * toggles the empty-state layout. Tapping a row opens InvoiceEditActivity with that invoice's
 * fields as extras, and the add button opens InvoiceAddActivity. The public methods
 * onChooseInvClick and showDelDialog send a set-default or delete request, then patch the local
 * list on the UI thread instead of reloading it. The static needload flag makes the next onResume
 * reload, and HASVATINVOICE records whether a type "2" invoice is loaded.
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
import com.bravitec.emro.adapter.MyInvoiceListAdapter;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.InvoiceInfo;
import com.bravitec.emro.util.JSONUtils;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInvoiceChooseActivity extends BaseActivity{
	private LinearLayout bt_register;
	private LinearLayout no_roupon_layout;
	private ListView body_list;
	private MyInvoiceListAdapter ila;
	/**
	 * Static, so it is shared by every instance; when true, the next onResume calls init and then
	 * resets it to false.
	 */
	public static boolean needload = false;
	/**
	 * Static flag set by init when any loaded invoice has invType "2", and cleared by invoice_del
	 * when it deletes an invoice of that type.
	 */
	public static boolean HASVATINVOICE = false;
	/**
	 * Owned by this activity and handed to the adapter by reference, so every clear, add or remove
	 * must be followed by notifyDataSetChanged.
	 */
	private ArrayList<InvoiceInfo> invoiceInfos = new ArrayList<InvoiceInfo>();
	/**
	 * If non-null when a set-default request succeeds, its isDefault is switched to "0" so only
	 * the new default shows as "1".
	 */
	public InvoiceInfo choose_inv;
	
	/**
	 * Builds the list and button handlers, starts the first load, and sets a default activity
	 * result.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinvoice_choose);		
		initTitleBackView();
		initTitleName("发票信息");
		body_list=(ListView) findViewById(R.id.body_list);
		ila = new MyInvoiceListAdapter(MyInvoiceChooseActivity.this, invoiceInfos);
		body_list.setAdapter(ila);
		body_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				Intent intent = new Intent(MyInvoiceChooseActivity.this, InvoiceEditActivity.class);
				// Every extra is read from the item at the clicked position in invoiceInfos, so
				// the list must still match the adapter's rows.
				intent.putExtra("id", invoiceInfos.get(position).getId());
				intent.putExtra("invoiceType", invoiceInfos.get(position).getInvType());
				intent.putExtra("isDefault", invoiceInfos.get(position).getIsDefault());
				intent.putExtra("invTitle", invoiceInfos.get(position).getInvTitle());
				// Null optional fields are replaced by "" on the stored item itself, so the edit
				// screen always receives non-null strings for these five extras, and the list
				// keeps the blanks afterwards.
				if(invoiceInfos.get(position).getTaxpayeRno()==null){
					invoiceInfos.get(position).setTaxpayeRno("");
				}
				if(invoiceInfos.get(position).getRegAddress()==null){
					invoiceInfos.get(position).setRegAddress("");
				}
				if(invoiceInfos.get(position).getRegTelphone()==null){
					invoiceInfos.get(position).setRegTelphone("");
				}
				if(invoiceInfos.get(position).getBank()==null){
					invoiceInfos.get(position).setBank("");
				}
				if(invoiceInfos.get(position).getBankAccount()==null){
					invoiceInfos.get(position).setBankAccount("");
				}
				intent.putExtra("invTitleType", invoiceInfos.get(position).getInvTitleType());
				LogApi.DebugLog("typei===", "========="+invoiceInfos.get(position).getInvTitleType());
				intent.putExtra("taxpayeRno",invoiceInfos.get(position).getTaxpayeRno());
				intent.putExtra("regAddress",invoiceInfos.get(position).getRegAddress());
				intent.putExtra("regTelphone",invoiceInfos.get(position).getRegTelphone());
				intent.putExtra("bank",invoiceInfos.get(position).getBank());
				intent.putExtra("bankAccount",invoiceInfos.get(position).getBankAccount());
				startActivity(intent);
			}
		});
		no_roupon_layout=(LinearLayout) findViewById(R.id.no_roupon_layout);
		bt_register = (LinearLayout) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View arg0) {
				VdsAgent.onClick(this, arg0);
				Intent intent = new Intent(MyInvoiceChooseActivity.this, InvoiceAddActivity.class);
				startActivity(intent);
			}
		});
		// The load is asynchronous; the list stays empty until the response reaches the UI thread.
		init();
		// The result is set at creation as RESULT_OK (-1) carrying result "fail", so a caller gets
		// this unless a later setResult replaces it.
		Intent intent = new Intent();
		intent.putExtra("result","fail");
		setResult(-1,intent);
	}
	
	/**
	 * Fetches the invoices for the current dealer. The flag is reset first so it holds only for
	 * the new data. Non-zero codes and bad JSON are ignored silently; a network failure shows a toast.
	 */
	private void init(){
		HASVATINVOICE = false;
		new Api(mContext,new Callback() {			
			@Override
			public void onResponse(Call arg0, Response response) throws IOException {	
				// The body is read on OkHttp's background thread, because reading it is network
				// I/O; only the finished string is passed to the UI thread.
				final String result = response.body().string();
					LogApi.DebugLog("test", "============"+result);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The list is emptied before parsing, so a non-zero code or bad JSON
						// leaves an empty list with the empty layout's visibility unchanged.
						invoiceInfos.clear();
						ila.notifyDataSetChanged();
						try {
							JSONObject jb = new JSONObject(result);
							if (jb.has("code")) {								
								int code=jb.getInt("code");
								if (code==0) {
									JSONArray ja=jb.getJSONArray("data");		
									int length=ja.length();
									InvoiceInfo ci;
									for (int i = 0; i < length; i++) {
										// Each array element is taken back out as a JSON string
										// and mapped to an InvoiceInfo. For example, elements with
										// invType "1" and "2" give two rows and set HASVATINVOICE
										// to true.
										ci=(InvoiceInfo) JSONUtils.fromJson(ja.getString(i), InvoiceInfo.class);										
										invoiceInfos.add(ci);
										if("2".equals(ci.getInvType())){
											HASVATINVOICE = true;
										}
									}
									ila.notifyDataSetChanged();

									// An empty "data" array with code 0 shows no_roupon_layout;
									// any item hides it.
									if(invoiceInfos.size()==0){
										no_roupon_layout.setVisibility(View.VISIBLE);
									}else{
										no_roupon_layout.setVisibility(View.GONE);
									}
								}
							}
						} catch (JSONException e) {
						}
					}
				});
				
				
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					public void run() {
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
		// needload is cleared as soon as the request is sent, not when the response arrives, so a
		// failed reload is not retried on the next resume.
		if(needload){
			init();
			needload = false;
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Asks the server to make invoice id the dealer's default. On code 0 it updates isDefault
	 * locally rather than reloading. Otherwise it shows the server's msg, and a missing msg makes
	 * getString throw, which falls into the generic toast.
	 */
	public void onChooseInvClick(final InvoiceInfo ii,String id){
		new Api(mContext, new Callback() {			
			@Override
			public void onResponse(Call arg0, Response response) throws IOException {
				final String result = response.body().string();
				LogApi.DebugLog("test", "============"+result);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							
							try {
								JSONObject jb = new JSONObject(result);
								if (jb.has("code") && jb.getInt("code")==0) {	
									if(choose_inv!=null)choose_inv.setIsDefault("0");
									ii.setIsDefault("1");										
									ila.notifyDataSetChanged();
								}else{
									VdsAgent.showToast(Toast.makeText(MyInvoiceChooseActivity.this,jb.getString("msg"), Toast.LENGTH_SHORT));
								}
							} catch (JSONException e) {
								e.printStackTrace();										
								VdsAgent.showToast(Toast.makeText(MyInvoiceChooseActivity.this,"操作失败，请重试", Toast.LENGTH_SHORT));
							}
						}
					});						
					
					
				
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {										
						YDToast.toastShort("操作失败，请重试");
					}
				});				
			}
		}).invoice_set_default(UserInfoManager.getUserInfoManager().getDealerId(),id);
	}
	
	/**
	 * Only the confirm button calls invoice_del; both buttons dismiss the dialog first.
	 */
	public void showDelDialog(final InvoiceInfo ii) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
		VdsAgent.showDialog(builder.create());
	}
	
	/**
	 * Deletes ii on the server by its id. On code 0 it removes that object from invoiceInfos and
	 * refreshes the empty layout, and on failure the list is left untouched.
	 */
	private void invoice_del(final InvoiceInfo ii){
		new Api(mContext, new Callback() {			
			@Override
			public void onResponse(Call arg0, Response response) throws IOException {
				final String result = response.body().string();
				
					LogApi.DebugLog("test", "============"+result);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							
							try {
								JSONObject jb = new JSONObject(result);
								if (jb.has("code") && jb.getInt("code")==0) {
									// The flag is cleared only when the removed invoice has
									// invType "2".
									if("2".equals(ii.getInvType())){
										HASVATINVOICE = false;
									}
									
									invoiceInfos.remove(ii);										
									ila.notifyDataSetChanged();

									if(invoiceInfos.size()==0){
										no_roupon_layout.setVisibility(View.VISIBLE);
									}else{
										no_roupon_layout.setVisibility(View.GONE);
									}
								}else{
									 VdsAgent.showToast(Toast.makeText(MyInvoiceChooseActivity.this,jb.getString("msg"), Toast.LENGTH_SHORT));
								}
							} catch (JSONException e) {
								e.printStackTrace();										
								 VdsAgent.showToast(Toast.makeText(MyInvoiceChooseActivity.this,"操作失败，请重试", Toast.LENGTH_SHORT));
							}
						}
					});						
					
				
			}
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {										
						YDToast.toastShort("操作失败，请重试");
					}
				});				
			}
		}).invoice_del(UserInfoManager.getUserInfoManager().getDealerId(),ii.getId());
	}


}
