// Stand-in for the NetEase Yidun captcha listener (com.netease.nis.captcha.CaptchaListener).
package com.netease.nis.captcha;

public interface CaptchaListener {

    void closeWindow();

    void onValidate(String result, String validate, String message);

    void onError(String message);

    void onReady(boolean ret);

    void onCancel();
}
