/*
 * Shows a confirm/cancel dialog from a layout with a title, a message and two buttons, sized to
 * 80% of the screen width over a transparent background. Button labels and listeners are only
 * stored by their setters; show() writes the stored labels to the buttons and attaches this class
 * as their click handler. setTitle, setMessage and setBtnTxtColor change the views at once.
 * onClick picks the stored listener by button id; with no listener, cancel dismisses the dialog
 * and confirm does nothing.
 */
package com.bravitec.emro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bravitec.emro.R;

public class CommonDialog extends Dialog implements android.view.View.OnClickListener {

    // 通用布局的Layout id
    private static final int default_layout_id = R.layout.pubblico_common_dialog;
    // message字体大小
    private float mMessageTextSize = 0;
    // 确定按钮名字
    private String positiveBtnTxt = "";
    /**
     * An empty label means the layout's text is kept, because show() only overwrites a button's
     * text when the stored label is non-empty.
     */
    private String negativeBtnTxt = "";
    // 确定按钮的监听事件
    private DialogInterface.OnClickListener positiveListener;
    // 取消按钮的监听事件
    private DialogInterface.OnClickListener negativeListener;
    /**
     * Holds the last non-empty text given to setMessage and stays null until then, so getMessage
     * relies on setMessage having run.
     */
    private CharSequence showMsg;
    /**
     * Kept for reading display metrics in initView, which is why it is assigned before initView is
     * called.
     */
    private Context con;

    /**
     * 通用的对话框类构造函数
     */
    public CommonDialog(Context context) {
        super(context, R.style.MyDialog);
        // The content view must be set before initView and before any findViewById call, since
        // every view lookup in this class searches it.
        setContentView(default_layout_id);
        con = context;
        initView();
    }

    /**
     * 自定义布局的通用对话框类构造函数
     */
    public CommonDialog(Context context, int layoutId) {
        super(context, R.style.MyDialog);
        // A custom layout may leave out the buttons or the message view; show, setBtnTxtColor and
        // setMessage skip views that are not found.
        setContentView(layoutId);
        con = context;
        initView();
    }

    private void initView() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setBackgroundResource(android.R.color.transparent);
        DisplayMetrics d = con.getResources().getDisplayMetrics();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        // For example, a 1080-pixel-wide display gives 1080 * 0.8 = 864 pixels, truncated to int;
        // the height follows the content.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度
        // Changes to the attributes only take effect once they are written back to the window.
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.Dialog); // 添加动画
        setCanceledOnTouchOutside(true); //dialog外部点击后时候自动消失
    }

    public void setMessageTextSize(float mMessageTextSize) {
        this.mMessageTextSize = mMessageTextSize;
    }

    /**
     * 设置对话框的标题
     */
    @Override
    public void setTitle(CharSequence title) {
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(title);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before the dialog's own handling.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.positiveButton:
                if (positiveListener != null) {
                    // The button's view id, not a DialogInterface BUTTON_ constant, is passed as
                    // the which argument, and the dialog stays open unless the listener dismisses
                    // it.
                    positiveListener.onClick(this, R.id.positiveButton);
                }
                break;
            case R.id.negativeButton:
                if (null != negativeListener) {
                    negativeListener.onClick(this, R.id.negativeButton);
                } else {
                    this.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        // Labels and click handling are applied here rather than in the setters, so label changes
        // made after show() appear only when show() runs again.
        Button btn01 = (Button) this.findViewById(R.id.positiveButton);
        if (btn01 != null) {
            if (!positiveBtnTxt.equals(""))
                btn01.setText(positiveBtnTxt);
            btn01.setOnClickListener(this);
        }

        Button btn02 = (Button) this.findViewById(R.id.negativeButton);
        if (btn02 != null) {
            if (!negativeBtnTxt.equals(""))
                btn02.setText(negativeBtnTxt);
            btn02.setOnClickListener(this);
        }
        super.show();
    }

    public void setBtnTxtColor(int color) {
        Button positiveBtn = (Button) findViewById(R.id.positiveButton);
        if (positiveBtn != null) {
            positiveBtn.setTextColor(color);
        }
        Button negativeBtn = (Button) findViewById(R.id.negativeButton);
        if (negativeBtn != null) {
            negativeBtn.setTextColor(color);
        }
    }

    /**
     * 设置对话框的说明内容
     */
    public void setMessage(CharSequence message) {
        // Null or empty messages are ignored, leaving both the displayed text and showMsg
        // unchanged.
        if (message != null && !"".equals(message)) {
            showMsg = message;
            TextView txtMessage = (TextView) findViewById(R.id.txt_message);
            if (txtMessage != null) {
                if (mMessageTextSize != 0) {
                    txtMessage.setTextSize(mMessageTextSize);
                }
                txtMessage.setText(message);
            }
        }
    }

    public void setNegativeBtnListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setPositiveBtnListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    /**
     * 设置按钮文字，<p/>
     * 按钮点击事件不变
     */
    public void setPositiveBtnTxt(String positiveBtnTxt) {
        // Null or empty labels are ignored, so once a label is set it cannot be cleared back to
        // the layout's text.
        if (positiveBtnTxt == null || "".equals(positiveBtnTxt)) {
            return;
        }
        this.positiveBtnTxt = positiveBtnTxt;
    }

    public void setNegativeBtnTxt(String negativeBtnTxt) {
        if (negativeBtnTxt == null || "".equals(negativeBtnTxt)) {
            return;
        }
        this.negativeBtnTxt = negativeBtnTxt;
    }

    /**
     * 隐藏
     */
    public void hideNegativeBtn() {
        // Also hides the divider and gives the remaining button the single-button background; the
        // layout must contain all three views.
        findViewById(R.id.negativeButton).setVisibility(View.GONE);
        findViewById(R.id.line).setVisibility(View.GONE);
        findViewById(R.id.positiveButton).setBackgroundResource(R.drawable.btn_dialog_single_selector);
    }

    public void hidePositiveBtn() {
        findViewById(R.id.positiveButton).setVisibility(View.GONE);
        findViewById(R.id.line).setVisibility(View.GONE);
        findViewById(R.id.negativeButton).setBackgroundResource(R.drawable.btn_dialog_single_selector);
    }

    public String getMessage() {
        return showMsg.toString();
    }
}
