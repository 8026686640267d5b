package com.galsavan.superrecord.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.data.RecordRepository;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.quaritor.record.ocelot.pay.bean.OrderResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubserver.StubServer;

import static android.media.MediaMetadataRetriever.METADATA_KEY_BITRATE;
import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the media tests share: the app after consent, videos on its storage, and user gestures. */
public final class MediaScreens {

    private MediaScreens() {
    }

    public static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The app as after consent: SDKs (Realm among them) initialised, pointed at the stand-in server.
     * Rx "io" work runs where it is posted, so bus events reach the screens in order.
     */
    public static void startApp(StubServer server) {
        app().getSharedPreferences("SuperRecord", Context.MODE_PRIVATE).edit()
                .putString("api_base_url", server.baseUrl()).putBoolean("first", false).commit();
        SuperRecordApplication.getInstance().initApp();
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        // Android's player opens the test's videos, and files the app wrote from them, as 10 s clips.
        PLAYABLE.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> PLAYABLE.getOrDefault(source, new ShadowMediaPlayer.MediaInfo(10_000, PREPARE_MS)));
        // FileUtils fixed its folders on shared storage when first loaded, in an earlier test of
        // this JVM: give this test the same shared storage, emptied.
        File appDir = new File(FileUtils.APP_DIR);
        ShadowEnvironment.setExternalStorageDirectory(appDir.getParentFile().toPath());
        deleteTree(appDir.getParentFile(), false);
        // The Realm stand-in lives as long as the test JVM: start every test with an empty library.
        for (RecordVideoModel model : RecordRepository.loadAllRecords()) {
            RecordRepository.deleteRecordById(app().getContentResolver(), model, false);
        }
    }

    private static void deleteTree(File dir, boolean self) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child, true);
            }
        }
        if (self) {
            dir.delete();
        }
    }

    /** Closes the screens the test opened (so their bus subscriptions end) and the server. */
    public static void stopApp(StubServer server) {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                OPENED.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // A screen that already finished itself.
            }
        }
        OPENED.clear();
        RxJavaHooks.reset();
        server.stop();
    }

    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();
    private static final Map<DataSource, ShadowMediaPlayer.MediaInfo> PLAYABLE = new HashMap<>();
    /** Opening a file takes the player longer than the screen's first frame, as on a device. */
    private static final int PREPARE_MS = 50;

    /** Starts a screen with the intent the app would use, as far as resumed. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        OPENED.add(controller);
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /** Turns the phone while the screen is open: Android makes the activity anew. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T turn(T screen) {
        ActivityController<?> controller = OPENED.stream().filter(opened -> opened.get() == screen).findFirst().get();
        T turned = (T) controller.recreate().get();
        idle();
        return turned;
    }

    /** The main screen with the library tab tapped, laid out. */
    public static MainNewActivity openLibrary() {
        MainNewActivity main = open(MainNewActivity.class, new Intent(app(), MainNewActivity.class));
        main.findViewById(R.id.tab_video).performClick();
        idle();
        layout(main);
        return main;
    }

    /** Starts the screen the activity just asked for. */
    public static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /**
     * A video file on the app's storage that Android's media classes describe with this duration,
     * picture size and bitrate (Robolectric decodes nothing, so its media shadows are told).
     */
    public static String video(String dir, String name, long durationMs, int bitrate) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.repeat(512).getBytes());
        }
        String path = file.getAbsolutePath();
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_BITRATE, String.valueOf(bitrate));
        PLAYABLE.put(source, new ShadowMediaPlayer.MediaInfo((int) durationMs, PREPARE_MS));
        return path;
    }

    /**
     * A real video made by ffmpeg (2 s of a 160x120 test picture at about 1 Mbit/s, with a tone),
     * described to Android's media classes as {@link #describe} does.
     */
    public static String movie(String dir, String name) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25:duration=2",
                "-f", "lavfi", "-i", "sine=duration=2", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-b:v", "1M", "-minrate", "1M", "-maxrate", "1M", "-bufsize", "200k", "-x264-params", "nal-hrd=cbr",
                "-c:a", "aac", "-shortest", file.getPath());
        return describe(file.getPath());
    }

    /**
     * Tells Android's media classes (which decode nothing here) what ffprobe reads from a file:
     * its duration, picture size, bitrate and tracks.
     */
    private static String describe(String path) throws Exception {
        String[] format = probe(path, "format=duration,bit_rate").split("\n");
        DataSource source = DataSource.toDataSource(path);
        int durationMs = (int) Math.round(Double.parseDouble(format[0]) * 1000);
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_BITRATE, format[1]);
        PLAYABLE.put(source, new ShadowMediaPlayer.MediaInfo(durationMs, PREPARE_MS));
        String size = probe(path, "stream=width,height");
        if (!size.isEmpty()) {
            String[] wh = size.split("\n");
            ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_VIDEO_WIDTH, wh[0]);
            ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_VIDEO_HEIGHT, wh[1]);
            ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc",
                    Integer.parseInt(wh[0]), Integer.parseInt(wh[1])), new byte[0]);
        }
        if (probe(path, "stream=codec_type").contains("audio")) {
            ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[0]);
        }
        return path;
    }

    /** What ffprobe reads from a file for these entries (e.g. "format=duration"), one value a line. */
    public static String probe(String path, String entries) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1", path).trim();
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    /** A recording of the library, stored the way the recorder stores one. */
    public static RecordVideoModel record(String title, long durationMs, String saveTime) throws IOException {
        RecordVideoModel model = new RecordVideoModel();
        model.setId(UUID.randomUUID().toString());
        model.setFilePath(video(FileUtils.getSaveRecordDirectory(), title + ".mp4", durationMs, 2_000_000));
        model.setTitle(title);
        model.setDuration(durationMs);
        model.setRecordTime(String.format("00:%02d:%02d", durationMs / 60_000, durationMs / 1000 % 60));
        model.setFileSize("4.0KB");
        model.setSaveTime(saveTime);
        model.setWidth(720);
        model.setHeight(1280);
        model.setShuping(true);
        model.setRecord(true);
        RecordRepository.saveRecord(model);
        return model;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper, its clock moving on in 10 ms steps, until the app's work (on the
     * looper and on its worker threads) has produced the condition.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            idleFor(10);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Lays the activity out at phone size, as a frame would. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A finger tap (or a long press) on the child view of a list row, as a RecyclerView sees it. */
    public static void tapRow(RecyclerView list, int position, int childId, boolean longPress) {
        View row = list.getLayoutManager().findViewByPosition(position);
        View target = childId == 0 ? row : row.findViewById(childId);
        Rect bounds = new Rect();
        target.getDrawingRect(bounds);
        list.offsetDescendantRectToMyCoords(target, bounds);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
        if (longPress) {
            idleFor(1000);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + (longPress ? 1000 : 50), MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
        idle();
    }

    /** The text of the last toast the app showed (ToastUtils gives every toast its own view). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        TextView text = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
        return text.getText().toString();
    }

    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** All texts under a view, for asserting what a screen or dialog shows. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static String sign(String requestTime) {
        Map<String, String> params = new HashMap<>();
        params.put("requestTime", requestTime);
        return NetUtil.getRequestSign(params);
    }

    /**
     * Logs in by phone code (the user stored as the login screen does) and buys VIP: the order is
     * marked paid only by the stand-in server's billing; the server's member status is returned.
     */
    public static MemberStatus loginAsPaidVip(StubServer server) {
        String phone = "13800138000";
        String rt = String.valueOf(System.currentTimeMillis());
        ApiClient.getInstance().sendSms(sign(rt), rt, phone).toBlocking().single();
        Result<User> login = ApiClient.getInstance()
                .loginByPhone(sign(rt), rt, phone, server.lastCode(phone), "phone-1", new HashMap<>())
                .toBlocking().single();
        assertTrue(login.message, login.isSuccessful());
        AppPrefs.setUser(app(), login.data);
        Map<String, String> order = new HashMap<>();
        order.put("showId", "5");
        order.put("commodityId", "101");
        order.put("commodityNum", "1");
        Result<OrderResult> created = ApiClient.getInstance().getOrderResult(sign(rt), rt, order).toBlocking().single();
        String orderId = created.data.getData().getOrderId();
        Map<String, String> pay = new HashMap<>();
        pay.put("orderId", orderId);
        pay.put("payment", "WXPAY");
        ApiClient.getInstance().submitPayOrder(sign(rt), rt, pay).toBlocking().single();
        server.setBilling(orderId::equals);
        return ApiClient.getInstance().getMemberStatus(sign(rt), rt).toBlocking().single().data;
    }
}
