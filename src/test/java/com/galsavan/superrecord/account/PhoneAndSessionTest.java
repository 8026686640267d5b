/*
 * Robolectric tests that walk the phone and session screens, then check both what the app keeps in
 * AppPrefs and what the server reports. Each test signs in through the inherited login helper,
 * opens screens with start or follow, and acts through click and type. Each of these idles the
 * main looper, so any server reply has been handled before the next assertion. Signed, blocking
 * ApiClient calls such as serverStatus and getUserInfo then read the server's side, so a screen's
 * outcome and the server's record are compared in the same test.
 */
package com.galsavan.superrecord.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.AccountSecurityActivity;
import com.galsavan.superrecord.activity.BindNewPhoneActivity;
import com.galsavan.superrecord.activity.CancelActivity;
import com.galsavan.superrecord.activity.FinishChangePhoneActivity;
import com.galsavan.superrecord.activity.LoginTypeActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.RecordVipActivity;
import com.galsavan.superrecord.activity.VerifyNewPhoneActivity;
import com.galsavan.superrecord.activity.VerifyOldPhoneActivity;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserModel;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.ChangePhoneDialog;
import com.galsavan.superrecord.dialog.DeleteDialog;
import com.galsavan.superrecord.utils.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone binding and change, closing the account, and the session ending on the VIP page. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAndSessionTest extends ServerScreenTest {
    /**
     * A second number that no account holds when a test begins, since each test starts a new
     * server in the inherited setup; screens show it masked as 139****9000.
     */
    private static final String NEW_PHONE = "13900139000";

    /**
     * Casts the found view to TextView, so the id must name a TextView in the activity's current
     * layout or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The title id comes from the com.xm.xmlog resource class rather than the app's R, so the
     * dialog's title view is looked up under that id.
     */
    private static String dialogTitle(Dialog dialog) {
        return ((TextView) dialog.findViewById(com.xm.xmlog.R.id.title)).getText().toString();
    }

    /**
     * Returns the response's top-level code, not the member status inside it: 200 while the held
     * token is accepted, 403 once the account is closed. The request goes out as whichever user
     * the app currently holds, which is why the closing test puts the old user back before asking.
     */
    private int serverStatus() {
        String rt = now();
        return ApiClient.getInstance().getMemberStatus(sign(rt), rt).toBlocking().single().code;
    }

    @Test
    public void changingThePhoneVerifiesTheOldNumberAndMovesTheAccount() {
        User user = login(PHONE);
        AccountSecurityActivity security = start(AccountSecurityActivity.class);
        // The masked form keeps the first three and last four digits, so 13800138000 shows as
        // 138****8000.
        assertEquals("138****8000", text(security, R.id.tv_phone));
        assertEquals("更换", text(security, R.id.tv_tip));

        // With a phone already bound, tapping the row opens ChangePhoneDialog instead of starting
        // a screen; the WeChat test below shows the other branch.
        click(security.findViewById(R.id.rl_phone));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChangePhoneDialog);
        assertEquals("当前绑定的手机号码为138****8000",
                ((TextView) dialog.findViewById(R.id.tv_change_phone)).getText().toString());
        click(dialog.findViewById(R.id.tv_change_submit));

        // nextStarted removes the Intent it returns from the activity's queue, so each later check
        // on the same activity sees only newer starts.
        VerifyOldPhoneActivity old = follow(nextStarted(security), VerifyOldPhoneActivity.class);
        type(old.findViewById(R.id.et_old_phone), NEW_PHONE);
        click(old.findViewById(R.id.tv_next));
        // A number other than the bound one is rejected locally with a toast, and the null below
        // confirms that no screen was opened.
        assertEquals("旧手机号输入错误,请重试", lastToast());
        assertNull(nextStarted(old));
        type(old.findViewById(R.id.et_old_phone), PHONE);
        click(old.findViewById(R.id.tv_next));

        VerifyNewPhoneActivity fresh = follow(nextStarted(old), VerifyNewPhoneActivity.class);
        type(fresh.findViewById(R.id.et_new_phone), NEW_PHONE);
        click(fresh.findViewById(R.id.tv_send_code));
        // server.lastCode hands back the code the server issued for that number, so no SMS has to
        // be read.
        type(fresh.findViewById(R.id.et_verify_code), server.lastCode(NEW_PHONE));
        click(fresh.findViewById(R.id.tv_next));

        FinishChangePhoneActivity done = follow(nextStarted(fresh), FinishChangePhoneActivity.class);
        assertEquals("当前绑定手机号为139****9000", text(done, R.id.tv_new_phone));
        // The new number must show up both in the locally stored user and in the server's user
        // record fetched by id.
        assertEquals(NEW_PHONE, AppPrefs.getUser(app).getPhone());
        String rt = now();
        assertEquals(NEW_PHONE, ApiClient.getInstance().getUserInfo(sign(rt), rt, String.valueOf(user.getId()))
                .toBlocking().single().data.getPhone());
    }

    @Test
    public void aWechatAccountBindsAFreePhoneButNotOneOfAnotherAccount() {
        // PHONE is signed in first so that it belongs to a phone account; the WeChat sign-in below
        // becomes a separate account, which is why binding PHONE to it is refused later.
        login(PHONE);
        // WeChat hands its user to LoginTypeActivity (type 3) as LoginActivity does.
        HashMap<String, String> wechat = new HashMap<>();
        wechat.put("openid", "wx-openid-1");
        wechat.put("unionid", "wx-union-1");
        wechat.put("nickname", "微信用户");
        Intent intent = new Intent(app, LoginTypeActivity.class).putExtra("type", 3)
                .putExtra("userModel", new UserModel(wechat));
        LoginTypeActivity loginType = start(LoginTypeActivity.class, intent);
        // Advancing the main looper by one second lets delayed work in LoginTypeActivity run
        // before its result code is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Activity.RESULT_OK, shadowOf(loginType).getResultCode());
        assertEquals("wx-openid-1", AppPrefs.getUser(app).getOpenid());

        AccountSecurityActivity security = start(AccountSecurityActivity.class);
        // The WeChat account has no phone, so the tip asks the user to bind one and the WeChat row
        // shows as bound.
        assertEquals("去绑定", text(security, R.id.tv_tip));
        assertEquals("已绑定", text(security, R.id.tv_wx));
        click(security.findViewById(R.id.rl_phone));
        // Without a bound phone, the same row tap starts BindNewPhoneActivity directly instead of
        // showing the change dialog.
        BindNewPhoneActivity bind = follow(nextStarted(security), BindNewPhoneActivity.class);

        // A number another account uses: the server refuses it.
        server.setClock(Clock.offset(Clock.systemUTC(), Duration.ofSeconds(61)));
        type(bind.findViewById(R.id.et_new_phone), PHONE);
        click(bind.findViewById(R.id.tv_send_code));
        type(bind.findViewById(R.id.et_verify_code), server.lastCode(PHONE));
        assertFalse("next waits for the agreement", bind.findViewById(R.id.tv_next).isEnabled());
        ((CheckBox) bind.findViewById(R.id.cb_agreement)).setChecked(true);
        click(bind.findViewById(R.id.tv_next));
        assertEquals("该手机号已绑定其他账号", lastToast());
        // The refused binding leaves the user on the bind screen.
        assertNull(nextStarted(bind));

        // Another code only after the 60-second countdown.
        type(bind.findViewById(R.id.et_new_phone), NEW_PHONE);
        // The countdown started by the send at 125 still keeps the button disabled, and click
        // asserts that a view is enabled, so it cannot be tapped yet.
        assertFalse(bind.findViewById(R.id.tv_send_code).isEnabled());
        // idleFor moves Robolectric's looper clock 61 seconds ahead, one second past the
        // countdown, without any real wait.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(bind.findViewById(R.id.tv_send_code));
        type(bind.findViewById(R.id.et_verify_code), server.lastCode(NEW_PHONE));
        click(bind.findViewById(R.id.tv_next));
        // The bind screen starts the finish screen for a result, so that queue is read instead of
        // the one nextStarted uses.
        follow(shadowOf(bind).getNextStartedActivityForResult().intent, FinishChangePhoneActivity.class);
        User bound = AppPrefs.getUser(app);
        assertEquals(NEW_PHONE, bound.getPhone());
        // The openid is still present, so binding adds the phone to the WeChat account instead of
        // replacing it.
        assertEquals("wx-openid-1", bound.getOpenid());
        assertEquals("the session survives the binding", 200, serverStatus());
    }

    @Test
    public void closingTheAccountNeedsTheAgreementAndEndsTheSession() {
        User user = login(PHONE);
        List<Integer> bus = new ArrayList<>();
        // The subscription is made before the close so that every Integer posted on RxBus during
        // it is collected in bus.
        Subscription subscription = RxBus.getInstance().toObservable(Integer.class).subscribe(bus::add);
        CancelActivity cancel = start(CancelActivity.class);

        click(cancel.findViewById(R.id.cancel_acc));
        // With the agreement box unchecked, the tap only shows a toast, and no confirmation dialog
        // is created.
        assertEquals("请先查看和同意注销协议", lastToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((CheckBox) cancel.findViewById(R.id.cancel_box)).setChecked(true);
        click(cancel.findViewById(R.id.cancel_acc));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof DeleteDialog);
        // The session is confirmed alive right before the confirmation, so the 403 at the end can
        // only come from closing the account.
        assertEquals(200, serverStatus());
        click(confirm.findViewById(R.id.left_btn));

        assertNull(AppPrefs.getUser(app));
        assertFalse(AppPrefs.isLoggedIn(app));
        // Both bus values, 67 and 68, must have been posted during the close, in any order.
        assertTrue(bus.contains(67) && bus.contains(68));
        assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
        assertTrue(cancel.isFinishing());
        assertEquals(MainNewActivity.class.getName(), nextStarted(cancel).getComponent().getClassName());
        // The closed user is stored again so that serverStatus sends its old token.
        AppPrefs.setUser(app, user);
        assertEquals("the closed account's token is dead", 403, serverStatus());
        // RxBus is a shared instance, so the subscription is dropped here to stop it collecting
        // events in later tests.
        subscription.unsubscribe();
    }

    @Test
    public void aLoginOnAnotherDeviceEndsThisSessionAndItsVipOnTheVipPage() {
        User first = login(PHONE);
        // The first session is made a VIP, with status 1, and the three prefs below are given
        // non-default values so that the reset can be seen.
        assertEquals(1, test.buyVip().getStatus());
        AppPrefs.setWaterState(app, true);
        AppPrefs.setRecordTime(app, true);
        AppPrefs.setVideoQuality(app, 3);
        server.setClock(Clock.offset(Clock.systemUTC(), Duration.ofSeconds(61)));
        // A second sign-in to the same number, made after moving the server clock 61 seconds
        // ahead, replaces the first session on the server.
        login(PHONE);
        // The first session's user is put back, so the app now holds a token the server has
        // replaced, as the other device would.
        AppPrefs.setUser(app, first);

        // Opening the VIP page is the only trigger in this test: it learns of the replaced session
        // and clears the user, the member status and the two flags, sets video quality from 3 to
        // 2, and shows the notice.
        start(RecordVipActivity.class);

        assertNull(AppPrefs.getUser(app));
        assertNull(AppPrefs.getMemberStatus(app));
        assertFalse(AppPrefs.getWaterState(app));
        assertFalse(AppPrefs.getRecordTime(app));
        assertEquals(2, AppPrefs.getVideoQuality(app));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("下线通知", dialogTitle(notice));
    }
}
