// Stand-in for afinal's FinalHttp (net.tsz.afinal.FinalHttp): file downloads handed on to OkHttp.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class FinalHttp {

    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    private int timeout = 10 * 1000;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
        OkHttpClient client = BASE_CLIENT.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        HttpHandler<File> handler = new HttpHandler<File>(callBack);
        handler.download(client, url, target);
        return handler;
    }
}
