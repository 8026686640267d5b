/*
 * Robolectric tests of the VIP page, the legacy VIP page with its order list, and the paywall
 * dialog on the audio settings screen. server.setBilling installs a callback that gets each order
 * id and answers whether it is paid; tests either record the ids and answer false, or answer true.
 * The server consults that callback when the member status is asked for, so switching it after an
 * order changes what serverStatus and the pages report without any further action in the app. The
 * app's own view is read back from AppPrefs, where the pages store the member status.
 */
package com.galsavan.superrecord.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.AudioSettingActivity;
import com.galsavan.superrecord.activity.LoginActivity;
import com.galsavan.superrecord.activity.MemberInfoActivity;
import com.galsavan.superrecord.activity.RecordVipActivity;
import com.galsavan.superrecord.activity.VipActivity;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.InterestsDialog;
import com.galsavan.superrecord.dialog.MemberStayDialog;
import com.galsavan.superrecord.utils.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VIP page, the legacy VIP page with its orders, and the paywall dialog. */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest extends ServerScreenTest {

    /**
     * Unlike the request code read elsewhere, this returns the member status inside the response:
     * 0 while the order is unpaid and 1 once billing reports it paid.
     */
    private int serverStatus() {
        String rt = now();
        return ApiClient.getInstance().getMemberStatus(sign(rt), rt).toBlocking().single().data.getStatus();
    }

    /**
     * Null-safe check on the stored status; only the values 1 and 5 count as VIP.
     */
    private static boolean isVip(MemberStatus status) {
        return status != null && (status.getStatus() == 1 || status.getStatus() == 5);
    }

    /** The Intent AudioSettingActivity's "go VIP" builds for internal audio. */
    private Intent vipPageForAudio() {
        // The extras, type 1895 and audio 1, are the same values the audio screen is shown to send
        // later in this class, so the page opens as it would from there.
        return new Intent(app, RecordVipActivity.class).putExtra("type", 1895).putExtra("audio", 1);
    }

    /**
     * Picks the plan row, ticks the agreement, then pays; the tick must come before the pay tap,
     * or the page only shows the agreement toast.
     */
    private void buyPlan(RecordVipActivity vip, String plan) {
        click(clickableAround(findText(vip, plan)));
        ((CheckBox) vip.findViewById(R.id.cb_vip)).setChecked(true);
        click(vip.findViewById(R.id.pay_vip));
    }

    @Test
    public void aWechatPaymentThatCannotCompleteLeavesTheOrderUnpaid() {
        login(PHONE);
        Set<String> orders = new HashSet<>();
        // Each order id that reaches billing is recorded, and false keeps every order unpaid.
        server.setBilling(orderId -> {
            orders.add(orderId);
            return false;
        });
        RecordVipActivity vip = start(RecordVipActivity.class);
        for (String plan : new String[]{"月会员", "年会员", "永久会员"}) {
            assertNotNull("plan from the server shown: " + plan, findText(vip, plan));
        }

        // Paying before the agreement is ticked only shows the agreement toast.
        click(vip.findViewById(R.id.pay_vip));
        assertEquals("请先阅读会员服务协议并勾选", lastToast());
        // Asking for the status lets billing see any order that exists, so the empty set below
        // shows that no order was created.
        serverStatus();
        assertTrue("no order without the agreement", orders.isEmpty());

        buyPlan(vip, "月会员");
        assertEquals(0, serverStatus());
        // A single plan purchase created one order, and the app neither stores VIP nor turns on
        // the water state flag.
        assertEquals("one order was made and is unpaid", 1, orders.size());
        assertFalse(isVip(AppPrefs.getMemberStatus(app)));
        assertFalse(AppPrefs.getWaterState(app));

        // Going back from an unpaid VIP page shows the stay dialog and keeps the page open.
        vip.onBackPressed();
        idle();
        Dialog stay = ShadowDialog.getLatestDialog();
        assertTrue(stay instanceof MemberStayDialog && stay.isShowing());
        assertFalse(vip.isFinishing());
    }

    @Test
    public void aPaidOrderMakesTheServerReportVipAndTheAppAppliesIt() {
        login(PHONE);
        RecordVipActivity vip = start(RecordVipActivity.class, vipPageForAudio());
        buyPlan(vip, "年会员");
        assertEquals(0, serverStatus());

        // The billing side reports the order paid; the app learns it from the member status.
        server.setBilling(orderId -> true);
        // Reopening the page makes it fetch the status again, and billing now answers true for the
        // order made above, so status 1 is stored.
        RecordVipActivity again = start(RecordVipActivity.class, vipPageForAudio());
        MemberStatus status = AppPrefs.getMemberStatus(app);
        assertEquals(1, status.getStatus());
        // The text is a leading space, then the server's expiry string, then the suffix.
        assertEquals(" " + status.getVip_expire() + "到期",
                ((TextView) again.findViewById(R.id.member_status)).getText().toString());
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // As a VIP, going back finishes the page with result code 0x141 and returns the audio
        // extra 1 it was opened with.
        assertEquals(0x141, shadowOf(again).getResultCode());
        assertEquals(1, shadowOf(again).getResultIntent().getIntExtra("audio", -1));

        VipActivity legacy = start(VipActivity.class);
        assertEquals(status.getVip_expire() + "会员到期",
                ((TextView) legacy.findViewById(R.id.user_member)).getText().toString());
        click(legacy.findViewById(R.id.recharge_notes));
        MemberInfoActivity orders = follow(nextStarted(legacy), MemberInfoActivity.class);
        assertNotNull(findText(orders, "微信充值年会员"));
        // The legacy order list shows the year plan as a WeChat recharge with its amount, 99.00,
        // as a negative figure.
        assertNotNull(findText(orders, "-99.00"));
    }

    /**
     * Same lookup as in PhoneAndSessionTest: reads a TextView's text, and the id must name a
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theLegacyVipPageShowsTheTwoPlansAndPayingLeavesTheStatusUnpaid() {
        login(PHONE);
        Set<String> ordered = new HashSet<>();
        server.setBilling(orderId -> {
            ordered.add(orderId);
            return false;
        });
        VipActivity legacy = start(VipActivity.class);
        // The two plans' prices and struck-through prices, month ￥19.9 against ￥30 and year ￥99
        // against ￥360, are the values asserted here.
        assertEquals("您暂时还不是会员", text(legacy, R.id.user_member));
        assertEquals("￥19.9", text(legacy, R.id.month_member_price));
        assertEquals("￥30", text(legacy, R.id.month_cost_price));
        assertEquals("￥99", text(legacy, R.id.yeah_member_price));
        assertEquals("￥360", text(legacy, R.id.year_const_price));
        // The pay button with no plan tapped orders the month plan; billing answers false, so the
        // page shows a failure toast and the status stays 0.
        click(legacy.findViewById(R.id.next_btn));
        assertEquals("支付失败", lastToast());
        assertEquals(0, serverStatus());
        assertEquals("the month plan was ordered, and it stays unpaid", 1, ordered.size());
        click(legacy.findViewById(R.id.recharge_notes));
        MemberInfoActivity orders = follow(nextStarted(legacy), MemberInfoActivity.class);
        // An unpaid order does not appear in the order list, which shows its empty container.
        assertTrue(orders.findViewById(R.id.empty_container).isShown());

        // Paid later, the order is charged the price that the page showed.
        server.setBilling(ordered::contains);
        // The callback now answers true for the recorded id, so the server reports status 1 with
        // no new order.
        assertEquals(1, serverStatus());
        click(legacy.findViewById(R.id.recharge_notes));
        orders = follow(nextStarted(legacy), MemberInfoActivity.class);
        // The paid order is charged 19.90, the month price the page showed as ￥19.9.
        assertNotNull(findText(orders, "-19.90"));
    }

    @Test
    public void internalAudioIsLockedBehindLoginAndTheInterestsDialog() {
        AudioSettingActivity audio = start(AudioSettingActivity.class);
        // Signed out, tapping internal audio starts LoginActivity for a result instead of showing
        // the paywall.
        click(audio.findViewById(R.id.in_audio_ly));
        IntentForResult login = shadowOf(audio).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        login(PHONE);
        audio = start(AudioSettingActivity.class);
        click(audio.findViewById(R.id.in_audio_ly));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Signed in but not a VIP, the same tap shows the interests dialog, and the stored audio
        // choice stays 0.
        assertTrue(dialog instanceof InterestsDialog && dialog.isShowing());
        assertEquals("开通会员", ((TextView) dialog.findViewById(R.id.go_to_vip)).getText().toString());
        assertEquals(0, AppPrefs.getValmeBean(app));

        click(dialog.findViewById(R.id.go_to_vip));
        IntentForResult toVip = shadowOf(audio).getNextStartedActivityForResult();
        // The dialog's button starts the VIP page for a result with request code 272 and the type
        // and audio extras that vipPageForAudio copies.
        assertEquals(272, toVip.requestCode);
        assertEquals(RecordVipActivity.class.getName(), toVip.intent.getComponent().getClassName());
        assertEquals(1895, toVip.intent.getIntExtra("type", -1));
        assertEquals(1, toVip.intent.getIntExtra("audio", -1));
        assertEquals(0, AppPrefs.getValmeBean(app));
    }

    @Test
    public void theInterestsDialogClosesWhenTheServerReportsVipAndTheFeatureOpens() {
        login(PHONE);
        String rt = now();
        Map<String, String> order = new HashMap<>();
        order.put("showId", "5");
        order.put("commodityId", "101");
        order.put("commodityNum", "1");
        // An order is created directly through ApiClient with showId 5, commodityId 101 and one
        // item, so billing has an order to report paid later.
        assertTrue(ApiClient.getInstance().getOrderResult(sign(rt), rt, order).toBlocking().single().isSuccessful());
        AudioSettingActivity audio = start(AudioSettingActivity.class);
        click(audio.findViewById(R.id.in_audio_ly));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        server.setBilling(orderId -> true);
        // Posting 10097 on RxBus is the only step between billing turning true and the dialog
        // closing, with the stored status now VIP.
        RxBus.getInstance().post(10097);
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(isVip(AppPrefs.getMemberStatus(app)));

        click(audio.findViewById(R.id.in_audio_ly));
        // As a VIP, the tap turns internal audio on and stores 1, and the same dialog instance is
        // still the latest, so no new paywall was made.
        assertEquals(1, AppPrefs.getValmeBean(app));
        assertTrue(audio.findViewById(R.id.check_in_iv).isSelected());
        assertSame("no new paywall", dialog, ShadowDialog.getLatestDialog());
    }
}
