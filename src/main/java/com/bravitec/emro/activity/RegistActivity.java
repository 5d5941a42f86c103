package com.bravitec.emro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.http.Client;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.ShowLoading;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.YDToast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 注册
 */
public class RegistActivity extends BaseActivity {

    /**
     * Request codes for the two pickers, matched again in onActivityResult (as in
     * CompanyMaterialActivity).
     */
    private static final int PROPERTY_REQUEST = 1001;
    private static final int SCOPE_REQUEST = 1002;

    /**
     * dealerType "4" is a personal account (MyFragment opens the personal profile for it); any
     * other value is a company.
     */
    private static final String DEALER_TYPE_PERSONAL = "4";
    /**
     * Sent instead of the personal type only after all company fields pass their checks.
     */
    private static final String DEALER_TYPE_COMPANY = "1";
    /**
     * The app registers through channel 2 (the channel its points requests send) on platform 12
     * (the platform every request sends).
     */
    private static final String REG_CHANNEL = "2";
    private static final String SOURCE_TYPE = "12";

    @BindView(R.id.father_title_back_img)
    ImageView fatherTitleBackImg;
    @BindView(R.id.father_title_name)
    TextView fatherTitleName;
    @BindView(R.id.father_title_right_img1)
    ImageView fatherTitleRightImg1;
    @BindView(R.id.register_personal_title)
    TextView registerPersonalTitle;
    @BindView(R.id.register_company_title)
    TextView registerCompanyTitle;
    @BindView(R.id.et_register_phone)
    EditText etRegisterPhone;
    @BindView(R.id.et_register_code)
    EditText etRegisterCode;
    @BindView(R.id.tx_register_get_code)
    TextView txRegisterGetCode;
    @BindView(R.id.et_register_password)
    EditText etRegisterPassword;
    @BindView(R.id.et_register_confirm_password)
    EditText etRegisterConfirmPassword;
    @BindView(R.id.et_register_company_name)
    EditText etRegisterCompanyName;
    @BindView(R.id.tx_register_company_property)
    TextView txRegisterCompanyProperty;
    @BindView(R.id.tx_register_company_industry)
    TextView txRegisterCompanyIndustry;
    @BindView(R.id.et_register_contact_name)
    EditText etRegisterContactName;
    @BindView(R.id.et_register_contact_phone)
    EditText etRegisterContactPhone;
    @BindView(R.id.et_register_contact_qq)
    EditText etRegisterContactQq;
    @BindView(R.id.register_company_other_view)
    LinearLayout registerCompanyOtherView;
    @BindView(R.id.view_register_btn)
    LinearLayout viewRegisterBtn;
    @BindView(R.id.register_check)
    CheckBox registerCheck;

    /**
     * The chosen tab; decides whether register() checks the company fields.
     */
    private boolean isCompany = false;
    /**
     * -1 means nothing chosen yet.
     */
    private int propertyKey = -1;
    /**
     * Same -1 rule as propertyKey.
     */
    private int scopeId = -1;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        // Must follow setContentView so the @BindView fields can be found; they are null before
        // this.
        ButterKnife.bind(this);

