/*
 * Shows an electronic invoice PDF. A background thread downloads the bytes from the "url" extra
 * and writes them to einvoice.pdf in an emro folder on external storage. It then signals a
 * Handler, which loads a bundled HTML viewer from assets with the saved file path as its pdf query
 * parameter. The filePath field is shared by the thread and the handler and is set before the
 * message is sent.
 */
package com.bravitec.emro.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;
import com.bravitec.emro.util.FileUtils;

public class InvoiceDetailActivity extends BaseActivity {

	WebView webView;
	TextView titleView;
	String pdfurl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_detail);
		titleView = (TextView) findViewById(R.id.father_title_name);
		titleView.setText("发票详情");
		View back = findViewById(R.id.father_title_back_img);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});
		pdfurl = getIntent().getStringExtra("url");
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		// The asset viewer needs JavaScript, and file access lets it read the saved PDF through a
		// file URL.
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccessFromFileURLs(true);
		settings.setAllowUniversalAccessFromFileURLs(false);
		saveDate(pdfurl);
	}

	String filePath;

	private void saveDate(final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread because it does network and file I/O.
				byte[] bs = FileUtils.getDateFrom(path);
				String dir = Environment.getExternalStorageDirectory() + "/emro/";
				// The fixed name means each opened invoice overwrites the previous file.
				filePath = dir + "einvoice.pdf";
				FileUtils.byte2File(bs, dir, "einvoice.pdf");
				// Message 1 is sent after writing, whatever the download returned.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs where the WebView may be
	 * touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				webView.loadUrl("file:///android_asset/pdf-website/index.html?pdf=" + filePath);
			}
		}

	};
}
