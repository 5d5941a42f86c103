/*
 * Shows a fixed web page of exchange rules in a WebView under a title bar whose back image closes
 * the screen; links tapped inside the page open in the same WebView.
 */
package com.bravitec.emro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;

public class ScoreRuleActivity extends Activity {

	private TextView titlebar_tv_title;
	private ImageView titlebar_bt_close;
	private WebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; called after it, the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.activity_enter);
		titlebar_tv_title=(TextView)findViewById(R.id.topbar_title);
		titlebar_tv_title.setText("兑换说明");
		titlebar_bt_close=(ImageView)findViewById(R.id.topbar_btn_back_id);
		titlebar_bt_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View arg0) {
				// The click is reported to VdsAgent before the screen is finished.
				VdsAgent.onClick(this, arg0);
				finish();
			}
		});
		webview=(WebView)findViewById(R.id.webview);
		webview.loadUrl("http://api.mall.example/mall/V2/page/about/jfRule.jsp");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String s) {
				webView.loadUrl(s);
				return true;
			}
		});
	}
}
