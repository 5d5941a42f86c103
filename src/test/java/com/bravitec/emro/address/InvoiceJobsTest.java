package com.bravitec.emro.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bravitec.emro.MallTest;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.ConfirmOrderWeexActivity;
import com.bravitec.emro.activity.InvoiceAddActivity;
import com.bravitec.emro.activity.InvoiceChooseActivity;
import com.bravitec.emro.activity.InvoiceEditActivity;
import com.bravitec.emro.activity.MyInvoiceChooseActivity;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.InvoiceInfo;
import com.bravitec.emro.weex.WXHttpUtilsModule;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Invoice titles picked for an order, added, edited (and made default), deleted. */
public class InvoiceJobsTest extends MallTest {

    /**
     * Running both before and after each test covers the first test of the class and a test that
     * fails before its own cleanup.
     */
    @Before
    @After
    public void forgetListFlags() {
        // static flags of the list screens outlive an activity (and a test)
        MyInvoiceChooseActivity.HASVATINVOICE = false;
        MyInvoiceChooseActivity.needload = false;
        InvoiceChooseActivity.needload = false;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** A click the way a user taps: ButterKnife's debounced listeners need the looper idled after each. */
    static void tap(Activity a, int id) {
        // Without the idle, a second tap may land inside the debounce window and be dropped.
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView rows(Activity a, int count) {
        ListView list = a.findViewById(R.id.body_list);
        // Child count is checked too, because callers read rows with getChildAt, which needs them
        // laid out.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == count && list.getChildCount() == count));
        return list;
    }

    static ActivityController<InvoiceChooseActivity> chooser() {
        return Robolectric.buildActivity(InvoiceChooseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InvoiceChooseActivity.class)).setup();
    }

    /**
     * Asserts the next start targets the expected class, then builds that activity from the very
     * same intent so its extras arrive.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** Saves an invoice title through the app's own Api, as set-up. */
    static void addInvoice(String dealerId, String title, String invType, String invTitleType, int expected) {
        // Callbacks only close the response. The five company fields are sent empty and isDefault
        // is "0". The expected count includes titles already on the server.
        new Api(RuntimeEnvironment.getApplication(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        }).add_invoice(dealerId, title, "", "", "", "", "", invType, "0", invTitleType);
        assertTrue(waitFor(() -> server.invoices(dealerId).size() == expected));
    }

    @Test
    public void confirmOrderPicksAnInvoiceTitleFromTheListAfterNoInvoice() {
        logIn("13800000001", "123456");
        Intent oi = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderWeexActivity.class).putExtra("ids", "1");
        ConfirmOrderWeexActivity order = Robolectric.buildActivity(ConfirmOrderWeexActivity.class, oi).setup().get();
        // This notification makes the order page start the invoice chooser for a result.
        new WXHttpUtilsModule().postNotificationName("select_Invoice_page_broadcast", "{\"type\":\"do_select_invoice\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
        InvoiceChooseActivity a = Robolectric.buildActivity(InvoiceChooseActivity.class, started.intent).setup().get();

        ListView list = rows(a, 2);
        // Row 0 of this chooser is always the "不开票" entry, so saved titles start at row 1.
        assertEquals("不开票", text(list.getChildAt(0), R.id.no_invoice_txt));
        View row = list.getChildAt(1);
        assertEquals("张三", text(row, R.id.inv_title));
        assertEquals("增值税普通发票(个人)", text(row, R.id.inv_type));
        assertEquals(View.VISIBLE, row.findViewById(R.id.default_txt).getVisibility());

        shadowOf(list).performItemClick(1);
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("ok", result.getStringExtra("result"));
        // Every field of the result is a string, including the id "601" and the type "1".
        assertEquals("601", result.getStringExtra("inv_id"));
        assertEquals("1", result.getStringExtra("inv_type"));
        assertEquals("张三", result.getStringExtra("inv_title"));
        assertEquals("增值税普通发票(个人)", result.getStringExtra("inv_type_str"));

        shadowOf(order).receiveResult(started.intent, Activity.RESULT_OK, result);
        // The last event fired to Weex after the result carries the picked InvoiceInfo.
        Object[] event = order.mWXSDKInstance.firedEvents.get(order.mWXSDKInstance.firedEvents.size() - 1);
        assertEquals("do_select_invoice", event[0]);
        assertEquals("601", ((InvoiceInfo) ((Map<?, ?>) event[1]).get("item")).getId());
    }

    @Test
    public void addACompanyInvoiceTitleAndSeeItInThePicker() {
        logIn("13800000001", "123456");
        ActivityController<InvoiceChooseActivity> screen = chooser();
        // Two rows means the "不开票" row plus the one seeded title.
        rows(screen.get(), 2);
        tap(screen.get(), R.id.bt_register);
        InvoiceAddActivity add = next(screen.get(), InvoiceAddActivity.class);
        assertEquals("张三", ((EditText) add.findViewById(R.id.tv_invoice_title)).getText().toString());

        tap(add, R.id.bt_normal_invoice);
        tap(add, R.id.add_invoice_company_txt);
        // Company titles show the zhuanyong_layout block of tax and bank fields.
        assertEquals(View.VISIBLE, add.findViewById(R.id.zhuanyong_layout).getVisibility());
        type(add, R.id.tv_invoice_title, "北京示例科技有限公司");
        // Surrounding spaces are trimmed before saving, as the saved "91110000X" shows.
        type(add, R.id.tv_taxpayer_num, " 91110000X ");
        type(add, R.id.tv_register_address, "北京市海淀区示例路1号");
        type(add, R.id.tv_register_mobile, "010-66668888");
        type(add, R.id.tv_bank, "示例银行");
        type(add, R.id.tv_bank_acount, "6222111122223333");
        ((Switch) add.findViewById(R.id.is_default)).setChecked(false);
        tap(add, R.id.bt_invoice_save);

        assertTrue(waitFor(add::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = server.invoices("10001").getJSONObject(1);
        assertEquals("北京示例科技有限公司", saved.getString("invTitle"));
        assertEquals("1", saved.getString("invType"));
        // invType "1" with invTitleType "2" is listed as 增值税普通发票(企业). With "1" it is listed as
        // (个人).
        assertEquals("2", saved.getString("invTitleType"));
        assertEquals("91110000X", saved.getString("taxpayeRno"));
        assertEquals("6222111122223333", saved.getString("bankAccount"));
        assertEquals("0", saved.getString("isDefault"));

        screen.pause().resume();
        // After resume the chooser reloads. The new title is row 2, after "不开票" and the seeded
        // title.
        View row = rows(screen.get(), 3).getChildAt(2);
        assertEquals("增值税普通发票(企业)", text(row, R.id.inv_type));
        assertEquals("北京示例科技有限公司", text(row, R.id.inv_title));
    }

    @Test
    public void editAnInvoiceTitleFromMyListAndMakeItTheDefault() {
        logIn("13800000001", "123456");
        addInvoice("10001", "张三五金店", "1", "1", 2);
        ActivityController<MyInvoiceChooseActivity> screen = Robolectric.buildActivity(MyInvoiceChooseActivity.class).setup();
        // Unlike the chooser, this list has no "不开票" row, so both titles occupy rows 0 and 1.
        ListView list = rows(screen.get(), 2);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.default_txt).getVisibility());
        shadowOf(list).performItemClick(1);
        InvoiceEditActivity edit = next(screen.get(), InvoiceEditActivity.class);
        assertEquals("张三五金店", ((EditText) edit.findViewById(R.id.tv_invoice_title)).getText().toString());
        // A normal title being edited cannot be switched to VAT.
        assertEquals(View.GONE, edit.findViewById(R.id.bt_added_tax_invoice).getVisibility());
        Switch isDefault = edit.findViewById(R.id.is_default);
        assertFalse(isDefault.isChecked());

        type(edit, R.id.tv_invoice_title, "张三五金商店");
        isDefault.setChecked(true);
        tap(edit, R.id.bt_invoice_save);

        assertTrue(waitFor(edit::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Making the edited title the default clears the default of the other one.
        assertEquals("0", server.invoices("10001").getJSONObject(0).getString("isDefault"));
        JSONObject edited = server.invoices("10001").getJSONObject(1);
        assertEquals("张三五金商店", edited.getString("invTitle"));
        assertEquals("1", edited.getString("isDefault"));
        assertEquals("1", edited.getString("invTitleType"));

        screen.pause().resume();
        // The reload after resume is asynchronous, so the test waits for the new text in the same
        // ListView.
        assertTrue(waitFor(() -> "张三五金商店".equals(text(list.getChildAt(1), R.id.inv_title))));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.default_txt).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.default_txt).getVisibility());
    }

