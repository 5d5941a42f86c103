/*
 * Shows a web page in a pull-to-refresh WebView, taking the URL and an optional title from the
 * launching intent. init configures the WebView and installs two clients. The WebViewClient keeps
 * every navigation inside the view, and MyWebClient drives the title, the progress bar, file
 * picking and location prompts. File picking spans two calls: an openFileChooser overload saves
 * the WebView's callback in mUploadMessage and starts a chooser, and onActivityResult later
 * delivers the picked Uri to it. Back steps through the page history before the activity closes.
 */
package com.bravitec.emro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.bravitec.emro.R;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.StatusBarUtil;
import com.bravitec.emro.util.StringUtil;

public class CommonWebActivity extends BaseActivity {
    /**
     * Request code shared by every file chooser launch; onActivityResult answers only this code.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Pending WebView upload callback. It is non-null only between starting a chooser and
     * receiving that chooser's result.
     */
    private ValueCallback<Uri> mUploadMessage;
    private String url = "";
    /**
     * Default title. A valid "title" extra replaces it, and it is restored on every finished page
     * load.
     */
    private String title = "示例商城";
    private TextView titleTxt;
    private WebView mWebView;
    private PullToRefreshWebView pullToRefreshWebView;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pubblico_activity_webview);
        StatusBarUtil.setStatusBarColor(this, R.color.login_hit);
        init();
    }

    private void init() {
        pullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.web_view);
        mWebView = pullToRefreshWebView.getRefreshableView();
        WebSettings set = mWebView.getSettings();
        set.setJavaScriptEnabled(true);
        // Pages are always fetched from the network, so a pull-to-refresh never shows cached
        // content.
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Overview mode together with the wide viewport makes pages laid out for desktop widths
        // fit the screen.
        set.setLoadWithOverviewMode(true);
        set.setUseWideViewPort(true);
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setHorizontalScrollbarOverlay(true);
        mWebView.setWebViewClient(getViewClient());
        // MyWebClient is installed through GrowingIO's VdsAgent rather than by calling
        // setWebChromeClient directly.
        VdsAgent.setWebChromeClient(mWebView, new MyWebClient());

        progress = (ProgressBar) findViewById(R.id.progress);
        // Read before the page loads so the title callbacks below have a view to write to.
        titleTxt = getTitleTextView();

        Intent intent = getIntent();
        if (intent != null) {
            if (StringUtil.valid(intent.getStringExtra("title"), true)) {
                title = intent.getStringExtra("title");
            }
            // url stays null when the extra is missing, and it is passed to loadUrl as it is.
            url = intent.getStringExtra("url");
            LogApi.DebugLog("web_url===", url + "===title===" + title);
            initTitleName(title);
        }
        pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                // The reload ends in onPageFinished, which calls onRefreshComplete to hide the
                // pull indicator.
                mWebView.reload();
            }
        });
        initTitleBackView();
        loadData();
    }

    private void loadData() {
        LogApi.DebugLog("webview===", "url=========" + url);
        mWebView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
            // A cancelled or empty pick delivers null, which still completes the WebView's pending
            // request. The field is then cleared so the same callback is never answered twice.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    //设置回退
    @Override
    public void onBackPressed() {
        // Back steps through the page history and finishes only once no earlier page remains; the
        // back arrow in the title bar finishes directly.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    public class MyWebClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // When there is history behind the page, the page's own title is shown. On the first
            // page the intent or default title is shown instead, unless StringUtil.valid rejects
            // it.
            if (view.canGoBack()) {
                titleTxt.setText(view.getTitle());
            } else {
                if (StringUtil.valid(CommonWebActivity.this.title)) {
                    titleTxt.setText(CommonWebActivity.this.title);
                } else {
                    titleTxt.setText(view.getTitle());
                }

            }
        }

        /**
         * Each overload replaces any pending callback. This one and the three-argument version
         * offer images only, the two-argument version offers any file type, and acceptType and
         * capture are not used.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    FILECHOOSER_RESULTCODE);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                    String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Example: a progress of 40 makes the bar visible at 40, and 100 hides it until the
            // next load reports less.
            if (newProgress == 100) {

                progress.setVisibility(View.GONE);

            } else {
                if (progress.getVisibility() == View.GONE)
                    progress.setVisibility(View.VISIBLE);
                progress.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // The dialog cannot be cancelled, so the user must pick an answer and the callback is
            // always answered.
            new AlertDialog.Builder(CommonWebActivity.this)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setCancelable(false)
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The final false means the choice is not remembered, so the same
                            // origin is asked again next time.
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }

    }

    private WebViewClient getViewClient() {
        return new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every load and puts the activity title back over any page title that
                // onReceivedTitle set.
                titleTxt.setText(title);
                pullToRefreshWebView.onRefreshComplete();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this WebView, and returning true stops the system from
                // handing it to another app. Each click therefore adds a history entry that back
                // can return to.
                mWebView.loadUrl(url);
                return true;
            }

        };
    }
}
