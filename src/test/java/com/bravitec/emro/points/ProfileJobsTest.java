package com.bravitec.emro.points;

import static com.bravitec.emro.points.PointsJobsTest.myTab;
import static com.bravitec.emro.points.PointsJobsTest.next;
import static com.bravitec.emro.points.PointsJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bravitec.emro.MallTest;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.CommonWeexActivity;
import com.bravitec.emro.activity.CompanyMaterialActivity;
import com.bravitec.emro.activity.CompanyPropertyActivity;
import com.bravitec.emro.activity.CompanyScopeActivity;
import com.bravitec.emro.activity.LoginActivity;
import com.bravitec.emro.activity.MainActivity;
import com.bravitec.emro.activity.MyCouponActivity;
import com.bravitec.emro.activity.PersonalMaterialActivity;
import com.bravitec.emro.view.WheelView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** My coupons, the My tab, personal and company profile, account period. */
public class ProfileJobsTest extends MallTest {

    /**
     * The id must name an EditText in this activity, or the cast fails.
     */
    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Whether a Weex page rendered the named bundle into its container. */
    private static boolean rendered(Activity page, String bundle) {
        // Only the child count is polled. The render log is checked once, afterwards, so the log
        // line for this bundle must already be written when the container gets its child.
        return waitFor(() -> ((ViewGroup) page.findViewById(R.id.weex_container)).getChildCount() == 1)
                && ShadowLog.getLogsForTag("WXSDKInstance").stream().anyMatch(l -> l.msg.equals(
                "renderByUrl " + bundle + " https://interface.mall.example/mall/V2/weex/" + bundle + ".js"));
    }

