/*
 * Hosts a WebView as a Weex component that renders the HTML string set through its "html"
 * property. The view has JavaScript and zoom enabled and registers a bridge object named
 * jsCallJavaObj. After each page finishes loading, an injected script makes a tap on any img call
 * showBigImg with its src. showBigImg wraps a URL accepted by StringUtil.valid in a one-item list
 * and passes it to openImageBrowser at index 0. The minScale, midScale and maxScale properties are
 * stored in fields.
 */
package com.bravitec.emro.weex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.flex.MeasureOutput;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.bravitec.emro.util.StringUtil;

import java.util.ArrayList;

public class WebviewComponent extends WXComponent<WebView> {
	public WebviewComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
		super(instance, dom, parent);
	}

	private Context ctx;

	/**
	 * Stores the context in ctx and builds the host view. The bridge is registered here, before
	 * any content loads, so the script injected in onPageFinished can find window.jsCallJavaObj.
	 */
	@Override
	protected WebView initComponentHostView(@NonNull Context context) {
		this.ctx = context;
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.addJavascriptInterface(new JsCallJavaObj() {
			@Override
			@JavascriptInterface
			public void showBigImg(final String url) {
				if(StringUtil.valid(url,true)){
					ArrayList<String> urlList = new ArrayList<>();
					urlList.add(url);
					openImageBrowser(urlList,0);
				}
			}
		}, "jsCallJavaObj");
		// Runs setWebImageClick after every finished load, because each new document drops the
		// onclick handlers set on the previous one.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setWebImageClick(view);
			}
		});
		return webView;
	}


	// makes every image on the page report its src to showBigImg when tapped
	private void setWebImageClick(WebView webView) {
		webView.loadUrl("javascript:(function(){" +
				"var imgs=document.getElementsByTagName(\"img\");" +
				"for(var i=0;i<imgs.length;i++){" +
				"imgs[i].onclick=function(){" +
				"window.jsCallJavaObj.showBigImg(this.src);" +
				"}}})()");
	}

	@Override
	protected MeasureOutput measure(int width, int height) {
		MeasureOutput measureOutput = new MeasureOutput();
		measureOutput.width = -1;
		measureOutput.height = -2;
		return measureOutput;
	}

	/**
	 * Each new value replaces the displayed document, and the onPageFinished hook then binds the
	 * image click handlers again.
	 */
	@WXComponentProp(name = "html")
	public void setWebContent(String content) {
		getHostView().loadData(content, "text/html; charset=UTF-8", null);
	}

	@WXComponentProp(name = "minScale")
	public void setMinScale(float scale) {
		min = scale;
	}

	@WXComponentProp(name = "midScale")
	public void setMidScale(float scale) {
		mid = scale;
	}

	@WXComponentProp(name = "maxScale")
	public void setMaxScale(float scale) {
		max = scale;
	}

	private float max, mid, min;

	public void openImageBrowser(ArrayList<String> list, int index) {


	}

	private interface JsCallJavaObj {
		public void showBigImg(String picurl);
	}
}
