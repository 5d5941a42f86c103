package com.bravitec.emro.points;

import static com.bravitec.emro.points.PointsJobsTest.confirm;
import static com.bravitec.emro.points.PointsJobsTest.next;
import static com.bravitec.emro.points.PointsJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravitec.emro.MallTest;
import com.bravitec.emro.R;
import com.bravitec.emro.activity.AddressManagerActivity;
import com.bravitec.emro.activity.CompanyMaterialActivity;
import com.bravitec.emro.activity.CouponMarketActivity;
import com.bravitec.emro.activity.ExchangeGoodActivity;
import com.bravitec.emro.activity.ExchangeResultActivity;
import com.bravitec.emro.activity.PersonalMaterialActivity;
import com.bravitec.emro.adapter.CouponAdapter;
import com.bravitec.emro.http.Api;
import com.bravitec.emro.model.CouponItem;
import com.bravitec.emro.util.UserInfoManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules under gift exchange, coupon claims and the profiles: points arithmetic and button state, coupon states, profile checks. */
public class PointsRulesTest extends MallTest {

    /** ExchangeGoodActivity as ExchangeActivity.gotoExchange opens it; an empty default-address reply gives 0 and "". */
    private static ExchangeGoodActivity exchangeScreen(String score, int totalScore, boolean withAddress) {
        Bundle b = new Bundle();
        // Without an address, id 0 and an empty consignee stand for "no address chosen".
        b.putInt("id", withAddress ? 501 : 0);
        b.putString("consignee", withAddress ? "张三" : "");
        b.putInt("provinceId", withAddress ? 110000 : 0);
        // These fields are set to empty strings.
        for (String k : new String[]{"address", "mobile", "name", "smallPic"}) {
            b.putString(k, "");
        }
        b.putString("goodsId", "304");
        b.putString("marketPrice", "35.00");
        b.putString("score", score);
        b.putInt("totalScore", totalScore);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeGoodActivity.class).putExtras(b);
        return Robolectric.buildActivity(ExchangeGoodActivity.class, intent).setup().get();
    }

    private static void assertButton(ExchangeGoodActivity good, boolean enabled) {
        assertEquals(enabled, good.findViewById(R.id.exchang_now_layout).isEnabled());
        // The button's text switches together with its enabled state.
        assertEquals(enabled ? "立即兑换" : "积分不足", text(good, R.id.exchang_now_text));
    }

    /** Sets the quantity through the dialog the quantity field opens. */
    private static void setNum(ExchangeGoodActivity good, String num) {
        good.findViewById(R.id.goods_num_text).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.goods_num_text)).setText(num);
        dialog.findViewById(R.id.ok_button).performClick();
    }

    @Test
    public void exchangeButtonFollowsQuantityTimesScore() {
        logIn("13800000001", "123456");
        ExchangeGoodActivity good = exchangeScreen("2000", 5000, true);
        assertButton(good, true);
        good.findViewById(R.id.goods_add_button).performClick(); // 2 x 2000 = 4000
        assertButton(good, true);
        // 3 × 2000 = 6000 is more than the 5000 balance, so the button disables.
        good.findViewById(R.id.goods_add_button).performClick(); // 6000 > 5000
        assertEquals("6000积分", text(good, R.id.exchange_goods_all_score_text));
        assertButton(good, false);
        good.findViewById(R.id.goods_sub_button).performClick();
        assertButton(good, true);
        good.findViewById(R.id.goods_sub_button).performClick();
        // Decreasing at 1 leaves the quantity at 1.
        good.findViewById(R.id.goods_sub_button).performClick(); // never below 1
        assertEquals("1", text(good, R.id.goods_num_text));

        setNum(good, "3");
        assertEquals("6000积分", text(good, R.id.exchange_goods_all_score_text));
        assertButton(good, false);
        setNum(good, "2"); // exactly 4000 of 5000, and 5000 of 5000 would pass too
        assertButton(good, true);
        setNum(good, ""); // an emptied field changes nothing
        assertEquals("2", text(good, R.id.goods_num_text));

        assertButton(exchangeScreen("6000", 5000, true), false); // one gift already beyond the balance
        assertButton(exchangeScreen("2000", 2000, true), true); // the whole balance is enough
    }

    @Test
    public void exchangeWithoutAddressIsRefusedUntilOneIsPicked() {
        logIn("13800000001", "123456");
        ExchangeGoodActivity good = exchangeScreen("300", 5000, false);
        assertEquals("请选择地址", text(good, R.id.order_consignee));
        good.findViewById(R.id.exchang_now_layout).performClick();
        confirm();
        assertTrue(waitFor(() -> "请先选择地址".equals(ShadowToast.getTextOfLatestToast())));
        // The refusal starts no screen and takes no points.
        assertNull(shadowOf(good).peekNextStartedActivity());
        assertEquals(5000, server.points("10001"));

        good.findViewById(R.id.address_layout).performClick();
        // The address picker is started for a result, and that result is delivered back below by
        // hand.
        Intent pick = shadowOf(good).getNextStartedActivityForResult().intent;
        AddressManagerActivity addresses = Robolectric.buildActivity(AddressManagerActivity.class, pick).setup().get();
        ListView list = addresses.findViewById(R.id.address_select_list);
        assertTrue(waitFor(() -> list.getCount() == 1));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(good).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        // Leftover started intents are dropped so that next() sees only the one the exchange
        // starts.
        shadowOf(good).clearNextStartedActivities();
        assertEquals("张三", text(good, R.id.order_consignee));
        good.findViewById(R.id.exchang_now_layout).performClick();
        confirm();
        next(good, ExchangeResultActivity.class);
        // 5000 − 300 = 4700.
        assertEquals(4700, server.points("10001"));
        assertEquals(501, server.exchangeRecords("10001").getJSONObject(0).getIntValue("consignAddressId"));
    }

    private static CouponItem coupon(boolean hasGot, long startOffset, long endOffset, int remained) {
        // All times are offsets from this fixed value, which is also sent as currentTime.
        long now = 1_700_000_000_000L;
        String json = "{\"couponId\":9,\"couponName\":\"券\",\"couponAmount\":10,\"minimumAmount\":100,\"platform\":1,"
                + "\"hasGot\":" + hasGot + ",\"remainedNum\":" + remained + ",\"currentTime\":" + now
                + ",\"gtStartTime\":" + (now + startOffset) + ",\"gtEndTime\":" + (now + endOffset)
                + ",\"useStarttime\":" + now + ",\"useEndtime\":" + (now + 86_400_000L) + "}";
        return new Gson().fromJson(json, CouponItem.class);
    }

    /** Which of the row's state views shows: "start", "claim", "get" or the status image's drawable. */
    private static String state(Activity host, boolean daily, CouponItem item) {
        List<CouponItem> items = new ArrayList<>();
        items.add(item);
        CouponAdapter adapter = new CouponAdapter(host, items, R.layout.item_coupon_market);
        adapter.setIsDaySp(daily);
        // The row is built without a parent list.
        View row = adapter.getView(0, null, null);
        // The states are checked in this order, and the first visible one is returned.
        if (row.findViewById(R.id.layout_not_start).getVisibility() == View.VISIBLE) {
            return "start";
        }
        if (row.findViewById(R.id.layout_time_can_get).getVisibility() == View.VISIBLE) {
            return "claim";
        }
        if (row.findViewById(R.id.tv_get).getVisibility() == View.VISIBLE) {
            return "get";
        }
        ImageView status = row.findViewById(R.id.iv_coupon_status);
        // The status image is identified by the name of the drawable resource it came from.
        return host.getResources().getResourceEntryName(shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void couponButtonStatesByTimeAndCount() {
        Activity host = Robolectric.buildActivity(CouponMarketActivity.class).setup().get();
        long hour = 3_600_000L;
        // Already taken wins even when none remain. A daily coupon shows start before its window,
        // claim inside it, finish at 0 left and over after the window.
        assertEquals("coupon_status_got", state(host, true, coupon(true, -hour, hour, 5)));
        assertEquals("start", state(host, true, coupon(false, hour, 2 * hour, 5)));
        assertEquals("claim", state(host, true, coupon(false, -hour, hour, 5)));
        assertEquals("coupon_status_finish", state(host, true, coupon(false, -hour, hour, 0)));
        assertEquals("coupon_status_over", state(host, true, coupon(false, -2 * hour, -hour, 5)));
        // A non-daily coupon shows "get" while any remain and finish at 0.
        assertEquals("get", state(host, false, coupon(false, -hour, hour, 1)));
        assertEquals("coupon_status_finish", state(host, false, coupon(false, -hour, hour, 0)));
        assertEquals("coupon_status_got", state(host, false, coupon(true, -hour, hour, 0)));
    }

    @Test
    public void claimOfACouponTakenMeanwhileShowsTheServerMessage() {
        logIn("13800000001", "123456");
        CouponMarketActivity market = Robolectric.buildActivity(CouponMarketActivity.class).setup().get();
        market.findViewById(R.id.btn_market).performClick();
        assertTrue(waitFor(() -> market.getSupportFragmentManager().findFragmentByTag("1") != null));
        ListView list = market.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.listview);
        assertTrue(waitFor(() -> list.getCount() == 2));
        // Dealer 10002 takes the last one after the list loaded, so the row still offers the
        // claim.
        new Api(market, PointsJobsTest.IGNORED).getACoupon("10002", "402"); // another dealer takes the last one
        assertTrue(waitFor(() -> server.coupon(402).getIntValue("remainedNum") == 0));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("手工具9折券", text(row, R.id.tv_3));
        row.findViewById(R.id.iv_bg).performClick();
        assertTrue(waitFor(() -> "优惠券已领完".equals(ShadowToast.getTextOfLatestToast())));
        // A refused claim records nothing for this dealer.
        assertTrue(server.claimedCoupons("10001").isEmpty());
    }

    private static List<String> posts() {
        List<String> saves = new ArrayList<>();
        // Only profile saves are counted.
        server.requests().stream().filter(r -> r.startsWith("POST /myinfo")).forEach(saves::add);
        return saves;
    }

    @Test
    public void profileChecksAndBirthdayFormat() {
        logIn("13800000001", "123456");
        // the profile does not load (an account the server no longer knows): no phone to send
        UserInfoManager.getUserInfoManager().setDealerId("19999");
        PersonalMaterialActivity empty = Robolectric.buildActivity(PersonalMaterialActivity.class).setup().get();
        settle(200);
        empty.findViewById(R.id.modify_save_btn).performClick();
        assertTrue(waitFor(() -> "请填写手机号码".equals(ShadowToast.getTextOfLatestToast())));
        UserInfoManager.getUserInfoManager().setDealerId("10001");

        PersonalMaterialActivity me = Robolectric.buildActivity(PersonalMaterialActivity.class).setup().get();
        assertTrue(waitFor(() -> "1990-01-01".equals(text(me, R.id.select_birthday_txt))));
        me.findViewById(R.id.modify_save_btn).performClick();
        assertTrue(waitFor(me::isFinishing));
        List<String> saves = posts();
        assertEquals(1, saves.size());
        assertTrue(saves.get(0).contains("&birthday=1990%2F01%2F01&")); // shown 1990-01-01, sent 1990/01/01
        assertEquals(server.user("10001").getString("birthday"), "631195200000"); // kept as noon UTC of that day

        logIn("13800000002", "abc12345");
        CompanyMaterialActivity company = Robolectric.buildActivity(CompanyMaterialActivity.class).setup().get();
        assertTrue(waitFor(() -> "010-88886666".equals(text(company, R.id.link_phone_ext))));
        // Refused: an empty company name, 7 digits, 19 digits and an empty phone. 8 digits pass
        // below.
        String[][] refused = {{"", "010-88886666", "请填写公司名称"}, {"公司", "1234567", "请填正确的电话号码"},
                {"公司", "1234567890123456789", "请填正确的电话号码"}, {"公司", "", "请填正确的电话号码"}};
        for (String[] r : refused) {
            ((EditText) company.findViewById(R.id.company_name_ext)).setText(r[0]);
            ((EditText) company.findViewById(R.id.link_phone_ext)).setText(r[1]);
            company.findViewById(R.id.modify_save_btn).performClick();
            settle(50);
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(company.isFinishing());
        // Nothing was saved; the one save is the personal profile's from above.
        assertEquals(1, posts().size());
        ((EditText) company.findViewById(R.id.link_phone_ext)).setText("12345678");
        company.findViewById(R.id.modify_save_btn).performClick();
        assertTrue(waitFor(company::isFinishing));
        assertEquals("12345678", server.user("10002").getString("linkTel"));
    }
}
