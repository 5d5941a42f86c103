package com.bravitec.emro.account;

import static com.bravitec.emro.account.AccountJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bravitec.emro.MallTest;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.CompanyMaterialActivity;
import com.bravitec.emro.activity.LoginActivity;
import com.bravitec.emro.activity.MainActivity;
import com.bravitec.emro.util.PreferenceUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountRulesTest extends MallTest {

    private static LoginActivity loginPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle(200);
        return login;
    }

    /** The login page's JS after a 999 answer: the jump with the download URL from msg. */
    private static Dialog jumpToDistributorApp(String downloadUrl) {
        JSONObject jump = new JSONObject();
        jump.put("type", "jump");
        jump.put("loginName", "13800000003");
        jump.put("password", "123456");
        jump.put("downloadUrl", downloadUrl);
        post("login_page_broadcast", jump);
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString();
    }

    @Test
    public void silentReloginClearsTheStoredUserOnlyWhenTheServerRefuses() {
        logIn("13800000001", "123456");
        PreferenceUtil.putString("password", "changed-elsewhere");
        user().clearData();
        MainActivity main = startMain();
        assertTrue(waitFor(() -> !user().isLogin() && PreferenceUtil.getString("dealerId").isEmpty()));
        assertEquals("", PreferenceUtil.getString("loginName"));

        // logged out, the distributor app hands its user over: the login page gets the credentials
        Intent handover = new Intent(main, MainActivity.class).putExtra("user_name", "13800000002")
                .putExtra("password", "abc12345");
        MainActivity second = Robolectric.buildActivity(MainActivity.class, handover).setup().get();
        Intent toLogin = shadowOf(second).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("abc12345", toLogin.getStringExtra("password"));
    }

    @Test
    public void loginStoresTheFieldsTheNextScreensRead() {
        LoginActivity login = loginPage();
        JSONObject answer = jsLogin("13800000002", "abc12345");
        JSONObject done = new JSONObject();
        done.put("type", "login_success");
        done.put("result", answer.toJSONString());
        done.put("loginName", "13800000002");
        done.put("password", "abc12345");
        post("login_page_broadcast", done);
        JSONObject stored = server.user("10002");
        SharedPreferences prefs = login.getSharedPreferences(PreferenceUtil.PREFERENCE_NAME, 0);
        assertTrue(prefs.getBoolean("isLogin", false));
        assertEquals(stored.getString("loginId"), prefs.getString("loginId", null));
        assertEquals(stored.getString("dealerType"), prefs.getString("dealerType", null));
        assertEquals(stored.getIntValue("score"), prefs.getInt("score", -1));
        assertEquals(server.cartCount("10002"), prefs.getInt("cartNum", -1));
        assertEquals("13800000002", prefs.getString("loginName", null));
        assertEquals("13800000002", user().getPhone());

        // a company user's header opens the company profile
        MainActivity main = startMain();
        openMyTab(main);
        click(main, R.id.has_login_layout);
        assertEquals(CompanyMaterialActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void captchaValidationGoesBackToThePage() {
        LoginActivity login = loginPage();
        JSONObject verify = new JSONObject();
        verify.put("type", "verify_code");
        post("login_page_broadcast", verify);
        assertTrue(fired(login.mWXSDKInstance, "validate_result"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Intent intent = new Intent(app(), LoginActivity.class).putExtra("user_name", "13800000001")
                .putExtra("password", "wrong");
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        assertTrue(waitFor(() -> "用户名或密码错误".equals(toast())));
        assertFalse(user().isLogin());
    }

    @Test
    public void distributorDownloadsTheOtherAppAfterStoragePermission() {
        freshFileProvider();
        LoginActivity login = loginPage();
        JSONObject answer = jsLogin("13800000003", "123456");
        assertEquals(999, answer.getIntValue("code"));
        Dialog dialog = jumpToDistributorApp(answer.getString("msg"));
        assertTrue(message(dialog).contains("请立即下载工品汇分销app"));
        dialog.findViewById(R.id.positiveButton).performClick();
        grantAsked(login, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(login.getUploadMediaPath(), "saas_bravitec.apk").length() > 0);
        assertTrue(new File(login.getFilesDir(), "bravitec_mall/saas_bravitec.apk").length() > 0); // not in shared storage
        assertEquals(100, ((ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).findFirst().get()).getProgress());
    }

    @Test
    public void distributorDownloadErrorsAndInstalledApp() {
        LoginActivity login = loginPage();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        jumpToDistributorApp(server.baseUrl() + "/files/app/none.txt").findViewById(R.id.positiveButton).performClick();
        assertTrue(waitFor(() -> "下载失败，请检查网络后重试".equals(toast())));
        jumpToDistributorApp("").findViewById(R.id.positiveButton).performClick();
        settle(100);
        assertEquals("下载链接不存在，请联系客服", toast());

        PackageInfo other = new PackageInfo();
        other.packageName = "net.bravitec.activity";
        shadowOf(app().getPackageManager()).installPackage(other);
        Dialog dialog = jumpToDistributorApp("");
        assertTrue(message(dialog).contains("即将为您打开工品汇分销app"));
        dialog.findViewById(R.id.positiveButton).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals("net.bravitec.activity.StartActivity", open.getComponent().getClassName());
        assertEquals("13800000003", open.getStringExtra("user_name"));
        assertEquals("123456", open.getStringExtra("password"));
    }

    @Test
    public void accountFormsStopOnTheirChecksAndShowTheServersMessages() {
        Activity reg = jump("RegistActivity", "");
        click(reg, R.id.tx_register_get_code);
        assertEquals("请输入手机号码", toast());
        type(reg, R.id.et_register_phone, "13800000001");
        click(reg, R.id.tx_register_get_code);
        assertTrue(waitFor(() -> "该手机号已注册".equals(toast())));
        type(reg, R.id.et_register_phone, "13900000008");
        type(reg, R.id.et_register_password, "a1");
        type(reg, R.id.et_register_confirm_password, "a2");
        click(reg, R.id.view_register_btn);
        assertEquals("请输入验证码", toast());
        type(reg, R.id.et_register_code, "000000");
        click(reg, R.id.view_register_btn);
        assertEquals("两次输入的密码不一致", toast());
        type(reg, R.id.et_register_confirm_password, "a1");
        click(reg, R.id.view_register_btn);
        assertEquals("请阅读并同意用户注册协议", toast());
        ((CheckBox) reg.findViewById(R.id.register_check)).setChecked(true);
        click(reg, R.id.view_register_btn);
        assertTrue(waitFor(() -> "验证码错误".equals(toast())));
        assertNull(server.userByLogin("13900000008"));

        logIn("13800000001", "123456");
        Activity modify = jump("ModifyPasswordActivity", "");
        type(modify, R.id.et_modify_old_password, "nope");
        type(modify, R.id.et_modify_new_password, "other1");
        click(modify, R.id.modify_password_btn);
        assertTrue(waitFor(() -> "原密码错误".equals(toast())));
        assertEquals("123456", PreferenceUtil.getString("password"));
        assertEquals("123456", server.user("10001").getString("password"));
    }

    @Test
    public void companyRegistrationNeedsItsOwnFields() {
        Activity reg = jump("RegistActivity", "");
        click(reg, R.id.register_company_title);
        type(reg, R.id.et_register_phone, "13900000007");
        click(reg, R.id.tx_register_get_code);
        assertTrue(waitFor(() -> "验证码已发送".equals(toast())));
        type(reg, R.id.et_register_code, server.lastSmsCode("13900000007"));
        type(reg, R.id.et_register_password, "pw7777");
        type(reg, R.id.et_register_confirm_password, "pw7777");
        ((CheckBox) reg.findViewById(R.id.register_check)).setChecked(true);
        click(reg, R.id.view_register_btn);
        assertEquals("请填写公司名称", toast());
        type(reg, R.id.et_register_company_name, "测试五金有限公司");
        click(reg, R.id.view_register_btn);
        assertEquals("请选择公司性质", toast());
        for (int[] picker : new int[][]{{R.id.tx_register_company_property, R.id.company_property_list},
                {R.id.tx_register_company_industry, R.id.company_scope_list}}) {
            click(reg, picker[0]);
            Intent toPicker = shadowOf(reg).getNextStartedActivityForResult().intent;
            Activity list = Robolectric.buildActivity(classOf(toPicker), toPicker).setup().get();
            ListView rows = list.findViewById(picker[1]);
            assertTrue(waitFor(() -> rows.getAdapter().getCount() > 0));
            shadowOf(rows).performItemClick(0);
            shadowOf(reg).receiveResult(toPicker, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        }
        type(reg, R.id.et_register_contact_name, "张三");
        type(reg, R.id.et_register_contact_phone, "02188886666");
        click(reg, R.id.view_register_btn);
        assertTrue(waitFor(reg::isFinishing));
        JSONObject created = server.userByLogin("13900000007");
        assertEquals("1", created.getString("dealerType"));
        assertEquals("测试五金有限公司", created.getString("dealerName"));
    }
}

