// Stand-in for afinal's HttpHandler (net.tsz.afinal.http.HttpHandler): runs one OkHttp download on a background
// thread, writes the target file and posts progress and the result to the main thread until cancelled.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpHandler<T> {

    private static final long PROGRESS_INTERVAL_NANOS = 100L * 1000 * 1000;

    private final AjaxCallBack<T> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private volatile Call call;

    public HttpHandler(AjaxCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public void download(final OkHttpClient client, final String url, final String target) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doDownload(client, url, target);
            }
        }, "FinalHttp-download").start();
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private void doDownload(OkHttpClient client, String url, String target) {
        File file = new File(target);
        try {
            call = client.newCall(new Request.Builder().url(url).build());
            if (cancelled) {
                call.cancel();
                return;
            }
            Response response = call.execute();
            try {
                if (!response.isSuccessful()) {
                    postFailure(new IOException("HTTP " + response.code() + " " + response.message()),
                            response.code(), response.message());
                    return;
                }
                ResponseBody body = response.body();
                long count = body.contentLength();
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                long current = 0;
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    long last = System.nanoTime();
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (cancelled) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        current += n;
                        long now = System.nanoTime();
                        if (now - last >= PROGRESS_INTERVAL_NANOS) {
                            last = now;
                            postLoading(count, current);
                        }
                    }
                } finally {
                    out.close();
                }
                postLoading(count, current);
                postSuccess(file);
            } finally {
                response.close();
            }
        } catch (IOException e) {
            postFailure(e, 0, e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    private void postLoading(final long count, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onLoading(count, current);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void postSuccess(final File file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onSuccess((T) file);
                }
            }
        });
    }

    private void postFailure(final Throwable t, final int errorNo, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onFailure(t, errorNo, msg);
                }
            }
        });
    }
}
