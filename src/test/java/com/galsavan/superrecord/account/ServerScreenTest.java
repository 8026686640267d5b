package com.galsavan.superrecord.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galsavan.superrecord.TestServer;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens of the account, VIP, shop, wallet and mission tests against the stand-in server
 * (TestServer: a click's request is answered before the main looper is idled; no wall-clock waits).
 */
abstract class ServerScreenTest {
    static final String PHONE = "13800138000";

    TestServer test;
    StubServer server;
    Application app;

    @Before
    public void startServer() throws Exception {
        test = TestServer.start();
        server = test.server;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        test.stop();
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    static String sign(String requestTime) {
        Map<String, String> params = new HashMap<>();
        params.put("requestTime", requestTime);
        return NetUtil.getRequestSign(params);
    }

    /** Signs in through the app's ApiClient, as LoginTypeActivity does, and stores the user. */
    User login(String phone) {
        return test.login(phone);
    }

    /**
     * A friend signs up with phone and code on the page behind the inviter's invite link (not yet
     * through the app); the signed-in user stays signed in.
     */
    void friendSignsUpInvitedBy(User inviter, String phone) {
        String rt = now();
        assertTrue(ApiClient.getInstance().sendSms(sign(rt), rt, phone).toBlocking().single().isSuccessful());
        Request signUp = new Request.Builder().url(server.baseUrl() + "invite?inviter=" + inviter.getId())
                .post(new FormBody.Builder().add("phone", phone).add("code", server.lastCode(phone)).build()).build();
        try (Response answer = new OkHttpClient().newCall(signUp).execute()) {
            assertTrue(answer.body().string().startsWith("{\"code\":200"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** While down, the app's requests to the server fail to connect. */
    void serverDown(boolean down) {
        app.getSharedPreferences("SuperRecord", Application.MODE_PRIVATE).edit()
                .putString("api_base_url", down ? "http://127.0.0.1:1/" : server.baseUrl()).commit();
    }

    /** The user's gold, as the server holds it. */
    int gold() {
        String rt = now();
        return ApiClient.getInstance().getUserLevelInfo(sign(rt), rt).toBlocking().single().data.getGold();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity another screen asked for, with the Intent it built. */
    static <T extends Activity> T follow(Intent next, Class<T> expected) {
        assertTrue("started " + (next == null ? null : next.getComponent()),
                next != null && next.getComponent().getClassName().equals(expected.getName()));
        return start(expected, next);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void idle() {
        TestServer.idle();
    }

    /** A user's tap: a human never taps twice within the app's fast-click window. */
    static void click(View view) {
        try {
            Field last = Utils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        assertTrue("tapped view is clickable", view.isEnabled());
        view.performClick();
        idle();
    }

    static void type(TextView field, String text) {
        field.setText(text);
        idle();
    }

    /** Lays the screen out on the display, so lists bind their rows. */
    static void layout(View root) {
        android.util.DisplayMetrics display = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, display.widthPixels, display.heightPixels);
        idle();
    }

    static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    /** The view on screen whose text is exactly this, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown() && root.getGlobalVisibleRect(new android.graphics.Rect())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view a tap on this one lands on: itself or the nearest ancestor that takes clicks. */
    static View clickableAround(View view) {
        View v = view;
        while (v != null && !v.hasOnClickListeners() && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v == null ? view : v;
    }

    static TextView findText(Activity activity, String text) {
        layout(activity);
        return findText(activity.getWindow().getDecorView(), text);
    }

    static String lastToast() {
        return TestServer.latestToast();
    }
}
