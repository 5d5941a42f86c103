/*
 * Shows an order-confirmation screen built from a JSON string passed in the launching intent under
 * "data", with the cart ids under "cart_ids". onCreate binds the views and calls initData, which
 * fills the goods list, the shipping address, the invoice section and the price totals from that
 * JSON. Tapping the address, invoice or invoice-address areas opens other screens with request
 * codes 1001, 1002 and 1003, and onActivityResult applies what they return. Choosing a new
 * shipping address calls refreshBalanceByAddr, which fetches new totals from the server.
 * confirmOrder submits the order, opens the payment screen, sends a local "order_ok" broadcast and
 * closes this screen.
 */
package com.bravitec.emro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravitec.emro.R;
import com.bravitec.emro.adapter.ConfirmOrderGoodsListAdapter;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.AddressItem;
import com.bravitec.emro.model.CartItem;
import com.bravitec.emro.util.AreaManagerUtil;
import com.bravitec.emro.util.JSONUtils;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;
import com.bravitec.emro.view.ListViewForScrollView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseActivity {

    @BindView(R.id.con_order_goods_list)
    ListViewForScrollView conOrderGoodsList;
    @BindView(R.id.con_order_now_address_view)
    LinearLayout conOrderNowAddressView;
    @BindView(R.id.con_order_add_address_view)
    LinearLayout conOrderAddAddressView;
    @BindView(R.id.con_order_name_phone_txt)
    TextView conOrderNamePhoneTxt;
    @BindView(R.id.con_order_address_txt)
    TextView conOrderAddressTxt;
    @BindView(R.id.con_order_invoice_type_txt)
    TextView conOrderInvoiceTypeTxt;
    @BindView(R.id.con_order_invoice_txt)
    TextView conOrderInvoiceTxt;
    @BindView(R.id.con_order_goods_price_txt)
    TextView conOrderGoodsPriceTxt;
    @BindView(R.id.con_order_yunfei_txt)
    TextView conOrderYunfeiTxt;
    @BindView(R.id.con_order_final_price_txt)
    TextView conOrderFinalPriceTxt;
    @BindView(R.id.con_order_enter_view)
    LinearLayout conOrderEnterView;

    @BindView(R.id.invoice_address_whole_container)
    LinearLayout invoiceAddressWholeContainer;
    @BindView(R.id.invoice_address_container)
    LinearLayout invoiceAddressContainer;

    @BindView(R.id.invoice_address_name_and_phone_txt)
    TextView invoiceAddressNameAndPhoneTxt;
    @BindView(R.id.invoice_address_detail_txt)
    TextView invoice_addressDetailTxt;
    @BindView(R.id.invoice_address_txt)
    TextView invoiceAddressTxt;
    @BindView(R.id.invoice_address_tip)
    TextView invoiceAddressTip;


    private ConfirmOrderGoodsListAdapter confirmOrderGoodsListAdapter;
    /**
     * This list is handed to the adapter in onCreate, so initData fills this same list in place
     * and then notifies the adapter; assigning a new list here would leave the adapter showing the
     * old one.
     */
    private List<CartItem> goodData = new ArrayList<>();

    /**
     * Invoice id sent with the order and passed to the invoice picker as "selectId"; the empty
     * string is the no-invoice state.
     */
    private String inv_id = "";
    /**
     * Cart ids from the launching intent, passed unchanged to both the balance request and the
     * order submission.
     */
    private String cartIs = "";
    /**
     * "-1" is the no-invoice state; "2" is the only value for which confirmOrder sends an invoice
     * address id and for which a 1002 result shows the invoice address block.
     */
    private String inv_type = "-1";
    /**
     * Raw JSON from the launching intent, read once by initData.
     */
    private String firstData;

    /**
     * Current shipping address; while it is null, confirmOrder refuses to submit and shows a toast
     * instead.
     */
    private AddressItem selectAddressItem;
    /**
     * Starts as the shipping address in initData and is replaced only by a 1003 result, so it can
     * be null when no shipping address was loaded.
     */
    private AddressItem invoiceAddressItem;

    /**
     * Flat array of objects with "id" and "name" fields, used to turn an address's province, city
     * and area ids into a readable prefix.
     */
    private JSONArray areaArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        ButterKnife.bind(this);
        initTitleBackView();
        initTitleName("填写订单");
        // The adapter must exist before initData runs, because initData calls notifyDataSetChanged
        // on it.
        confirmOrderGoodsListAdapter = new ConfirmOrderGoodsListAdapter(mContext, goodData);
        conOrderGoodsList.setAdapter(confirmOrderGoodsListAdapter);


        firstData = getIntent().getStringExtra("data");
        cartIs = getIntent().getStringExtra("cart_ids");
        LogApi.DebugLog("test", "==========firstData===" + firstData + "===cartIs===" + cartIs);
        initData();
    }

    /**
     * Parses firstData and fills every section of the screen in order: goods, shipping address,
     * invoice address default, invoice, then totals.
     */
    private void initData() {
        areaArray = AreaManagerUtil.getAreaManagerUtil(mContext).readArea();
        try {
            JSONObject myObj = new JSONObject(firstData);
            // The top-level "data" value is read as a string and parsed again, so it may arrive
            // either as a nested object or as a JSON-encoded string.
            JSONObject dataObj = new JSONObject(myObj.getString("data"));
            JSONArray shopArray = dataObj.getJSONArray("shops");
            // Each shop entry holds its own "goods" array; items from all shops are merged into
            // one flat list with no per-shop grouping.
            for (int i = 0; i < shopArray.length(); i++) {
                ArrayList<CartItem> goodsList = ResponseUtils.getArrayData(shopArray.getString(i), "goods", CartItem.class);
                goodData.addAll(goodsList);
            }

            confirmOrderGoodsListAdapter.notifyDataSetChanged();

            // The address is shown only when "buyerAddr" exists and passes StringUtil.valid;
            // otherwise the add-address prompt replaces the address view.
            if (dataObj.has("buyerAddr") && StringUtil.valid(dataObj.getString("buyerAddr"), true)) {
                conOrderAddAddressView.setVisibility(View.GONE);
                selectAddressItem = JSONUtils.fromJson(dataObj.getString("buyerAddr"), AddressItem.class);
                conOrderNamePhoneTxt.setText(selectAddressItem.getConsignName() + "    " + selectAddressItem.getMobile());

                if (selectAddressItem != null) {
                    if (areaArray != null) {
                        String province_name = "";
                        String city_name = "";
                        String area_name = "";

                        int arrayLength = areaArray.length();
                        // Every table entry is checked against all three ids, so a later entry
                        // with the same id overwrites an earlier name, and an id with no match
                        // leaves its part empty. For example, ids 3, 17 and 42 that all match
                        // produce the prefix name3 + name17 + name42, joined with no separator.
                        for (int j = 0; j < arrayLength; j++) {
                            if (selectAddressItem.getProvinceId() == areaArray.getJSONObject(j).getInt("id")) {
                                province_name = areaArray.getJSONObject(j).getString("name");
                            }

                            if (selectAddressItem.getCityId() == areaArray.getJSONObject(j).getInt("id")) {
                                city_name = areaArray.getJSONObject(j).getString("name");
                            }

                            if (selectAddressItem.getAreaId() == areaArray.getJSONObject(j).getInt("id")) {
                                area_name = areaArray.getJSONObject(j).getString("name");
                            }

                        }
                        selectAddressItem.setAddressPre(province_name + city_name + area_name);
                    } else {
                        // Without the area table the prefix is not rebuilt, so the text below uses
                        // whatever prefix the parsed item already carries.
                        YDToast.toastShort("地址数据无法加载，请刷新页面");
                    }

                    conOrderAddressTxt.setText(selectAddressItem.getAddressPre() + selectAddressItem.getAddress());
                }
                conOrderNowAddressView.setVisibility(View.VISIBLE);
            } else {
                conOrderNowAddressView.setVisibility(View.GONE);
                conOrderAddAddressView.setVisibility(View.VISIBLE);
            }

            // Until the user picks a separate one, the invoice address is the shipping address
            // itself, which may be null here.
            invoiceAddressItem = selectAddressItem;


            if (dataObj.has("buyerInv") && StringUtil.valid(dataObj.getString("buyerInv"), true)) {
                JSONObject invObj = dataObj.getJSONObject("buyerInv");
                // An invoice with an empty title leaves the invoice views as they are, but its id
                // is still read below.
                if (invObj.has("invTitle")) {
                    String inv_title = invObj.getString("invTitle");
                    inv_type = invObj.getString("invType");
                    if (!inv_title.isEmpty()) {
                        // Type "1" gets a personal or company label, chosen by "invTitleType", and
                        // needs no invoice address. Every other type gets the third label and
                        // shows the invoice address block.
                        if ("1".equals(inv_type)) {
                            LogApi.DebugLog("test", "===invTitleType===" + invObj.getString("invTitleType"));
                            if ("1".equals(invObj.getString("invTitleType"))) {
                                conOrderInvoiceTypeTxt.setText("增值税普通发票(个人)");
                            } else {
                                conOrderInvoiceTypeTxt.setText("增值税普通发票(公司)");
                            }

                            invoiceAddressWholeContainer.setVisibility(View.GONE);
                        } else {
                            conOrderInvoiceTypeTxt.setText("增值税专用发票");
                            invoiceAddressWholeContainer.setVisibility(View.VISIBLE);
                        }
                        conOrderInvoiceTxt.setText(inv_title);
                        conOrderInvoiceTxt.setVisibility(View.VISIBLE);
                    }
                }

                // The id is read whether or not a title exists, so confirmOrder can still send it.
                if (invObj.has("id")) {
                    inv_id = invObj.getString("id");
                }
            } else {
                // With no usable "buyerInv", both invoice fields return to their no-invoice
                // values, so confirmOrder sends an empty invoice id and no invoice address.
                conOrderInvoiceTypeTxt.setText("不开票");
                conOrderInvoiceTxt.setVisibility(View.GONE);
                inv_id = "";
                inv_type = "-1";

                invoiceAddressWholeContainer.setVisibility(View.GONE);
            }


            // "#0.00" always prints two decimals and at least one integer digit, for example 12.5
            // gives "12.50" and 0.456 gives "0.46".
            DecimalFormat df = new DecimalFormat("#0.00");
            if (dataObj.has("orderTotalPayPrice")) {
                conOrderFinalPriceTxt.setText(df.format(Double.valueOf(dataObj.getString("orderTotalPayPrice"))));
            }

            if (dataObj.has("orderTotalGoodsPrice")) {
                // The goods and freight amounts are wrapped in the goods_price string resource,
                // while the final pay price is shown as the bare number.
                String price_txt = getString(R.string.goods_price, df.format(Double.valueOf(dataObj.getString("orderTotalGoodsPrice"))));
                conOrderGoodsPriceTxt.setText(price_txt);
            }

            if (dataObj.has("orderTotalFreight")) {
                String price_txt = getString(R.string.goods_price, df.format(Double.valueOf(dataObj.getString("orderTotalFreight"))));
                conOrderYunfeiTxt.setText(price_txt);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for fresh totals for the same cart ids at a new shipping address, then
     * updates the three price views the same way initData does.
     */
    private void refreshBalanceByAddr(String address_id) {
        new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp callback thread, and only the resulting string is
                // passed to the UI thread.
                final String result = response.body().string();
                LogApi.DebugLog("test", "result====" + result);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject myObj = new JSONObject(result);
                            JSONObject dataObj = new JSONObject(myObj.getString("data"));

                            DecimalFormat df = new DecimalFormat("#0.00");
                            if (dataObj.has("orderTotalPayPrice")) {
                                conOrderFinalPriceTxt.setText(df.format(Double.valueOf(dataObj.getString("orderTotalPayPrice"))));
                            }

                            if (dataObj.has("orderTotalGoodsPrice")) {
                                String price_txt = getString(R.string.goods_price, df.format(Double.valueOf(dataObj.getString("orderTotalGoodsPrice"))));
                                conOrderGoodsPriceTxt.setText(price_txt);
                            }

                            if (dataObj.has("orderTotalFreight")) {
                                String price_txt = getString(R.string.goods_price, df.format(Double.valueOf(dataObj.getString("orderTotalFreight"))));
                                conOrderYunfeiTxt.setText(price_txt);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).go_to_balance(UserInfoManager.getUserInfoManager().getDealerId(), cartIs, address_id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the shipping-address picker, which is started from both the add-address and
        // current-address views.
        if (requestCode == 1001 && data != null) {
            if ("ok".equals(data.getExtras().getString("result"))) {
                // The returned item is used as it arrives and is not run through the area table,
                // so its prefix must already be set by the picker.
                selectAddressItem = (AddressItem) data.getSerializableExtra("select_item");
                conOrderNamePhoneTxt.setText(selectAddressItem.getConsignName() + "    " + selectAddressItem.getMobile());
                conOrderAddressTxt.setText(selectAddressItem.getAddressPre() + selectAddressItem.getAddress());

                conOrderAddAddressView.setVisibility(View.GONE);
                conOrderNowAddressView.setVisibility(View.VISIBLE);

                // Totals depend on the shipping address, so a new address triggers a new balance
                // request with its id.
                refreshBalanceByAddr("" + selectAddressItem.getId());
            } else {
                //此时有可能是删除了当前地址
                if (selectAddressItem != null) {
                    refreshAddressData();
                }
            }
        } else if (requestCode == 1002 && data != null) {
            if ("ok".equals(data.getExtras().getString("result"))) {
                if (data.getExtras().getString("inv_type_str") != null) {
                    conOrderInvoiceTypeTxt.setText(data.getExtras().getString("inv_type_str"));
                    if (StringUtil.valid(data.getExtras().getString("inv_title"))) {
                        conOrderInvoiceTxt.setText(data.getExtras().getString("inv_title"));
                        conOrderInvoiceTxt.setVisibility(View.VISIBLE);
                    } else {
                        conOrderInvoiceTxt.setText("");
                        conOrderInvoiceTxt.setVisibility(View.GONE);
                    }
                    // These two values feed confirmOrder, so a change of invoice here also changes
                    // what gets submitted.
                    inv_id = data.getExtras().getString("inv_id");
                    inv_type = data.getExtras().getString("inv_type");

                    if ("2".equals(inv_type)) {
                        invoiceAddressWholeContainer.setVisibility(View.VISIBLE);
                    } else {
                        invoiceAddressWholeContainer.setVisibility(View.GONE);
                    }
                }
            }
        } else if (requestCode == 1003 && data != null) {
            if ("ok".equals(data.getExtras().getString("result"))) {
                invoiceAddressItem = (AddressItem) data.getSerializableExtra("select_item");

                // Both items are compared by id, so an invoice address equal to the shipping
                // address shows "发票随货" and hides the separate address block. With no shipping
                // address selected, the invoice address is shown separately.
                if (selectAddressItem != null && invoiceAddressItem.getId() == selectAddressItem.getId()) {
                    invoiceAddressTip.setText("发票随货");
                    invoiceAddressContainer.setVisibility(View.GONE);
                } else {
                    invoiceAddressTip.setText("发票另寄");
                    invoiceAddressNameAndPhoneTxt.setText("发票收货人：" + invoiceAddressItem.getConsignName() + "  " + invoiceAddressItem.getMobile());
                    invoiceAddressTxt.setText(invoiceAddressItem.getAddressPre());
                    invoice_addressDetailTxt.setText(invoiceAddressItem.getAddress());

                    invoiceAddressContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Reloads the dealer's address list after the picker returns without a selection. If the
     * current address is still in the list, nothing on screen changes. Otherwise the default
     * address takes its place, or, with no default, the selection is cleared.
     */
    private void refreshAddressData() {
        new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                LogApi.DebugLog("test", "result====" + result);
                ConfirmOrderActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // Every returned address gets its province, city and area prefix rebuilt,
                        // using the same matching rules as initData.
                        List<AddressItem> data = ResponseUtils.getArrayData(result, AddressItem.class);
                        AddressItem defaultAddressItem = null;
                        boolean isHasCurrentSelect = false;
                        if (areaArray != null) {
                            for (AddressItem item : data) {
                                //设置地址三级联动
                                String province_name = "";
                                String city_name = "";
                                String area_name = "";

                                int arrayLength = areaArray.length();
                                for (int j = 0; j < arrayLength; j++) {
                                    try {
                                        if (item.getProvinceId() == areaArray.getJSONObject(j).getInt("id")) {
                                            province_name = areaArray.getJSONObject(j).getString("name");
                                        }
                                        if (item.getCityId() == areaArray.getJSONObject(j).getInt("id")) {
                                            city_name = areaArray.getJSONObject(j).getString("name");
                                        }
                                        if (item.getAreaId() == areaArray.getJSONObject(j).getInt("id")) {
                                            area_name = areaArray.getJSONObject(j).getString("name");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                item.setAddressPre(province_name + city_name + area_name);

                                // If several addresses are marked "1", the last one in the list
                                // becomes the fallback.
                                if (item.getIsDefault().equals("1")) {
                                    defaultAddressItem = item;
                                }
                                if (selectAddressItem.getId() == item.getId()) {
                                    isHasCurrentSelect = true;
                                }
                            }

                            // The fallback only swaps the displayed address and does not request
                            // new totals the way a 1001 result does.
                            if (!isHasCurrentSelect && defaultAddressItem != null) {
                                selectAddressItem = defaultAddressItem;
                                conOrderNamePhoneTxt.setText(selectAddressItem.getConsignName() + "    " + selectAddressItem.getMobile());
                                conOrderAddressTxt.setText(selectAddressItem.getAddressPre() + selectAddressItem.getAddress());
                                conOrderAddAddressView.setVisibility(View.GONE);
                                conOrderNowAddressView.setVisibility(View.VISIBLE);
                            } else if (!isHasCurrentSelect && defaultAddressItem == null) {
                                // Clearing the selection makes confirmOrder block submission until
                                // a new address is picked.
                                selectAddressItem = null;
                                conOrderAddAddressView.setVisibility(View.VISIBLE);
                                conOrderNowAddressView.setVisibility(View.GONE);
                            }
                        } else {
                            YDToast.toastShort("地址数据无法加载，请刷新页面");
                        }
                    }
                });
            }
        }).get_address_list(UserInfoManager.getUserInfoManager().getDealerId());
    }

    /**
     * Each tappable area either starts a picker with its own request code or submits the order;
     * onActivityResult tells the results apart by that code.
     */
    @OnClick({R.id.con_order_add_address_view, R.id.con_order_now_address_view, R.id.con_order_invoice_view, R.id.con_order_enter_view, R.id.invoice_address_whole_container})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.con_order_add_address_view:
                Intent intent_add_address = new Intent(mContext, AddressManagerActivity.class);
                intent_add_address.putExtra("from", "order");
                this.startActivityForResult(intent_add_address, 1001);
                break;
            case R.id.con_order_now_address_view:
                Intent intent_select_address = new Intent(mContext, AddressManagerActivity.class);
                // Passes the current address id, together with "from" set to "order", to the
                // address manager.
                intent_select_address.putExtra("id", selectAddressItem.getId());
                intent_select_address.putExtra("from", "order");
                this.startActivityForResult(intent_select_address, 1001);
                break;
            case R.id.con_order_invoice_view:
                Intent intent_invoice_choose = new Intent(this, InvoiceChooseActivity.class);
                // The current invoice id is passed as "selectId"; it is empty when no invoice is
                // set.
                intent_invoice_choose.putExtra("selectId", inv_id);
                this.startActivityForResult(intent_invoice_choose, 1002);
                break;
            case R.id.con_order_enter_view:
                confirmOrder();
                break;
            case R.id.invoice_address_whole_container:
                Intent intent_select_invoice_address = new Intent(mContext, AddressManagerActivity.class);
                // The id is passed only when an invoice address exists; otherwise the picker opens
                // with no id.
                if(invoiceAddressItem != null)
                {
                    intent_select_invoice_address.putExtra("id", invoiceAddressItem.getId());
                }
                intent_select_invoice_address.putExtra("from", "order");
                this.startActivityForResult(intent_select_invoice_address, 1003);
                break;
        }
    }

    /**
     * Submits the order with the dealer id, shipping address id, invoice address id, invoice id
     * and cart ids, in that order.
     */
    private void confirmOrder() {
        if (selectAddressItem == null) {
            YDToast.toastShort("请选择收货地址");
            return;
        }

        String invoiceAddressId = "";
        // An invoice address id is sent only for invoice type "2"; every other type sends an empty
        // string.
        if("2".equals(inv_type) && invoiceAddressItem != null)
        {//判断增值税发票的时候是不是有发票地址

            invoiceAddressId = "" + invoiceAddressItem.getId();
        }
        new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ConfirmOrderActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        YDToast.toastShort("提交订单失败，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                LogApi.DebugLog("test", "result====" + result);
                ConfirmOrderActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject myObj = new JSONObject(result);
                            // A "code" of 0 is the only response treated as success; any other
                            // code shows the server's "msg".
                            if (myObj.has("code") && myObj.getInt("code") == 0) {
                                Intent success_intent = new Intent(ConfirmOrderActivity.this, PayForOrderActivity.class);
                                success_intent.putExtra("data", myObj.getString("data"));

                                // The item count for the payment screen adds each item's quantity
                                // and skips quantities that fail StringUtil.valid. For example,
                                // "2", "3" and an empty value give 5.
                                int good_num = 0;
                                for (CartItem item : goodData) {
                                    if (StringUtil.valid(item.getNum(), true)) {
                                        good_num += Integer.parseInt(item.getNum());
                                    }
                                }
                                success_intent.putExtra("good_num", good_num);
                                startActivity(success_intent);

                                // The local broadcast "order_ok" reaches only receivers registered
                                // in this app process.
                                Intent resetCartNum = new Intent("order_ok");
                                LocalBroadcastManager.getInstance(ConfirmOrderActivity.this).sendBroadcast(resetCartNum);

                                // The screen is finished after the payment screen is started, so
                                // going back from payment skips this form.
                                ConfirmOrderActivity.this.finish();
                            } else {
                                YDToast.toastShort(myObj.getString("msg"));
                            }

                        } catch (JSONException e) {
                            // A response that is not valid JSON, or lacks "msg" on failure, ends
                            // here with a generic failure toast.
                            YDToast.toastShort("提交失败");
                        }
                    }
                });
            }
        }).commit_order(
                UserInfoManager.getUserInfoManager().getDealerId(),
                "" + selectAddressItem.getId(),
                invoiceAddressId,
                inv_id, cartIs
                );
    }
}
