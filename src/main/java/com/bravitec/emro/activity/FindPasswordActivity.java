package com.bravitec.emro.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.ShowLoading;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.YDToast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseActivity {

    /**
     * Phone, code and new password are read and trimmed only when a button is tapped.
     */
    private EditText etPhone;
    private EditText etCode;
    private TextView txGetCode;
    private EditText etNewPassword;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);

        initTitleName("找回密码");
        initTitleBackView();

        etPhone = (EditText) findViewById(R.id.et_find_password_phone);
        etCode = (EditText) findViewById(R.id.et_find_password_code);
        txGetCode = (TextView) findViewById(R.id.tx_find_password_get_code);
        etNewPassword = (EditText) findViewById(R.id.et_find_password_new);

        txGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getVerifyCode();
            }
        });
        findViewById(R.id.find_password_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                findPassword();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        String mobile = VdsAgent.trackEditTextSilent(etPhone).toString().trim();
        if (!StringUtil.valid(mobile)) {
            YDToast.toastShort("请输入手机号码");
            return;
        }
        // Disabled before the request so another tap cannot ask for a second code while this one
        // is pending; the failure path and a server error both enable it again.
        txGetCode.setEnabled(false);
        new Api(mContext, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The callback may arrive off the main thread, so views are changed only inside
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txGetCode.setEnabled(true);
                        YDToast.toastShort("验证码获取失败,请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read here and only the string is passed
                // to the UI thread.
                final String result = response.body().string();
                LogApi.DebugLog("test", "============" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ResponseUtils.isSuccess(result)) {
                            YDToast.toastShort("验证码已发送");
                            // On success the button stays disabled until the countdown ends.
                            startCountDown();
                        } else {
                            txGetCode.setEnabled(true);
                            YDToast.toastShort(ResponseUtils.getMessage(result));
                        }
                    }
                });
            }
        }).get_verify_code_find_pwd(mobile);
    }

    /**
     * The get-code button stays disabled for 60 seconds and shows the seconds left.
     */
    private void startCountDown() {
        txGetCode.setEnabled(false);
        // 60 000 ms in steps of 1 000 ms; integer division shows whole seconds, so 59 800 ms left
        // reads "59s".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                txGetCode.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                // This is the only place that enables the button again after a code was sent.
                txGetCode.setEnabled(true);
                txGetCode.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }

    /**
     * 重置密码
     */
    private void findPassword() {
        // Fields are checked in order: phone, code, new password; the first empty one stops with
        // its own toast and sends nothing.
        String mobile = VdsAgent.trackEditTextSilent(etPhone).toString().trim();
        String code = VdsAgent.trackEditTextSilent(etCode).toString().trim();
        String newPassword = VdsAgent.trackEditTextSilent(etNewPassword).toString().trim();
        if (!StringUtil.valid(mobile)) {
            YDToast.toastShort("请输入手机号码");
            return;
        }
        if (!StringUtil.valid(code)) {
            YDToast.toastShort("请输入验证码");
            return;
        }
        if (!StringUtil.valid(newPassword)) {
            YDToast.toastShort("请输入新密码");
            return;
        }

        // Every callback path dismisses this loading view.
        ShowLoading.showNoText(mContext);
        new Api(mContext, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowLoading.dismiss();
                        YDToast.toastShort("密码重置失败,请检查网络连接");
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
                            YDToast.toastShort("密码重置成功");
                            // The screen closes only on success; on failure the entered values
                            // stay so the user can try again.
                            finish();
                        } else {
                            YDToast.toastShort(ResponseUtils.getMessage(result));
                        }
                    }
                });
            }
        }).findPassword(mobile, code, newPassword);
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