    @Test
    public void deleteAnInvoiceTitleAfterConfirming() {
        logIn("13800000001", "123456");
        ActivityController<InvoiceChooseActivity> screen = chooser();
        // The row's invoice_edit control opens the edit page directly, without picking the row.
        rows(screen.get(), 2).getChildAt(1).findViewById(R.id.invoice_edit).performClick();
        InvoiceEditActivity edit = next(screen.get(), InvoiceEditActivity.class);
        tap(edit, R.id.bt_invoice_del);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确认删除吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(waitFor(edit::isFinishing));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.invoices("10001").size());
        screen.pause().resume();
        // Only the "不开票" row is left.
        rows(screen.get(), 1);
    }

    @Test
    public void pickerReturnsNoInvoiceAndRefusesAnIncompleteNormalTitle() {
        logIn("13800000001", "123456");
        // An empty invTitleType makes the title incomplete.
        addInvoice("10001", "旧抬头", "1", "", 2);
        InvoiceChooseActivity a = chooser().get();
        ListView list = rows(a, 3);
        // Picking the incomplete title only shows a toast. The chooser stays open.
        shadowOf(list).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发票信息不完整，请编辑补全！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // "不开票" returns type "-1" and an empty id.
        shadowOf(list).performItemClick(0);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("ok", result.getStringExtra("result"));
        assertEquals("-1", result.getStringExtra("inv_type"));
        assertEquals("", result.getStringExtra("inv_id"));
        assertEquals("不开票", result.getStringExtra("inv_type_str"));
    }

    @Test
    public void requiredInvoiceFieldsFollowTheTypeAndTitleType() {
        logIn("13800000001", "123456");
        InvoiceAddActivity add = Robolectric.buildActivity(InvoiceAddActivity.class).setup().get();
        // no VAT title yet: the form opens on VAT, which needs every company field
        assertEquals(View.GONE, add.findViewById(R.id.invoice_person_company_select_view).getVisibility());
        // None of the refused saves below may reach the server.
        int requests = server.requests().size();
        type(add, R.id.tv_invoice_title, "");
        tap(add, R.id.bt_invoice_save);
        assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
        type(add, R.id.tv_invoice_title, "张三");
        type(add, R.id.tv_taxpayer_num, "  ");
        // Each step types the value into the field the previous toast asked for, then expects the
        // next toast. For example, step 2 types "地址" as the register address and expects 请输入注册电话.
        // Step 0 types nothing, so ids[0] is never read.
        String[][] fields = {{"请输入纳税人识别号", null}, {"请输入注册地址", "9111"}, {"请输入注册电话", "地址"},
                {"请输入开户银行", "010"}, {"请输入银行账号", "银行"}};
        int[] ids = {0, R.id.tv_taxpayer_num, R.id.tv_register_address, R.id.tv_register_mobile, R.id.tv_bank};
        for (int i = 0; i < fields.length; i++) {
            if (fields[i][1] != null) {
                type(add, ids[i], fields[i][1]);
            }
            tap(add, R.id.bt_invoice_save);
            assertEquals(fields[i][0], ShadowToast.getTextOfLatestToast());
        }
        // a normal company title needs them too; a normal personal one only the title
        tap(add, R.id.bt_normal_invoice);
        type(add, R.id.tv_taxpayer_num, "");
        tap(add, R.id.bt_invoice_save);
        assertEquals("请输入纳税人识别号", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests().size());
        tap(add, R.id.add_invoice_personal_img);
        // A personal title hides the company fields and needs only the title.
        assertEquals(View.GONE, add.findViewById(R.id.zhuanyong_layout).getVisibility());
        tap(add, R.id.bt_invoice_save);
        assertTrue(waitFor(add::isFinishing));
        JSONObject saved = server.invoices("10001").getJSONObject(1);
        assertEquals("1", saved.getString("invTitleType"));
        // Company fields typed earlier are not sent for a personal title.
        assertEquals("", saved.getString("taxpayeRno"));

        // editing a personal title into a company one asks for the company fields
        Intent e = new Intent().putExtra("id", "601").putExtra("invoiceType", "1").putExtra("isDefault", "1")
                .putExtra("invTitle", "张三").putExtra("invTitleType", "1");
        // The edit page is fed plain extras. Id "601" is the seeded personal title.
        InvoiceEditActivity edit = Robolectric.buildActivity(InvoiceEditActivity.class, e).setup().get();
        tap(edit, R.id.add_invoice_company_txt);
        tap(edit, R.id.bt_invoice_save);
        assertEquals("请输入纳税人识别号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyOneVatTitleUntilItIsDeleted() {
        // This account already owns a VAT title.
        logIn("13800000002", "abc12345");
        MyInvoiceChooseActivity mine = Robolectric.buildActivity(MyInvoiceChooseActivity.class).setup().get();
        ListView list = rows(mine, 1);
        assertEquals("增值税专用发票", text(list.getChildAt(0), R.id.inv_type));
        tap(mine, R.id.bt_register);
        InvoiceAddActivity add = next(mine, InvoiceAddActivity.class);
        // Because a VAT title exists, the add form opens on a normal invoice with the
        // personal/company choice shown.
        assertEquals(View.VISIBLE, add.findViewById(R.id.invoice_person_company_select_view).getVisibility());
        tap(add, R.id.bt_added_tax_invoice);   // refused: stays on the normal invoice
        assertEquals(View.VISIBLE, add.findViewById(R.id.invoice_person_company_select_view).getVisibility());
        add.finish();

        shadowOf(list).performItemClick(0);
        InvoiceEditActivity edit = next(mine, InvoiceEditActivity.class);
        // A VAT title cannot be switched to a normal one while editing.
        assertEquals(View.GONE, edit.findViewById(R.id.bt_normal_invoice).getVisibility());
        tap(edit, R.id.bt_invoice_del);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(edit::isFinishing));
        assertEquals(0, server.invoices("10002").size());
        InvoiceAddActivity again = Robolectric.buildActivity(InvoiceAddActivity.class).setup().get();
        // With the VAT title gone, a new add form opens on VAT again.
        assertEquals(View.GONE, again.findViewById(R.id.invoice_person_company_select_view).getVisibility());
    }
}
