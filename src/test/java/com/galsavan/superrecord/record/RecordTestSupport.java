package com.galsavan.superrecord.record;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.RecordPermissionActivity;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.bean.RecordingQualityBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.capture2.FloatWindowHelper;
import com.galsavan.superrecord.capture2.RecordController;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.service.RecordVideoService;
import com.galsavan.superrecord.service.RecordWindowService;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RecordStateUtils;
import com.galsavan.superrecord.utils.Utils;
import com.quaritor.record.ocelot.pay.bean.OrderResult;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the record tests need it: pointed at the stand-in server, Realm set up as at start,
 * RecordVideoService and RecordWindowService behind bindService, plenty of free storage. Robolectric
 * runs every test in one process, so the process-wide recording state is reset around each test.
 */
abstract class RecordTestSupport {
    static final String PHONE = "13800138000";

    StubServer server;
    Context app;
    RecordVideoService recordService;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0);
        app.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE).edit()
                .putString("api_base_url", server.baseUrl()).commit();
        AppPrefs.setFirst(app, false);
        // Realm as SuperRecordApplication.initApp sets it up; the rest of initApp starts the crash
        // reporter, which contacts its own servers.
        Method initRealm = SuperRecordApplication.class.getDeclaredMethod("initRealm");
        initRealm.setAccessible(true);
        initRealm.invoke(SuperRecordApplication.getInstance());
        // Server calls run at once on the calling thread; their results still arrive through the
        // main looper.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        // FileUtils fixed its folders on shared storage when first loaded, in an earlier test of
        // this JVM: give this test the same shared storage, as the share step's file provider reads it.
        ShadowEnvironment.setExternalStorageDirectory(new File(FileUtils.APP_DIR).getParentFile().toPath());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        // A user who has allowed the microphone, so that no permission guide comes before a recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        resetProcessState();
        recordService = bindService(RecordVideoService.class);
        bindService(RecordWindowService.class);
    }

    @After
    public void tearDownApp() throws Exception {
        for (int i = activities.size() - 1; i >= 0; i--) {
            try {
                activities.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        if (!RecordStateUtils.isStop()) {
            // Ends the encoder threads of a recording the test left running.
            recordService.stopRecording();
        }
        recordService.onUnbind(new Intent(app, RecordVideoService.class));
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        resetProcessState();
        RxJavaHooks.reset();
        server.stop();
    }

    /** What a fresh process starts with: no controller, no recording, no float windows. */
    private void resetProcessState() throws Exception {
        Field instance = RecordController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object controller = instance.get(null);
        if (controller != null) {
            Field subscription = RecordController.class.getDeclaredField("subscription");
            subscription.setAccessible(true);
            ((rx.Subscription) subscription.get(controller)).unsubscribe();
            instance.set(null, null);
        }
        RecordStateUtils.setState(RecordStateUtils.RECORD_STATE_STOP);
        Constants.isStartRecord = false;
        Constants.isFloatState = false;
        Constants.isOpenZhuBo = false;
        Constants.TYPE_IS_JUMP_FLOAT = false;
        Constants.StartTime = 0;
        Constants.OffsetsTime = 0;
        Constants.MAIN_SHOW_POSITION = 0;
        Constants.recordFilePath = null;
        FloatWindowHelper.removeAllWindows(app);
        SuperRecordApplication.recordWindowService = null;
        // The quality lists hold these shared presets and the custom dialog edits them in place.
        Constants.QUALITY_SUPER_BEAN = GsonUtils.getObjFromJSON(PRESETS[0], RecordingQualityBean.class);
        Constants.QUALITY_BETTRR_BEAN = GsonUtils.getObjFromJSON(PRESETS[1], RecordingQualityBean.class);
        Constants.QUALITY_NORMAL_BEAN = GsonUtils.getObjFromJSON(PRESETS[2], RecordingQualityBean.class);
        Constants.QUALITY_DIY_BEAN = GsonUtils.getObjFromJSON(PRESETS[3], RecordingQualityBean.class);
    }

    private static final String[] PRESETS = {
            GsonUtils.beanToJSONString(Constants.QUALITY_SUPER_BEAN),
            GsonUtils.beanToJSONString(Constants.QUALITY_BETTRR_BEAN),
            GsonUtils.beanToJSONString(Constants.QUALITY_NORMAL_BEAN),
            GsonUtils.beanToJSONString(Constants.QUALITY_DIY_BEAN)};

    /** Robolectric answers bindService only for services it is told about, as StartApp does. */
    private <T extends android.app.Service> T bindService(Class<T> cls) {
        ServiceController<T> controller = Robolectric.buildService(cls).create();
        services.add(controller);
        Intent intent = new Intent(app, cls);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new android.content.ComponentName(app, cls), controller.get().onBind(intent));
        return controller.get();
    }

    /** Runs a started service as Android would for the app's startService; stopped after the test. */
    <T extends android.app.Service> T runService(Class<T> cls, Intent intent) {
        ServiceController<T> controller = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        services.add(controller);
        return controller.get();
    }

    <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        idle();
        return controller.get();
    }

    /** Turns the phone while the screen is open: Android makes the activity anew. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T turn(T screen) {
        ActivityController<?> controller = activities.stream().filter(opened -> opened.get() == screen).findFirst().get();
        T turned = (T) controller.recreate().get();
        idle();
        return turned;
    }

    MainNewActivity launchMain() {
        return launch(MainNewActivity.class, new Intent(app, MainNewActivity.class));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** A tap by a user who did not just tap something else (the app ignores taps within 500 ms). */
    static void tap(View view) throws Exception {
        clearTapGuard();
        assertTrue("tapped view is enabled", view.isEnabled());
        view.performClick();
        idle();
    }

    /** Forgets the last tap, as if the user waited before the next one. */
    static void clearTapGuard() throws Exception {
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        TextView text = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
        return text.getText().toString();
    }

    /** The first window over other apps that is (or holds) a view of this class. */
    <T extends View> T overlay(Class<T> cls) {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View view : windows.getViews()) {
            if (cls.isInstance(view)) {
                return cls.cast(view);
            }
        }
        return null;
    }

    View overlayWith(int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View view : windows.getViews()) {
            if (!(view.getContext() instanceof Activity) && view.findViewById(id) != null) {
                return view.findViewById(id);
            }
        }
        return null;
    }

    Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Whether the app asked for this service to start, since the test began. */
    boolean serviceStarted(Class<?> cls) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return true;
            }
        }
        return false;
    }

    String nextStartedClass() {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * The system's answer to the screen capture prompt that RecordPermissionActivity asks for:
     * granted, it carries the projection token the system hands out.
     */
    void answerCapturePrompt(Intent permissionActivityIntent, boolean granted) throws Exception {
        assertEquals(RecordPermissionActivity.class.getName(), permissionActivityIntent.getComponent().getClassName());
        RecordPermissionActivity prompt = launch(RecordPermissionActivity.class, permissionActivityIntent);
        ShadowActivity.IntentForResult asked = shadowOf(prompt).getNextStartedActivityForResult();
        assertNotNull("the capture prompt is asked for", asked);
        assertEquals(asked.intent, nextStarted());
        if (granted) {
            shadowOf(prompt).receiveResult(asked.intent, Activity.RESULT_OK, projectionGrant());
        } else {
            shadowOf(prompt).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        }
        idle();
        assertTrue(prompt.isFinishing());
    }

    private static Intent projectionGrant() throws Exception {
        Class<?> iface = Class.forName("android.media.projection.IMediaProjection");
        Binder binder = new Binder();
        Object projection = Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "asBinder":
                    return binder;
                case "isValid":
                case "canProjectAudio":
                case "canProjectVideo":
                    return true;
                case "applyVirtualDisplayFlags":
                    return args[0];
                case "getTaskId":
                    return -1;
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return "MediaProjection token";
                default:
                    return null;
            }
        });
        binder.attachInterface((IInterface) projection, iface.getName());
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    /**
     * Starts a recording from the record tab (floating ball prompt already answered) and grants
     * the capture prompt. The recorded file then plays for 5 s.
     */
    void startRecordingFromRecordTab(MainNewActivity main) throws Exception {
        AppPrefs.setIsFirstGoToRecord(app, false);
        tap(main.findViewById(com.galsavan.superrecord.R.id.start_record));
        answerCapturePrompt(nextStarted(), true);
        assertTrue("recording", RecordStateUtils.isRecord());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.recordFilePath),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static String sign(String requestTime) {
        Map<String, String> params = new HashMap<>();
        params.put("requestTime", requestTime);
        return NetUtil.getRequestSign(params);
    }

    /** Logs in by phone code through the app's ApiClient and stores the user as the login screen does. */
    User login() {
        String rt = now();
        assertTrue(ApiClient.getInstance().sendSms(sign(rt), rt, PHONE).toBlocking().single().isSuccessful());
        Result<User> login = ApiClient.getInstance()
                .loginByPhone(sign(rt), rt, PHONE, server.lastCode(PHONE), "phone-1", new HashMap<>())
                .toBlocking().single();
        assertTrue(login.message, login.isSuccessful());
        AppPrefs.setUser(app, login.data);
        return login.data;
    }

    /** Logs in and buys a VIP month; the server counts it paid only through its billing side. */
    void loginAsPaidMember() {
        login();
        String rt = now();
        Map<String, String> order = new HashMap<>();
        order.put("showId", "5");
        order.put("commodityId", "101");
        order.put("commodityNum", "1");
        Result<OrderResult> created = ApiClient.getInstance().getOrderResult(sign(rt), rt, order).toBlocking().single();
        assertTrue(created.message, created.isSuccessful());
        Map<String, String> pay = new HashMap<>();
        pay.put("orderId", created.data.getData().getOrderId());
        pay.put("payment", "WXPAY");
        assertTrue(ApiClient.getInstance().submitPayOrder(sign(rt), rt, pay).toBlocking().single().isSuccessful());
        // The payment provider reports the order paid.
        server.setBilling(orderId -> orderId.equals(pay.get("orderId")));
    }
}
