/*
 * Shows toast messages through one shared, centred Toast by posting them to a Handler, so callers
 * on any thread can ask for one. init must run first, since the handler and the resource overloads
 * use the stored Toast and Context.
 */
package com.bravitec.emro.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

/**
 * 弹出提示信息的工具类
 */
public class YDToast {
	private static Context context;

	private static Toast toast;

	@SuppressLint("ShowToast")
	public static void init(Context context) {
		YDToast.context = context;
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	private static Object synObj = new Object();
	/**
	 * Created with no Looper argument, so it runs on the thread that first loads this class; each
	 * message's arg1 is the duration and obj the text.
	 */
	private static final Handler HANDLER = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			synchronized (synObj) {
				toast.setText((CharSequence) msg.obj);
				toast.setDuration(msg.arg1);
				toast.setGravity(Gravity.CENTER, 0, 0);// 居中显示
				VdsAgent.showToast(toast);
			}
		};
	};

	public static void showMessage(CharSequence msg, int duration) {
		// Empty text is dropped; the resource overload has no such check.
		if (StringUtil.isEmpty(msg)) {
			return;
		}

		Message mess = HANDLER.obtainMessage();
		mess.arg1 = duration;
		mess.obj = msg;

		HANDLER.sendMessage(mess);

	}

	public static void showMessage(int resId, int duration) {

		Message mess = HANDLER.obtainMessage();
		mess.arg1 = duration;
		mess.obj = context.getString(resId);

		HANDLER.sendMessage(mess);
	}

	/**
	 * 显示长信息
	 * 
	 * @param msg
	 */
	public static void toastLong(CharSequence msg) {
		showMessage(msg, Toast.LENGTH_LONG);
	}

	public static void toastLong(int resId) {
		showMessage(resId, Toast.LENGTH_LONG);
	}

	/**
	 * 显示短信息
	 * 
	 * @param msg
	 */
	public static void toastShort(CharSequence msg) {
		showMessage(msg, Toast.LENGTH_SHORT);
	}

	public static void toastShort(int resId) {
		showMessage(resId, Toast.LENGTH_SHORT);
	}

}
