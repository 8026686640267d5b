/*
 * Calls the app's ApiClient against a StubServer started for each test, whose base URL is written
 * into the SuperRecord preferences before any request. Each request is signed by NetUtil over its
 * requestTime, and a logged-in user is stored with AppPrefs.setUser, which the client then uses
 * for its token. The tests check the server's session rules: no token gives 403, a newer login
 * makes the older token answer 408, a profile update is read back, and an unpaid VIP order grants
 * no membership.
 */
package com.galsavan.superrecord.api;

import android.content.Context;

import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserInfo;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.utils.NetUtil;
import com.quaritor.record.ocelot.pay.bean.OrderResult;
import com.quaritor.record.ocelot.pay.bean.PayOrderResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Clock;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's own ApiClient against the stand-in server, on the rules the account and VIP tests rest on. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientServerTest {
    private static final String PHONE = "13800138000";
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the base URL is in place before the test's first
        // request.
        context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE).edit()
                .putString("api_base_url", server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Milliseconds since the epoch, as a string, which is the requestTime each call carries.
     */
    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static String sign(String requestTime) {
        // The signature covers only requestTime, so every call passes the same rt it was signed
        // with.
        Map<String, String> params = new HashMap<>();
        params.put("requestTime", requestTime);
        return NetUtil.getRequestSign(params);
    }

    /**
     * Asks for an SMS code, reads that code back from the server with lastCode, logs in with it
     * and stores the returned user so later calls carry its token.
     */
    private User login() {
        String rt = now();
        assertTrue(ApiClient.getInstance().sendSms(sign(rt), rt, PHONE).toBlocking().single().isSuccessful());
        Result<User> login = ApiClient.getInstance()
                .loginByPhone(sign(rt), rt, PHONE, server.lastCode(PHONE), "phone-1", new HashMap<>())
                .toBlocking().single();
        assertTrue(login.message, login.isSuccessful());
        assertNotNull(login.data.token);
        AppPrefs.setUser(context, login.data);
        return login.data;
    }

    @Test
    public void callsWithoutTheLoginTokenAreRefusedAndWithItAnswered() {
        String rt = now();
        Result<MemberStatus> anonymous = ApiClient.getInstance().getMemberStatus(sign(rt), rt).toBlocking().single();
        // A call sent with no login token is answered with 403.
        assertEquals(403, anonymous.code);

        login();
        Result<MemberStatus> status = ApiClient.getInstance().getMemberStatus(sign(rt), rt).toBlocking().single();
        assertTrue(status.isSuccessful());
        // A fresh account reports neither status 1 nor 5, the same two values the unpaid-order
        // test rules out.
        assertNotEquals(1, status.data.getStatus());
        assertNotEquals(5, status.data.getStatus());
    }

    @Test
    public void aSecondLoginEndsTheFirstSessionWith408() {
        User first = login();
        // A new code may be asked for a minute after the last one.
        server.setClock(Clock.offset(Clock.systemUTC(), Duration.ofSeconds(61)));
        login();
        // Putting the first user back makes the next call use the older token, which the second
        // login has ended.
        AppPrefs.setUser(context, first);
        String rt = now();
        assertEquals(408, ApiClient.getInstance().getMemberStatus(sign(rt), rt).toBlocking().single().code);
    }

    @Test
    public void aNameChangeIsReadBackByTheNextCall() {
        User user = login();
        String rt = now();
        // The last argument names the field being changed, here the nickname that getUserInfo then
        // returns.
        Result<Void> update = ApiClient.getInstance().updateUserInfo(sign(rt), rt, "录屏达人", "name").toBlocking().single();
        assertTrue(update.message, update.isSuccessful());
        Result<UserInfo> info = ApiClient.getInstance().getUserInfo(sign(rt), rt, String.valueOf(user.getId())).toBlocking().single();
        assertEquals("录屏达人", info.data.getName());
    }

    @Test
    public void aVipOrderStaysUnpaidAndGivesNoMembership() {
        login();
        String rt = now();
        Map<String, String> order = new HashMap<>();
        order.put("showId", "5");
        order.put("commodityId", "101");
        order.put("commodityNum", "1");
        // The order is created first, and its id is then submitted with a payment method, which
        // only returns a pay request.
        Result<OrderResult> created = ApiClient.getInstance().getOrderResult(sign(rt), rt, order).toBlocking().single();
        assertTrue(created.message, created.isSuccessful());
        Map<String, String> pay = new HashMap<>();
        pay.put("orderId", created.data.getData().getOrderId());
        pay.put("payment", "WXPAY");
        Result<PayOrderResult> payRequest = ApiClient.getInstance().submitPayOrder(sign(rt), rt, pay).toBlocking().single();
        assertTrue(payRequest.message, payRequest.isSuccessful());

        // Nothing was actually paid, so the member status must still be neither 1 nor 5.
        MemberStatus status = ApiClient.getInstance().getMemberStatus(sign(rt), rt).toBlocking().single().data;
        assertNotEquals(1, status.getStatus());
        assertNotEquals(5, status.getStatus());
    }
}
