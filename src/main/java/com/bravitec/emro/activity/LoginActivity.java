/*
 * Login screen that checks a phone number and password, sends them to the login API and, on
 * success, caches the returned profile in preferences and in UserInfoManager, sets the result to
 * "ok" and closes. It also listens for local broadcasts on "login_page_broadcast", through which
 * the Weex page can start a captcha, report a finished login or ask to switch apps. A server
 * status "999" or a "jump" message leads to jumpSaasApp, which either launches the other app or
 * downloads its APK with a progress dialog, asking for storage permission first on API 23 and
 * later. initView must run before the receiver or captcha is used, because it sets context,
 * registers the receiver and builds mCaptcha; onDestroy unregisters the receiver.
 */
package com.bravitec.emro.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaListener;
import com.reyun.tracking.sdk.Tracking;
import com.bravitec.emro.R;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.http.FileCallBack;
import com.bravitec.emro.model.UserInfoEntity;
import com.bravitec.emro.util.AppManager;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.PreferenceUtil;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;
import com.bravitec.emro.view.CommonDialog;
import com.bravitec.emro.weex.BaseWeexActivity;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.HttpHandler;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends BaseWeexActivity {
    @BindView(R.id.user_name_edit)
    EditText userNameEdit;
    @BindView(R.id.user_pw_edit)
    EditText userPwEdit;
    @BindView(R.id.login_btn_txt)
    TextView loginBtnTxt;
    @BindView(R.id.forget_password_Layout)
    LinearLayout forgetPasswordLayout;
    @BindView(R.id.register_button_layout)
    LinearLayout registerButtonLayout;
    @BindView(R.id.login_button_layout)
    LinearLayout loginButtonLayout;
    @BindView(R.id.login_close_btn)
    ImageView loginCloseBtn;

    private Context context;
    private  Captcha mCaptcha ;

    /**
     * Result string handed back to the caller; it stays "fail" until a login succeeds, so leaving
     * the screen any other way reports "fail".
     */
    private String finishResult = "fail";

    /**
     * Receiver, filter and manager are kept as fields so onDestroy can unregister the same
     * receiver instance that initView registered.
     */
    private LocalReceiver localReceiver;
    private IntentFilter intentFilter;
    private LocalBroadcastManager localBroadcastManager1;

    /**
     * Performs the same result, dialog and auto-login setup as initView, and before that inflates
     * the layout, binds the views and starts the input observer, calling super.onCreate directly.
     */
    protected void onCreate1(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        ButterKnife.bind(this);

        // The observer reads the bound EditTexts, so it has to run after ButterKnife.bind.
        inputObserver();
        // Presets the result to "fail" so that a back press or the close button reports failure to
        // the caller.
        Intent intent = new Intent();
        intent.putExtra("result", finishResult);
        setResult(RESULT_OK, intent);

        // The dialog shows 0 to 100 download progress for upDate; it cannot be dismissed by touch,
        // and its cancel button stops the download through httpHandler.
        m_pDialog = new ProgressDialog(LoginActivity.this);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置样式为水平
        //对话框的标题
        m_pDialog.setTitle("下载进度");
        m_pDialog.setProgress(0);
        //显示确定的进度
        m_pDialog.setIndeterminate(false);
        //false表示不能取消对话框
        m_pDialog.setCancelable(false);
        //取消按钮，中断下载
        m_pDialog.setButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // 中断下载
                if(httpHandler!=null){
                    httpHandler.cancel(true);
                }

            }
        });

        // When the launching intent carries both a user name and a password that pass
        // StringUtil.valid, the login request starts at once without user input.
        userName1 = this.getIntent().getStringExtra("user_name");
        password1 = this.getIntent().getStringExtra("password");
        if (StringUtil.valid(userName1, true) && StringUtil.valid(password1, true)){
            appLogin(userName1, password1);
        }

    }

    @Override
    protected void initView() {

        // context has to be set first, because verifyCodeInit and the broadcast manager below both
        // use it.
        context = this;

        // Registered with AppManager here and removed again in onDestroy.
        AppManager.getInstance().pushActivity(this);

        // Messages on this action carry a JSON string under the "params" extra, which
        // LocalReceiver dispatches on its "type" field.
        intentFilter = new IntentFilter();
        intentFilter.addAction("login_page_broadcast");
        localReceiver = new LocalReceiver();
        localBroadcastManager1 = LocalBroadcastManager.getInstance(context);
        localBroadcastManager1.registerReceiver(localReceiver, intentFilter);

        verifyCodeInit();

        // Same default "fail" result as in onCreate1, so any exit before a successful login
        // reports failure.
        Intent intent222 = new Intent();
        intent222.putExtra("result", finishResult);
        setResult(RESULT_OK, intent222);

        // The dialog is built here so that upDate finds it ready, whichever path leads to a
        // download.
        m_pDialog = new ProgressDialog(LoginActivity.this);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置样式为水平
        //对话框的标题
        m_pDialog.setTitle("下载进度");
        m_pDialog.setProgress(0);
        //显示确定的进度
        m_pDialog.setIndeterminate(false);
        //false表示不能取消对话框
        m_pDialog.setCancelable(false);
        //取消按钮，中断下载
        m_pDialog.setButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // 中断下载
                if(httpHandler!=null){
                    httpHandler.cancel(true);
                }

            }
        });

        // Auto-login from the intent extras, with the same rule as in onCreate1.
        userName1 = this.getIntent().getStringExtra("user_name");
        password1 = this.getIntent().getStringExtra("password");
        if (StringUtil.valid(userName1, true) && StringUtil.valid(password1, true)){
            appLogin(userName1, password1);
        }

    }


    @Override
    protected String getJsName() {
        return "login";
    }


    /**
     * Handles a login the Weex page has already completed: it parses the server response into
     * UserInfoEntity and stores the same fields as appLogin's success branch. It also broadcasts
     * "Login_Action", which appLogin does not. loginName and password are taken from the message,
     * not from the response.
     */
    private void loginSuccess(String result, String loginName, String password){
        UserInfoEntity entity = (UserInfoEntity) ResponseUtils.getData(result, UserInfoEntity.class);

        PreferenceUtil.putString("userName", entity.userName);

        PreferenceUtil.putString("dealerId", entity.dealerId);
        PreferenceUtil.putString("dealerType", entity.dealerType);
        PreferenceUtil.putString("dealerName", entity.dealerName);
        PreferenceUtil.putString("checkStatus", entity.checkStatus);
        PreferenceUtil.putString("loginId", entity.loginId);
        PreferenceUtil.putString("mobile", entity.mobile);

        PreferenceUtil.putInt("rank", entity.rank);
        PreferenceUtil.putInt("score", entity.score);
        PreferenceUtil.putInt("cartNum", entity.cartNum);
        PreferenceUtil.putInt("rankScore", entity.rankScore);

        PreferenceUtil.putInt("cash", entity.cash);
        PreferenceUtil.putInt("bean", entity.bean);
        // isLogin, loginName and password are written together with the profile, so a later read
        // sees the whole logged-in state.
        PreferenceUtil.putBoolean("isLogin", true);
        PreferenceUtil.putString("loginName", loginName);
        PreferenceUtil.putString("password", password);

        UserInfoManager.getUserInfoManager().setLogin(true);
        UserInfoManager.getUserInfoManager().setUserName(entity.userName);
        UserInfoManager.getUserInfoManager().setDealerId(entity.dealerId);
        UserInfoManager.getUserInfoManager().setDealerName(entity.dealerName);
        UserInfoManager.getUserInfoManager().setCheckStatus(entity.checkStatus);
        UserInfoManager.getUserInfoManager().setPhone(entity.mobile);

        // Tells other components listening for "Login_Action" that a login happened, with
        // login_type "login".
        Intent ll = new Intent("Login_Action");
        ll.putExtra("login_type", "login");
        LocalBroadcastManager.getInstance(context).sendBroadcast(ll);

        setGrowingIOCS();

        // The result has to be set to "ok" before finish(), so the caller receives the success
        // value.
        finishResult = "ok";
        Intent intent222 = new Intent();
        intent222.putExtra("result", finishResult);
        setResult(RESULT_OK, intent222);
        finish();

        YDToast.toastShort("登录成功");
    }


    /**
     * Creates the captcha only once and reuses it afterwards, then configures it. Its listener
     * shows the SDK message and, when the result string is "true", passes the validate token to
     * the Weex page through the global event "validate_result" under the key "validate".
     */
    private void verifyCodeInit(){

        if(mCaptcha==null){
            mCaptcha=new Captcha(context);
        }
        mCaptcha.setCaptchaId("YOUR_CAPTCHA_ID");//Captcha ID

        //是否启用DEBUG模式，如需抓包可开启此模式
        mCaptcha.setDebug(false);//设置不开启调试模式

        //是否可以通过点击背景或者触摸滑动返回按钮的方式关闭验证界面
        mCaptcha.setCanceledOnTouchOutside(false);//不可以，此处false生效
        //设置验证回调监听
        mCaptcha.setCaListener(new CaptchaListener() {

            @Override
            public void closeWindow() {

            }

            @Override
            public void onValidate(String result, String validate, String message) {
                LogApi.DebugLog("test", "================message====" + message + "====result====="+ result + "=====validate===" + validate);

                YDToast.toastShort(message);
                // Only the exact string "true" counts as passed; any other result only shows the
                // message toast.
                if(result.equals("true")){
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("validate", validate);
                    mWXSDKInstance.fireGlobalEventCallback("validate_result", dataMap);
                }


            }

            @Override
            public void onError(String message) {

                YDToast.toastShort(message);
            }

            @Override
            public void onReady(boolean ret) {


            }

            @Override
            public void onCancel() {

            }
        });

        mCaptcha.setTimeout(10000);

    }


    /**
     * Dispatches on the JSON "type". "verify_code" opens the captcha. "jump" saves the download
     * URL and offers the other app. "login_success" runs loginSuccess and then reports the login
     * name to the tracking SDK. Any other type is ignored, and a missing or empty params extra
     * only shows an error toast.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String params = intent.getStringExtra("params");

            if (!StringUtil.valid(params, true)){
                YDToast.toastShort("数据出错");
            }else {
                JSONObject jsStr = JSON.parseObject(params);
                if (jsStr.getString("type").equals("verify_code")){
                    // mCaptcha is created in initView; this branch relies on that having run.
                    mCaptcha.start();
                    mCaptcha.Validate();
                }else if (jsStr.getString("type").equals("jump")){
                    // The URL is kept in a field because onRequestPermissionsResult has no other
                    // way to reach it once storage permission is granted.
                    downloadUrlTemp = jsStr.getString("downloadUrl");
                    jumpSaasApp(jsStr.getString("loginName"), jsStr.getString("password"), downloadUrlTemp);
                }else if (jsStr.getString("type").equals("login_success")){
                    loginSuccess(jsStr.getString("result"), jsStr.getString("loginName"), jsStr.getString("password"));
                    Tracking.setLoginSuccessBusiness(jsStr.getString("loginName"));
                }

            }


        }
    }

    /**
     * combineLatest emits only after both fields have emitted, and textChanges emits the current
     * text on subscribe, so the button colour is set straight away. The button text is white when
     * both fields are non-empty and translucent white (alpha 0x55) otherwise. Only the colour
     * changes: the button still reacts to taps, and appLogin checks the input again.
     */
    private void inputObserver() {
        Observable.combineLatest(RxTextView.textChanges(userNameEdit),
                RxTextView.textChanges(userPwEdit),
                new BiFunction<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence usernameBooean, CharSequence passwordBooean) throws Exception {
                        return StringUtil.valid(usernameBooean.toString()) && StringUtil.valid(passwordBooean.toString());
                    }
                }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean valid) throws Exception {

                if (valid) {

                    loginBtnTxt.setTextColor(Color.parseColor("#ffffff"));
                } else {

                    loginBtnTxt.setTextColor(Color.parseColor("#55FFFFFF"));
                }
            }
        });
    }

    /**
     * One handler serves all four clickable views, switching on the view id.
     */
    @OnClick({R.id.forget_password_Layout, R.id.register_button_layout, R.id.login_button_layout, R.id.login_close_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.forget_password_Layout:
                startActivity(new Intent(mContext, FindPasswordActivity.class));
                break;

            case R.id.register_button_layout:
                startActivity(new Intent(this, RegistActivity.class));
                break;

            case R.id.login_button_layout:

                // The input is trimmed, so a field holding only spaces becomes "" and fails the
                // checks in appLogin.
                appLogin(userNameEdit.getText().toString().trim(), userPwEdit.getText().toString().trim());
                break;

            case R.id.login_close_btn:
                finish();
                break;
        }
    }


    private String userName1 = "";
    private String password1 = "";
    /**
     * Checks the user name first, then the password, each with its own toast, and then calls
     * Api.app_Login. The OkHttp callback runs off the main thread, so the body is read there and
     * all UI and preference work is posted through runOnUiThread. On success it stores the profile
     * like loginSuccess, but sends no "Login_Action" broadcast.
     */
    private void appLogin(String userName, String password) {

        if (!StringUtil.valid(userName)) {
            YDToast.toastShort("请输入手机号码");
            return;
        }

        if (!StringUtil.valid(password)) {
            YDToast.toastShort("请输入密码");
            return;
        }
        new Api(mContext, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp response body can only be read once, so it is kept in a final local
                // that the UI runnable can capture.
                final String result = response.body().string();
                LogApi.DebugLog("test", "============" + result);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (ResponseUtils.isSuccess(result)) { //登录成功
                            UserInfoEntity entity = (UserInfoEntity) ResponseUtils.getData(result, UserInfoEntity.class);

                            PreferenceUtil.putString("userName", entity.userName);

                            PreferenceUtil.putString("dealerId", entity.dealerId);
                            PreferenceUtil.putString("dealerType", entity.dealerType);
                            PreferenceUtil.putString("dealerName", entity.dealerName);
                            PreferenceUtil.putString("checkStatus", entity.checkStatus);
                            PreferenceUtil.putString("loginId", entity.loginId);
                            PreferenceUtil.putString("mobile", entity.mobile);

                            PreferenceUtil.putInt("rank", entity.rank);
                            PreferenceUtil.putInt("score", entity.score);
                            PreferenceUtil.putInt("cartNum", entity.cartNum);
                            PreferenceUtil.putInt("rankScore", entity.rankScore);

                            PreferenceUtil.putInt("cash", entity.cash);
                            PreferenceUtil.putInt("bean", entity.bean);
                            PreferenceUtil.putBoolean("isLogin", true);
                            PreferenceUtil.putString("loginName", userName);
                            PreferenceUtil.putString("password", password);

                            UserInfoManager.getUserInfoManager().setLogin(true);
                            UserInfoManager.getUserInfoManager().setUserName(entity.userName);
                            UserInfoManager.getUserInfoManager().setDealerId(entity.dealerId);
                            UserInfoManager.getUserInfoManager().setDealerName(entity.dealerName);
                            UserInfoManager.getUserInfoManager().setCheckStatus(entity.checkStatus);
                            UserInfoManager.getUserInfoManager().setPhone(entity.mobile);


                            setGrowingIOCS();

                            finishResult = "ok";
                            Intent intent222 = new Intent();
                            intent222.putExtra("result", finishResult);
                            setResult(RESULT_OK, intent222);
                            finish();

                            YDToast.toastShort("登录成功");

                        } else {

                            // For status "999" the message field holds the download URL of the
                            // other app rather than text to show; the URL is saved for the
                            // permission callback before switching apps.
                            if ("999".equals(ResponseUtils.getStatus(result))) {
                                downloadUrlTemp = ResponseUtils.getMessage(result);
                                jumpSaasApp(userName, password, downloadUrlTemp);
                            }else{
                                YDToast.toastShort(ResponseUtils.getMessage(result));
                            }

                        }
                    }
                });
            }
        }).app_Login(userName, password);


    }

    private String downloadUrlTemp;
    /**
     * If the other app's package is installed, a dialog offers to open it. Otherwise the dialog
     * offers to download its APK. The negative button only has its text set here, so what it does
     * is left to CommonDialog.
     */
    private void jumpSaasApp(String userName, String password, String downloadUrl){

        if (isAvilible(mContext, "net.bravitec.activity")){
            final CommonDialog commonDialog = new CommonDialog(mContext);
            commonDialog.setMessage("系统检测到您的身份为工品汇分销会员，即将为您打开工品汇分销app");
            commonDialog.setNegativeBtnTxt("下次再说");
            commonDialog.setPositiveBtnTxt("立即打开");
            commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    commonDialog.dismiss();

                    // Explicit MAIN/LAUNCHER intent to the other app's start activity; jump_type 1
                    // together with the credentials lets that app continue the login.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = new ComponentName("net.bravitec.activity", "net.bravitec.activity.StartActivity");
                    intent.setComponent(cn);

                    intent.putExtra("jump_type", 1);
                    intent.putExtra("user_name", userName);
                    intent.putExtra("password", password);
                    startActivity(intent);
                }
            });
            commonDialog.show();
        }else{

            final CommonDialog commonDialog = new CommonDialog(mContext);
            commonDialog.setMessage("系统检测到您的身份为工品汇分销会员，请立即下载工品汇分销app后，再次登录后可正常使用");
            commonDialog.setNegativeBtnTxt("下次再说");
            commonDialog.setPositiveBtnTxt("立即下载");
            commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    commonDialog.dismiss();

                    // From API 23 on, writing to storage is a runtime permission. When it is
                    // missing, the request goes out with code 110 and the download resumes in
                    // onRequestPermissionsResult. The array has one entry, so the loop runs
                    // exactly once.
                    if (Build.VERSION.SDK_INT >= 23) {
                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        //验证是否许可权限
                        for (String str : permissions) {
                            if (ContextCompat.checkSelfPermission(LoginActivity.this, str) != PackageManager.PERMISSION_GRANTED) {
                                //申请权限
                                ActivityCompat.requestPermissions(LoginActivity.this, permissions, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                            } else {
                                upDate(downloadUrl);
                            }
                        }
                    } else {
                        upDate(downloadUrl);
                    }

                }
            });

            commonDialog.show();
        }


    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> optionsMap) {

    }


    /**
     * Request code that matches the permission result with the download request made in
     * jumpSaasApp.
     */
    private final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 110;
    /**
     * If permission is granted, the download starts with downloadUrlTemp. If it is denied, a toast
     * asks the user to enable storage, and a Timer closes the activity after 3000 ms and calls
     * System.exit(0), which ends the whole process. Results for other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        //判断是否是我们的权限请求
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//如果被允许
                    upDate(downloadUrlTemp);
                } else {
                    //如果被拒绝
                    Toast.makeText(LoginActivity.this, "请先设置工品汇应用权限（至少开启存储权限），然后再尝试更新", Toast.LENGTH_SHORT).show();
                    //计时任务
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            finish();
                            System.exit(0);
                        }
                    }, 3000);

                }
                return;
            }
        }
    }


    private ProgressDialog m_pDialog;
    private HttpHandler<File> httpHandler;
    /**
     * An empty URL only shows a toast. Otherwise the APK goes to saas_bravitec.apk inside
     * getUploadMediaPath(). The handler returned by downLoadAPK is stored so the dialog's cancel
     * button can stop the download. On success the dialog closes and the package installer opens.
     */
    private void upDate(String downloadUrl) {
        LogApi.DebugLog("test", "===downloadUrl===" + downloadUrl);

        if (!StringUtil.valid(downloadUrl, true)) {
            YDToast.toastShort("下载链接不存在，请联系客服");
            return;
        }
        try {

            // getUploadMediaPath already creates the directory, so this check only matters if the
            // directory disappears in between.
            File dir = new File(getUploadMediaPath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            final String filePath = dir.getAbsolutePath() + "/saas_bravitec.apk";

            LogApi.DebugLog("test", "===filePath===" + filePath);

            // Sets the cancel listener again; it behaves exactly like the one set in initView and
            // now reads the new httpHandler.
            m_pDialog.setButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // 中断下载
                    if(httpHandler!=null){
                        httpHandler.cancel(true);
                    }

                }
            });

            m_pDialog.show();

            httpHandler = new Api(this, new FileCallBack() {

                @Override
                public void onSuccess(String msg) {

                    // 下载成功
                    if (m_pDialog.isShowing()) {
                        m_pDialog.dismiss();
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri n_photoURI = FileProvider.getUriForFile(
                                LoginActivity.this,
                                "com.bravitec.emro.fileProvider",
                                new File(filePath));
                        intent.setDataAndType(n_photoURI, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(new File(filePath)),
                                "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    startActivity(intent);


                }

                // 进度发生变化时调用
                @Override
                public void onLoading(long count, long current) {
                    // Example: current 2,500,000 of count 10,000,000 gives 0.25 × 100 = 25. With
                    // count 0 the float division gives NaN (cast to 0) or Infinity (cast to
                    // Integer.MAX_VALUE).
                    int progress = (int) ((current / (float) count) * 100);
                    m_pDialog.setProgress(progress);
                }

                @Override
                public void onFailure(String strMsg) {
                    YDToast.toastShort("下载失败，请检查网络后重试");

                    if (m_pDialog.isShowing()) {
                        m_pDialog.dismiss();
                    }
                }
            }).downLoadAPK(downloadUrl, filePath);

        } catch (Exception e) {
            // Any exception from creating the directory or starting the download shows the same
            // toast as a network failure.
            Toast.makeText(this, "下载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            return;
        }
    }


    // 获取下载目录，不存在则创建：7.0 起在应用私有目录（经 FileProvider 交给安装器），之前在sd卡上
    public String getUploadMediaPath() {
         File saveDir=null;

        saveDir = new File((Build.VERSION.SDK_INT >= 24 ? getFilesDir() : Environment.getExternalStorageDirectory())
                    + "/bravitec_mall/");
        if (!saveDir.exists())
            saveDir.mkdirs();

        return saveDir.getAbsolutePath();
    }


    /**
     * Copies the name of every installed package into a list, then returns true on the first name
     * equal to packageName ignoring case. It returns false when the list is empty or nothing
     * matches.
     */
    public boolean isAvilible(Context context, String packageName){

        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                pName.add(pn);

            }
        }

        for (int i = 0; i< pName.size(); i++){
            if (pName.get(i).equalsIgnoreCase(packageName)){
                return true;
            }
        }

        return false;

    }

    /**
     * The null check covers the case where initView never ran, so no receiver was registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().popActivity(this);
        if (localBroadcastManager1 != null) {
            localBroadcastManager1.unregisterReceiver(localReceiver);
        }
    }
}
