/*
 * Screen tests for invites, the invite draw wheel, the mission centre and the campaign web page,
 * run against the stub server inherited from ServerScreenTest. Each test logs the user in and lets
 * the server record friends who sign up, log in or buy a plan. It then opens screens and checks
 * what they show and where they lead. Friend logins go through friendLogsIn, which moves the
 * server clock forward and puts the inviter's stored session back afterwards.
 */
package com.galsavan.superrecord.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.BrowseActivity;
import com.galsavan.superrecord.activity.InviteActivity;
import com.galsavan.superrecord.activity.InviteFriendActivity;
import com.galsavan.superrecord.activity.InviteShareActivity;
import com.galsavan.superrecord.activity.LoginActivity;
import com.galsavan.superrecord.activity.MissionCenterActivity;
import com.galsavan.superrecord.activity.MissionInfoActivity;
import com.galsavan.superrecord.activity.RecordVipActivity;
import com.galsavan.superrecord.activity.ShopActivity;
import com.galsavan.superrecord.activity.WalletActivity;
import com.galsavan.superrecord.activity.WithdrawalActivity;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.CheckDialog;
import com.galsavan.superrecord.dialog.InviteImageDialog;
import com.galsavan.superrecord.dialog.LuckDrawDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inviting friends (from the VIP page's 1-yuan icon) and what they do, the invite prize
 * wheel (from the shop's lottery icon), the mission centre with its gold log, the campaign page.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteAndMissionTest extends ServerScreenTest {
    /**
     * The first friend's phone; the second friend in the purchase test uses a different number
     * written inline.
     */
    private static final String FRIEND = "13700137000";

    private static String text(android.view.View view) {
        return ((TextView) view).getText().toString();
    }

    /** The user scrolls the list until this row is on screen. */
    private static void scrollTo(RecyclerView list, int position) {
        // Rows that are off screen are not bound, so the list is scrolled and the whole window
        // laid out again before a row's text is searched.
        list.scrollToPosition(position);
        layout(list.getRootView());
    }

    @Test
    public void theInvitePageSharesAQrCodeAndListsTheFriendWhoSignedUp() {
        // The user is logged out at first, so tapping the invite button must ask for login for a
        // result instead of opening the share panel.
        InviteActivity loggedOut = start(InviteActivity.class);
        click(loggedOut.findViewById(R.id.inv_btn));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(loggedOut).getNextStartedActivityForResult().intent.getComponent().getClassName());

        User me = login(PHONE);
        RecordVipActivity vip = start(RecordVipActivity.class);
        click(vip.findViewById(R.id.to_choujiang_iv));
        InviteActivity invite = follow(nextStarted(vip), InviteActivity.class);
        // With no friends yet, the tips show and the friend list stays hidden.
        assertTrue(invite.findViewById(R.id.inv_tips_tv).isShown());
        assertFalse(invite.findViewById(R.id.recyclerView).isShown());
        click(invite.findViewById(R.id.inv_btn));
        assertTrue(invite.findViewById(R.id.top_v_float).isShown());
        click(invite.findViewById(R.id.share_down));
        assertTrue(invite.findViewById(R.id.pic_ry).isShown());
        assertNotNull(((ImageView) invite.findViewById(R.id.qrcode_iv)).getDrawable());

        friendSignsUpInvitedBy(me, FRIEND);
        // Starting the screen again after the sign-up reloads the list from the server.
        invite = start(InviteActivity.class);
        assertTrue(invite.findViewById(R.id.recyclerView).isShown());
        assertNotNull(findText(invite, "1人未下载登录"));
    }

    /**
     * Total clock offset handed to the server. Each friendLogsIn call adds 61 s, so a test's
     * first, second and third friend logins run at +61, +122 and +183 s. JUnit builds a new
     * instance for each test, so the offset starts at zero every time.
     */
    private Duration later = Duration.ZERO;

    /**
     * A minute later (a new code can be sent) the friend logs in through the app, and buys the year
     * plan if told (the billing side says paid); the user stays signed in.
     */
    private void friendLogsIn(String phone, boolean buysYearPlan) {
        later = later.plusSeconds(61);
        server.setClock(Clock.offset(Clock.systemDefaultZone(), later));
        // login overwrites the stored user with the friend's, so the inviter's user is kept here
        // and put back at the end.
        User me = AppPrefs.getUser(app);
        login(phone);
        if (buysYearPlan) {
            String rt = now();
            Map<String, String> order = new HashMap<>();
            order.put("showId", "5");
            order.put("commodityId", "102");
            order.put("commodityNum", "1");
            String orderId = ApiClient.getInstance().getOrderResult(sign(rt), rt, order).toBlocking().single().data.getData().getOrderId();
            // Billing accepts only this order's id, so the status call that follows must report
            // the friend as a member (status 1).
            server.setBilling(orderId::equals);
            assertEquals(1, ApiClient.getInstance().getMemberStatus(sign(rt), rt).toBlocking().single().data.getStatus());
        }
        AppPrefs.setUser(app, me);
    }

    @Test
    public void friendsWhoLogInOpenTheOneYuanOfferAndAFriendsPurchaseOpensTheWithdrawal() {
        User me = login(PHONE);
        friendSignsUpInvitedBy(me, FRIEND);
        friendLogsIn(FRIEND, false);
        InviteActivity invite = start(InviteActivity.class);
        assertNull(findText(invite, "1人未下载登录"));
        assertNotNull(findText(invite, "还差1人即可1元购"));
        click(findText(invite, "去邀请"));
        Intent share = nextStarted(invite);
        assertEquals(InviteShareActivity.class.getName(), share.getComponent().getClassName());
        // The share link carries the inviter's id and type=one, and the share screen receives it
        // as the urlpath extra.
        assertTrue(share.getStringExtra("urlpath").endsWith("?inviter=" + me.getId() + "&type=one"));

        friendSignsUpInvitedBy(me, "13700137001");
        // The second friend's login is what changes the page: the line asserted before disappears
        // and a new one appears.
        friendLogsIn("13700137001", false);
        invite = start(InviteActivity.class);
        assertNotNull(findText(invite, "可1元购会员啦~"));
        assertNull(findText(invite, "还差1人即可1元购"));

        // The offer's VIP page leads with the plan at 1 yuan; a paid 1-yuan order uses it up.
        click(findText(invite, "去购买"));
        RecordVipActivity vip = follow(nextStarted(invite), RecordVipActivity.class);
        // The plan item found around the label must show a price of 1 before it is chosen.
        View oneYuan = clickableAround(findText(vip, "1元购会员"));
        assertEquals("1", text(oneYuan.findViewById(R.id.price_tv)));
        click(oneYuan);
        ((CheckBox) vip.findViewById(R.id.cb_vip)).setChecked(true);
        click(vip.findViewById(R.id.pay_vip));
        // Billing now accepts every order id, so whatever order the pay tap produced counts as
        // paid.
        server.setBilling(orderId -> true);
        String rt = now();
        assertEquals(1, ApiClient.getInstance().getMemberStatus(sign(rt), rt).toBlocking().single().data.getStatus());
        invite = start(InviteActivity.class);
        assertNull(findText(invite, "可1元购会员啦~"));
        assertNotNull(findText(invite, "剩5次1元购"));

        // The friend's year plan (99.00) earns the inviter its share, 29.70, as withdrawable cash.
        friendLogsIn(FRIEND, true);
        WalletActivity wallet = start(WalletActivity.class);
        layout(wallet);
        // The friend brought 99.00 × 30% = 29.70. The label shows only the whole yuan, 29, while
        // the friend's row keeps both decimals.
        assertEquals("可提现 ¥29", text(wallet.findViewById(R.id.ketixian_tv)));
        assertEquals("2人", text(wallet.findViewById(R.id.peoper_number)));
        assertNotNull("the friend's row shows what the friend brought", findText(wallet, "29.70"));
        click(wallet.findViewById(R.id.tixian_tv));
        WithdrawalActivity withdrawal = follow(nextStarted(wallet), WithdrawalActivity.class);
        type(withdrawal.findViewById(R.id.alipay_name_et), "张三");
        type(withdrawal.findViewById(R.id.alipay_number_et), "zhangsan@example.com");
        // The amount field's id comes from another module's R class.
        type(withdrawal.findViewById(com.quaritor.record.R.id.price_tv), "20");
        click(withdrawal.findViewById(R.id.next_btn));
        // The server goes down only after the form is filled, so the request sent when the dialog
        // is confirmed fails.
        serverDown(true);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        assertEquals("a failed request is told", "网络异常，请检查网络状态", lastToast());
    }

    @Test
    public void anInvitedFriendGivesOneDrawOnTheInviteWheel() {
        User me = login(PHONE);
        friendSignsUpInvitedBy(me, FRIEND);
        ShopActivity shop = start(ShopActivity.class);
        click(shop.findViewById(R.id.to_choujiang_iv));
        InviteFriendActivity wheel = follow(nextStarted(shop), InviteFriendActivity.class);
        assertEquals("立即抽奖（剩余1次）", text(wheel.findViewById(R.id.lotorry_gift)));
        assertEquals("已抽奖： 0 次", text(wheel.findViewById(R.id.sun_tv)));

        click(wheel.findViewById(R.id.lotorry_gift));
        Dialog draw = ShadowDialog.getLatestDialog();
        assertTrue(draw instanceof LuckDrawDialog);
        click(draw.findViewById(R.id.to_luck_draw_iv));
        // Lets delayed main-looper work of up to 10 s run, so the draw started from the dialog
        // finishes before the server and the labels are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        String rt = now();
        // The server's remaining lucky-invite count drops to zero once the single draw is spent.
        assertEquals(0, ApiClient.getInstance().getUserLevelInfo(sign(rt), rt).toBlocking().single().data.getLucky_invite());
        assertEquals("已抽奖： 1 次", text(wheel.findViewById(R.id.sun_tv)));
        assertEquals("立即抽奖", text(wheel.findViewById(R.id.lotorry_gift)));

        click(wheel.findViewById(R.id.lotorry_gift));
        Dialog again = ShadowDialog.getLatestDialog();
        click(again.findViewById(R.id.to_luck_draw_iv));
        assertFalse("no chance left: the wheel closes", again.isShowing());
        assertTrue("and the invite panel opens", wheel.findViewById(R.id.ll_cancel).isShown());
        // Drawing does not remove the friend: the invite list still sums to one.
        assertEquals(1, ApiClient.getInstance().getInvList(sign(rt), rt, "1", "5").toBlocking().single().data.getSum_count());
    }

    @Test
    public void checkingInAndCollectingATaskAddGoldThatTheGoldLogLists() {
        login(PHONE);
        MissionCenterActivity center = start(MissionCenterActivity.class);
        // Laid out first so the task list binds its rows and the text searches can find them.
        layout(center);
        TextView gold = center.findViewById(R.id.mission_number_tv);
        TextView checkIn = center.findViewById(R.id.check_tv);
        assertEquals("0", text(gold));
        assertEquals("立即签到", text(checkIn));
        RecyclerView tasks = center.findViewById(R.id.recyclerview);
        scrollTo(tasks, 1);
        assertNotNull(findText(center, "绑定手机号"));

        click(checkIn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CheckDialog);
        // Check-in adds 10 gold at once and changes the button text; a second tap is refused and
        // adds nothing.
        assertEquals("10", text(gold));
        assertEquals("已签到", text(checkIn));
        click(checkIn);
        assertEquals("已经签到过了", lastToast());
        // Read as a number through the gold helper, to show that the refused second check-in added
        // nothing.
        assertEquals(10, gold());

        scrollTo(tasks, 1);
        click(findText(center, "领金币"));
        // Collecting the row-1 task's reward adds 100: 10 + 100 = 110.
        assertEquals("110", text(gold));
        scrollTo(tasks, 3);
        click(findText(center, "去邀请"));
        // Row 3's task button leads to the VIP page.
        assertEquals(RecordVipActivity.class.getName(), nextStarted(center).getComponent().getClassName());

        click(center.findViewById(R.id.jilu_tv));
        MissionInfoActivity log = follow(nextStarted(center), MissionInfoActivity.class);
        layout(log);
        // The log's total matches the centre's, and the log lists both entries with their amounts,
        // +10 and +100.
        assertEquals("110", text(log.findViewById(R.id.cion_tv)));
        assertNotNull(findText(log, "签到奖励"));
        assertNotNull(findText(log, "+10"));
        assertNotNull(findText(log, "绑定手机号"));
        assertNotNull(findText(log, "+100"));

        serverDown(true);
        SmartRefreshLayout refresh = start(MissionInfoActivity.class).findViewById(R.id.work_list_refresh);
        // With the server down, a fresh log screen's failed load must still leave the refresh
        // layout idle.
        assertEquals("a failed load ends the spinner", RefreshState.None, refresh.getState());
    }

    @Test
    public void theCampaignPageOpensWithTheSessionAndSharesTheInviteImage() {
        // Started without a token extra, the page finishes at once.
        assertTrue("no session, no page", start(BrowseActivity.class).isFinishing());

        User me = login(PHONE);
        BrowseActivity page = start(BrowseActivity.class,
                new Intent(app, BrowseActivity.class).putExtra("token", me.token));
        WebView web = page.findViewById(R.id.webview);
        // The session token reaches the web page only as a query parameter on the loaded URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("?token=" + me.token));
        // The page's share button calls the JsShare bridge.
        ((BrowseActivity.JsShareBridge) shadowOf(web).getJavascriptInterface("JsShare")).share();
        // idle runs any main-looper work the bridge call queued before the share panel is checked.
        idle();
        assertTrue(page.findViewById(R.id.bottom_ly).isShown());
        click(page.findViewById(R.id.invite_picture));
        Dialog image = ShadowDialog.getLatestDialog();
        assertTrue(image instanceof InviteImageDialog && image.isShowing());
    }
}
