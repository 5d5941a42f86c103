/*
 * Hosts the Weex page named confirm-order and bridges it to native picker screens. initView reads
 * the goods ids from the launching intent and registers a local broadcast receiver for six
 * actions, and getDifferentialOptions hands those ids to the page as goodsIds. The receiver either
 * starts a native picker chosen by the JSON type in the broadcast, or forwards selection data from
 * the broadcast back to the page as a Weex global event. onActivityResult turns picker results
 * into the same kind of global events, and onDestroy unregisters the receiver.
 */
package com.bravitec.emro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravitec.emro.model.AddressItem;
import com.bravitec.emro.model.InvoiceInfo;
import com.bravitec.emro.util.AppManager;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.YDToast;
import com.bravitec.emro.weex.BaseWeexActivity;

import java.util.HashMap;
import java.util.Map;

public class ConfirmOrderWeexActivity extends BaseWeexActivity {

    private Context context;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager1;
    private IntentFilter intentFilter;
    /**
     * Last address returned for request 1001, 1002 or 1004; each new result overwrites it.
     */
    private AddressItem selectAddressItem;
    /**
     * Last invoice returned for request 1003.
     */
    private InvoiceInfo  invoiceAddressItem;
    private String ids;

    @Override
    protected String getJsName() {
        return "confirm-order";
    }

