package com.galsavan.superrecord;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.utils.NetUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server for screen tests: the app is pointed at it, and the app's io work runs where
 * it is subscribed, so an idle of the main looper delivers the server's answers to the screen.
 */
public final class TestServer {
    public final StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    private TestServer(StubServer server) {
        this.server = server;
    }

    public static TestServer start() throws IOException {
        TestServer test = new TestServer(StubServer.start(0));
        test.context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE).edit()
                .putString("api_base_url", test.server.baseUrl())
                .putString("upload_host", test.server.baseUrl()).commit();
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        return test;
    }

    public void stop() {
        RxJavaHooks.reset();
        server.stop();
    }

    /** The app as on a start after consent: SDKs initialised and the bound services reachable. */
    public static void consented() {
        AppPrefs.setFirst(RuntimeEnvironment.getApplication(), false);
        SuperRecordApplication.getInstance().initApp();
        StartApp.connectServices();
    }

    public static String sign(Map<String, String> params) {
        return NetUtil.getRequestSign(params);
    }

    private static Map<String, String> timed() {
        Map<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    /** Logs in with a text-message code, as LoginActivity does, and stores the user. */
    public User login(String phone) {
        Map<String, String> p = timed();
        String rt = p.get("requestTime");
        assertTrue(ApiClient.getInstance().sendSms(sign(p), rt, phone).toBlocking().single().isSuccessful());
        Result<User> login = ApiClient.getInstance()
                .loginByPhone(sign(p), rt, phone, server.lastCode(phone), "phone-1", new HashMap<>())
                .toBlocking().single();
        assertTrue(login.message, login.isSuccessful());
        AppPrefs.setUser(context, login.data);
        return login.data;
    }

    /** Orders a VIP plan, has the billing side report it paid, and stores the status the server then answers. */
    public MemberStatus buyVip() {
        Map<String, String> p = timed();
        String rt = p.get("requestTime");
        Map<String, String> order = new HashMap<>();
        order.put("showId", "5");
        order.put("commodityId", "101");
        order.put("commodityNum", "1");
        String orderId = ApiClient.getInstance().getOrderResult(sign(p), rt, order).toBlocking().single()
                .data.getData().getOrderId();
        server.setBilling(orderId::equals);
        MemberStatus status = ApiClient.getInstance().getMemberStatus(sign(p), rt).toBlocking().single().data;
        AppPrefs.setMemberStatus(context, status);
        return status;
    }

    /** The text of the last toast the app showed (ToastUtils shows a plain TextView). */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work done on other threads (at most 10 s). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }
}
