/*
 * Base for plain activities. onCreate locks the screen to portrait, tints the status bar, stores
 * the activity as mContext and initializes YDToast. For a logged-in user it also sets GrowingIO
 * custom variables. onResume and onPause report the session to Umeng. The remaining helpers
 * configure a shared title bar, so the subclass must first call setContentView with a layout
 * containing the father_title_* views; otherwise findViewById returns null and the helper throws.
 */
package com.bravitec.emro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.bravitec.emro.R;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;

public class BaseActivity extends Activity {

    /**
     * Assigned in onCreate, so it is null until a subclass has called super.onCreate.
     */
    protected Context mContext;
    private SystemBarTintManager mTintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 竖屏显示
        // 这个方法是设置当前Activity的屏幕方向为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Only the status bar is tinted, with the top_bar_bg color; the navigation bar keeps its
        // system color.
        mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setNavigationBarTintEnabled(false);
        mTintManager.setTintResource(R.color.top_bar_bg);
        mContext = this;
        YDToast.init(this);
        // Login state is checked once per creation, so logging in later sets nothing until another
        // activity is created.
        if(UserInfoManager.getUserInfoManager().isLogin()){
            setGrowingIOCS();
        }
    }

    /**
     * Attaches the user's dealer id to GrowingIO's custom variable slots so that later events
     * carry it.
     */
    private void setGrowingIOCS() {
        GrowingIO growingIO = GrowingIO.getInstance();
        growingIO.setCS1("dealerId",UserInfoManager.getUserInfoManager().getDealerId());
        growingIO.setCS2("companyId", "939817");
        growingIO.setCS3("dealerName",UserInfoManager.getUserInfoManager().getDealerId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected String getDealerId() {
        return UserInfoManager.getUserInfoManager().getDealerId();
    }

    /**
     * 是否有网络
     *
     * @return boolean
     */
    protected boolean checkNetworkState() {
        // Returns false when there is no connectivity service or no active network; otherwise it
        // reports whether the active network is available.
        boolean flag = false;
        ConnectivityManager manager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            if (manager.getActiveNetworkInfo() != null) {
                flag = manager.getActiveNetworkInfo().isAvailable();
            }
        }
        return flag;
    }

    /**
     * 获取标题TextView
     *
     * @return TextView
     */
    protected TextView getTitleTextView() {

        TextView titleTxt = (TextView) findViewById(R.id.father_title_name);
        return titleTxt;
    }

    /**
     * 设置标题
     *
     * @param titleStr void
     */
    protected void initTitleName(String titleStr) {

        TextView titleTxt = (TextView) findViewById(R.id.father_title_name);
        // The title view is made visible even when titleStr is rejected; in that case it keeps
        // whatever text the layout gave it.
        titleTxt.setVisibility(View.VISIBLE);
        if (StringUtil.valid(titleStr, true)) {
            titleTxt.setText(titleStr);
        }
    }

    /**
     * 设置标题栏标题点击事件
     */
    protected void initTitleClick(View.OnClickListener onClickListener) {

        TextView titleTxt = (TextView) findViewById(R.id.father_title_name);
        // A null listener leaves any existing click handler in place.
        if (onClickListener != null) {
            titleTxt.setOnClickListener(onClickListener);
        }

    }

    /**
     * 初始化返回
     */
    protected void initTitleBackView() {
        View view = findViewById(R.id.father_title_back_img);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // VdsAgent.onClick reports the click to GrowingIO before the activity finishes.
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    /**
     * 初始化返回
     */
    protected void initTitleBackView(View.OnClickListener onClickListener) {
        View btn = findViewById(R.id.father_title_back_img);
        btn.setVisibility(View.VISIBLE);
        // With a null listener this falls back to the same finish-on-click behavior as the
        // no-argument version.
        if (onClickListener != null) {
            btn.setOnClickListener(onClickListener);
        } else {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    finish();
                }
            });
        }
    }

    /**
     * 添加右侧按钮,背景为图片
     *
     * @param imgRes   图片id
     * @param listener 监听
     */
    protected void initTitleRightImage(int imgRes, View.OnClickListener listener) {
        ImageView btn = (ImageView) findViewById(R.id.father_title_right_img1);
        btn.setVisibility(View.VISIBLE);
        btn.setImageResource(imgRes);
        // The listener is set exactly as given, so passing null removes any earlier handler.
        btn.setOnClickListener(listener);
    }

    /**
     * 添加右侧按钮 ,显示内容为文字
     *
     * @param btnTxt   按钮text
     * @param listener 监听
     */
    protected void initTitleRightTxt(String btnTxt, View.OnClickListener listener) {
        TextView btn = (TextView) findViewById(R.id.father_title_right_txt1);
        btn.setVisibility(View.VISIBLE);
        btn.setText(btnTxt);
        btn.setOnClickListener(listener);
    }
}
