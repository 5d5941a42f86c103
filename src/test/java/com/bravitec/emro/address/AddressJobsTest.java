package com.bravitec.emro.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bravitec.emro.MallTest;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.AddressAddActivity;
import com.bravitec.emro.activity.AddressEditActivity;
import com.bravitec.emro.activity.AddressEditWeexActivity;
import com.bravitec.emro.activity.AddressManagerActivity;
import com.bravitec.emro.activity.ConfirmOrderWeexActivity;
import com.bravitec.emro.model.AddressItem;
import com.bravitec.emro.view.WheelView;
import com.bravitec.emro.weex.JumpModule;
import com.bravitec.emro.weex.WXHttpUtilsModule;

import com.bravitec.emro.http.Api;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The address picker list, adding, editing (native and the Weex page's area picker), deleting. */
public class AddressJobsTest extends MallTest {

    /**
     * Throws ClassCastException when the id is not a TextView. Text is read as shown, so the
     * separators the screen adds are part of what gets compared.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * The "from" extra reaches the screen exactly as the real callers pass it. setup() takes the
     * screen through create, start and resume, so the list load has already begun.
     */
    static ActivityController<AddressManagerActivity> addressList(String from) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AddressManagerActivity.class).putExtra("from", from);
        return Robolectric.buildActivity(AddressManagerActivity.class, i).setup();
    }

    /**
     * Both counts must match. The adapter can hold the rows before the ListView has laid them out,
     * and callers read rows with getChildAt, which only sees laid-out children.
     */
    static ListView rows(Activity a, int count) {
        ListView list = a.findViewById(R.id.address_select_list);
        // The test fails here if waitFor never sees both counts reach the expected value.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == count && list.getChildCount() == count));
        return list;
    }

    /** Turns a wheel of the area picker to the row at listIndex as a user's drag would, and lets it settle. */
    static void spin(WheelView wheel, int listIndex) {
        // Every row is taken to be as tall as the first row of the wheel's inner group. For
        // example, with 40 px rows, listIndex 2 scrolls to y = 80.
        int rowHeight = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight();
        wheel.scrollTo(0, rowHeight * listIndex);
        // The wheel only picks a row once the drag ends, so an up event follows the scroll. Its
        // coordinates are never read against the scroll position set above.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Moves the paused main-looper clock 300 ms on, so the wheel's delayed settling and any
        // cascade to the next wheel run before the caller reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * The dialog is shown by work posted to the main looper. Without the idle, getLatestDialog
     * could return an older dialog or null.
     */
    static Dialog picker(View areaField) {
        areaField.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    static WheelView wheel(Dialog d, int id) {
        return d.findViewById(id);
    }

    @Test
    public void confirmOrderPicksAnAddressFromTheListWithAreaNamesAndDefaultBadge() {
        logIn("13800000001", "123456");
        Intent oi = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderWeexActivity.class).putExtra("ids", "1");
        ConfirmOrderWeexActivity order = Robolectric.buildActivity(ConfirmOrderWeexActivity.class, oi).setup().get();
        // This notification makes the order page start the address list for a result. The idle
        // lets that start happen before it is read.
        new WXHttpUtilsModule().postNotificationName("select_address_page_broadcast", "{\"type\":\"invoice_select_address\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picked = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(AddressManagerActivity.class.getName(), picked.intent.getComponent().getClassName());

        AddressManagerActivity a = Robolectric.buildActivity(AddressManagerActivity.class, picked.intent).setup().get();
        ListView list = rows(a, 1);
        View row = list.getChildAt(0);
        // The title is the name, three spaces, then the phone. The content is province, city,
        // district and detail run together without spaces.
        assertEquals("张三   13800000001", text(row, R.id.select_address_title_txt));
        assertEquals("北京市北京市东城区东华门街道示例路1号", text(row, R.id.select_address_content_txt));
        assertEquals(View.VISIBLE, row.findViewById(R.id.select_address_default_txt).getVisibility());

        // Picking a row ends the list at once with "ok" and the chosen AddressItem, here id 501.
        shadowOf(list).performItemClick(0);
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("ok", result.getStringExtra("result"));
        assertEquals(501, ((AddressItem) result.getSerializableExtra("select_item")).getId());

        // Handing the result back makes the order page fire select_address to its Weex instance.
        // The last fired event is the one checked.
        shadowOf(order).receiveResult(picked.intent, Activity.RESULT_OK, result);
        Object[] event = order.mWXSDKInstance.firedEvents.get(order.mWXSDKInstance.firedEvents.size() - 1);
        assertEquals("select_address", event[0]);
        assertEquals(501, ((AddressItem) ((Map<?, ?>) event[1]).get("item")).getId());
    }

    @Test
    public void addAnAddressWithTheAreaPickerAndSeeItInTheList() {
        logIn("13800000001", "123456");
        ActivityController<AddressManagerActivity> screen = addressList("ExchangeGoodActivity");
        AddressManagerActivity list = screen.get();
        rows(list, 1);
        list.findViewById(R.id.address_select_add_image).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class, next).setup().get();

        type(add, R.id.tv_address_name, "王五");
        type(add, R.id.tv_address_phone, "13911112222");
        type(add, R.id.tv_address_detail, "工业园3号楼");
        Dialog d = picker(add.findViewById(R.id.tv_address_address));
        // Row indices count from 0 in the bundled area table. The trailing names are the rows they
        // land on.
        spin(wheel(d, R.id.main_wv), 2);       // 江苏省
        spin(wheel(d, R.id.main_citywv), 1);   // 苏州市
        spin(wheel(d, R.id.main_districtwv), 1); // 吴中区
        d.findViewById(R.id.choose_address_dialog_confirm).performClick();
        // Confirming writes the three names joined by single spaces.
        assertEquals("江苏省 苏州市 吴中区", text(add.getWindow().getDecorView(), R.id.tv_address_address));
        d = picker(add.findViewById(R.id.tv_address_address));
        spin(wheel(d, R.id.main_wv), 3);       // turned, then cancelled: the shown area is the one saved
        d.findViewById(R.id.choose_address_dialog_cancel).performClick();
        ((Switch) add.findViewById(R.id.is_default)).setChecked(false);
        add.findViewById(R.id.bt_address_save).performClick();

        assertTrue(waitFor(add::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Index 1 is the new address, after the one the test user already owns.
        JSONObject saved = server.addresses("10001").getJSONObject(1);
        assertEquals("王五", saved.getString("consignName"));
        assertEquals("13911112222", saved.getString("mobile"));
        // The saved ids are those of the confirmed picks, not of the cancelled turn to row 3.
        assertEquals(320000, saved.getIntValue("provinceId"));
        assertEquals(320500, saved.getIntValue("cityId"));
        assertEquals(320506, saved.getIntValue("areaId"));
        assertEquals("0", saved.getString("isDefault"));

        // The list shows new rows only after a pause and resume, because it reloads from the
        // server then.
        screen.pause().resume();
        View row = rows(list, 2).getChildAt(1);
        assertEquals("江苏省苏州市吴中区工业园3号楼", text(row, R.id.select_address_content_txt));
        // isDefault "0" hides the default badge.
        assertEquals(View.GONE, row.findViewById(R.id.select_address_default_txt).getVisibility());
    }

    /** A second, non-default address of 10001 (广东省 深圳市 南山区), saved through the app's own Api. */
    static void addSecondAddress() {
        // Callbacks do nothing except close the response, which frees the OkHttp connection. The
        // arguments run: detail, name, mobile, isDefault flag, then province, city and area ids.
        new Api(RuntimeEnvironment.getApplication(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        }).add_address("10001", "科技园1栋", "赵六", "13700000000", "0", "440000", "440300", "440305");
        // The save is asynchronous. A count of 2 means the seeded address plus this one.
        assertTrue(waitFor(() -> server.addresses("10001").size() == 2));
    }

    /** Opens the edit page of the list's row the way the row's pencil does. */
    static AddressEditActivity editRow(int row, int rowCount) {
        // Rows are matched only by count and index, so callers pass both.
        AddressManagerActivity list = addressList("order").get();
        rows(list, rowCount).getChildAt(row).findViewById(R.id.select_address_edit_txt).performClick();
        // The pencil's start is read from the application's record of started activities.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddressEditActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddressEditActivity.class, next).setup().get();
    }

    @Test
    public void editAnAddressAndMakeItTheDefault() {
        logIn("13800000001", "123456");
        addSecondAddress();
        // Row 1 of 2 is the address added by addSecondAddress.
        AddressEditActivity edit = editRow(1, 2);
        assertEquals("赵六", text(edit.getWindow().getDecorView(), R.id.tv_address_name));
        assertEquals("广东省 深圳市 南山区", text(edit.getWindow().getDecorView(), R.id.tv_address_address));
        Switch isDefault = edit.findViewById(R.id.is_default);
        assertFalse(isDefault.isChecked());

        type(edit, R.id.tv_address_name, "赵六六");
        type(edit, R.id.tv_address_postCode, "518000");
        isDefault.setChecked(true);
        edit.findViewById(R.id.bt_address_save).performClick();

        assertTrue(waitFor(edit::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject first = server.addresses("10001").getJSONObject(0);
        JSONObject second = server.addresses("10001").getJSONObject(1);
        // Making the second address the default turns the first one's flag back to "0".
        assertEquals("0", first.getString("isDefault"));
        assertEquals("赵六六", second.getString("consignName"));
        assertEquals("518000", second.getString("postCode"));
        assertEquals("1", second.getString("isDefault"));
        assertEquals(440305, second.getIntValue("areaId"));
    }

    @Test
    public void deleteAnAddressAfterConfirming() {
        logIn("13800000001", "123456");
        AddressEditActivity edit = editRow(0, 1);
        // The title bar's right text is the delete action, and it asks before deleting.
        edit.findViewById(R.id.father_title_right_txt1).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认删除该地址？", text(confirm.getWindow().getDecorView(), R.id.txt_message));
        confirm.findViewById(R.id.positiveButton).performClick();

        assertTrue(waitFor(edit::isFinishing));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The seeded user owns one address, so none remain.
        assertEquals(0, server.addresses("10001").size());
    }

    @Test
    public void areaPickersCascadeFromProvinceToCityToDistrictAndStartAtTheSavedArea() {
        logIn("13800000001", "123456");
        // The add page starts at the table's first province, 北京市 → 北京市 → its first district.
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
        // With no saved area, the picker starts on the first row of each wheel.
        assertEquals("北京市 北京市 东城区", text(add.getWindow().getDecorView(), R.id.tv_address_address));

        // The Weex edit page: opened by the JS with the address, its picker starts at the saved area.
        String item = "{\"id\":9,\"provinceId\":440000,\"cityId\":440300,\"areaId\":440305}";
        // The item travels as a JSON string inside the JSON params. "isEdit" given as the string
        // "true" arrives as a boolean extra.
        new JumpModule().wxStartActivity("AddressEditWeexActivity",
                new JSONObject().fluentPut("item", item).fluentPut("isEdit", "true").toJSONString());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isEdit", false));
        AddressEditWeexActivity page = Robolectric.buildActivity(AddressEditWeexActivity.class, next).setup().get();
        // This notification from the JS opens the area picker on the Weex page.
        new WXHttpUtilsModule().postNotificationName("address_edit_add", "{\"type\":\"address\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("广东省", wheel(d, R.id.main_wv).getSeletedItem());
        assertEquals("深圳市", wheel(d, R.id.main_citywv).getSeletedItem());
        assertEquals("南山区", wheel(d, R.id.main_districtwv).getSeletedItem());

        // A new province lists its cities and the first city's districts, each wheel on its first row.
        spin(wheel(d, R.id.main_wv), 2);
        // Turning the province resets the city and district wheels to their first rows.
        assertEquals("南京市", wheel(d, R.id.main_citywv).getSeletedItem());
        assertEquals("玄武区", wheel(d, R.id.main_districtwv).getSeletedItem());
        // Turning the city only reloads the districts. The province stays.
        spin(wheel(d, R.id.main_citywv), 1);
        assertEquals("虎丘区", wheel(d, R.id.main_districtwv).getSeletedItem());
        d.findViewById(R.id.choose_address_dialog_confirm).performClick();

        // Confirming fires refresh_address. The names are space-joined and the ids must be
        // Integers, because assertEquals boxes 320000 as an Integer.
        Object[] event = page.mWXSDKInstance.firedEvents.get(page.mWXSDKInstance.firedEvents.size() - 1);
        assertEquals("refresh_address", event[0]);
        Map<?, ?> picked = (Map<?, ?>) event[1];
        assertEquals("江苏省 苏州市 虎丘区", picked.get("address"));
        assertEquals(320000, picked.get("provinceId"));
        assertEquals(320500, picked.get("cityId"));
        assertEquals(320505, picked.get("areaId"));
    }

    @Test
    public void addressFormsRequireNamePhoneAndDetailAndANewAddressIsDefaultUnlessSwitchedOff() {
        logIn("13800000001", "123456");
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
        View save = add.findViewById(R.id.bt_address_save);
        // Every refused save below must leave this request count unchanged.
        int requests = server.requests().size();
        save.performClick();
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.tv_address_name, "王五");
        // A phone of only spaces counts as empty.
        type(add, R.id.tv_address_phone, "  ");
        save.performClick();
        assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
        type(add, R.id.tv_address_phone, "1");   // no format check
        save.performClick();
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests().size());

        // Untouched picker and switch: 北京市 北京市 东城区, and the new address takes the default.
        type(add, R.id.tv_address_detail, "示例路2号");
        save.performClick();
        assertTrue(waitFor(add::isFinishing));
        JSONObject old = server.addresses("10001").getJSONObject(0);
        JSONObject added = server.addresses("10001").getJSONObject(1);
        // A new default address turns the old one's flag to "0".
        assertEquals("0", old.getString("isDefault"));
        assertEquals("1", added.getString("isDefault"));
        assertEquals(110000, added.getIntValue("provinceId"));
        assertEquals(110100, added.getIntValue("cityId"));
        assertEquals(110101, added.getIntValue("areaId"));

        // The edit page runs the same checks.
        AddressEditActivity edit = editRow(0, 2);
        // Clearing the detail on the edit page must be refused the same way.
        type(edit, R.id.tv_address_detail, "");
        edit.findViewById(R.id.bt_address_save).performClick();
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        // A refused save keeps the page open.
        assertFalse(edit.isFinishing());
    }
}