    @Override
    protected void initView() {
        context = this;
        // getExtras is dereferenced directly, so the launching intent must carry extras; a missing
        // ids key just leaves ids null.
        ids = getIntent().getExtras().getString("ids");
        // The receiver sees only these six actions; the action itself is checked further down only
        // for DoSelectAddress and DoSelectInvoice.
        intentFilter = new IntentFilter();
        intentFilter.addAction("select_address_page_broadcast");
        intentFilter.addAction("select_Invoice_page_broadcast");
        intentFilter.addAction("select_address_for_zengping");
        intentFilter.addAction("do_select_coupon_broadcast");
        intentFilter.addAction("DoSelectAddress");
        intentFilter.addAction("DoSelectInvoice");
        localReceiver = new LocalReceiver();
        localBroadcastManager1 = LocalBroadcastManager.getInstance(this.context);
        // Registered here and unregistered in onDestroy; LocalReceiver is an inner class, so while
        // registered it keeps this activity reachable.
        localBroadcastManager1.registerReceiver(localReceiver,intentFilter);
    }



    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        // Adds goodsIds to the options the page starts with, using whatever initView stored, which
        // may be null.
        options.put("goodsIds",ids);
    }

    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast must carry a params string holding a JSON object with a type key;
            // anything StringUtil.valid rejects stops here with a short error toast.
            String params = intent.getStringExtra("params");
            if(!StringUtil.valid(params,true)){
                YDToast.toastShort("数据出错");
                return;
            }
            JSONObject json = JSON.parseObject(params);
            // Types map to request codes: invoice_select_address 1001, do_select_address 1002,
            // do_select_invoice 1003, select_address_for_zengpin 1004 and do_select_coupon 1005;
            // each picker is started from this activity, so its result comes back through
            // onActivityResult with that code.
            if(json.getString("type").equals("invoice_select_address")){
                Intent toIntent = new Intent(context, AddressManagerActivity.class);
                toIntent.putExtra("from","order");
                toIntent.putExtra("selectItemId",0);
                startActivityForResult(toIntent,1001);
            }else if(json.getString("type").equals("do_select_address")){
                Intent toIntent = new Intent(context, AddressManagerWeexActivity.class);
                toIntent.putExtra("from","order");
                toIntent.putExtra("selectItemId",0);
                startActivityForResult(toIntent,1002);
            }else if(json.getString("type").equals("do_select_invoice")){
                Intent toIntent = new Intent(context, InvoiceChooseActivity.class);
                startActivityForResult(toIntent,1003);
            }else if(json.getString("type").equals("select_address_for_zengpin")){

                Intent toIntent = new Intent(context, AddressManagerActivity.class);
                toIntent.putExtra("from","order_zengpin");
                toIntent.putExtra("selectItemId",0);
                startActivityForResult(toIntent,1004);
            } else if(json.getString("type").equals("do_select_coupon")){

                Intent toIntent = new Intent(context, SelectCouponForOrderActivity.class);
                toIntent.putExtra("from","order_coupon");
                startActivityForResult(toIntent,1005);
            }
            // This action check runs after the type check whatever its outcome, so one broadcast
            // can both start a picker and, with a matching action and type, forward data.
            String action = intent.getAction();
            if ("DoSelectAddress".equals(action)) {
                // For DoSelectAddress the type chooses the page event and the data object goes out
                // as its item; do_select_address is also the event the 1002 result fires, so the
                // page gets one event name from either route.
                if("doSelectGoodsAddress".equals(json.getString("type"))){
                    JSONObject rspJson = json.getJSONObject("data");
                    Map<String, Object> m6 = new HashMap<>();
                    m6.put("item", rspJson);
                    mWXSDKInstance.fireGlobalEventCallback("do_select_address", m6);
                }else if("doSelectInvoiceAddress".equals(json.getString("type"))){
                    JSONObject rspJson = json.getJSONObject("data");
                    Map<String, Object> m6 = new HashMap<>();
                    m6.put("item", rspJson);
                    mWXSDKInstance.fireGlobalEventCallback("select_address_for_invoice", m6);
                }else if("doSelectZPAddress".equals(json.getString("type"))){
                    JSONObject rspJson = json.getJSONObject("data");
                    Map<String, Object> m6 = new HashMap<>();
                    m6.put("item", rspJson);
                    mWXSDKInstance.fireGlobalEventCallback("select_address_for_zengpin", m6);
                }
            }else if("DoSelectInvoice".equals(action)){
                // DoSelectInvoice forwards data without checking type, under the same
                // do_select_invoice event the 1003 result fires.
                JSONObject rspJson = json.getJSONObject("data");
                Map<String, Object> m6 = new HashMap<>();
                m6.put("item", rspJson);
                mWXSDKInstance.fireGlobalEventCallback("do_select_invoice", m6);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().popActivity(this);
        // The null check covers a destroy before initView has registered the receiver.
        if (localBroadcastManager1!= null){
            localBroadcastManager1.unregisterReceiver(localReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs non-null data with extras and a result extra equal to ok; a picker
        // that returns no data, or any other result, fires nothing.
        if(requestCode == 1001 && data != null){
            if("ok".equals(data.getExtras().getString("result")))
            {
                // select_item is cast to AddressItem, so the picker must return that type under
                // this key; the object is put into the event map directly.
                selectAddressItem = (AddressItem) data.getSerializableExtra("select_item");
                Map<String, Object> m6 = new HashMap<>();
                m6.put("item", selectAddressItem);
                // Request 1001, started for invoice_select_address, reports back to the page as
                // select_address.
                mWXSDKInstance.fireGlobalEventCallback("select_address", m6);
            }
        }else if(requestCode == 1002 && data != null){
            if("ok".equals(data.getExtras().getString("result")))
            {
                selectAddressItem = (AddressItem) data.getSerializableExtra("select_item");
                Map<String, Object> m6 = new HashMap<>();
                m6.put("item", selectAddressItem);
                mWXSDKInstance.fireGlobalEventCallback("do_select_address", m6);
            }
        }else if(requestCode == 1003 && data != null){
            if("ok".equals(data.getExtras().getString("result")))
            {
                // The invoice picker must return an InvoiceInfo under select_item, or this cast
                // throws.
                invoiceAddressItem = (InvoiceInfo) data.getSerializableExtra("select_item");
                Map<String, Object> m6 = new HashMap<>();
                m6.put("item", invoiceAddressItem);
                mWXSDKInstance.fireGlobalEventCallback("do_select_invoice", m6);
            }
        }else if(requestCode == 1004 && data != null){
            if("ok".equals(data.getExtras().getString("result")))
            {
                selectAddressItem = (AddressItem) data.getSerializableExtra("select_item");
                Map<String, Object> m6 = new HashMap<>();
                m6.put("item", selectAddressItem);
                // Request 1004 fires the same select_address_for_zengpin event as a
                // doSelectZPAddress broadcast.
                mWXSDKInstance.fireGlobalEventCallback("select_address_for_zengpin", m6);
            }
        }
    }
}
