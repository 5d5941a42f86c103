/*
 * Gives Weex pages two UI-thread helpers: a short toast in the instance's context, shown through
 * VdsAgent, and a debug log line through LogApi.
 */
package com.bravitec.emro.weex;

import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.bravitec.emro.util.LogApi;

public class WXLogModule extends WXModule {

	/**
	 * 可运行于UI线程的方法
	 */
	@WXModuleAnno(runOnUIThread = true)
	public void showToast(String msg){

		Toast toast = Toast.makeText(mWXSDKInstance.getContext(),msg,Toast.LENGTH_SHORT);
		VdsAgent.showToast(toast);
	}
	
	@WXModuleAnno(runOnUIThread = true)
	public void printLog(String tag, String msg) {
		LogApi.DebugLog(tag, msg);
	}

}
