package com.bravitec.emro.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bravitec.emro.BuildConfig;
import com.bravitec.emro.MallTest;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.LoginActivity;
import com.bravitec.emro.activity.MainActivity;
import com.bravitec.emro.activity.SettingActivity;
import com.bravitec.emro.fragment.HomeFragment;
import com.bravitec.emro.util.PreferenceUtil;
import com.bravitec.emro.util.UserInfoManager;
import com.bravitec.emro.weex.JumpModule;
import com.bravitec.emro.weex.WXHttpUtilsModule;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends MallTest {

    static UserInfoManager user() {
        return UserInfoManager.getUserInfoManager();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static boolean fired(WXSDKInstance instance, String event) {
        synchronized (instance.firedEvents) {
            for (Object[] e : instance.firedEvents) {
                if (event.equals(e[0])) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What the login page's JS does: WXHttpUtilsModule.login, answered through one of the two callbacks. */
    static JSONObject jsLogin(String loginName, String password) {
        AtomicReference<Object> answer = new AtomicReference<>();
        JSONObject params = new JSONObject();
        params.put("loginName", loginName);
        params.put("password", password);
        new WXHttpUtilsModule().login(params.toJSONString(), answer::set, answer::set);
        assertTrue(waitFor(() -> answer.get() != null));
        return (JSONObject) answer.get();
    }

    static void post(String name, JSONObject params) {
        new WXHttpUtilsModule().postNotificationName(name, params.toJSONString());
        settle(100);
    }

    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(300);
        return main;
    }

    static void openMyTab(MainActivity main) {
        main.findViewById(R.id.bottom_layout_my).performClick();
        settle(300);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, while Robolectric gives every test a new external
     * storage folder: the cache is emptied so the installer URI is built for this test's folder, as on a device.
     */
    static void freshFileProvider() {
        try {
            java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static boolean writeFile(File file) {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(new byte[4096]);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** The user allows the permission the screen asked for. */
    static void grantAsked(Activity activity, String permission) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, asked.requestedPermissions[0]);
        Intent prompt = shadowOf(activity).peekNextStartedActivity();
        if (prompt != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(prompt.getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
        shadowOf(app()).grantPermissions(permission);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle(100);
    }

    static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A native screen opened the way a Weex page opens one. */
    static Activity jump(String page, String data) {
        new JumpModule().wxStartActivity(page, data);
        Intent next = shadowOf(app()).getNextStartedActivity();
        return (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle(100);
    }

    @Test
    public void startLogsInAgainSilentlyAndShowsCartCount() {
        logIn("13800000002", "abc12345");
        user().clearData(); // the process ends; only the stored preferences remain
        MainActivity main = startMain();
        assertTrue(waitFor(() -> main.findViewById(R.id.mes_layout).getVisibility() == View.VISIBLE));
        assertEquals(String.valueOf(server.cartCount("10002")), text(main, R.id.mes_text));
        settle(300);
        assertTrue(user().isLogin());
        assertEquals("10002", user().getDealerId());
        assertTrue(server.requests().stream().filter(r -> r.startsWith("POST /user/appMallLogin")).count() >= 2);
    }

    @Test
    public void logInOnTheLoginPageShowsTheUserOnTheMyTab() {
        MainActivity main = startMain();
        openMyTab(main);
        main.findViewById(R.id.my_login_layout).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        settle(200);

        JSONObject answer = jsLogin("13800000001", "123456");
        assertEquals(0, answer.getIntValue("code"));
        JSONObject done = new JSONObject();
        done.put("type", "login_success");
        done.put("result", answer.toJSONString());
        done.put("loginName", "13800000001");
        done.put("password", "123456");
        post("login_page_broadcast", done);

        assertTrue(login.isFinishing());
        assertEquals("登录成功", toast());
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("flag_home");
        assertTrue(fired(home.mWXSDKInstance, "login"));
        shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("13800000001", text(main, R.id.my_phone));
        assertEquals(View.VISIBLE, main.findViewById(R.id.has_login_layout).getVisibility());
        assertEquals("10001", user().getDealerId());
        assertEquals("123456", PreferenceUtil.getString("password"));
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        Activity reg = jump("RegistActivity", "");
        type(reg, R.id.et_register_phone, "13900000009");
        click(reg, R.id.tx_register_get_code);
        assertTrue(waitFor(() -> "验证码已发送".equals(toast())));
        type(reg, R.id.et_register_code, server.lastSmsCode("13900000009"));
        type(reg, R.id.et_register_password, "pw123456");
        type(reg, R.id.et_register_confirm_password, "pw123456");
        ((CheckBox) reg.findViewById(R.id.register_check)).setChecked(true);
        click(reg, R.id.view_register_btn);
        assertTrue(waitFor(reg::isFinishing));
        assertEquals("注册成功", toast());
        assertEquals("4", server.userByLogin("13900000009").getString("dealerType"));
        logIn("13900000009", "pw123456");
        assertEquals("13900000009", user().getPhone());
    }

    @Test
    public void resetForgottenPasswordWithSmsCode() {
        Activity find = jump("FindPasswordActivity", "");
        type(find, R.id.et_find_password_phone, "13800000001");
        click(find, R.id.tx_find_password_get_code);
        assertTrue(waitFor(() -> "验证码已发送".equals(toast())));
        type(find, R.id.et_find_password_code, server.lastSmsCode("13800000001"));
        type(find, R.id.et_find_password_new, "new654321");
        click(find, R.id.find_password_btn);
        assertTrue(waitFor(find::isFinishing));
        assertEquals("密码重置成功", toast());
        logIn("13800000001", "new654321");
        assertEquals("10001", user().getDealerId());
    }

    @Test
    public void changePasswordAndStillLogInSilentlyAtNextStart() {
        logIn("13800000001", "123456");
        MainActivity main = startMain();
        openMyTab(main);
        click(main, R.id.user_btn_my_password);
        Activity modify = startNext(main);
        type(modify, R.id.et_modify_old_password, "123456");
        type(modify, R.id.et_modify_new_password, "changed99");
        click(modify, R.id.modify_password_btn);
        assertTrue(waitFor(modify::isFinishing));
        assertEquals("密码修改成功", toast());
        assertEquals("changed99", server.user("10001").getString("password"));
        user().clearData();
        int logins = server.requests().size();
        startMain();
        assertTrue(waitFor(() -> server.requests().subList(logins, server.requests().size()).stream()
                .anyMatch(r -> r.startsWith("POST /user/appMallLogin") && r.contains("changed99"))));
        settle(200);
        assertTrue(user().isLogin());
        assertEquals("10001", PreferenceUtil.getString("dealerId"));
    }

    @Test
    public void settingsClearCacheVersionAndLogOut() {
        logIn("13800000001", "123456");
        MainActivity main = startMain();
        openMyTab(main);
        main.findViewById(R.id.father_title_right_img1).performClick();
        Intent toSetting = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity setting = Robolectric.buildActivity(classOf(toSetting), toSetting).setup().get();
        assertEquals("V2.4.1", text(setting, R.id.setting_app_version_txt));
        File cached = new File(setting.getCacheDir(), "page.cache");
        assertTrue(writeFile(cached));
        click(setting, R.id.setting_clear_cache_view);
        assertEquals("清除缓存成功", toast());
        assertFalse(cached.exists());
        click(setting, R.id.setting_login_out_tzt);
        assertTrue(setting.isFinishing());
        settle(100);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("flag_home");
        assertTrue(fired(home.mWXSDKInstance, "logout"));
        shadowOf(main).receiveResult(toSetting, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        settle(100);
        assertEquals("退出成功", toast());
        assertFalse(user().isLogin());
        assertEquals("", PreferenceUtil.getString("loginName"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_login_layout).getVisibility());
    }

    @Test
    public void checkForUpdateAndDownloadTheApk() {
        freshFileProvider();
        Intent toSetting = new Intent(app(), SettingActivity.class);
        Activity setting = Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();
        click(setting, R.id.setting_app_version_view);
        assertTrue(waitFor(() -> shadowOf(setting).peekNextStartedActivityForResult() != null));
        Intent toUpdate = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertTrue(toUpdate.getStringExtra("data").contains("emro-2.4.2.apk"));
        Activity update = Robolectric.buildActivity(classOf(toUpdate), toUpdate).setup().get();
        post("update_app", new JSONObject());
        assertTrue(update.isFinishing());
        shadowOf(setting).receiveResult(toUpdate, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        grantAsked(setting, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null));
        Intent install = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.bravitec.emro.fileProvider/bravitec_mall/saas_bravitec.apk", install.getData().toString());
        assertTrue(new File(setting.getFilesDir(), "bravitec_mall/saas_bravitec.apk").length() > 0); // not in shared storage
    }

    @Test
    public void noUpdatePageWhenTheAppsBuildIsTheNewest() {
        server.setNewestBuild(BuildConfig.VERSION_CODE);
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.setting_app_version_view);
        assertTrue(waitFor(() -> "已是最新版本".equals(toast())));
        assertNull(shadowOf(setting).peekNextStartedActivity());
    }

    @Test
    public void phoneTheHotlineFromMyTabAndANumberFromAPage() {
        MainActivity main = startMain();
        openMyTab(main);
        click(main, R.id.user_btn_my_hotline);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("4008000000", ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        grantAsked(main, Manifest.permission.CALL_PHONE);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008000000", call.getDataString());

        Activity page = jump("CommonWeexActivity", "{\"pageName\":\"help-center\"}");
        settle(200);
        JSONObject phone = new JSONObject();
        phone.put("phone", "02112345678");
        phone.put("pageName", "CommonWeexActivity");
        post("call_phone", phone);
        assertEquals("tel:02112345678", shadowOf(page).getNextStartedActivity().getDataString());
        phone.put("phone", "");
        post("call_phone", phone);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("电话号码不能为空", toast());

        // the cart page's phone request on the main screen: no number given, the hotline is offered
        JSONObject cartPhone = new JSONObject();
        cartPhone.put("type", "phone");
        cartPhone.put("phone", "");
        post("update_cart_num", cartPhone);
        ShadowDialog.getLatestDialog().findViewById(R.id.goods_yes_button).performClick();
        assertEquals("tel:4008000000", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
