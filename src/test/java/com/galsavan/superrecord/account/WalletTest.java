/*
 * Drives the wallet screens under Robolectric, using helpers inherited from ServerScreenTest such
 * as login, start, layout, click, follow and lastToast. One test buys a VIP and checks the purse
 * and the expenses shown on the records screen. Another checks that a withdrawal above the balance
 * is stopped by the withdrawal form and again by the server's requestWithdrawal endpoint. A third
 * checks that a failed load-more on the records list is asked for again. Each test logs in first,
 * so the wallet calls run with a session.
 */
package com.galsavan.superrecord.account;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.WalletActivity;
import com.galsavan.superrecord.activity.WalletInfoActivity;
import com.galsavan.superrecord.activity.WithdrawalActivity;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.community.Social;
import com.galsavan.superrecord.dialog.WithdrawStatusDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet, its records by tab, and withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends ServerScreenTest {

    /**
     * Turns a TextView's CharSequence into a String, so assertions compare by value.
     */
    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void theWalletShowsThePurseAndAPaidVipOrderUnderExpenses() {
        login(PHONE);
        // A status of 1 from buyVip is the paid order that the records screen must later list as a
        // 19.90 VIP charge.
        assertEquals(1, test.buyVip().getStatus());

        WalletActivity wallet = start(WalletActivity.class);
        // The activity is laid out before its views are read or clicked.
        layout(wallet);
        assertEquals("可提现 ¥0", text(wallet.findViewById(R.id.ketixian_tv)));
        assertEquals("0 笔订单正在处理中", text(wallet.findViewById(R.id.shengcheng_tv)));
        click(wallet.findViewById(R.id.jilu_tv));

        // The records button only queues an intent; follow turns it into a running
        // WalletInfoActivity.
        WalletInfoActivity records = follow(nextStarted(wallet), WalletInfoActivity.class);
        assertNotNull(findText(records, "微信-充值会员"));
        assertNotNull(findText(records, "19.90"));
        click(clickableAround(findText(records, "提现")));
        // Switching to the withdrawal tab reloads the list, and a second of main-looper time lets
        // that reload and its UI updates finish before the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull("no withdrawals yet", findText(records, "微信-充值会员"));
        assertNotNull(findText(records, "暂无内容"));
    }

    @Test
    public void aWithdrawalAboveTheBalanceIsRefusedByTheAppAndTheServer() {
        login(PHONE);
        WalletActivity wallet = start(WalletActivity.class);
        layout(wallet);
        // With a zero balance the withdraw button shows WithdrawStatusDialog instead of starting
        // the withdrawal screen, so no activity is queued.
        click(wallet.findViewById(R.id.tixian_tv));
        Dialog notEnough = ShadowDialog.getLatestDialog();
        assertTrue(notEnough instanceof WithdrawStatusDialog && notEnough.isShowing());
        assertNull(nextStarted(wallet));

        // The withdrawal screen is started directly, so its own checks are tested apart from the
        // wallet's gate.
        WithdrawalActivity withdrawal = start(WithdrawalActivity.class);
        TextView amount = withdrawal.findViewById(com.quaritor.record.R.id.price_tv);
        assertEquals("0", text(amount));
        type(withdrawal.findViewById(R.id.alipay_name_et), "张三");
        type(withdrawal.findViewById(R.id.alipay_number_et), "zhangsan@example.com");
        // An 11-digit amount, past what an int holds, meets the same rule.
        type(amount, "10000000000");
        // The tip appears as the amount is typed, before next is pressed.
        assertEquals("提现金额不可大于可提现金额", text(withdrawal.findViewById(R.id.tips_tv)));
        click(withdrawal.findViewById(R.id.next_btn));
        assertEquals("提现金额不可大于可提现金额", lastToast());
        type(amount, "0");
        click(withdrawal.findViewById(R.id.next_btn));
        assertEquals("提现金额不能为0", lastToast());
        // Neither refusal opened a dialog, so the latest dialog is still the wallet's earlier one.
        assertSame("no confirmation dialog", notEnough, ShadowDialog.getLatestDialog());

        String rt = now();
        // The endpoint is called directly to show the server applies the same balance rule,
        // answering 406 for an amount above the purse.
        Result<String[]> refused = ApiClient.getInstance()
                .requestWithdrawal(sign(rt), rt, "10", "zhangsan@example.com", "张三").toBlocking().single();
        assertEquals(406, refused.code);
        assertEquals("可提现余额不足", refused.message);
    }

    @Test
    public void aLoadMoreThatFailsIsAskedForAgain() {
        login(PHONE);
        // Eleven orders are one record more than the first page of ten, so a second page exists.
        for (int i = 0; i < 11; i++) {
            test.buyVip();
        }
        WalletInfoActivity records = start(WalletInfoActivity.class);
        layout(records);
        View refresh = records.findViewById(R.id.refreshLayout);
        RecyclerView list = records.findViewById(com.quaritor.record.R.id.rv);
        assertEquals(10, list.getAdapter().getItemCount());
        // The first pull-up meets a server that is down; the second must ask for page two again
        // rather than treat the list as ended, giving 11 rows.
        serverDown(true);
        pullUp(refresh, list);
        serverDown(false);
        pullUp(refresh, list);
        assertEquals("the second page came in", 11, list.getAdapter().getItemCount());
    }

    /** The user scrolls to the list's end and pulls up to load the next page. */
    private static void pullUp(View refresh, RecyclerView list) {
        // Scrolls to the last row and lays the screen out again, so the list is at its end when
        // Social.pullUp drags the refresh layout.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(refresh.getRootView());
        Social.pullUp(refresh);
    }
}
