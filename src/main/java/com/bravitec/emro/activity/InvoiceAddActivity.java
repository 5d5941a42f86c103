/*
 * Collects invoice details for the current dealer, checks them and submits them through
 * Api.add_invoice, closing the screen on success. Two string flags drive the form: invoiceType
 * picks normal ("1") or VAT ("2"), and invTitleType picks a personal ("1") or company ("2") title.
 * The click handlers update these flags together with the button styling and which sections are
 * visible. save() reads the flags to decide which fields are mandatory and what is sent. A
 * successful save sets the needload flags of the two invoice chooser screens so they refresh.
 */
package com.bravitec.emro.activity;

import android.graphics.drawable.Drawable;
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

public class InvoiceAddActivity extends BaseActivity implements View.OnClickListener {
    private EditText tv_invoice_title;
    private EditText tv_taxpayer_num;
    private EditText tv_register_address;
    private EditText tv_register_mobile;
    private EditText tv_bank;
    private EditText tv_bank_acount;
    private Button bt_save;
    private Button bt_normal_invoice, bt_added_tax_invoice;//普通发票，增值发票
    /**
     * "1" means normal invoice and "2" VAT invoice, going by the button that sets each. It starts
     * as VAT unless MyInvoiceChooseActivity.HASVATINVOICE switches it to normal in initViews.
     */
    String invoiceType = "2";
    private LinearLayout zhuanyong_layout;
    /**
     * Check-mark icon moved between the two type buttons as the compound drawable of whichever one
     * is selected.
     */
    Drawable myImage;
    private Switch is_default;
    /**
     * "1" when the default switch is on and "0" when it is off; it starts as "1" and is sent as it
     * stands with the save request.
     */
    private String isDefault = "1";

