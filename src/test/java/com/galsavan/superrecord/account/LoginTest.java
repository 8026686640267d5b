/*
 * Drives the login screen as a user would, against the stub server: a pay tap on the VIP page that
 * needs login, phone and code entry, the agreement checkbox, the hand-off to LoginTypeActivity,
 * and the results passed back. The tests check what gets stored, which bus events fire, and which
 * toasts refuse bad input. Activity results are fed back by hand, since Robolectric does not
 * return them from one activity to another.
 */
package com.galsavan.superrecord.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.LoginActivity;
import com.galsavan.superrecord.activity.LoginTypeActivity;
import com.galsavan.superrecord.activity.RecordVipActivity;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.FreeMemberDialog;
import com.galsavan.superrecord.utils.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login from a screen that needs it, by phone and code, and the refusals on the way. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerScreenTest {

    @Test
    public void phoneAndCodeLoginStoresTheUserAndGreetsANewOne() {
        List<Integer> bus = new ArrayList<>();
        // Records every Integer posted on the bus during the test; it is unsubscribed at the end
        // so it does not outlive the test.
        Subscription subscription = RxBus.getInstance().toObservable(Integer.class).subscribe(bus::add);
        // BaseActivity.toLoginByType, reached as a logged-out user tapping "pay" on the VIP page.
        RecordVipActivity vip = start(RecordVipActivity.class);
        click(vip.findViewById(R.id.pay_vip));
        IntentForResult request = shadowOf(vip).getNextStartedActivityForResult();
        // The request code the VIP page uses when it sends a logged-out user to log in.
        assertEquals(1002, request.requestCode);
        LoginActivity login = follow(request.intent, LoginActivity.class);

        type(login.findViewById(R.id.phone_number), PHONE);
        // Tapping the countdown button sends the code request; the server keeps the last code for
        // each phone, and that code is typed back.
        click(login.findViewById(R.id.count_down));
        String code = server.lastCode(PHONE);
        assertNotNull("the app asked the server for a code", code);
        type(login.findViewById(R.id.verification_code), code);
        ((CheckBox) login.findViewById(R.id.check_iv)).setChecked(true);
        click(login.findViewById(R.id.next_btn));

        IntentForResult typeRequest = shadowOf(login).getNextStartedActivityForResult();
        LoginTypeActivity loginType = follow(typeRequest.intent, LoginTypeActivity.class);
        // One second of main-looper time lets LoginTypeActivity finish the login and close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(loginType.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(loginType).getResultCode());
        User user = AppPrefs.getUser(app);
        assertEquals(PHONE, user.getPhone());
        assertFalse(user.token == null || user.token.isEmpty());
        assertTrue(AppPrefs.isLoggedIn(app));
        // Event 10097 has fired by now, but 67 fires only once the VIP page receives its result.
        assertTrue(bus.contains(10097));
        assertFalse(bus.contains(67));

        // Results go back by hand, innermost first: from LoginTypeActivity to the login screen,
        // then from the login screen to the VIP page.
        shadowOf(login).receiveResult(typeRequest.intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(vip).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();
        Dialog gift = ShadowDialog.getLatestDialog();
        // A new user back on the VIP page gets the gift dialog, and the 67 event comes with it.
        assertTrue(gift instanceof FreeMemberDialog && gift.isShowing());
        assertTrue(bus.contains(67));
        subscription.unsubscribe();
    }

    private LoginActivity loginScreen() {
        // The Intent BaseActivity.toLoginByType builds.
        return start(LoginActivity.class, new Intent(app, LoginActivity.class));
    }

    @Test
    public void loginIsRefusedWithoutTheAgreementOrWithABadNumberOrCode() {
        LoginActivity login = loginScreen();
        // A ten-digit number fails the phone check before any request is sent, so the server holds
        // no code for it.
        type(login.findViewById(R.id.phone_number), "1380013800");
        click(login.findViewById(R.id.count_down));
        assertEquals("请输入正确的手机号码", lastToast());
        assertNull("no code was asked for", server.lastCode("1380013800"));

        type(login.findViewById(R.id.phone_number), PHONE);
        // The phone and the six-digit code are valid, but the agreement box is unticked, so the
        // agreement toast comes first.
        type(login.findViewById(R.id.verification_code), "123456");
        click(login.findViewById(R.id.next_btn));
        assertEquals("请先勾选并同意用户协议和隐私政策", lastToast());
        ((CheckBox) login.findViewById(R.id.check_iv)).setChecked(true);
        // With the box ticked, a five-digit code is refused locally and nothing is started.
        type(login.findViewById(R.id.verification_code), "12345");
        click(login.findViewById(R.id.next_btn));
        assertEquals("请输入正确验证码", lastToast());
        assertNull(nextStarted(login));
    }

    @Test
    public void wechatLoginNeedsWechatInstalled() {
        LoginActivity login = loginScreen();
        click(login.findViewById(R.id.login_wechat));
        assertEquals("请先勾选并同意用户协议和隐私政策", lastToast());
        ((CheckBox) login.findViewById(R.id.check_iv)).setChecked(true);
        click(login.findViewById(R.id.login_wechat));
        // The second tap, with the box ticked, stops at the install toast, and no user is logged
        // in.
        assertEquals("请先安装微信客户端", lastToast());
        assertNull(nextStarted(login));
        assertFalse(AppPrefs.isLoggedIn(app));
    }

    @Test
    public void aWrongCodeLogsNobodyIn() {
        LoginActivity login = loginScreen();
        type(login.findViewById(R.id.phone_number), PHONE);
        click(login.findViewById(R.id.count_down));
        // Picks whichever of two fixed codes differs from the one the server sent, so the entry is
        // always wrong.
        String wrong = server.lastCode(PHONE).equals("000000") ? "111111" : "000000";
        type(login.findViewById(R.id.verification_code), wrong);
        ((CheckBox) login.findViewById(R.id.check_iv)).setChecked(true);
        click(login.findViewById(R.id.next_btn));

        LoginTypeActivity loginType = follow(nextStarted(login), LoginTypeActivity.class);
        // The error toast appears within the first second; two seconds later the screen closes as
        // cancelled with no user stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("验证码错误或已过期", lastToast());
        assertNull(AppPrefs.getUser(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(loginType.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(loginType).getResultCode());
    }

    @Test
    public void aReturningUserGetsNoNewUserGift() {
        login(PHONE);
        // The account exists on the server, but clearing the stored user makes the VIP page treat
        // the user as logged out.
        AppPrefs.setUser(app, null);
        RecordVipActivity vip = start(RecordVipActivity.class);
        click(vip.findViewById(R.id.pay_vip));
        IntentForResult request = shadowOf(vip).getNextStartedActivityForResult();
        // The login screen signs the same account in again.
        server.setClock(Clock.offset(Clock.systemUTC(), Duration.ofSeconds(61)));
        assertEquals(0, login(PHONE).getIsNew());
        shadowOf(vip).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // getIsNew was 0, so back on the VIP page no gift dialog may be showing.
        assertFalse(latest instanceof FreeMemberDialog && latest.isShowing());
    }
}
