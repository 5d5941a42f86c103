/*
 * Shows and edits the dealer's company profile. onCreate wires the save and back buttons, then
 * init fetches the user info and fills the fields. The company nature is resolved by a second
 * request, getCompanyPropertyData, which maps the saleCustomerGroup key to display text.
 * propertyKey and scopeId hold the chosen codes. They are set by the fetch and by the two picker
 * screens through onActivityResult, and saveMaterial sends them as strings. After a successful
 * save, the dealer name is stored locally and the screen closes.
 */
package com.bravitec.emro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.CompanySelectEntity;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.PreferenceUtil;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资料
 */

public class CompanyMaterialActivity extends BaseActivity {

    /**
     * These request codes tell onActivityResult which picker returned.
     */
    private static final int PROPERTY_REQUEST = 1001;
    private static final int SCOPE_REQUEST = 1002;

    @BindView(R.id.company_name_ext)
    EditText companyNameExt;
    @BindView(R.id.company_xingzhi_ext)
    TextView companyXingzhiExt;
    @BindView(R.id.company_hangye_ext)
    TextView companyHangyeExt;
    @BindView(R.id.link_man_ext)
    EditText linkManExt;
    @BindView(R.id.link_phone_ext)
    EditText linkPhoneExt;
    @BindView(R.id.qq_ext)
    EditText qqExt;
    private TextView btnSave;

