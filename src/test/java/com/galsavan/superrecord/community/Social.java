package com.galsavan.superrecord.community;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.StartApp;
import com.galsavan.superrecord.activity.LoginActivity;
import com.galsavan.superrecord.activity.LoginTypeActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.bean.FansBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.fragment.FindListFragment;
import com.galsavan.superrecord.utils.NetUtil;
import com.google.android.material.tabs.TabLayout;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community tests' world: the stand-in server with the app pointed at it, users logged in
 * through the app's own login screen, and works other users published through the app's ApiClient.
 * The app's io-scheduled requests run at once on the test thread, so a click and an idle of the
 * main looper see the server's answer.
 */
public final class Social {
    final StubServer server;
    final Application app = RuntimeEnvironment.getApplication();

    Social() throws Exception {
        server = StubServer.start(0);
        app.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE).edit()
                .putString("api_base_url", server.baseUrl()).putBoolean("first", false)
                .putString("upload_host", server.baseUrl()).commit();
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        StartApp.connectServices();
    }

    void stop() {
        RxJavaHooks.reset();
        server.stop();
    }

    /** From now on the app's requests to the server fail to connect. */
    void serverDown() {
        app.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE).edit().putString("api_base_url", "http://127.0.0.1:1/").commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    static String sign(Map<String, String> params) {
        return NetUtil.getRequestSign(params);
    }

    static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        map.put("requestTime", now());
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /** Logs in through LoginActivity and LoginTypeActivity as the user does; the user is then stored. */
    User login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_number)).setText(phone);
        login.findViewById(R.id.count_down).performClick();
        idle();
        String code = server.lastCode(phone);
        assertNotNull("a code was sent to " + phone, code);
        ((EditText) login.findViewById(R.id.verification_code)).setText(code);
        ((CheckBox) login.findViewById(R.id.check_iv)).setChecked(true);
        login.findViewById(R.id.next_btn).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginTypeActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(LoginTypeActivity.class, next).setup();
        idle();
        assertTrue(AppPrefs.isLoggedIn(app));
        return AppPrefs.getUser(app);
    }

    /** Another account, logged in through the ApiClient only (on "another device"); the stored user stays. */
    User account(String phone) {
        Map<String, String> p = params();
        assertTrue(ApiClient.getInstance().sendSms(sign(p), p.get("requestTime"), phone).toBlocking().single().isSuccessful());
        Result<User> login = ApiClient.getInstance()
                .loginByPhone(sign(p), p.get("requestTime"), phone, server.lastCode(phone), "device-" + phone, new HashMap<>())
                .toBlocking().single();
        assertTrue(login.message, login.isSuccessful());
        return login.data;
    }

    /** Runs body as the given account (its token in the prefs), then restores the stored user. */
    <T> T as(User user, Supplier<T> body) {
        User stored = AppPrefs.getUser(app);
        AppPrefs.setUser(app, user);
        try {
            return body.get();
        } finally {
            AppPrefs.setUser(app, stored);
        }
    }

    /** Publishes a work for the author through the app's ApiClient (the step after the storage upload). */
    void publish(User author, String title, String tags) {
        publish(author, title, tags, "works/" + title + ".mp4");
    }

    private void publish(User author, String title, String tags, String key) {
        Result<Void> r = as(author, () -> {
            Map<String, String> p = params();
            return ApiClient.getInstance().publishVideoWithSize(sign(p), p.get("requestTime"), title,
                    key, tags, "12", "720", "1280").toBlocking().single();
        });
        assertTrue(r.message, r.isSuccessful());
    }

    /** Publishes a work whose video the author first uploads through the storage SDK, as PublishActivity does. */
    void publish(User author, String title, byte[] video) {
        ResponseInfo upload = as(author, () -> {
            Map<String, String> p = params();
            String token = ApiClient.getInstance().getQNToken(sign(p), p.get("requestTime")).toBlocking().single().data.getToken();
            return new UploadManager(ApiClient.uploadConfiguration().build()).syncPut(video, "record_" + System.nanoTime(), token, null);
        });
        assertTrue(upload.toString(), upload.isOK());
        publish(author, title, "", upload.response.optString("key"));
    }

    /** The stored user orders a VIP plan, which the billing side reports paid, and the app stores the status. */
    void buyVip() {
        Map<String, String> p = params();
        Map<String, String> order = params("showId", "5", "commodityId", "101", "commodityNum", "1");
        String orderId = ApiClient.getInstance().getOrderResult(sign(p), p.get("requestTime"), order).toBlocking().single()
                .data.getData().getOrderId();
        server.setBilling(orderId::equals);
        AppPrefs.setMemberStatus(app, ApiClient.getInstance().getMemberStatus(sign(p), p.get("requestTime")).toBlocking().single().data);
    }

    void follow(User by, User whom) {
        as(by, () -> {
            Map<String, String> p = params("oid", String.valueOf(whom.getId()), "isRet", "1");
            return ApiClient.getInstance().getFansByOidRet(sign(p), p.get("requestTime"), p.get("oid"), "1").toBlocking().single();
        });
    }

    void praise(User by, UserWorkListBean work) {
        as(by, () -> {
            HashMap<String, String> p = new HashMap<>(params("uid", String.valueOf(by.getId()), "type", "1",
                    "vId", String.valueOf(work.getId()), "memberId", String.valueOf(work.getMember_id())));
            return ApiClient.getInstance().getUserWorkDetail(sign(p), p).toBlocking().single();
        });
    }

    void comment(User by, long videoId, String text) {
        as(by, () -> {
            Map<String, String> p = params("video_id", String.valueOf(videoId), "content", text);
            return ApiClient.getInstance().postComment(sign(p), p.get("requestTime"), String.valueOf(videoId), text)
                    .toBlocking().single();
        });
    }

    /** The works of a user as the server now lists them (type 1 works, 2 praised). */
    List<UserWorkListBean> works(User owner, String type) {
        HashMap<String, String> p = new HashMap<>(params("uid", String.valueOf(owner.getId()), "type", type,
                "limit", "50", "page", "1"));
        Result<List<UserWorkListBean>> r = ApiClient.getInstance().getUserWorkListByLimit(sign(p), p)
                .toBlocking().single();
        assertTrue(r.message, r.isSuccessful());
        return r.data;
    }

    /** Accounts the user follows (type 1) or that follow the user (type 2), as the server lists them. */
    List<FansBean> users(User owner, String type) {
        HashMap<String, String> p = new HashMap<>(params("uid", String.valueOf(owner.getId()), "type", type,
                "page", "1", "pageSize", "50"));
        Result<List<FansBean>> r = ApiClient.getInstance().getFansWithParams(sign(p), p).toBlocking().single();
        assertTrue(r.message, r.isSuccessful());
        return r.data;
    }

    List<FansBean> following(User owner) {
        return users(owner, "1");
    }

    List<FansBean> followers(User owner) {
        return users(owner, "2");
    }

    UserWorkListBean work(User owner, String title) {
        for (UserWorkListBean w : works(owner, "1")) {
            if (title.equals(w.getTitle())) {
                return w;
            }
        }
        return null;
    }

    /** The text of the app's latest toast (ToastUtils shows its text in a view of its own), or null. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        List<String> texts = texts(toast.getView());
        return texts.isEmpty() ? null : texts.get(0);
    }

    /** The texts of the TextViews under root, depth first. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The user's pull-up gesture on a refresh layout, which loads the next page once its list is at the end. */
    public static void pullUp(View refreshLayout) {
        float bottom = refreshLayout.getHeight() - 10;
        drag(refreshLayout, bottom, 0);
    }

    /** The user's pull-down gesture on a refresh layout, which reloads its list from the first page. */
    static void pullDown(View refreshLayout) {
        drag(refreshLayout, 10, refreshLayout.getHeight());
    }

    /** A finger drawn down the middle of the view from one height to another, in ten moves. */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + i * (toY - fromY) / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
        idle();
    }

    /** Deletes the user's own work through its share sheet: 删除, then the confirmation. */
    static void deleteThroughShare(View shareButton) {
        shareButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        idle();
    }

    /** The row at position of a list, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is bound", holder);
        return holder.itemView;
    }

    /** The titles of a video list's rows (feed, tag list). */
    static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(texts(row(list, i).findViewById(R.id.title_tv)).get(0));
        }
        return out;
    }

    static RecyclerView list(Fragment page) {
        return page.getView().findViewById(com.quaritor.record.R.id.rv);
    }

    /**
     * Opens the community tab and its feed tab (0 follow, 1 recommend) the way a user taps them.
     * The tab bar's first selection scrolls the pager before it was ever laid out, which Robolectric
     * never settles; tapping the other tab and back settles it.
     */
    static FindListFragment openFeed(MainNewActivity main, int tab) {
        main.findViewById(R.id.tab_find).performClick();
        idle();
        Fragment find = main.getSupportFragmentManager().findFragmentByTag("tab3");
        TabLayout tabs = find.getView().findViewById(R.id.user_home_tab_layout);
        tabs.getTabAt(1 - tab).view.performClick();
        idle();
        tabs.getTabAt(tab).view.performClick();
        idle();
        for (Fragment f : find.getChildFragmentManager().getFragments()) {
            if (f instanceof FindListFragment && f.isResumed()) {
                return (FindListFragment) f;
            }
        }
        throw new AssertionError("no feed tab shown");
    }
}
