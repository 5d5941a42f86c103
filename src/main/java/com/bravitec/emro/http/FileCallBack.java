package com.bravitec.emro.http;

/**
 * 文件下载回调（由 Api.fileHandler 转发）
 */
public interface FileCallBack {

    /**
     * 下载进度
     */
    void onLoading(long count, long current);

    /**
     * SettingActivity installs the file here; it reads count as the total and current as the
     * received amount.
     */
    void onSuccess(String msg);

    void onFailure(String strMsg);
}