        fatherTitleName.setText("注册");
        fatherTitleRightImg1.setVisibility(View.GONE);
        fatherTitleBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // The screen opens on the personal tab.
        setRegisterType(false);
    }

    /**
     * Personal accounts need only phone, code and password; the company fields are shown for
     * company accounts.
     */
    private void setRegisterType(boolean company) {
        // Switching tabs only changes colours and visibility; text typed into the company fields
        // is kept.
        isCompany = company;
        if (company) {
            registerCompanyTitle.setTextColor(Color.parseColor("#1E6FD9"));
            registerPersonalTitle.setTextColor(Color.parseColor("#333333"));
            registerCompanyOtherView.setVisibility(View.VISIBLE);
        } else {
            registerPersonalTitle.setTextColor(Color.parseColor("#1E6FD9"));
            registerCompanyTitle.setTextColor(Color.parseColor("#333333"));
            registerCompanyOtherView.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.register_personal_title, R.id.register_company_title, R.id.tx_register_get_code, R.id.tx_register_company_property,
            R.id.tx_register_company_industry, R.id.view_register_btn, R.id.register_agreement})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.register_personal_title:
                setRegisterType(false);
                break;
            case R.id.register_company_title:
                setRegisterType(true);
                break;
            case R.id.tx_register_get_code:
                getVerifyCode();
                break;
            case R.id.tx_register_company_property:
                /**
                 * 公司性质
                 */
                intent = new Intent(mContext, CompanyPropertyActivity.class);
                // The current choice is passed so the picker can mark it; -1 when nothing was
                // chosen.
                intent.putExtra("select_value", propertyKey);
                startActivityForResult(intent, PROPERTY_REQUEST);
                break;
            case R.id.tx_register_company_industry:
                /**
                 * 所属行业
                 */
                intent = new Intent(mContext, CompanyScopeActivity.class);
                intent.putExtra("select_value", scopeId);
                startActivityForResult(intent, SCOPE_REQUEST);
                break;
            case R.id.view_register_btn:
                register();
                break;
            case R.id.register_agreement:
                intent = new Intent(mContext, CommonWebActivity.class);
                intent.putExtra("url", Client.AGREEMENT);
                intent.putExtra("title", "用户注册协议");
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        String mobile = VdsAgent.trackEditTextSilent(etRegisterPhone).toString().trim();
        if (!StringUtil.valid(mobile)) {
            YDToast.toastShort("请输入手机号码");
            return;
        }
        // Disabled before the request; re-enabled after a network failure or a server error.
        txRegisterGetCode.setEnabled(false);
        new Api(mContext, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txRegisterGetCode.setEnabled(true);
                        YDToast.toastShort("验证码获取失败,请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                LogApi.DebugLog("test", "============" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ResponseUtils.isSuccess(result)) {
                            YDToast.toastShort("验证码已发送");
                            startCountDown();
                        } else {
                            txRegisterGetCode.setEnabled(true);
                            YDToast.toastShort(ResponseUtils.getMessage(result));
                        }
                    }
                });
            }
        }).get_verify_code(mobile);
    }

    /**
     * The get-code button stays disabled for 60 seconds and shows the seconds left.
     */
    private void startCountDown() {
        // Stays disabled for the whole countdown; only onFinish enables it again.
        txRegisterGetCode.setEnabled(false);
        // 60 000 ms in steps of 1 000 ms; integer division shows whole seconds, so 59 800 ms left
        // reads "59s".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                txRegisterGetCode.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                txRegisterGetCode.setEnabled(true);
                txRegisterGetCode.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }

    /**
     * 注册
     */
    private void register() {
        // Checks run in order: phone, code, both passwords, company fields, then the agreement;
        // the first failure stops with its toast and nothing is sent.
        final String mobile = VdsAgent.trackEditTextSilent(etRegisterPhone).toString().trim();
        String code = VdsAgent.trackEditTextSilent(etRegisterCode).toString().trim();
        String password = VdsAgent.trackEditTextSilent(etRegisterPassword).toString().trim();
        String confirmPassword = VdsAgent.trackEditTextSilent(etRegisterConfirmPassword).toString().trim();
        String companyName = VdsAgent.trackEditTextSilent(etRegisterCompanyName).toString().trim();
        String contactName = VdsAgent.trackEditTextSilent(etRegisterContactName).toString().trim();
        String contactPhone = VdsAgent.trackEditTextSilent(etRegisterContactPhone).toString().trim();
        String contactQq = VdsAgent.trackEditTextSilent(etRegisterContactQq).toString().trim();

        if (!StringUtil.valid(mobile)) {
            YDToast.toastShort("请输入手机号码");
            return;
        }
        if (!StringUtil.valid(code)) {
            YDToast.toastShort("请输入验证码");
            return;
        }
        if (!StringUtil.valid(password)) {
            YDToast.toastShort("请输入密码");
            return;
        }
        if (!StringUtil.valid(confirmPassword)) {
            YDToast.toastShort("请再次输入密码");
            return;
        }
        // The comparison uses the trimmed values, and the trimmed password is what gets sent.
        if (!password.equals(confirmPassword)) {
            YDToast.toastShort("两次输入的密码不一致");
            return;
        }
        // A personal account registers with an empty dealer name and type "4".
        String dealerName = "";
        String dealerType = DEALER_TYPE_PERSONAL;
        if (isCompany) {
            if (!StringUtil.valid(companyName)) {
                YDToast.toastShort("请填写公司名称");
                return;
            }
            // -1 means the picker has not returned a value yet.
            if (propertyKey == -1) {
                YDToast.toastShort("请选择公司性质");
                return;
            }
            if (scopeId == -1) {
                YDToast.toastShort("请选择所属行业");
                return;
            }
            if (!StringUtil.valid(contactName)) {
                YDToast.toastShort("请填写联系人");
                return;
            }
            // The QQ field is optional and never checked.
            if (!StringUtil.valid(contactPhone)) {
                YDToast.toastShort("请填写联系电话");
                return;
            }
            dealerName = companyName;
            dealerType = DEALER_TYPE_COMPANY;
        }
        // The agreement is checked last, so field errors are reported before it.
        if (!registerCheck.isChecked()) {
            YDToast.toastShort("请阅读并同意用户注册协议");
            return;
        }

        ShowLoading.showNoText(mContext);
        // The phone number goes in twice, first and fourth; the picker values go as decimal
        // strings, "-1" when none was chosen, for example on a personal account.
        new Api(mContext, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowLoading.dismiss();
                        YDToast.toastShort("注册失败,请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                LogApi.DebugLog("test", "============" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowLoading.dismiss();
                        if (ResponseUtils.isSuccess(result)) {
                            YDToast.toastShort("注册成功");
                            finish();
                        } else {
                            YDToast.toastShort(ResponseUtils.getMessage(result));
                        }
                    }
                });
            }
        }).app_register(mobile, code, password, mobile, dealerName,
                propertyKey + "", scopeId + "", contactName, contactPhone, contactQq,
                dealerType, REG_CHANNEL, SOURCE_TYPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; only the presence of data decides whether the value changes.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PROPERTY_REQUEST) {//公司性质
            // data is null when the picker is closed with back; the old value is then kept.
            if (data != null) {
                // A missing extra gives -1, which register() treats as nothing chosen.
                propertyKey = data.getIntExtra("property_value", -1);
                txRegisterCompanyProperty.setText(data.getStringExtra("property_name"));
            }
        } else if (requestCode == SCOPE_REQUEST) {//所属行业
            if (data != null) {
                scopeId = data.getIntExtra("scope_value", -1);
                txRegisterCompanyIndustry.setText(data.getStringExtra("scope_name"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only once a code was sent; cancelling it stops ticks from reaching the
        // views of a closed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
