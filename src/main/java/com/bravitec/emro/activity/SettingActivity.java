package com.bravitec.emro.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravitec.emro.BuildConfig;
import com.bravitec.emro.R;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.http.FileCallBack;
import com.bravitec.emro.util.CacheContext;
import com.bravitec.emro.util.LogApi;
import com.bravitec.emro.util.MyApplication;
import com.bravitec.emro.util.PreferenceUtil;
import com.bravitec.emro.util.ResponseUtils;
import com.bravitec.emro.util.StringUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.util.YDToast;
import com.umeng.analytics.AnalyticsConfig;

import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

    /**
     * UpdateAppActivity answers 100 when the user chose to update.
     */
    private static final int UPDATE_APP_REQUEST = 1003;
    private static final int UPDATE_APP_RESULT = 100;
    private final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1000000111;

    @BindView(R.id.setting_clear_cache_txt)
    TextView settingClearCacheTxt;
    @BindView(R.id.setting_clear_cache_view)
    LinearLayout settingClearCacheView;
    @BindView(R.id.setting_app_version_txt)
    TextView settingAppVersionTxt;
    @BindView(R.id.setting_app_version_view)
    LinearLayout settingAppVersionView;
    @BindView(R.id.setting_give_comment_view)
    LinearLayout settingGiveCommentView;
    @BindView(R.id.setting_login_out_tzt)
    TextView settingLoginOutTzt;
    @BindView(R.id.setting_login_out_view)
    LinearLayout settingLoginOutView;

    /**
     * The "data" object of the version answer; its downloadUrl is used once the user agrees.
     */
    private String versionData;
    private ProgressDialog m_pDialog;
    private HttpHandler<File> httpHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        initTitleName("设置");
        initTitleBackView();

        settingAppVersionTxt.setText("V" + BuildConfig.VERSION_NAME);
        settingClearCacheTxt.setText(getCacheSize());
        // Logging out only makes sense for a logged-in user.
        if (UserInfoManager.getUserInfoManager().isLogin()) {
            settingLoginOutView.setVisibility(View.VISIBLE);
        } else {
            settingLoginOutView.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.setting_clear_cache_view, R.id.setting_app_version_view, R.id.setting_give_comment_view, R.id.setting_login_out_tzt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting_clear_cache_view:
                /**
                 * 清除缓存
                 */
                clearCache();
                break;
            case R.id.setting_app_version_view:
                /**
                 * 检查更新
                 */
                checkVersion();
                break;
            case R.id.setting_give_comment_view:
                /**
                 * 给我评分
                 */
                giveComment();
                break;
            case R.id.setting_login_out_tzt:
                /**
                 * 退出登录
                 */
                loginOut();
                break;
        }
    }

    private void loginOut() {
        PreferenceUtil.clear();
        UserInfoManager.getUserInfoManager().clearData();

        Intent ll = new Intent("Login_Action");
        ll.putExtra("login_type", "loginOut");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(ll);

        // MainActivity needs RESULT_OK and a non-blank "result" to refresh the My tab.
        Intent intent = new Intent();
        intent.putExtra("result", "ok");
        setResult(RESULT_OK, intent);
        finish();
    }

    private void giveComment() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            YDToast.toastShort("您的手机没有安装应用市场");
        }
    }

    private void clearCache() {
        try {
            deleteDirContent(new File(CacheContext.getCacheRootPath()));
            deleteDirContent(getCacheDir());
            CacheContext.deleteAllCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        settingClearCacheTxt.setText(getCacheSize());
        YDToast.toastShort("清除缓存成功");
    }

    /**
     * Size of the app cache folders, shown as for example "0K" or "1.25M".
     */
    private String getCacheSize() {
        long size = 0;
        try {
            size = getDirSize(new File(CacheContext.getCacheRootPath())) + getDirSize(getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (size < 1024 * 1024) {
            return (size / 1024) + "K";
        }
        return String.format(Locale.CHINA, "%.2fM", size / (1024f * 1024f));
    }

    private long getDirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getDirSize(f);
            }
        }
        return size;
    }

    /**
     * Deletes everything inside the folder; the folder itself is kept.
     */
    private void deleteDirContent(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteDirContent(f);
            }
            f.delete();
        }
    }

    private String getUmengChannel() {
        String channelName = AnalyticsConfig.getChannel(MyApplication.context);
        if (channelName == null) {
            return "";
        }
        if (channelName.startsWith("_")) {
            channelName = channelName.substring(1, channelName.length());
        }
        return channelName;
    }

    /**
     * Asks the server for a newer build. An answer whose data carries a downloadUrl opens the
     * update page; anything else means this build is the newest.
     */
    private void checkVersion() {
        new Api(mContext, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YDToast.toastShort("请检查网络！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                LogApi.DebugLog("test", "============" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ResponseUtils.isSuccess(result)) {
                            YDToast.toastShort(ResponseUtils.getMessage(result));
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null && StringUtil.valid(data.optString("downloadUrl"), true)) {
                                versionData = data.toString();
                                Intent intent = new Intent(mContext, UpdateAppActivity.class);
                                intent.putExtra("data", versionData);
                                startActivityForResult(intent, UPDATE_APP_REQUEST);
                            } else {
                                YDToast.toastShort("已是最新版本");
                            }
                        } catch (JSONException e) {
                            YDToast.toastShort("已是最新版本");
                        }
                    }
                });
            }
        }).get_version(getUmengChannel(), BuildConfig.VERSION_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPDATE_APP_REQUEST && resultCode == UPDATE_APP_RESULT) {
            if (Build.VERSION.SDK_INT >= 23
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            } else {
                upDate(getDownloadUrl());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                upDate(getDownloadUrl());
            } else {
                YDToast.toastShort("请先设置工品汇应用权限（至少开启存储权限），然后再尝试更新");
            }
        }
    }

    private String getDownloadUrl() {
        try {
            return new JSONObject(versionData).optString("downloadUrl");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Downloads the APK to LoginActivity's download folder and hands it to the installer, as
     * LoginActivity does.
     */
    private void upDate(String downloadUrl) {
        LogApi.DebugLog("test", "===downloadUrl===" + downloadUrl);
        if (!StringUtil.valid(downloadUrl, true)) {
            YDToast.toastShort("下载链接不存在，请联系客服");
            return;
        }
        try {
            File dir = new File((Build.VERSION.SDK_INT >= 24 ? getFilesDir() : Environment.getExternalStorageDirectory()) + "/bravitec_mall/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            final String filePath = dir.getAbsolutePath() + "/saas_bravitec.apk";

            m_pDialog = new ProgressDialog(mContext);
            m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            m_pDialog.setTitle("下载进度");
            m_pDialog.setProgress(0);
            m_pDialog.setIndeterminate(false);
            m_pDialog.setCancelable(false);
            m_pDialog.setButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // 中断下载
                    if (httpHandler != null) {
                        httpHandler.cancel(true);
                    }
                }
            });
            m_pDialog.show();

            httpHandler = new Api(this, new FileCallBack() {
                @Override
                public void onSuccess(String msg) {
                    if (m_pDialog.isShowing()) {
                        m_pDialog.dismiss();
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri apkUri = FileProvider.getUriForFile(
                                SettingActivity.this,
                                "com.bravitec.emro.fileProvider",
                                new File(filePath));
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(new File(filePath)),
                                "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        YDToast.toastShort("安装失败");
                    }
                }

                @Override
                public void onLoading(long count, long current) {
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
            YDToast.toastShort("下载失败，请检查网络后重试");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m_pDialog != null && m_pDialog.isShowing()) {
            m_pDialog.dismiss();
        }
    }
}
