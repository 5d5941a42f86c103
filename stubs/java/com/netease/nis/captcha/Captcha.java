// Stand-in for the NetEase Yidun captcha (com.netease.nis.captcha.Captcha): shows no dialog; start() reports ready
// and Validate() reports a passed validation with a token, both on the main thread.
package com.netease.nis.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Captcha {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String captchaId;
    private CaptchaListener caListener;

    public Captcha(Context context) {
        this.context = context;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public void setDebug(boolean debug) {
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
    }

    public void setCaListener(CaptchaListener listener) {
        this.caListener = listener;
    }

    public void setTimeout(int timeout) {
    }

    public void start() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (caListener != null) {
                    caListener.onReady(true);
                }
            }
        });
    }

    public void Validate() {
        final String validate = "validate-" + UUID.randomUUID().toString().replace("-", "");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (caListener != null) {
                    caListener.onValidate("true", validate, "");
                }
            }
        });
    }
}
