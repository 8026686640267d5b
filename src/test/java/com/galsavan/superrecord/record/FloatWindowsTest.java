/*
 * Robolectric tests that drive the app's overlay windows by tapping the main screen, the recording
 * settings screen and the floating ball's menu, then check the dialogs, overlays, started intents,
 * prefs and stored records that follow. State carries between steps through AppPrefs, the shadowed
 * overlay permission and flags in Constants, so each test grants the permission before the step
 * that needs it. The screenshot tests write a real PNG through screenshot() and hand a bitmap
 * straight to the record window service's processScreenshot. The result-card tests first record
 * and stop through recordAndStop, then press a card button through tapOnCard, which collects every
 * intent started after the tap.
 */
package com.galsavan.superrecord.record;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.activity.EditPreViewActivity;
import com.galsavan.superrecord.activity.LoginActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.RecordVipActivity;
import com.galsavan.superrecord.activity.ScreenRecordingSettinngActivity;
import com.galsavan.superrecord.activity.VideoPlayerActivity;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.bean.ScreenCaptureModel;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.data.ScreenCaptureRepository;
import com.galsavan.superrecord.dialog.FirstOpenFloatDialog;
import com.galsavan.superrecord.dialog.FloatPermissionDialog;
import com.galsavan.superrecord.dialog.InterestsDialog;
import com.galsavan.superrecord.dialog.ScreenFloatPermissionDialog;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.RecordStateUtils;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.view.CameraFloatWindow;
import com.galsavan.superrecord.view.CaptureFloatWindow;
import com.galsavan.superrecord.view.CountDownFloatWindow;
import com.galsavan.superrecord.view.FloatingCircularMenuService;
import com.galsavan.superrecord.view.VideoPreviewFloatWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Floating ball (and the first start's offer of it), countdown, facecam,
 * screenshot card and the result card with its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowsTest extends RecordTestSupport {

    /** Starts the floating ball as FloatWindowHelper asks for it and opens its menu. */
    private void openBallMenu() throws Exception {
        Intent start = new Intent(app, FloatingCircularMenuService.class)
                .putExtra(FloatingCircularMenuService.EXTRA_CUTOUT_SAFE_AREA, new Rect());
        runService(FloatingCircularMenuService.class, start);
        // The tap goes to the parent of small_control, the container around the ball's icon, not
        // to the icon view itself.
        tap((View) overlayWith(R.id.small_control).getParent());
        // record_start only shows up among the overlays once the menu has expanded, so later tests
        // can look it up and tap it directly after this helper returns.
        assertNotNull("the menu opened", overlayWith(R.id.record_start));
    }

    /**
     * Without the permission, the switch shows FloatPermissionDialog, and its button sends the
     * user to the system overlay settings for a result. The ball is only turned on once that
     * result comes back with the permission granted.
     */
    @Test
    public void theFloatSwitchAsksForOverlayPermissionThenShowsTheBall() throws Exception {
        MainNewActivity main = launchMain();
        tap(main.findViewById(R.id.float_switch_ll));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof FloatPermissionDialog);
        tap(ask.findViewById(R.id.open_float));
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());

        // The permission must already be granted when the result arrives, because the activity's
        // result handling is what turns the ball on. RESULT_OK is delivered with no data intent.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(main.findViewById(R.id.float_switch).isSelected());
        assertTrue(Constants.isFloatState);
        assertTrue(serviceStarted(FloatingCircularMenuService.class));
        // After the ball comes up, the first-open tip dialog is the newest dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof FirstOpenFloatDialog);
    }

    @Test
    public void theBallsRecordButtonAsksForScreenCapture() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        launchMain();
        openBallMenu();
        tap(overlayWith(R.id.record_start));
        Intent prompt = nextStarted();
        // The capture prompt started from the ball's record button carries request 706, the same
        // value the record tab's prompt carries in RecordFlowTest. The screenshot prompt below
        // carries 707.
        assertEquals(706, prompt.getIntExtra("request", 0));
    }

    @Test
    public void aCountdownRunsBeforeTheRecordingStarts() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // With a three-second countdown, the countdown overlay appears once the prompt is
        // accepted, and the state stays stopped until the countdown runs out.
        AppPrefs.setCountDownTime(app, 3);
        MainNewActivity main = launchMain();
        tap(main.findViewById(R.id.start_record));
        answerCapturePrompt(nextStarted(), true);
        assertNotNull(overlay(CountDownFloatWindow.class));
        assertTrue(RecordStateUtils.isStop());
        // 3500 ms covers the 3 s countdown with 500 ms to spare. By then the countdown window has
        // been removed and recording has begun.
        idleFor(Duration.ofMillis(3500));
        assertNull(overlay(CountDownFloatWindow.class));
        assertTrue(RecordStateUtils.isRecord());
    }

    /**
     * The first tap, made without the overlay permission, gives FloatPermissionDialog and no
     * camera window. The second tap, after the permission is granted, adds the window and sets
     * isOpenZhuBo. The window's own close button undoes both.
     */
    @Test
    public void theFacecamNeedsOverlayPermissionAndClosesFromItsWindow() throws Exception {
        ScreenRecordingSettinngActivity settings = launch(ScreenRecordingSettinngActivity.class,
                new Intent(app, ScreenRecordingSettinngActivity.class));
        tap(settings.findViewById(R.id.camaro_show));
        assertTrue(ShadowDialog.getLatestDialog() instanceof FloatPermissionDialog);
        assertNull(overlay(CameraFloatWindow.class));

        ShadowSettings.setCanDrawOverlays(true);
        tap(settings.findViewById(R.id.camaro_show));
        CameraFloatWindow facecam = overlay(CameraFloatWindow.class);
        assertNotNull(facecam);
        assertTrue(Constants.isOpenZhuBo);
        tap(facecam.findViewById(R.id.iv_close_window));
        assertNull(overlay(CameraFloatWindow.class));
        assertFalse(Constants.isOpenZhuBo);
    }

    @Test
    public void turningThePhoneWhileTheOverlaySettingsAreOpenDoesNotOpenThemAgain() throws Exception {
        ScreenRecordingSettinngActivity settings = launch(ScreenRecordingSettinngActivity.class,
                new Intent(app, ScreenRecordingSettinngActivity.class));
        tap(settings.findViewById(R.id.camaro_show));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.open_float));
        // nextStarted consumes the settings intent here, so the null after turn() shows that the
        // recreated activity did not start the settings screen a second time.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        turn(settings);
        assertNull("the settings screen is opened once", nextStarted());
    }

    @Test
    public void aScreenshotFromTheToolPanelIsKeptOnSaveAndDeletedOnCancel() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        launchMain();
        openBallMenu();
        // record_setting opens the tool panel that holds the capture button.
        tap(overlayWith(R.id.record_setting));
        tap(overlayWith(R.id.capture_button));
        Intent prompt = nextStarted();
        assertEquals(707, prompt.getIntExtra("request", 0));
        // The prompt is accepted, but no frame arrives from the capture, so the test supplies one
        // in the next steps.
        answerCapturePrompt(prompt, true);

        // Robolectric's ImageReader gives no pixel planes, so the captured frame is handed on here
        // as RecordVideoService does with a captured one.
        ScreenCaptureModel saved = screenshot();
        // The 320x470 bitmap stands in for the captured frame. The card it produces is checked on
        // both of its exits: bt_sure here and bt_cancel below.
        SuperRecordApplication.recordWindowService.processScreenshot(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888), saved);
        CaptureFloatWindow card = overlay(CaptureFloatWindow.class);
        tap(card.findViewById(R.id.bt_sure));
        // Saving shows the save_success toast, adds a repository record under the model's title,
        // and inserts a MediaStore image row.
        assertEquals(app.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(ScreenCaptureRepository.findScreenCaptureByTitle(saved.getTitle()));
        // The album query matches DISPLAY_NAME against the file's name, so exactly one row means
        // the image was inserted once under that name.
        try (Cursor album = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{new File(saved.getFilePath()).getName()}, null)) {
            assertEquals("added to the phone's album", 1, album.getCount());
        }
        // The 300 ms idle lets the card's dismissal finish before its absence is checked.
        idleFor(Duration.ofMillis(300));
        assertNull(overlay(CaptureFloatWindow.class));

        // A second, fresh screenshot tests the cancel path. Cancelling removes the PNG from disk
        // and leaves no repository record for its title.
        ScreenCaptureModel dropped = screenshot();
        SuperRecordApplication.recordWindowService.processScreenshot(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888), dropped);
        tap(overlay(CaptureFloatWindow.class).findViewById(R.id.bt_cancel));
        idleFor(Duration.ofMillis(300));
        assertNull(overlay(CaptureFloatWindow.class));
        assertFalse(new File(dropped.getFilePath()).exists());
        assertNull(ScreenCaptureRepository.findScreenCaptureByTitle(dropped.getTitle()));
    }

    @Test
    public void theScreenshotCardsShareSendsTheImage() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        launchMain();
        ScreenCaptureModel shot = screenshot();
        SuperRecordApplication.recordWindowService.processScreenshot(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888), shot);
        // The chooser intent has no component, so tapOnCard files it under its action. The real
        // send intent is inside it as EXTRA_INTENT.
        Intent send = tapOnCard(CaptureFloatWindow.class, R.id.bt_share).get(Intent.ACTION_CHOOSER)
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // Only the last path segment of the shared Uri is compared, so the test passes for any Uri
        // scheme whose final segment is the PNG's file name.
        assertEquals(new File(shot.getFilePath()).getName(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void aFailedScreenshotIsReported() throws Exception {
        launchMain();
        // What RecordVideoService posts when the captured frame can't be read.
        RxBus.getInstance().post(279);
        // The idle lets the RxBus subscriber on the main looper handle the event before the toast
        // is read.
        idle();
        assertEquals("截图失败，请重试", toastText());
    }

    /**
     * Writes an 8x8 PNG under a random UUID name into the screenshot save directory, creating the
     * directory if needed, and returns an unsaved model pointing at it. For a file named
     * <uuid>.png, the title is <uuid>. The id is a separate random UUID, and the save time is the
     * current clock.
     */
    private ScreenCaptureModel screenshot() throws Exception {
        File file = new File(FileUtils.getSaveScreenDirectory(), UUID.randomUUID() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScreenCaptureModel model = new ScreenCaptureModel();
        model.setId(UUID.randomUUID().toString());
        model.setFilePath(file.getAbsolutePath());
        model.setTitle(file.getName().replace(".png", ""));
        model.setSaveTimeL(System.currentTimeMillis());
        return model;
    }

    @Test
    public void noScreenshotWhileRecordingOnAndroid14AndLater() throws Exception {
        // A zero countdown means recording begins as soon as startRecordingFromRecordTab accepts
        // the prompt, so the screenshot broadcast arrives mid-recording.
        AppPrefs.setCountDownTime(app, 0);
        startRecordingFromRecordTab(launchMain());
        clearTapGuard();
        // setPackage limits the broadcast to this app's own receivers.
        app.sendBroadcast(new Intent("com.galsavan.superrecord.record_pic").setPackage(app.getPackageName()));
        idleFor(Duration.ofMillis(400));
        assertEquals("录屏中暂不支持截图", toastText());
        // No capture prompt is started, so the refusal is decided before any screenshot request.
        assertNull(nextStarted());
    }

    /** Records from the record tab with the overlay permission held; returns the file's path. */
    private String recordAndStop() throws Exception {
        // The overlay permission lets the result card appear over other apps once recording stops,
        // and zero countdown starts the recording at once.
        ShadowSettings.setCanDrawOverlays(true);
        AppPrefs.setCountDownTime(app, 0);
        MainNewActivity main = launchMain();
        startRecordingFromRecordTab(main);
        tap(main.findViewById(R.id.record_stop));
        // Two seconds gives the stop and save steps time to finish before the state and the card
        // are checked.
        idleFor(Duration.ofSeconds(2));
        assertTrue(RecordStateUtils.isStop());
        assertNotNull("the result card is shown", overlay(VideoPreviewFloatWindow.class));
        // Constants.recordFilePath still holds the stopped recording's path, which the result-card
        // tests compare against the intents' extras.
        return Constants.recordFilePath;
    }

    @Test
    public void theResultCardsExportTakesAnAnonymousUserToTheLibraryTab() throws Exception {
        String path = recordAndStop();
        tap(overlay(VideoPreviewFloatWindow.class).findViewById(R.id.video_lead_out));
        assertNull(overlay(VideoPreviewFloatWindow.class));
        Intent home = nextStarted();
        assertEquals(MainNewActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(4, home.getIntExtra("position", 0));
        assertEquals(path, home.getStringExtra("modelpath"));

        // Launching the main screen with that same intent shows what the extras do: the video tab
        // is selected and the export model points at the recording.
        MainNewActivity main = launch(MainNewActivity.class, home);
        assertTrue(main.findViewById(com.galsavan.superrecord.R.id.tab_video).isSelected());
        assertEquals(path, main.getExportModel().getFilePath());
    }

    @Test
    public void theResultCardsEditOpensTheEditorOnTheRecording() throws Exception {
        String path = recordAndStop();
        tap(overlay(VideoPreviewFloatWindow.class).findViewById(R.id.video_clip));
        assertNull(overlay(VideoPreviewFloatWindow.class));
        Intent edit = nextStarted();
        assertEquals(EditPreViewActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra("path"));
    }

    /**
     * Taps a button of the result card, which opens the main screen and hands it the button's
     * event; returns what was started since, by class name (by action for a chooser).
     */
    private Map<String, Intent> tapOnResultCard(int id) throws Exception {
        return tapOnCard(VideoPreviewFloatWindow.class, id);
    }

    /**
     * Taps the button, waits 300 ms, requires the card to be gone, then drains nextStarted until
     * it returns null. Each intent is keyed by component class name, or by action when it has no
     * component, as with a chooser. A later intent with the same key replaces the earlier one. The
     * map must contain MainNewActivity, because every card button goes through the main screen.
     */
    private Map<String, Intent> tapOnCard(Class<? extends View> card, int id) throws Exception {
        tap(overlay(card).findViewById(id));
        idleFor(Duration.ofMillis(300));
        assertNull(overlay(card));
        Map<String, Intent> started = new HashMap<>();
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            started.put(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName(), next);
        }
        assertTrue(started.toString(), started.containsKey(MainNewActivity.class.getName()));
        return started;
    }

    @Test
    public void theResultCardsShareOpensTheShareStepForAMember() throws Exception {
        // The paid login comes before the recording, so the member state is already in place when
        // the share button is handled.
        loginAsPaidMember();
        String path = recordAndStop();
        Intent chooser = tapOnResultCard(R.id.video_share).get(Intent.ACTION_CHOOSER);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals(new File(path).getName(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void theResultCardsShareOffersVipToOthers() throws Exception {
        recordAndStop();
        assertEquals("nothing is shared", 1, tapOnResultCard(R.id.video_share).size());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof InterestsDialog);
        tap(offer.findViewById(R.id.go_to_vip));
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void theResultCardsPlayOpensThePlayerOnTheRecording() throws Exception {
        String path = recordAndStop();
        Intent player = tapOnResultCard(R.id.start_play).get(VideoPlayerActivity.class.getName());
        // The player receives the recording as a RecordVideoModel parcelable under model, whose
        // file path matches the stopped recording.
        assertEquals(path, player.<RecordVideoModel>getParcelableExtra("model").getFilePath());
    }

    @Test
    public void theResultCardsVipButtonOpensTheVipPage() throws Exception {
        recordAndStop();
        assertTrue(tapOnResultCard(R.id.tv_vip).containsKey(RecordVipActivity.class.getName()));
    }

    @Test
    public void openingTheFloatingBallOnTheFirstStartStartsTheRecording() throws Exception {
        AppPrefs.setCountDownTime(app, 0);
        MainNewActivity main = launchMain();
        tap(main.findViewById(R.id.start_record));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof ScreenFloatPermissionDialog);
        tap(offer.findViewById(R.id.open_float));
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        // Robolectric holds this intent both in the for-result queue and in the plain started
        // list. Draining it here keeps the later nextStarted call from returning it instead of the
        // capture prompt.
        assertEquals(settings.intent, nextStarted());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof FirstOpenFloatDialog);
        // The first tap on know neither closes the tip nor starts the capture prompt. Only the
        // second tap closes it and leads to the prompt, which is then accepted.
        tap(tip.findViewById(R.id.know));
        assertNull("not yet", nextStarted());
        tap(tip.findViewById(R.id.know));
        assertFalse(tip.isShowing());
        answerCapturePrompt(nextStarted(), true);
        assertTrue(RecordStateUtils.isRecord());
    }
}
