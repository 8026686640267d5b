/*
 * Tests export, share and playback of library recordings for VIP and non-VIP users. Each test
 * stores a recording through record(), which writes a file, describes it to Robolectric's media
 * shadows and saves it in RecordRepository. The test then opens the library tab and taps a row's
 * button through tapRow. Results are checked through the toast, the shown dialog, the started
 * intent or the files written. VIP tests log in and pay through the StubServer before the library
 * opens, so the main screen fetches a paid status. Non-VIP tests never log in, so each paywall
 * asks the user to log in. The watermark test runs a real ffmpeg clip through the export and
 * checks the output with ffprobe.
 */
package com.galsavan.superrecord.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsavan.dkplayer.VideoView;
import com.galsavan.superrecord.R;
import com.galsavan.superrecord.StartApp;
import com.galsavan.superrecord.activity.EditPreViewActivity;
import com.galsavan.superrecord.activity.LoginActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.VideoPlayerActivity;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.InterestsDialog;
import com.galsavan.superrecord.dialog.LoadingDialog2;
import com.galsavan.superrecord.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

import static com.galsavan.superrecord.library.MediaScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Export to the gallery and sharing are VIP features (non-VIP clips under 30 s are
 * exported with a watermark through ffmpeg); the player plays a recording and offers clip/export.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportShareAndPlayTest {
    /**
     * A new server for each test, shared by the login, order and member-status calls.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        startApp(server);
        // Called only after startApp has stored the server URL and initialised the app.
        StartApp.connectServices();
    }

    @After
    public void tearDown() {
        stopApp(server);
    }


    /** A paid VIP opens the app: the main screen reads the member status from the server. */
    private MainNewActivity openLibraryAsVip() {
        // Sends an SMS code, logs in, creates and pays an order, and lets the server's billing
        // accept that order. It then returns the server's member status.
        MemberStatus status = loginAsPaidVip(server);
        // Status 1 or 5 is what this test accepts as a paid VIP.
        assertTrue(status.getStatus() == 1 || status.getStatus() == 5);
        MainNewActivity main = openLibrary();
        // The main screen loads the member status asynchronously; once it is stored in AppPrefs,
        // it must equal the server's status.
        waitFor("the member status", () -> AppPrefs.getMemberStatus(app()) != null);
        assertEquals(status.getStatus(), AppPrefs.getMemberStatus(app()).getStatus());
        return main;
    }

    /**
     * Export and share use the same dialog class, so they are told apart by the mipmap that
     * back_container's background was created from.
     */
    private static void assertPaywall(Dialog dialog, int background) {
        assertTrue(dialog instanceof InterestsDialog);
        View back = dialog.findViewById(R.id.back_container);
        assertEquals(background, shadowOf(back.getBackground()).getCreatedFromResId());
    }

    /** The paywall's VIP button asks a logged-out user to log in first. */
    private static void assertVipButtonAsksToLogIn(Dialog paywall, Activity host) {
        // No user is stored in these tests, so the VIP button shows the log-in label, and clicking
        // it starts LoginActivity.
        TextView goVip = paywall.findViewById(R.id.go_to_vip);
        assertEquals("去登录", goVip.getText().toString());
        goVip.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void vipExportPutsTheRecordingItselfInTheGallery() throws Exception {
        // A 45 s clip; record() makes the player and the metadata report 45,000 ms for it.
        RecordVideoModel clip = record("match", 45_000, "2024-02-01 10:00:00");
        MainNewActivity main = openLibraryAsVip();
        tapRow(main.findViewById(R.id.rv_recView), 0, R.id.item_video_lead_out, false);
        assertEquals("导出成功，请到相册查看视频！", lastToast());
        // For a VIP, the success toast is already there right after the tap, with no dialog still
        // open.
        assertNull(shownDialog());
        // No watermarked copy (title + "_w.mp4") may exist: the VIP export uses the recording
        // itself.
        assertFalse(new File(FileUtils.VIDEO_DIR, clip.getTitle() + "_w.mp4").exists());
        // Looks up the gallery row named "match.mp4" and reads its DATA column, the file's path,
        // to compare its bytes with the recording's.
        try (Cursor gallery = app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, MediaStore.Video.Media.DISPLAY_NAME + "=?",
                new String[]{"match.mp4"}, null)) {
            assertTrue("the gallery has the recording", gallery.moveToFirst());
            assertArrayEquals(Files.readAllBytes(new File(clip.getFilePath()).toPath()),
                    Files.readAllBytes(new File(gallery.getString(0)).toPath()));
        }
    }

    @Test
    public void nonVipShortClipIsExportedWithTheDefaultWatermark() throws Exception {
        // record() writes a described placeholder at the save directory's "short.mp4". movie()
        // then overwrites that same path with a real 2 s, 160x120 ffmpeg clip and re-describes it,
        // so the watermark encode gets real input. The stored 12 s duration keeps the clip under
        // the non-VIP limit.
        RecordVideoModel clip = record("short", 12_000, "2024-02-01 10:00:00");
        movie(FileUtils.getSaveRecordDirectory(), "short.mp4");
        MainNewActivity main = openLibrary();
        tapRow(main.findViewById(R.id.rv_recView), 0, R.id.item_video_lead_out, false);
        // The export runs behind a dialog; waiting until no dialog is showing marks its end.
        waitFor("the export to end", () -> shownDialog() == null);
        // A LoadingDialog2 that was shown and is now dismissed proves a spinner covered the
        // export.
        assertTrue("a spinner showed while exporting", ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> dialog instanceof LoadingDialog2 && !dialog.isShowing()));
        assertEquals("导出成功，请到相册查看视频！", lastToast());
        // The watermarked file keeps the source's 160x120 size, and its duration is 2 s within
        // 0.15 s.
        String exported = new File(FileUtils.VIDEO_DIR, clip.getTitle() + "_w.mp4").getPath();
        assertEquals("160\n120", probe(exported, "stream=width,height"));
        assertEquals(2, Double.parseDouble(probe(exported, "format=duration")), 0.15);
    }

    @Test
    public void nonVipLongClipExportOpensThePaywall() throws Exception {
        // 45 s is over the non-VIP export limit, so the tap opens the export paywall instead of
        // exporting.
        record("long", 45_000, "2024-02-01 10:00:00");
        MainNewActivity main = openLibrary();
        tapRow(main.findViewById(R.id.rv_recView), 0, R.id.item_video_lead_out, false);
        Dialog paywall = shownDialog();
        assertPaywall(paywall, R.mipmap.ic_lead_out_interest);
        assertVipButtonAsksToLogIn(paywall, main);
    }

    @Test
    public void vipShareSendsTheRecordingToTheChosenApp() throws Exception {
        RecordVideoModel clip = record("match", 45_000, "2024-02-01 10:00:00");
        MainNewActivity main = openLibraryAsVip();
        tapRow(main.findViewById(R.id.rv_recView), 0, R.id.item_video_share, false);
        // Sharing starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI comes from the app's FileProvider (authority = package name +
        // ".fileprovider"), and its path ends with the recording's file name.
        assertEquals(app().getPackageName() + ".fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(new File(clip.getFilePath()).getName()));
    }

    @Test
    public void nonVipShareOpensTheSharePaywall() throws Exception {
        // Even a 12 s clip hits the share paywall, and no activity is started.
        record("match", 12_000, "2024-02-01 10:00:00");
        MainNewActivity main = openLibrary();
        tapRow(main.findViewById(R.id.rv_recView), 0, R.id.item_video_share, false);
        assertPaywall(shownDialog(), R.mipmap.ic_share_interest);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void thePlayerPlaysTheRecordingAndItsClipButtonOpensTheEditHub() throws Exception {
        RecordVideoModel clip = record("match", 45_000, "2024-02-01 10:00:00");
        MainNewActivity main = openLibrary();
        tapRow(main.findViewById(R.id.rv_recView), 0, R.id.item_video_play, false);
        // openNext checks that the tap asked for VideoPlayerActivity and opens it with that same
        // intent.
        VideoPlayerActivity player = openNext(main, VideoPlayerActivity.class);
        VideoView<?> video = player.findViewById(R.id.exo_video);
        // The media shadow prepares the file 50 ms after it is opened, so playback starts only as
        // the looper clock moves on.
        waitFor("playback", video::isPlaying);
        assertEquals(45_000, video.getDuration());
        // texts() ends each visible TextView's text with '|', so "match|" means one shows text
        // ending in the title.
        assertTrue(texts(player.getWindow().getDecorView()).contains("match|"));

        // Within video_clip, child 0 is the clip button and child 1 is the export button.
        View clipButton = ((ViewGroup) player.findViewById(R.id.video_clip)).getChildAt(0);
        clipButton.performClick();
        Intent edit = shadowOf(player).getNextStartedActivity();
        assertEquals(EditPreViewActivity.class.getName(), edit.getComponent().getClassName());
        // The edit hub receives the recording's file path in the "path" extra.
        assertEquals(clip.getFilePath(), edit.getStringExtra("path"));

        // Back finishes the player with RESULT_OK.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
    }

    @Test
    public void thePlayersExportOfALongClipOpensThePaywallForNonVip() throws Exception {
        // A 45 s clip for a non-VIP user; the player's export button leads to the same export
        // paywall as the library row.
        record("long", 45_000, "2024-02-01 10:00:00");
        MainNewActivity main = openLibrary();
        tapRow(main.findViewById(R.id.rv_recView), 0, R.id.item_video_play, false);
        VideoPlayerActivity player = openNext(main, VideoPlayerActivity.class);
        View exportButton = ((ViewGroup) player.findViewById(R.id.video_clip)).getChildAt(1);
        exportButton.performClick();
        Dialog paywall = shownDialog();
        assertPaywall(paywall, R.mipmap.ic_lead_out_interest);
        assertVipButtonAsksToLogIn(paywall, player);
    }
}
