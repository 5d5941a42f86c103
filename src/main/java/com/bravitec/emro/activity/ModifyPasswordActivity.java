package com.bravitec.emro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.PreferenceUtil;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.ShowLoading;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.YDToast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity {

    private EditText etOldPassword;
    private EditText etNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);

        initTitleName("修改密码");
        initTitleBackView();

        etOldPassword = (EditText) findViewById(R.id.et_modify_old_password);
        etNewPassword = (EditText) findViewById(R.id.et_modify_new_password);
        findViewById(R.id.modify_password_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                modifyPassword();
            }
        });
    }

    /**
     * Both fields are required; the old password is sent with the new one under the stored
     * "loginId".
     */
    private void modifyPassword() {
        String oldPassword = VdsAgent.trackEditTextSilent(etOldPassword).toString().trim();
        // final because the success callback stores it.
        final String newPassword = VdsAgent.trackEditTextSilent(etNewPassword).toString().trim();
        if (!StringUtil.valid(oldPassword)) {
            YDToast.toastShort("请输入原密码");
            return;
        }
        if (!StringUtil.valid(newPassword)) {
            YDToast.toastShort("请输入新密码");
            return;
        }

        // Both callback paths dismiss this loading view.
        ShowLoading.showNoText(mContext);
        new Api(mContext, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowLoading.dismiss();
                        YDToast.toastShort("密码修改失败,请检查网络连接");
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
                        // The stored password changes only after the server reports success, so a
                        // failed change leaves the old value stored.
                        if (ResponseUtils.isSuccess(result)) {
                            // MainActivity logs in again at every start with the stored password,
                            // so it has to follow the change.
                            PreferenceUtil.putString("password", newPassword);
                            YDToast.toastShort("密码修改成功");
                            // The screen closes only on success; on failure the fields keep their
                            // text.
                            finish();
                        } else {
                            YDToast.toastShort(ResponseUtils.getMessage(result));
                        }
                    }
                });
            }
        }).modifyPassword(PreferenceUtil.getString("loginId"), oldPassword, newPassword);
    }
}