    /**
     * Taxpayer number sent with the request. It is only read from its field when save() runs the
     * full field checks; otherwise the earlier value, empty at first, is sent.
     */
    private String taxpayeRno = "";
    /**
     * "1" is a personal title and "2" a company title; save() blanks it for VAT invoices before
     * sending.
     */
    private String invTitleType = "2";
    @BindView(R.id.invoice_dialog_bg_view)
    LinearLayout invoiceDialogBgView;
    @BindView(R.id.add_invoice_personal_img)
    ImageView addInvoicePersonalImg;
    @BindView(R.id.add_invoice_company_img)
    ImageView addInvoiceCompanyImg;
    @BindView(R.id.invoice_person_company_select_view)
    LinearLayout invoicePersonCompanySelectView;
    @BindView(R.id.add_invoice_scroll_view)
    ScrollView addInvoiceScrollView;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_add);
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Must run before initViews, which already uses the bound invoicePersonCompanySelectView.
        ButterKnife.bind(this);
        inflater = LayoutInflater.from(this);
        initViews();
        initListener();
        initDatas();
    }

    private void initViews() {
        bt_save = (Button) findViewById(R.id.bt_invoice_save);
        initTitleBackView();
        initTitleName("发票信息");
        bt_normal_invoice = (Button) findViewById(R.id.bt_normal_invoice);
        bt_added_tax_invoice = (Button) findViewById(R.id.bt_added_tax_invoice);
        tv_invoice_title = (EditText) findViewById(R.id.tv_invoice_title);
        tv_taxpayer_num = (EditText) findViewById(R.id.tv_taxpayer_num);
        tv_register_address = (EditText) findViewById(R.id.tv_register_address);
        tv_register_mobile = (EditText) findViewById(R.id.tv_register_mobile);
        tv_bank = (EditText) findViewById(R.id.tv_bank);
        tv_bank_acount = (EditText) findViewById(R.id.tv_bank_acount);
        zhuanyong_layout = (LinearLayout) findViewById(R.id.zhuanyong_layout);

        myImage = getResources().getDrawable(R.drawable.icon_invoice_selected);
        // setCompoundDrawables draws with the drawable's own bounds, so the icon needs an explicit
        // size, here 50x50 pixels.
        myImage.setBounds(0, 0, 50, 50);

        // When a VAT invoice already exists, the screen opens on the normal type, and onClick
        // later ignores taps on the VAT button.
        if (MyInvoiceChooseActivity.HASVATINVOICE) {
            invoiceType = "1";
        }
        // Only the selected button is styled here; the other keeps its layout styling until a
        // click restyles both. The personal/company selector is shown only for the normal type.
        if (invoiceType.equals("1")) {
            bt_normal_invoice.setTextColor(getResources().getColor(R.color.app_theme_blue));
            bt_normal_invoice.setBackgroundResource(R.drawable.blue_stroke_bg);
            bt_normal_invoice.setCompoundDrawables(myImage, null, null, null);
            invoicePersonCompanySelectView.setVisibility(View.VISIBLE);
        } else {
            bt_added_tax_invoice.setTextColor(getResources().getColor(R.color.app_theme_blue));
            bt_added_tax_invoice.setBackgroundResource(R.drawable.blue_stroke_bg);
            bt_added_tax_invoice.setCompoundDrawables(myImage, null, null, null);
        }

        // Pre-fills the title with the dealer name, or with the account phone number when
        // StringUtil.valid rejects the name.
        if (StringUtil.valid(UserInfoManager.getUserInfoManager().getDealerName())) {
            tv_invoice_title.setText(UserInfoManager.getUserInfoManager().getDealerName());
        } else {//企业名为空，用手机号补位
            tv_invoice_title.setText(UserInfoManager.getUserInfoManager().getPhone());
        }
        is_default = (Switch) findViewById(R.id.is_default);
        is_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton group, boolean checkedId) {


                if (checkedId) {
                    isDefault = "1";
                } else {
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

    @Override
    public void onClick(View v) {
        // A view matches at most one of the three buttons, so only one of these blocks runs per
        // click.
        if (v == bt_save) {
            save();
        }
        if (v == bt_normal_invoice) {//普通发票选中


            bt_added_tax_invoice.setTextColor(getResources().getColor(R.color.color_button_text));
            bt_added_tax_invoice.setBackgroundResource(R.drawable.gray_rect_stroke_bg);
            bt_normal_invoice.setTextColor(getResources().getColor(R.color.app_theme_blue));
            bt_normal_invoice.setBackgroundResource(R.drawable.blue_stroke_bg);

            bt_added_tax_invoice.setCompoundDrawables(null, null, null, null);
            bt_normal_invoice.setCompoundDrawables(myImage, null, null, null);

            invoiceType = "1";
            // Keeps the extra fields hidden for a personal title and shown for a company one, so
            // switching back from VAT restores the visibility that matches the last title choice.
            if (invTitleType.equals("1")) {
                zhuanyong_layout.setVisibility(View.GONE);
            } else {
                zhuanyong_layout.setVisibility(View.VISIBLE);
            }
            invoicePersonCompanySelectView.setVisibility(View.VISIBLE);
        }
        if (v == bt_added_tax_invoice) {//增值发票选中
            // While a VAT invoice already exists, this button does nothing and the type stays
            // normal.
            if (MyInvoiceChooseActivity.HASVATINVOICE) {
                return;
            }
            bt_added_tax_invoice.setTextColor(getResources().getColor(R.color.app_theme_blue));
            bt_added_tax_invoice.setBackgroundResource(R.drawable.blue_stroke_bg);
            bt_normal_invoice.setTextColor(getResources().getColor(R.color.color_button_text));
            bt_normal_invoice.setBackgroundResource(R.drawable.gray_rect_stroke_bg);

            bt_normal_invoice.setCompoundDrawables(null, null, null, null);
            bt_added_tax_invoice.setCompoundDrawables(myImage, null, null, null);
            invoiceType = "2";

            // VAT always needs the extra fields and has no personal/company choice, so the
            // selector is hidden. The title is then reset to the dealer name or phone, replacing
            // any edit.
            zhuanyong_layout.setVisibility(View.VISIBLE);
            invoicePersonCompanySelectView.setVisibility(View.GONE);

            if (StringUtil.valid(UserInfoManager.getUserInfoManager().getDealerName())) {
                tv_invoice_title.setText(UserInfoManager.getUserInfoManager().getDealerName());
            } else {//企业名为空，用手机号补位
                tv_invoice_title.setText(UserInfoManager.getUserInfoManager().getPhone());
            }
        }
    }

    private void save() {
        // The title is required for every type; it is compared against the empty string without
        // trimming.
        if (tv_invoice_title.getText().toString().equals("")) {
            Toast toast = Toast.makeText(getApplicationContext(), "请输入发票抬头", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // The five extra fields are mandatory for a VAT invoice and for a normal invoice with a
        // company title. A normal personal invoice ("1","1") skips them, so only the title is
        // checked. The checks stop at the first empty field and toast its prompt.
        if ("2".equals(invoiceType) || ("1".equals(invoiceType) && "2".equals(invTitleType))) {//增值发票字段校验
            // Trimmed before the empty check, and the trimmed value is the one sent.
            taxpayeRno = tv_taxpayer_num.getText().toString().trim();
            if (taxpayeRno.equals("")) {
                Toast toast = Toast.makeText(getApplicationContext(), "请输入纳税人识别号", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            if (tv_register_address.getText().toString().equals("")) {
                Toast toast = Toast.makeText(getApplicationContext(), "请输入注册地址", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            if (tv_register_mobile.getText().toString().equals("")) {
                Toast toast = Toast.makeText(getApplicationContext(), "请输入注册电话", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            if (tv_bank.getText().toString().equals("")) {
                Toast toast = Toast.makeText(getApplicationContext(), "请输入开户银行", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            if (tv_bank_acount.getText().toString().equals("")) {
                Toast toast = Toast.makeText(getApplicationContext(), "请输入银行账号", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
        }
        // VAT invoices carry no title type, so the request gets an empty invTitleType. For
        // example, type "2" with title type "2" is sent as "2","". The field keeps the blank value
        // afterwards.
        if ("2".equals(invoiceType)) {//增值
            invTitleType = "";
        }

        // The callback runs off the UI thread, so every toast and finish() is posted back with
        // runOnUiThread. The add_invoice arguments are read from the fields at call time. Their
        // order is dealer id, title, taxpayer number, address, phone, bank, account, invoiceType,
        // isDefault and invTitleType.
        new Api(mContext, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YDToast.toastShort("保存失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the callback thread, and only the resulting string is
                // handed to the UI runnable.
                final String result = response.body().string();
                LogApi.DebugLog("test", "============" + result);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject(result);
                            // Success requires a "code" key equal to 0. Any other code shows the
                            // server's "msg" text. A body that is not a JSON object, or a missing
                            // "msg", ends in the catch and shows the generic failure toast.
                            if (obj.has("code") && obj.getInt("code") == 0) {
                                Toast toast = Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                                // Static flags read by the two chooser screens so they reload
                                // their lists after this screen finishes.
                                InvoiceChooseActivity.needload = true;
                                MyInvoiceChooseActivity.needload = true;
                                finish();
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), obj.getString("msg") + "", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast toast = Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
            }
        }).add_invoice(UserInfoManager.getUserInfoManager().getDealerId(), tv_invoice_title.getText().toString(), taxpayeRno, tv_register_address.getText().toString(), tv_register_mobile.getText().toString(),
                tv_bank.getText().toString(), tv_bank_acount.getText().toString(), invoiceType, isDefault, invTitleType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics SDK records time spent on this page.
        MobclickAgent.onResume(this);//umeng页面跳转统计

    }

    /**
     * 页面失去焦点
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//umeng页面跳转统计

    }

    @OnClick({R.id.add_invoice_personal_img, R.id.add_invoice_company_img, R.id.add_invoice_personal_txt, R.id.add_invoice_company_txt, R.id.img_normal_taxpayer_tip})
    public void onViewClicked(View view) {
        // The image and text of each option share one case through fall-through, so tapping either
        // one selects the option.
        switch (view.getId()) {
            case R.id.add_invoice_personal_img:
                //个人
            case R.id.add_invoice_personal_txt:
                // A personal title hides the extra fields, and save() then skips checking them.
                zhuanyong_layout.setVisibility(View.GONE);
                addInvoiceCompanyImg.setImageResource(R.drawable.cart_no_choose);
                addInvoicePersonalImg.setImageResource(R.drawable.cart_choose);
                invTitleType = "1";
                // Posted with a 10 ms delay so the scroll runs after the visibility change has
                // been laid out, which brings the bottom of the form into view.
                addInvoiceScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addInvoiceScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 10);
                break;
            case R.id.add_invoice_company_img:
                //企业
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
            case R.id.img_normal_taxpayer_tip:
                // Shows the taxpayer tip overlay; the no-argument onViewClicked hides it again.
                invoiceDialogBgView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Two overloads share this name; this one is bound only to the close text of the tip overlay.
     */
    @OnClick(R.id.invoice_dialog_close_txt)
    public void onViewClicked() {
        invoiceDialogBgView.setVisibility(View.GONE);
    }
}
