/*
 * Shows one order's detail screen and lets the user pay, cancel or confirm receipt of that order.
 * onCreate binds the views, reads the order id from the launching intent, wires the goods list to
 * its adapter and calls initData. initData fetches the order and fills every view on the UI
 * thread, including status-specific buttons, addresses resolved against a locally read area table,
 * invoice details and money totals. The three buttons route through onViewClicked; cancel and
 * confirm-receipt each ask in a dialog, call the server, then update the status text and set
 * RESULT_OK so a caller started for result can tell something changed.
 */
package com.bravitec.emro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.adapter.OrderManagerListBodyAdapter;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.OrderItemInfoBean;
import com.bravitec.emro.util.AreaManagerUtil;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.YDToast;
import com.bravitec.emro.view.CommonDialog;
import com.bravitec.emro.view.ListViewForScrollView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情界面
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * All fields annotated with BindView are filled by ButterKnife.bind in onCreate and stay null
     * before that call, so nothing may touch them earlier.
     */
    @BindView(R.id.con_order_invoice_txt)
    TextView conOrderInvoiceTxt;
    @BindView(R.id.con_order_invoice_type_txt)
    TextView conOrderInvoiceTypeTxt;
    @BindView(R.id.order_detail_wait_pay_btn)
    Button orderDetailWaitPayBtn;
    @BindView(R.id.order_detail_cancel_pay_btn)
    Button orderDetailCancelPayBtn;
    @BindView(R.id.order_detail_order_status)
    TextView orderDetailOrderStatus;
    @BindView(R.id.order_detail_ensure_get_goods_btn)
    Button orderDetailEnsureGetGoodsBtn;
    @BindView(R.id.order_detail_name_phone)
    TextView orderDetailNamePhone;
    @BindView(R.id.order_detail_address)
    TextView orderDetailAddress;
    @BindView(R.id.order_detail_order_time)
    TextView orderDetailOrderTime;
    @BindView(R.id.order_detail_pay_type)
    TextView orderDetailPayType;
    @BindView(R.id.order_detail_pay_time)
    TextView orderDetailPayTime;
    @BindView(R.id.order_detail_goods_title)
    TextView orderDetailGoodsTitle;
    @BindView(R.id.order_detail_ship_msg)
    TextView orderDetailShipMsg;
    @BindView(R.id.order_detail_goods_list)
    ListViewForScrollView orderDetailGoodsList;
    @BindView(R.id.order_detail_order_id)
    TextView orderDetailOrderId;
    @BindView(R.id.order_detail_ship_view)
    View orderDetailShipView;
    @BindView(R.id.order_detail_goods_money)
    TextView orderDetailGoodsMoney;
    @BindView(R.id.order_detail_yunfei_money)
    TextView orderDetailYunfeiMoney;
    @BindView(R.id.order_detail_final_money)
    TextView orderDetailFinalMoney;
    @BindView(R.id.invoice_address_whole_container)
    LinearLayout invoiceAddressWholeContainer;
    @BindView(R.id.invoice_address_tip)
    TextView invoiceAddressTip;
    @BindView(R.id.invoice_address_name_and_phone_txt)
    TextView invoiceAddressNameAndPhoneTxt;
    @BindView(R.id.invoice_address_txt)
    TextView invoiceAddressTxt;
    @BindView(R.id.invoice_address_container)
    LinearLayout invoiceAddressContainer;

    /**
     * Taken from the "order_id" intent extra; it is the key for the detail fetch, cancel, receipt
     * and pay requests, so a missing extra makes all four run with null.
     */
    private String orderId;

    /**
     * Shared by the adapter and the item click listener; a row position indexes this list
     * directly, so rows must only be added here and then announced with notifyDataSetChanged.
     */
    private List<OrderItemInfoBean> listData = new ArrayList<>();
    /**
     * Created in onCreate over listData, so it renders whatever initData appends.
     */
    private OrderManagerListBodyAdapter orderManagerListBodyAdapter;
    //最终应付金额
    private String finalMoney = "";

    /**
     * Order of steps matters: setContentView and ButterKnife.bind must come before any view is
     * used, and the adapter must be attached before initData can fill it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        initTitleBackView();
        initTitleName("订单详情");
        // The order number is shown at once from the extra, before the server answers.
        orderId = getIntent().getStringExtra("order_id");
        orderDetailOrderId.setText("订单号：" + orderId);
        orderManagerListBodyAdapter = new OrderManagerListBodyAdapter(mContext, listData);
        orderDetailGoodsList.setAdapter(orderManagerListBodyAdapter);
        // Tapping a goods row opens GoodsDetailActivity for that row's seller goods id.
        orderDetailGoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The click is handed to VdsAgent before the app's own handling.
                VdsAgent.onItemClick(this, parent, view, position, id);
                //跳转到商品详情
                Bundle bundle = new Bundle();
                // Position comes from the list view, so it matches listData as long as the adapter
                // and list stay in step.
                bundle.putString("sellerGoodsId", listData.get(position).getSellerGoodsId());

                Intent intent = new Intent();
                intent.setClass(mContext, GoodsDetailActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        // Default result: a caller that started this screen for result gets RESULT_CANCELED unless
        // delOrder or goodsReceipt later succeeds and replaces it with RESULT_OK.
        Intent data = new Intent();
        setResult(RESULT_CANCELED, data);

        // initData is only called from here, so appending to listData in it does not duplicate
        // rows.
        initData();
    }

    /**
     * Requests the order detail with the dealer id and order id, then parses the first element of
     * "data" and writes every detail view; later parts read the same object, so an exception
     * partway leaves earlier views filled and later ones at their layout defaults.
     */
    private void initData() {
        new Api(mContext, new Callback() {
            // A network failure is ignored, so the screen keeps only the order number and layout
            // defaults.
            @Override
            public void onFailure(Call call, final IOException e) {
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // The body is read on the callback's thread before posting, because view updates
                // must happen on the UI thread via runOnUiThread.
                final String result = response.body().string();
                LogApi.DebugLog("test", "result====" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only code 0 is treated as success; any other code, or a missing
                            // code, leaves the screen unfilled without a message.
                            if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                                JSONArray mDataArray = jsonObject.getJSONArray("data");
                                // An empty data array ends parsing here, so nothing below runs.
                                if (mDataArray == null || mDataArray.length() == 0) {
                                    return;
                                }
                                // Only the first order in the array is shown; the rest are
                                // ignored.
                                JSONObject objData = mDataArray.getJSONObject(0);
                                LogApi.DebugLog("test", "========data===" + objData.toString());
                                // Times are epoch milliseconds formatted in the device's default
                                // time zone, for example 0 shows as 1970-01-01 08:00 on a UTC+8
                                // device.
                                if (objData.has("orderTime")) {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    String timeForData = sdf.format(new Date(objData.getLong("orderTime")));
                                    orderDetailOrderTime.setText("下单时间：" + timeForData);
                                }
                                // Pay time is shown only when present and accepted by
                                // StringUtil.valid; the same test also gates the pay-type mapping
                                // below.
                                if (objData.has("payTime") && StringUtil.valid(objData.getString("payTime"), true)) {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    String timeForData = sdf.format(new Date(objData.getLong("payTime")));
                                    orderDetailPayTime.setText("付款时间：" + timeForData);
                                    orderDetailPayTime.setVisibility(View.VISIBLE);
                                }
                                // Status picks the label and which action buttons appear: 1 shows
                                // both pay and cancel buttons, 3 shows the confirm-receipt button,
                                // 2, 6 and 8 only set text, and any other value leaves the status
                                // view unchanged.
                                int status = objData.getInt("status");
                                //订单状态,1:待付款 2:待发货 3:已发货 6:订单完成 8:订单取消
                                switch (status) {
                                    case 1:
                                        orderDetailOrderStatus.setText("待付款");
                                        orderDetailCancelPayBtn.setVisibility(View.VISIBLE);
                                        orderDetailWaitPayBtn.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        orderDetailOrderStatus.setText("待发货");
                                        break;
                                    case 3:
                                        orderDetailOrderStatus.setText("已发货");
                                        orderDetailEnsureGetGoodsBtn.setVisibility(View.VISIBLE);
                                        break;
                                    case 6:
                                        orderDetailOrderStatus.setText("交易完成");
                                        break;
                                    case 8:
                                        orderDetailOrderStatus.setText("已取消");
                                        break;
                                }

                                // Receiver name and phone are joined with four spaces; a missing
                                // key throws and stops the rest of parsing.
                                orderDetailNamePhone.setText(objData.getString("consignee") + "    " + objData.getString("mobile"));//收货人
                                //把三级地址拼起来
                                JSONArray areaArray = AreaManagerUtil.getAreaManagerUtil(mContext).readArea();
                                LogApi.DebugLog("test", "===areaArray======" + areaArray);
                                String province = "";
                                String city = "";
                                String area = "";
                                // A null table leaves the delivery address unset, not just without
                                // region names.
                                if (areaArray != null) {
                                    int areaArrayLeng = areaArray.length();
                                    // Each entry is tested against all three ids; an id that
                                    // matches no entry leaves that part empty, so the address can
                                    // show with one region name missing.
                                    for (int i = 0; i < areaArrayLeng; i++) {
                                        // A JSONException inside one entry is only logged, and the
                                        // loop moves on to the next entry.
                                        try {
                                            if (objData.getInt("provinceId") == areaArray.getJSONObject(i).getInt("id")) {
                                                province = areaArray.getJSONObject(i).getString("name");
                                            }
                                            if (objData.getInt("cityId") == areaArray.getJSONObject(i).getInt("id")) {
                                                city = areaArray.getJSONObject(i).getString("name");
                                            }
                                            if (objData.getInt("areaId") == areaArray.getJSONObject(i).getInt("id")) {
                                                area = areaArray.getJSONObject(i).getString("name");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The text is simply province, city, district and street
                                    // concatenated with no separators, for example "A省" + "B市" +
                                    // "C区" + "1号" gives "A省B市C区1号".
                                    orderDetailAddress.setText(province + city + area + objData.getString("address"));//地址
                                }

                                // The goods are parsed again from the raw first element's string
                                // under "orderGoods" and appended to the shared list.
                                ArrayList<OrderItemInfoBean> orderDetailGoodsArrayList =
                                        ResponseUtils.getArrayData(mDataArray.getString(0), "orderGoods", OrderItemInfoBean.class);
                                listData.addAll(orderDetailGoodsArrayList);
                                orderManagerListBodyAdapter.notifyDataSetChanged();

                                //支付类型,1:银联支付 2:线下支付 3:支付宝支付 4:余额抵扣 5:B2B 6:微信支付 7:1贷通支付 8:工豆抵扣
                                orderDetailPayType.setText("支付宝");
                                // The label starts as the alipay text and is only replaced when
                                // payType is present, not the string "null", and payTime passes
                                // StringUtil.valid; so payType 3 or any unpaid order keeps the
                                // alipay text.
                                if (objData.has("payType") && !"null".equals(objData.getString("payType")) && objData.has("payTime") && StringUtil.valid(objData.getString("payTime"), true)) {
                                    if (1 == objData.getInt("payType")) {
                                        orderDetailPayType.setText("银联支付");
                                    }
                                    if (2 == objData.getInt("payType")) {
                                        orderDetailPayType.setText("线下支付");
                                    }
                                    if (4 == objData.getInt("payType")) {
                                        orderDetailPayType.setText("余额抵扣");
                                    }
                                    if (5 == objData.getInt("payType")) {
                                        orderDetailPayType.setText("B2B");
                                    }
                                    if (6 == objData.getInt("payType")) {
                                        orderDetailPayType.setText("微信支付");
                                    }
                                    if (7 == objData.getInt("payType")) {
                                        orderDetailPayType.setText("1贷通支付");
                                    }
                                    if (8 == objData.getInt("payType")) {
                                        orderDetailPayType.setText("工豆抵扣");
                                    }
                                }

                                //发货时间
                                if (objData.has("shippingTime") && StringUtil.valid(objData.getString("shippingTime"), true)) {
                                    // Shipping time is shown as a date only, followed by the
                                    // shipped suffix.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    String timeForData = sdf.format(new Date(objData.getLong("shippingTime")));
                                    orderDetailShipMsg.setText(timeForData + "  发货");
                                } else {
                                    // Without a valid shipping time the whole shipping row is
                                    // hidden.
                                    orderDetailShipView.setVisibility(View.GONE);
                                }

                                //发票类型，1：电子普票；2：增值税专用票
                                //发票类型为1：电子普票，只显示发票抬头和发票类型
                                if (objData.has("invType") && StringUtil.valid(objData.getString("invType"), true)) {
                                    // Type 1 shows only the title and a personal or company label;
                                    // type 2 may also show a separate mailing address; other types
                                    // fill nothing but still make the outer container visible.
                                    int invoiceType = objData.getInt("invType");
                                    String invTitle = objData.getString("invTitle");
                                    if (1 == invoiceType) {
                                        invoiceAddressTip.setText("电子发票");
                                        invoiceAddressContainer.setVisibility(View.GONE);
                                        conOrderInvoiceTxt.setText(invTitle);
                                        //1为个人，其余为企业
                                        if ("1".equals(objData.getString("invTitleType"))) {
                                            conOrderInvoiceTypeTxt.setText("增值税普通发票(个人)");
                                        } else {
                                            conOrderInvoiceTypeTxt.setText("增值税普通发票(企业)");
                                        }
                                    } else if (2 == invoiceType) {
                                        conOrderInvoiceTxt.setText(invTitle);
                                        conOrderInvoiceTypeTxt.setText("增值税专用发票");
                                        //发票类型为2，则需要判断是否需要显示发票寄送地址
                                        if (objData.getInt("recvProvince") == objData.getInt("provinceId")
                                                && objData.getInt("recvCity") == objData.getInt("cityId")
                                                && objData.getInt("recvArea") == objData.getInt("areaId")
                                                && objData.getString("recvAddress").equals(objData.getString("address"))) {
                                            // Only when all four receiving fields equal the
                                            // delivery province, city, district and street is the
                                            // invoice sent with the goods and the mailing address
                                            // hidden.
                                            invoiceAddressTip.setText("发票随货");
                                            invoiceAddressContainer.setVisibility(View.GONE);
                                        } else {
                                            invoiceAddressTip.setText("发票另寄");
                                            invoiceAddressNameAndPhoneTxt.setText(objData.getString("recvName") + "    " + objData.getString("recvMobile"));
                                            // Reused from the delivery lookup, so they are cleared
                                            // before resolving the mailing region, otherwise an
                                            // unmatched id would keep the delivery name.
                                            province = "";
                                            city = "";
                                            area = "";
                                            //把三级地址拼起来
                                            if (areaArray != null) {
                                                int areaArrayLeng = areaArray.length();
                                                for (int i = 0; i < areaArrayLeng; i++) {
                                                    try {
                                                        if (objData.getInt("recvProvince") == areaArray.getJSONObject(i).getInt("id")) {
                                                            province = areaArray.getJSONObject(i).getString("name");
                                                        }
                                                        if (objData.getInt("recvCity") == areaArray.getJSONObject(i).getInt("id")) {
                                                            city = areaArray.getJSONObject(i).getString("name");
                                                        }
                                                        if (objData.getInt("recvArea") == areaArray.getJSONObject(i).getInt("id")) {
                                                            area = areaArray.getJSONObject(i).getString("name");
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            // Built the same way as the delivery address; if the
                                            // area table is null only the street part is shown.
                                            invoiceAddressTxt.setText(province + city + area + objData.getString("recvAddress"));//地址
                                            invoiceAddressContainer.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // Shown for every valid invType, whatever its value.
                                    invoiceAddressWholeContainer.setVisibility(View.VISIBLE);
                                } else {
                                    // No valid invoice type hides the invoice section entirely.
                                    invoiceAddressWholeContainer.setVisibility(View.GONE);
                                }
                                // Always two decimals with at least one integer digit, for example
                                // 12.5 gives "12.50" and 0.456 gives "0.46".
                                DecimalFormat df = new DecimalFormat("######0.00");
                                if (objData.has("goodsAmount")) {
                                    double goodsAmount = objData.getDouble("goodsAmount");
                                    orderDetailGoodsMoney.setText(getResources().getString(R.string.goods_price, df.format(goodsAmount)));
                                }
                                if (objData.has("freightAmount")) {
                                    double freightAmount = objData.getDouble("freightAmount");
                                    orderDetailYunfeiMoney.setText(getResources().getString(R.string.goods_price, df.format(freightAmount)));
                                }
                                if (objData.has("amount")) {
                                    double amount = objData.getDouble("amount");
                                    // Kept as the formatted string because pay() writes it
                                    // straight into the JSON it sends to the payment screen; it
                                    // stays empty if "amount" is absent.
                                    finalMoney = df.format(amount);
                                    orderDetailFinalMoney.setText(getResources().getString(R.string.goods_price, df.format(amount)));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).get_order_detail(getDealerId(), orderId);
    }

    /**
     * One handler for the three action buttons, bound by ButterKnife; each button is only made
     * visible by the status logic in initData.
     */
    @OnClick({R.id.order_detail_wait_pay_btn, R.id.order_detail_cancel_pay_btn, R.id.order_detail_ensure_get_goods_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.order_detail_wait_pay_btn:
                //USE PAY
                pay();
                break;
            case R.id.order_detail_cancel_pay_btn:
                ShowdelOrderDialog();
                break;
            case R.id.order_detail_ensure_get_goods_btn:
                ShowReceiptOrderDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Hands the payable total, order id and goods count to PayForOrderActivity; it relies on
     * initData having set finalMoney first.
     */
    public void pay() {
        // 支付页所需的订单总金额和父订单号
        String str = "{\"totalAmount\":" + finalMoney + ",\"parentOrderId\":" + orderId + "}";

        // With finalMoney "12.50" and orderId "1001" the data extra is
        // {"totalAmount":12.50,"parentOrderId":1001}, with both values inserted unquoted.
        Intent intent = new Intent(mContext, PayForOrderActivity.class);
        intent.putExtra("data", str);
        intent.putExtra("from", "order_list");
        // good_num is the number of goods rows currently in listData, not a sum of quantities.
        intent.putExtra("good_num", listData.size());
        startActivity(intent);
    }

    /**
     * Asks for confirmation; only the positive button triggers delOrder, any other dismissal does
     * nothing.
     */
    public void ShowdelOrderDialog() {
        final CommonDialog commonDialog = new CommonDialog(mContext);
        commonDialog.setMessage("确认取消？");
        commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface arg0, int arg1) {
                VdsAgent.onClick(this, arg0, arg1);
                commonDialog.dismiss();
                // The dialog is closed before the request starts, so the user gets no progress
                // view while it runs.
                delOrder();
            }
        });
        commonDialog.show();
    }

    /**
     * Cancels the order on the server; a network failure shows a toast, and the server's answer is
     * handled on the UI thread.
     */
    private void delOrder() {
        new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YDToast.toastShort("取消失败，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final String result = response.body().string();
                LogApi.DebugLog("test", "result====" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // On success both payment buttons are hidden and the status shows
                            // cancelled, matching what status 8 would show after a reload.
                            if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                                Toast toast = Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT);
                                VdsAgent.showToast(toast);
                                orderDetailCancelPayBtn.setVisibility(View.GONE);
                                orderDetailWaitPayBtn.setVisibility(View.GONE);
                                orderDetailOrderStatus.setText("已取消");
                                Intent data = new Intent();
                                // Replaces the RESULT_CANCELED set in onCreate, so the caller
                                // learns the order changed.
                                setResult(RESULT_OK, data);
                            }else{
                                // Any non-zero code shows the server's "msg"; a missing "msg"
                                // throws and is only logged, so no toast appears.
                                Toast toast = Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                                VdsAgent.showToast(toast);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).delOrder(orderId);
    }

    /**
     * Same confirmation pattern as ShowdelOrderDialog, leading to goodsReceipt.
     */
    public void ShowReceiptOrderDialog() {
        final CommonDialog commonDialog = new CommonDialog(mContext);
        commonDialog.setMessage("是否确认收货？");
        commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface arg0, int arg1) {
                VdsAgent.onClick(this, arg0, arg1);
                commonDialog.dismiss();
                goodsReceipt();
            }
        });
        commonDialog.show();
    }

    /**
     * Confirms receipt on the server; it works like delOrder except for the texts and the views it
     * changes.
     */
    private void goodsReceipt() {
        new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YDToast.toastShort("确认收货失败，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final String result = response.body().string();
                LogApi.DebugLog("test", "result====" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // On success the status becomes completed, matching status 6, and the
                            // receipt button is hidden so it cannot be sent twice from this
                            // screen.
                            if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                                Toast toast = Toast.makeText(mContext, "已确认收货", Toast.LENGTH_SHORT);
                                VdsAgent.showToast(toast);
                                orderDetailOrderStatus.setText("交易完成");
                                orderDetailEnsureGetGoodsBtn.setVisibility(View.GONE);
                                Intent data = new Intent();
                                // RESULT_OK tells a caller started for result that the order
                                // status changed.
                                setResult(RESULT_OK, data);
                            }else{
                                Toast toast = Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                                VdsAgent.showToast(toast);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).goodsReceipt(orderId);
    }
}
