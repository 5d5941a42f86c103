/*
 * Lets the user edit one saved invoice record. onCreate copies the record from the launching
 * Intent's extras into string fields. initViews fills the edit boxes and shows either the type "2"
 * layout or the normal layout with a personal/company title chooser. The click handlers then keep
 * invoiceType, invTitleType and isDefault in step with the user's choices. save checks the
 * required inputs and sends every value through Api.edit_invoice, while the delete button asks for
 * confirmation and calls Api.invoice_del. Both replies are parsed on the UI thread, where code 0
 * sets the needload flags of the two invoice list activities and finishes this screen.
 */
package com.bravitec.emro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.bravitec.emro.R;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own View.OnClickListener, so onClick tells the save button and the two type buttons
 * apart by comparing references. The title-type images, their labels and the delete button reach
 * onViewClicked through the ButterKnife binding instead.
 */
public class InvoiceEditActivity extends BaseActivity implements View.OnClickListener {

    private Button bt_normal_invoice;
    private Button bt_added_tax_invoice;
    private Button bt_save;
    private EditText tv_invoice_title;
    private EditText tv_taxpayer_num;
    private EditText tv_register_address;
    private EditText tv_register_mobile;
    private EditText tv_bank;
    private EditText tv_bank_acount;
    /**
     * Type "2" selects the layout with the extra company fields and any other value selects the
     * normal layout; onClick writes "1" or "2", and save sends the value as it is.
     */
    String invoiceType = "";
    /**
     * Sent as the default flag; the switch listener rewrites it to "1" or "0" whenever the user
     * toggles.
     */
    String isDefault = "";
    String invTitle = "";
    /**
     * Server id of the record being edited, passed to both edit_invoice and invoice_del.
     */
    String id = "";
    String regAddress = "";
    String regTelphone = "";
    String bank = "";
    String bankAccount = "";
    private LayoutInflater inflater;
    private Switch is_default;
    private LinearLayout zhuanyong_layout;
    /**
     * Starts with the extra's value. save overwrites it with the trimmed edit box text only when
     * the company fields are validated; otherwise the extra's value is what gets sent.
     */
    private String taxpayeRno = "";

