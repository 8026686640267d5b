/*
 * Robolectric tests for a recording started from the record tab, and for the microphone permission
 * path. They follow it through the capture prompt, the state in RecordStateUtils, the service's
 * foreground notification, and the save into RecordRepository. They also cover what refuses or
 * ends a recording: a refused prompt, no network, low storage and an incoming call. notification()
 * inflates the service's last notification so its buttons can be checked, broadcast() sends an
 * intent scoped to the app and waits, and startAnsweringTheMicrophone registers a fake AAC encoder
 * that records each format it is configured with.
 */
package com.galsavan.superrecord.record;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.content.pm.PackageManager;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.InviteActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.bean.RecordTypeEvent;
import com.galsavan.superrecord.capture2.FloatWindowHelper;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.data.RecordRepository;
import com.galsavan.superrecord.dialog.InviteGuideDialog;
import com.galsavan.superrecord.dialog.PermissionGuideDialog;
import com.galsavan.superrecord.dialog.ScreenFloatPermissionDialog;
import com.galsavan.superrecord.dialog.SettingDialog;
import com.galsavan.superrecord.phone.PhoneReceiver;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.RecordStateUtils;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.view.StorageFloatWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A recording from the record tab to the library, with or without the
 * microphone, and what stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordFlowTest extends RecordTestSupport {

    @Test
    public void startPauseResumeStopFromTheRecordTabSavesTheVideoToTheLibrary() throws Exception {
        MainNewActivity main = launchMain();
        tap(main.findViewById(R.id.start_record));
        // The first start offers the floating ball; the user records without it.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof ScreenFloatPermissionDialog);
        // Declining the ball's offer leads straight to the capture prompt, which carries request
        // 706.
        tap(offer.findViewById(R.id.cancel_open));
        Intent prompt = nextStarted();
        assertEquals(706, prompt.getIntExtra("request", 0));
        answerCapturePrompt(prompt, true);

        assertTrue(RecordStateUtils.isRecord());
        assertEquals(View.VISIBLE, notification().findViewById(R.id.notify_pause_container).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear_recording).getVisibility());
        assertTrue(Constants.recordFilePath.endsWith(".mp4"));
        String path = Constants.recordFilePath;
        // The 5000 ms duration is registered for the file's path before the stop, so the save step
        // reads 5000 as the recording's duration. The second argument is the player's preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));

        tap(main.findViewById(R.id.record_suspend));
        assertTrue(RecordStateUtils.isPause());
        assertEquals(View.VISIBLE, main.findViewById(R.id.record_resume).getVisibility());
        assertEquals(View.VISIBLE, notification().findViewById(R.id.notify_resume_container).getVisibility());
        tap(main.findViewById(R.id.record_resume));
        assertTrue(RecordStateUtils.isRecord());
        tap(main.findViewById(R.id.record_stop));
        assertTrue(RecordStateUtils.isStop());
        assertEquals(View.VISIBLE, notification().findViewById(R.id.notify_start_container).getVisibility());
        // Two seconds let the stop finish saving before the library, the toast and the controls
        // are checked.
        idleFor(Duration.ofSeconds(2));

        RecordVideoModel saved = RecordRepository.findRecordByPath(path);
        assertNotNull("the recording is in the library", saved);
        assertEquals(5000, saved.getDuration());
        assertEquals("已保存至视频库，您可导出到手机相册", toastText());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_record_control).getVisibility());
    }

    /** The foreground notification of RecordVideoService as the status bar would show it. */
    private View notification() {
        // recordService comes from the support class. The RemoteViews are applied into a throwaway
        // FrameLayout, so the visibility of each button container can be read as real views.
        Notification shown = shadowOf(recordService).getLastForegroundNotification();
        return shown.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void notificationButtonsPauseAndStopTheRecording() throws Exception {
        startRecordingFromRecordTab(launchMain());
        broadcast("com.galsavan.superrecord.record_pause");
        assertTrue(RecordStateUtils.isPause());
        broadcast("com.galsavan.superrecord.record_stop");
        assertTrue(RecordStateUtils.isStop());
    }

    @Test
    public void afterTheFirstRecordingTheRecordTabOffersTheOneYuanInviteUntilItIsAnswered() throws Exception {
        ActivityController<MainNewActivity> screen = Robolectric.buildActivity(MainNewActivity.class,
                new Intent(app, MainNewActivity.class)).setup();
        idle();
        startRecordingFromRecordTab(screen.get());
        tap(screen.get().findViewById(R.id.record_stop));
        idleFor(Duration.ofSeconds(2));
        // The user comes back to the app.
        screen.pause().resume();
        Dialog guide = ShadowDialog.getLatestDialog();
        // The guide appears on the resume after the first recording. Its button closes it and
        // starts InviteActivity.
        assertTrue(guide instanceof InviteGuideDialog && guide.isShowing());
        tap(guide.findViewById(R.id.to_inv_bt));
        assertFalse(guide.isShowing());
        assertEquals(InviteActivity.class.getName(), nextStartedClass());
        screen.pause().resume();
        // Since the latest dialog is still the same instance after another resume, no new guide
        // was shown.
        assertSame("not offered again", guide, ShadowDialog.getLatestDialog());
        screen.pause().stop().destroy();
    }

    /**
     * Sends an intent scoped to this app after clearing the tap guard, then idles 200 ms so the
     * receiver's work has run before the state is read.
     */
    private void broadcast(String action) throws Exception {
        clearTapGuard();
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        idleFor(Duration.ofMillis(200));
    }

    @Test
    public void aRefusedCapturePromptRecordsNothing() throws Exception {
        MainNewActivity main = launchMain();
        // Turning off the first-start flag skips the ball offer, so the record button leads
        // straight to the capture prompt.
        AppPrefs.setIsFirstGoToRecord(app, false);
        tap(main.findViewById(R.id.start_record));
        answerCapturePrompt(nextStarted(), false);
        assertEquals("未获得录屏权限，无法录屏", toastText());
        assertTrue(RecordStateUtils.isStop());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_record_control).getVisibility());
    }

    @Test
    public void startIsRefusedOfflineAndWithLessThan100MbFree() throws Exception {
        MainNewActivity main = launchMain();
        AppPrefs.setIsFirstGoToRecord(app, false);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A null active network makes the record button refuse with a toast, and nothing is
        // started.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(main.findViewById(R.id.start_record));
        assertEquals("当前网络不可用，请检查您的网络连接", toastText());
        assertNull(nextStarted());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With Robolectric's 4096-byte blocks, 10,000 available blocks come to about 41 MB. That
        // is under the 100 MB floor, so the start is refused even on a connected network.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 10_000, 10_000);
        tap(main.findViewById(R.id.start_record));
        assertEquals("手机内存不足100MB，请清理内存后开始录屏", toastText());
        assertNull("no capture prompt", nextStarted());
    }

    @Test
    public void lowStorageWhileRecordingOffersToSaveAndStops() throws Exception {
        MainNewActivity main = launchMain();
        startRecordingFromRecordTab(main);
        String path = Constants.recordFilePath;
        // The service's storage check posts 275 when less than 200 MB are left.
        RxBus.getInstance().post(275);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SettingDialog);
        assertEquals(main.getString(R.string.storage_tip), ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        tap(dialog.findViewById(R.id.right_btn));
        assertFalse(dialog.isShowing());
        assertTrue(RecordStateUtils.isStop());
        idleFor(Duration.ofSeconds(2));
        assertNotNull(RecordRepository.findRecordByPath(path));
    }

    @Test
    public void lowStorageOverOtherAppsSavesAndReturnsToTheApp() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        AppPrefs.setCountDownTime(app, 0);
        startRecordingFromRecordTab(launchMain());
        // What the service's storage check shows while the app is in the background.
        FloatWindowHelper.showLowStorageTip(app);
        idle();
        StorageFloatWindow card = overlay(StorageFloatWindow.class);
        tap(card.findViewById(R.id.bt_sure));
        assertTrue(RecordStateUtils.isStop());
        assertFalse(card.isAttachedToWindow());
        idleFor(Duration.ofMillis(200));
        assertEquals(MainNewActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void anIncomingCallStopsTheRecordingOnlyWithTheCallSwitchOn() throws Exception {
        startRecordingFromRecordTab(launchMain());
        // The phone permissions are granted so the receiver and the telephony callbacks can read
        // the call state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // The manifest receiver listens to every call, whatever the switch says.
        new PhoneReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        new PhoneReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        idle();
        // With the call-in switch at its default, a ringing call leaves the recording running.
        assertTrue("switched off, the recording goes on", RecordStateUtils.isRecord());

        // The call goes back to idle before the switch is turned on, so the next ring is a new
        // change of state.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "10086");
        AppPrefs.setCallInStatus(app, true);
        List<Integer> events = new ArrayList<>();
        Subscription watch = RxBus.getInstance().toObservable(RecordTypeEvent.class)
                .subscribe(event -> events.add(event.getRecordType()));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        idle();
        // The subscription is dropped before the assertions. Counting only events of type 102
        // keeps other RecordTypeEvents from affecting the count.
        watch.unsubscribe();
        assertTrue(RecordStateUtils.isStop());
        assertEquals("one stop for one ring, however many broadcasts came", 1, Collections.frequency(events, 102));
    }

    /**
     * Starts from the record tab without the microphone: the permission guide comes first, and
     * the user opens it and answers the system's prompt. Returns the AAC formats the audio
     * encoders were configured with.
     */
    private List<MediaFormat> startAnsweringTheMicrophone(MainNewActivity main, boolean allow) throws Exception {
        // Denying RECORD_AUDIO makes the record button show PermissionGuideDialog before any
        // capture prompt.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        List<MediaFormat> audio = new ArrayList<>();
        // The fake AAC encoder copies each input buffer straight to the output. Its onConfigured
        // hook adds every format an audio encoder is configured with to the returned list, so an
        // empty list means no audio encoder was set up.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(8192, 8192,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        audio.add(format);
                    }
                }));
        AppPrefs.setIsFirstGoToRecord(app, false);
        tap(main.findViewById(R.id.start_record));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof PermissionGuideDialog);
        assertNull("no capture prompt yet", nextStarted());
        tap(guide.findViewById(R.id.open_permission));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        int answer = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // The shadow grant has to happen before the callback, because the activity may check the
        // permission itself rather than trust the result array.
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        // Every requested permission gets the same answer, so the array matches the request's
        // length whatever the guide asks for.
        int[] answers = new int[asked.requestedPermissions.length];
        Arrays.fill(answers, answer);
        // The result is delivered by hand with the request's own code, as the system would deliver
        // it after the prompt.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        idle();
        assertFalse(guide.isShowing());
        answerCapturePrompt(nextStarted(), true);
        assertTrue(RecordStateUtils.isRecord());
        return audio;
    }

    @Test
    public void allowingTheMicrophoneInTheGuideRecordsWithSound() throws Exception {
        List<MediaFormat> audio = startAnsweringTheMicrophone(launchMain(), true);
        // Allowing the microphone configures exactly one AAC encoder.
        assertEquals(1, audio.size());
        assertEquals(MediaFormat.MIMETYPE_AUDIO_AAC, audio.get(0).getString(MediaFormat.KEY_MIME));
    }

    @Test
    public void refusingTheMicrophoneStillRecordsThePicture() throws Exception {
        MainNewActivity main = launchMain();
        // Refusing the microphone configures no audio encoder, yet the picture is still recorded,
        // saved, and added to the library after the stop.
        List<MediaFormat> audio = startAnsweringTheMicrophone(main, false);
        assertTrue("no sound track", audio.isEmpty());
        String path = Constants.recordFilePath;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        tap(main.findViewById(R.id.record_stop));
        idleFor(Duration.ofSeconds(2));
        assertNotNull("the recording is in the library", RecordRepository.findRecordByPath(path));
    }
}