    /**
     * -1 means no code is known yet. If the user saves before one is set, it is sent as "-1".
     */
    private int propertyKey = -1;
    private int scopeId = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_material);
        ButterKnife.bind(this);

        btnSave = findViewById(R.id.modify_save_btn);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                saveMaterial();
            }
        });

        findViewById(R.id.father_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        TextView titleName = findViewById(R.id.father_title_name);
        titleName.setText("我的资料");
        init();
    }

    private void init() {
        // okhttp calls back on a background thread, so every view update is posted with
        // runOnUiThread.
        new Api(mContext,new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the callback thread, and only the resulting string is
                // passed to the UI runnable.
                final String result = response.body().string();
                LogApi.DebugLog("test","============"+result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("code")){
                                // Only code 0 continues. jsonObject is then replaced by its "data"
                                // object, and all later keys are read from that object.
                                if (jsonObject.getInt("code") == 0){
                                    jsonObject = jsonObject.getJSONObject("data");
                                    // Each text field is set only when its key exists and passes
                                    // StringUtil.valid. Otherwise the field keeps its current
                                    // text.
                                    if (jsonObject.has("dealerName") && StringUtil.valid(jsonObject.getString("dealerName"),true)){
                                        companyNameExt.setText(jsonObject.getString("dealerName"));
                                    }
                                    if (jsonObject.has("linkman") && StringUtil.valid(jsonObject.getString("linkman"),true)){
                                        linkManExt.setText(jsonObject.getString("linkman"));
                                    }
                                    if (jsonObject.has("qq") && StringUtil.valid(jsonObject.getString("qq"),true)){
                                        qqExt.setText(jsonObject.getString("qq"));
                                    }
                                    if (jsonObject.has("linkTel") && StringUtil.valid(jsonObject.getString("linkTel"),true)){
                                        linkPhoneExt.setText(jsonObject.getString("linkTel"));
                                    }
                                    // getInt throws if saleCustomerGroup is not numeric. The catch
                                    // below then silently skips operateScope1 and operateScope as
                                    // well.
                                    if (jsonObject.has("saleCustomerGroup")){
                                        getCompanyPropertyData(jsonObject.getInt("saleCustomerGroup"));
                                    }
                                    if (jsonObject.has("operateScope1")){
                                        companyHangyeExt.setText(jsonObject.getString("operateScope1"));
                                    }
                                    if (jsonObject.has("operateScope")){
                                        // operateScope comes as a string; if it is not numeric,
                                        // scopeId keeps its current value.
                                        try {
                                            scopeId = Integer.valueOf(jsonObject.getString("operateScope"));
                                        } catch (NumberFormatException e) {
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
            }
        }).getUserInfo(getDealerId());
    }

    /**
     * 公司性质
     */
    private void getCompanyPropertyData(final int key) {
        // The key is stored before the lookup returns, so a later save sends it even if this
        // request fails.
        propertyKey = key;
        new Api(mContext,new okhttp3.Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                LogApi.DebugLog("test","============"+result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first entry whose key equals the given key supplies the displayed
                        // text. If no entry matches, the field is left unchanged.
                        if (ResponseUtils.isSuccess(result)){
                            List<CompanySelectEntity> list = ResponseUtils.getArrayData(result,CompanySelectEntity.class);
                            if (list != null){
                                for (CompanySelectEntity companySelectEntity : list){
                                    if (key == companySelectEntity.getKey()){
                                        companyXingzhiExt.setText(companySelectEntity.getValue());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }).get_company_property();
    }

    /**
     * 保存修改
     */
    private void saveMaterial() {
        // Each field's text is read and trimmed. The link man and QQ values are sent without
        // checks.
        final String companyName = VdsAgent.trackEditTextSilent(companyNameExt).toString().trim();
        final String linkMan = VdsAgent.trackEditTextSilent(linkManExt).toString().trim();
        String linkPhone = VdsAgent.trackEditTextSilent(linkPhoneExt).toString().trim();
        String qq = VdsAgent.trackEditTextSilent(qqExt).toString().trim();
        // An empty company name stops the save before any request is made.
        if (!StringUtil.valid(companyName)){
            YDToast.toastShort("请填写公司名称");
            return;
        }

        // The phone length must be between 8 and 18 inclusive. For example, 7 digits are rejected
        // and an 11-digit number passes.
        if (linkPhone.length() < 8 || linkPhone.length() > 18){
            YDToast.toastShort("请填正确的电话号码");
            return;
        }

        new Api(mContext,new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The toast is posted to the UI thread because this callback runs off it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YDToast.toastShort("资料修改失败,请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                LogApi.DebugLog("test","============"+result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Code 0 means success. Otherwise the server's "msg" is shown. If
                            // "msg" is absent, the catch shows the generic failure toast.
                            if (jsonObject.has("code") && jsonObject.getInt("code") == 0){

                                // The saved name is written to both the preferences and
                                // UserInfoManager, keeping them in step with the server.
                                if (StringUtil.valid(companyName)){
                                    PreferenceUtil.putString("dealerName",companyName);
                                    UserInfoManager.getUserInfoManager().setDealerName(companyName);
                                }

                                YDToast.toastShort("资料修改成功");
                                finish();
                            }else {
                                YDToast.toastShort(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            YDToast.toastShort("资料修改失败");
                        }
                    }
                });
            }
        }).saveUpdateInfoForCompany(getDealerId(),companyName,propertyKey + "",scopeId + "",linkMan,linkPhone,qq);
    }

    /**
     * Connected to both picker text views through the Butter Knife binding.
     */
    @OnClick({R.id.company_xingzhi_ext, R.id.company_hangye_ext})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.company_xingzhi_ext:
                /**
                 * 公司性质
                 */
                intent = new Intent(mContext,CompanyPropertyActivity.class);
                // The current code is passed so the picker can mark it as selected.
                intent.putExtra("select_value",propertyKey);
                startActivityForResult(intent,PROPERTY_REQUEST);
                break;
            case R.id.company_hangye_ext:
                /**
                 * 所属行业
                 */
                intent = new Intent(mContext, CompanyScopeActivity.class);
                intent.putExtra("select_value",scopeId);
                startActivityForResult(intent,SCOPE_REQUEST);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned data intent is applied. Leaving a picker with
        // its back button sets no result, data is null, and nothing changes.
        if (requestCode == PROPERTY_REQUEST){//公司性质
            if (data != null){
                // A missing extra resets the code to -1.
                propertyKey = data.getIntExtra("property_value",-1);
                companyXingzhiExt.setText(data.getStringExtra("property_name"));
            }
        }else if (requestCode == SCOPE_REQUEST){//所属行业
            if (data != null){
                scopeId = data.getIntExtra("scope_value",-1);
                companyHangyeExt.setText(data.getStringExtra("scope_name"));
            }
        }
    }
}