    /** The user turns a wheel to the given row of its list and lets go. */
    private static void turn(WheelView wheel, int row) {
        // Without this idle the rows have no height yet, and the scroll below would not move the
        // wheel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the dialog is laid out
        View item = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0);
        // All rows are taken to be as tall as the first. With rows 40 px tall, row 2 scrolls to y
        // = 80.
        wheel.scrollTo(0, row * item.getHeight());
        // Lifting the finger makes the wheel settle on the row under it. The idle after it lets
        // that finish before the selection is read.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void myCouponsFromMyTab() {
        // A guest's tap on coupons goes to login instead.
        MainActivity guest = myTab();
        guest.findViewById(R.id.user_btn_my_yhq).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // The session must exist before the My tab is built, so a new activity is opened after
        // logging in.
        logIn("13800000001", "123456");
        MainActivity main = myTab();
        main.findViewById(R.id.user_btn_my_yhq).performClick();
        MyCouponActivity coupons = next(main, MyCouponActivity.class);
        assertTrue(rendered(coupons, "my-coupon"));
    }

    @Test
    public void myTabShowsLoginPromptThenAccount() {
        MainActivity guest = myTab();
        assertEquals(View.VISIBLE, guest.findViewById(R.id.my_login_layout).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.has_login_layout).getVisibility());
        guest.findViewById(R.id.my_login_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        logIn("13800000001", "123456");
        MainActivity main = myTab();
        // Both fields are polled together because the asserts below read the screen without
        // waiting.
        assertTrue(waitFor(() -> "张三".equals(text(main, R.id.my_nick_name))
                && main.findViewById(R.id.my_shipped_mes_layout).getVisibility() == View.VISIBLE));
        assertEquals("13800000001", text(main, R.id.my_phone));
        assertEquals("1", text(main, R.id.my_shipped_mes_text)); // order 3000001 shipped
        assertEquals(View.GONE, main.findViewById(R.id.my_obligations_mes_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.user_btn_my_account_period).getVisibility()); // dpoState "0"
    }

    @Test
    public void personalProfileEditAndSave() {
        logIn("13800000001", "123456");
        MainActivity main = myTab();
        main.findViewById(R.id.has_login_layout).performClick();
        PersonalMaterialActivity me = next(main, PersonalMaterialActivity.class);
        assertTrue(waitFor(() -> "1990-01-01".equals(text(me, R.id.select_birthday_txt))));
        assertEquals("13800000001", text(me, R.id.phone_txt));
        assertEquals("北京市北京市东城区", text(me, R.id.select_address_txt));

        type(me, R.id.nick_name_ext, "小张");
        type(me, R.id.detail_address_etx, "新街口示例路2号");
        type(me, R.id.qq_etx, "55555");
        // This choice is saved as gender "2".
        me.findViewById(R.id.btn_check_girl).performClick();
        settle(50);
        me.findViewById(R.id.select_birthday_txt).performClick(); // date picker
        ViewGroup picker = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content));
        // The picker is found by its position inside the dialog content, so a change in the dialog
        // layout breaks this lookup.
        DatePicker date = (DatePicker) ((ViewGroup) picker.getChildAt(0)).getChildAt(1);
        assertEquals(1990, date.getYear());
        // DatePicker months count from zero, so updateDate(1988, 4, 20) sets May and the birthday
        // field must read "1988-05-20".
        date.updateDate(1988, 4, 20);
        ArrayList<View> done = new ArrayList<>();
        picker.findViewsWithText(done, "完成", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        assertEquals("1988-05-20", text(me, R.id.select_birthday_txt));
        settle(50);
        me.findViewById(R.id.select_address_txt).performClick(); // area wheels
        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        turn(wheels.findViewById(R.id.main_districtwv), 1); // 北京市 北京市 → the second district
        String area = ((WheelView) wheels.findViewById(R.id.main_districtwv)).getSeletedItem();
        wheels.findViewById(R.id.choose_address_dialog_confirm).performClick();
        // After a pick, the address shows spaces between province, city and district. Loaded from
        // the server, as checked above, it is joined without them.
        assertEquals("北京市 北京市 " + area, text(me, R.id.select_address_txt));
        me.findViewById(R.id.modify_save_btn).performClick();

        assertTrue(waitFor(me::isFinishing));
        assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject user = server.user("10001");
        assertEquals("小张", user.getString("dealerName"));
        assertEquals("2", user.getString("gender"));
        assertEquals("新街口示例路2号", user.getString("address"));
        assertEquals("55555", user.getString("qq"));
        // This id belongs to the second district, whose name the next line checks.
        assertEquals(110102, user.getIntValue("areaId"));
        assertEquals("西城区", area);
        // A new screen reloads the profile, so the birthday read here is the saved one.
        PersonalMaterialActivity again = Robolectric.buildActivity(PersonalMaterialActivity.class).setup().get();
        assertTrue(waitFor(() -> "1988-05-20".equals(text(again, R.id.select_birthday_txt))));
        pickArea(again, R.id.main_wv, 2); // 江苏省 南京市 玄武区
        // opened on a profile outside the table's first province, the wheels list its cities and districts
        PersonalMaterialActivity third = Robolectric.buildActivity(PersonalMaterialActivity.class).setup().get();
        assertTrue(waitFor(() -> "江苏省南京市玄武区".equals(text(third, R.id.select_address_txt))));
        pickArea(third, R.id.main_districtwv, 1);
        assertEquals(320104, server.user("10001").getIntValue("areaId")); // 秦淮区
    }

    /** Turns one wheel of the profile's area picker, confirms and saves. */
    private static void pickArea(PersonalMaterialActivity me, int wheel, int row) {
        // Each pick saves and finishes the screen. A fresh screen must be built to see the result.
        me.findViewById(R.id.select_address_txt).performClick();
        turn(ShadowDialog.getLatestDialog().findViewById(wheel), row);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_address_dialog_confirm).performClick();
        me.findViewById(R.id.modify_save_btn).performClick();
        assertTrue(waitFor(me::isFinishing));
    }

    @Test
    public void companyProfileWithPickers() {
        logIn("13800000002", "abc12345");
        MainActivity main = myTab();
        main.findViewById(R.id.has_login_layout).performClick();
        CompanyMaterialActivity company = next(main, CompanyMaterialActivity.class);
        assertTrue(waitFor(() -> "贸易商".equals(text(company, R.id.company_xingzhi_ext))));
        assertEquals("北京示例机电设备有限公司", text(company, R.id.company_name_ext));
        assertEquals("五金工具", text(company, R.id.company_hangye_ext));
        assertEquals("010-88886666", text(company, R.id.link_phone_ext));

        company.findViewById(R.id.company_xingzhi_ext).performClick();
        pick(company, CompanyPropertyActivity.class, R.id.company_property_list, 0); // 生产制造企业
        settle(50);
        company.findViewById(R.id.company_hangye_ext).performClick();
        pick(company, CompanyScopeActivity.class, R.id.company_scope_list, 1); // 电气自动化
        assertEquals("生产制造企业", text(company, R.id.company_xingzhi_ext));
        assertEquals("电气自动化", text(company, R.id.company_hangye_ext));
        type(company, R.id.company_name_ext, "北京示例自动化有限公司");
        type(company, R.id.link_man_ext, "王五");
        company.findViewById(R.id.modify_save_btn).performClick();

        assertTrue(waitFor(company::isFinishing));
        assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject user = server.user("10002");
        assertEquals("北京示例自动化有限公司", user.getString("dealerName"));
        // Each saved code is one more than the row picked: row 0 gave 1 and row 1 gave "2".
        assertEquals(1, user.getIntValue("saleCustomerGroup"));
        assertEquals("2", user.getString("operateScope"));
        assertEquals("王五", user.getString("linkman"));
    }

    @Test
    public void accountPeriodOpensFromMyTab() {
        logIn("13800000002", "abc12345");
        MainActivity main = myTab();
        // This account shows the account period entry; the personal one does not.
        assertTrue(waitFor(() -> main.findViewById(R.id.user_btn_my_account_period).getVisibility() == View.VISIBLE));
        main.findViewById(R.id.user_btn_my_account_period).performClick();
        CommonWeexActivity page = next(main, CommonWeexActivity.class);
        assertTrue(rendered(page, "account-period-list"));
    }

    /** Opens the picker the screen started for a result, taps a row and hands the result back. */
    private static void pick(Activity caller, Class<? extends Activity> type, int listId, int row) {
        // This takes the screen's pending start-for-result. Each tap on a field must be followed
        // by its pick before the next tap, or the wrong request is taken.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(type, intent).setup().get();
        ListView list = picker.findViewById(listId);
        // Both picker lists must hold exactly five rows before a row is tapped.
        assertTrue(waitFor(() -> list.getCount() == 5));
        // The tap uses a freshly built row view, not the one on screen.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        assertTrue(picker.isFinishing());
        // The request intent is passed back so that the result reaches the caller's matching
        // request.
        shadowOf(caller).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