    /**
     * Defaults to "1" when the extra is not valid. save clears it to "" for type "2" invoices
     * before sending.
     */
    private String invTitleType = "1";//1 个人  2 公司
    /**
     * These annotated fields are assigned by InvoiceEditActivity_ViewBinding during
     * ButterKnife.bind, so they stay null until that call in onCreate.
     */
    @BindView(R.id.add_invoice_personal_img)
    ImageView addInvoicePersonalImg;
    @BindView(R.id.add_invoice_company_img)
    ImageView addInvoiceCompanyImg;
    @BindView(R.id.invoice_person_company_select_view)
    LinearLayout invoicePersonCompanySelectView;
    @BindView(R.id.invoice_dialog_bg_view)
    LinearLayout invoiceDialogBgView;
    @BindView(R.id.add_invoice_scroll_view)
    ScrollView addInvoiceScrollView;
    @BindView(R.id.bt_invoice_del)
    Button btInvoiceDel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_add);
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Must run before initViews, which uses btInvoiceDel, invoicePersonCompanySelectView and
        // the two image views assigned here.
        ButterKnife.bind(this);
        inflater = LayoutInflater.from(this);

        // Every record value comes from the extras bundle, and getString gives null for a missing
        // key; only invTitleType gets a fallback.
        Bundle b = this.getIntent().getExtras();
        invoiceType = b.getString("invoiceType");
        isDefault = b.getString("isDefault");
        invTitle = b.getString("invTitle");
        id = b.getString("id");
        taxpayeRno = b.getString("taxpayeRno");
        // Keeps the extra only when StringUtil.valid accepts it and otherwise uses "1", so a
        // record without a title type opens as personal.
        invTitleType = StringUtil.valid(b.getString("invTitleType"), true) ? b.getString("invTitleType") : "1";
        LogApi.DebugLog("typei===", "=========" + b.getString("invTitleType"));
        regAddress = b.getString("regAddress");
        regTelphone = b.getString("regTelphone");
        bank = b.getString("bank");
        bankAccount = b.getString("bankAccount");
        // Order matters: initViews finds the buttons that initListener attaches this activity to.
        initViews();
        initListener();
        initDatas();

    }

    /**
     * Finds the plain views, fills the edit boxes and picks the layout. Type "2" hides the normal
     * button and the chooser and shows zhuanyong_layout; any other type hides the other button and
     * shows zhuanyong_layout only for company titles. Because the other type button is GONE, the
     * type chosen at launch cannot be switched on this screen.
     */
    private void initViews() {
        bt_save = ((Button) this.findViewById(R.id.bt_invoice_save));
        initTitleBackView();
        initTitleName("发票信息");
        bt_normal_invoice = ((Button) this.findViewById(R.id.bt_normal_invoice));
        bt_added_tax_invoice = ((Button) this.findViewById(R.id.bt_added_tax_invoice));
        tv_invoice_title = ((EditText) this.findViewById(R.id.tv_invoice_title));
        tv_taxpayer_num = ((EditText) this.findViewById(R.id.tv_taxpayer_num));
        tv_register_address = ((EditText) this.findViewById(R.id.tv_register_address));
        tv_register_mobile = ((EditText) this.findViewById(R.id.tv_register_mobile));
        tv_bank = ((EditText) this.findViewById(R.id.tv_bank));
        tv_bank_acount = ((EditText) this.findViewById(R.id.tv_bank_acount));
        zhuanyong_layout = (LinearLayout) this.findViewById(R.id.zhuanyong_layout);
        tv_invoice_title.setText(invTitle);
        tv_taxpayer_num.setText(taxpayeRno);
        tv_register_address.setText(regAddress);
        tv_register_mobile.setText(regTelphone);
        tv_bank.setText(bank);
        tv_bank_acount.setText(bankAccount);
        // The delete button is made visible on every open of this screen.
        btInvoiceDel.setVisibility(View.VISIBLE);
        if (invoiceType.equals("2")) {//增票
            bt_added_tax_invoice.setTextColor(getResources().getColor(R.color.app_theme_blue));
            zhuanyong_layout.setVisibility(View.VISIBLE);
            bt_normal_invoice.setVisibility(View.GONE);
            invoicePersonCompanySelectView.setVisibility(View.GONE);
        } else {
            bt_normal_invoice.setTextColor(getResources().getColor(R.color.app_theme_blue));
            zhuanyong_layout.setVisibility(View.GONE);
            bt_added_tax_invoice.setVisibility(View.GONE);
            invoicePersonCompanySelectView.setVisibility(View.VISIBLE);
            // Any title type other than "1" is treated as company and stored as "2"; for example,
            // an extra of "3" shows the company fields and sets invTitleType to "2".
            if (invTitleType.equals("1")) {
                zhuanyong_layout.setVisibility(View.GONE);
                addInvoiceCompanyImg.setImageResource(R.drawable.cart_no_choose);
                addInvoicePersonalImg.setImageResource(R.drawable.cart_choose);
                invTitleType = "1";
            } else {
                zhuanyong_layout.setVisibility(View.VISIBLE);
                addInvoicePersonalImg.setImageResource(R.drawable.cart_no_choose);
                addInvoiceCompanyImg.setImageResource(R.drawable.cart_choose);
                invTitleType = "2";
            }
        }
        is_default = ((Switch) this.findViewById(R.id.is_default));
        // Only "0" unchecks the switch; any other value, including null, leaves the switch as the
        // layout defines it.
        if ("0".equals(isDefault)) {
            is_default.setChecked(false);
        }
        // The listener is attached after the initial setChecked, so that call leaves isDefault as
        // it was and only later toggles rewrite it.
        is_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if (isChecked)
                {
                    isDefault = "1";
                }else
                {
                    isDefault = "0";
                }


            }
        });


    }

    private void initListener() {
        bt_save.setOnClickListener(this);
        bt_normal_invoice.setOnClickListener(this);
        bt_added_tax_invoice.setOnClickListener(this);
    }

    private void initDatas() {

    }

    /**
     * Each of the three checks compares the clicked view with a stored button. A type change
     * updates the colours, invoiceType and zhuanyong_layout, but leaves the personal/company
     * chooser as initViews set it.
     */
    @Override
    @Instrumented
    public void onClick(View c) {
        VdsAgent.onClick(this, c);
        if(c==bt_save){
            save();
        }

        if(c==bt_normal_invoice){
            bt_added_tax_invoice.setTextColor(getResources().getColor(R.color.color_button_text));
            bt_normal_invoice.setTextColor(getResources().getColor(R.color.app_theme_blue));
            invoiceType = "1";
            zhuanyong_layout.setVisibility(View.GONE);

        }
        if(c==bt_added_tax_invoice){
            bt_added_tax_invoice.setTextColor(getResources().getColor(R.color.app_theme_blue));
            bt_normal_invoice.setTextColor(getResources().getColor(R.color.color_button_text));
            invoiceType = "2";
            zhuanyong_layout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resume and pause calls to MobclickAgent are paired so the analytics agent can time
        // each visit to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * The image and its label lead to the same branch. Each branch swaps the check images, shows
     * or hides the company block, and then posts a scroll to the bottom 10 ms later, so the scroll
     * runs after the visibility change.
     */
    @OnClick({R.id.add_invoice_personal_img, R.id.add_invoice_personal_txt,
            R.id.add_invoice_company_img, R.id.add_invoice_company_txt, R.id.bt_invoice_del})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_invoice_personal_img:
            case R.id.add_invoice_personal_txt:
                zhuanyong_layout.setVisibility(View.GONE);
                addInvoicePersonalImg.setImageResource(R.drawable.cart_choose);
                addInvoiceCompanyImg.setImageResource(R.drawable.cart_no_choose);
                invTitleType = "1";
                addInvoiceScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addInvoiceScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 10);
                break;
            case R.id.add_invoice_company_img:
            case R.id.add_invoice_company_txt:
                zhuanyong_layout.setVisibility(View.VISIBLE);
                addInvoicePersonalImg.setImageResource(R.drawable.cart_no_choose);
                addInvoiceCompanyImg.setImageResource(R.drawable.cart_choose);
                invTitleType = "2";
                addInvoiceScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addInvoiceScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 10);
                break;
            case R.id.bt_invoice_del:
                showDelDialog();
                break;
        }
    }
    /**
     * Confirm dismisses the dialog and then calls invoice_del; cancel only dismisses it. The
     * dialog is shown through VdsAgent.showDialog rather than being shown directly.
     */
    public void showDelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
                invoice_del();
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
     * Deletes the record by dealer id and id. Both callbacks post their toasts and finish through
     * runOnUiThread, so that UI work runs on the main thread whatever thread the Api uses for the
     * callback.
     */
    private void invoice_del() {
        new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                InvoiceEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YDToast.toastShort("操作失败，请重试");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read outside the posted runnable, and only the resulting string is
                // captured by it.
                final String result = response.body().string();
                LogApi.DebugLog("test", "============" + result);
                InvoiceEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject onj = new JSONObject(result);
                            // Success needs a "code" key equal to 0; any other reply shows its
                            // "msg". A body that is not JSON, or that has no "msg", ends in the
                            // catch and shows the retry toast.
                            if (onj.has("code") && onj.getInt("code") == 0) {

                                // Removing a type "2" record clears
                                // MyInvoiceChooseActivity.HASVATINVOICE.
                                if ("2".equals(invoiceType)) {
                                    MyInvoiceChooseActivity.HASVATINVOICE = false;


                                }
                                YDToast.toastLong("删除成功");

                                // Sets both list screens' needload flags before finish, so the
                                // flags are in place when the user returns to a list.
                                InvoiceChooseActivity.needload = true;
                                MyInvoiceChooseActivity.needload = true;

                                InvoiceEditActivity.this.finish();
                            } else {
                                //错误
                                YDToast.toastLong(onj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            YDToast.toastLong("操作失败，请重试");
                        }

                    }
                });


            }
        }).invoice_del(UserInfoManager.getUserInfoManager().getDealerId(), id);

    }

    /**
     * Checks run in order and return at the first empty field with a centred toast, so each tap
     * shows at most one message. The title is always required.
     */
    private void save() {
        if (VdsAgent.trackEditTextSilent(tv_invoice_title).toString().equals("")) {
            Toast toast = Toast
                    .makeText(getApplicationContext(), "请输入发票抬头",
                            Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            VdsAgent.showToast(toast);
            return;
        }
        // The five company fields are required for type "2", or for type "1" with title type "2".
        // For example, type "1" with title type "1" goes straight to the request and still sends
        // whatever text the hidden fields hold.
        if ("2".equals(invoiceType) || ("1".equals(invoiceType) && "2".equals(invTitleType))) {
                taxpayeRno = VdsAgent.trackEditTextSilent(tv_taxpayer_num).toString().trim();

                if (taxpayeRno.equals("")) {
                    Toast toast = Toast
                            .makeText(getApplicationContext(), "请输入纳税人识别号",
                                    Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    VdsAgent.showToast(toast);
                    return;
                }

                if (VdsAgent.trackEditTextSilent(tv_register_address).toString().equals("")) {
                    Toast toast = Toast
                            .makeText(getApplicationContext(), "请输入注册地址",
                                    Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    VdsAgent.showToast(toast);
                    return;
                }

                if (VdsAgent.trackEditTextSilent(tv_register_mobile).toString().equals("")) {
                    Toast toast = Toast
                            .makeText(getApplicationContext(), "请输入注册电话",
                                    Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    VdsAgent.showToast(toast);
                    return;
                }

                if (VdsAgent.trackEditTextSilent(tv_bank).toString().equals("")) {
                    Toast toast = Toast
                            .makeText(getApplicationContext(), "请输入开户银行",
                                    Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    VdsAgent.showToast(toast);
                    return;
                }

                if (VdsAgent.trackEditTextSilent(tv_bank_acount).toString().equals("")) {
                    Toast toast = Toast
                            .makeText(getApplicationContext(), "请输入银行账号",
                                    Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    VdsAgent.showToast(toast);
                    return;
                }
        }
        //增票不传抬头类型

        if("2".equals(invoiceType)){
            invTitleType ="";
        }

        // Sends every field, reading the edit boxes again at call time; the reply follows the same
        // rules as invoice_del.
        new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                InvoiceEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YDToast.toastShort("保存失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String result = response.body().string();
                LogApi.DebugLog("test", "============" + result);
                InvoiceEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            JSONObject onj = new JSONObject(result);
                            // On code 0 it shows the saved toast, flags both lists for reload and
                            // finishes. Any other code shows the server's "msg", and a reply that
                            // cannot be parsed shows the save-failed toast.
                            if (onj.has("code") && onj.getInt("code") == 0) {
                                Toast toast = Toast
                                        .makeText(getApplicationContext(), "保存成功",
                                                Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                VdsAgent.showToast(toast);

                                InvoiceChooseActivity.needload = true;
                                MyInvoiceChooseActivity.needload = true;

                                InvoiceEditActivity.this.finish();
                            } else {
                                //错误
                                Toast toast = Toast
                                        .makeText(getApplicationContext(), onj.getString("msg") + "",
                                                Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                VdsAgent.showToast(toast);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            Toast toast = Toast
                                    .makeText(getApplicationContext(), "保存失败",
                                            Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            VdsAgent.showToast(toast);
                        }
                    }
                });
            }
        }).edit_invoice(id, UserInfoManager.getUserInfoManager().getDealerId(), VdsAgent.trackEditTextSilent(tv_invoice_title).toString(), taxpayeRno, VdsAgent.trackEditTextSilent(tv_register_address).toString(), VdsAgent.trackEditTextSilent(tv_register_mobile).toString(), VdsAgent.trackEditTextSilent(tv_bank).toString(), VdsAgent.trackEditTextSilent(tv_bank_acount).toString(), invoiceType, isDefault, invTitleType);
    }

}
