package com.galsavan.superrecord.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.BackRunVideoActivity;
import com.galsavan.superrecord.activity.ChangeSpeedActivity;
import com.galsavan.superrecord.activity.ClipVideoActivity;
import com.galsavan.superrecord.activity.CompressMp4VideoActivity;
import com.galsavan.superrecord.activity.CompressMp4VideoFromToolsActivity;
import com.galsavan.superrecord.activity.DobbingActivity;
import com.galsavan.superrecord.activity.MusicVideoActivity;
import com.galsavan.superrecord.activity.VideoPublishSelectActivity;
import com.galsavan.superrecord.activity.VideoToGifActivity;
import com.galsavan.superrecord.activity.WaterVideoActivity;
import com.galsavan.superrecord.bean.MusicModel;
import com.galsavan.superrecord.media.BitmapUtils;
import com.galsavan.superrecord.utils.FileUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import stubserver.StubServer;

import static com.galsavan.superrecord.library.MediaScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 22-29: each tool opens on the hub's video, and its action reaches the ffmpeg (or compressor)
 * boundary with inputs that pass VideoProcessor's own checks. Robolectric can't load the ffmpeg
 * binary (the library's CPU probe has no native code here), so every action ends in the tool's
 * failure handling: the failure shown in the progress dialog, no result handed back to the hub.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlatformMediaPlayer.class)
public class VideoToolsTest {
    private StubServer server;
    private String path;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        startApp(server);
        path = video(FileUtils.getSaveRecordDirectory(), "clip.mp4", 20_000, 2_000_000);
    }

    @After
    public void tearDown() {
        stopApp(server);
    }

    private <T extends Activity> T openTool(Class<T> tool) {
        T activity = open(tool, new Intent(app(), tool).putExtra("path", path));
        drawFrame(activity);
        return activity;
    }

    /** Lays out and draws the screen, as a display frame does (view animations start on draw). */
    private static void drawFrame(Activity activity) {
        layout(activity);
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        idle();
    }

    private static String progressText() {
        return ((TextView) shownDialog().findViewById(R.id.title_text)).getText().toString();
    }

    /** The tool shows its failure, closes the dialog a second later and hands nothing back. */
    private static void assertFailedWith(Activity tool, String failure) {
        assertEquals(failure, progressText());
        idleFor(1000);
        assertNull(shownDialog());
        assertFalse(tool.isFinishing());
        assertNull(shadowOf(tool).getResultIntent());
    }

    @Test
    public void clipRotatesOnlyAfterATurnAndTheRotationEndsInFfmpegFailure() {
        ClipVideoActivity clip = openTool(ClipVideoActivity.class);
        TabLayout tabs = clip.findViewById(R.id.clip_tab_layout);
        tabs.getTabAt(3).select();
        drawFrame(clip);
        clip.findViewById(R.id.change_speed_btn).performClick();
        assertEquals("您尚未旋转视频！", lastToast());
        assertNull(shownDialog());

        clip.findViewById(R.id.clockwise_video).performClick();
        clip.findViewById(R.id.change_speed_btn).performClick();
        assertFailedWith(clip, "视频旋转失败！");
        assertEquals(View.GONE, clip.findViewById(R.id.save_video).getVisibility());
    }

    @Test
    public void musicNeedsAChosenSongAndMixingItEndsInFfmpegFailure() throws Exception {
        MusicVideoActivity music = openTool(MusicVideoActivity.class);
        assertEquals(View.GONE, music.findViewById(R.id.save_video).getVisibility());
        music.onBackPressed();
        assertTrue("without a song, back just leaves", music.isFinishing());

        music = openTool(MusicVideoActivity.class);
        // The song list panel (MusicFragment) fills its list through Dispatchers.Main, which this
        // build lacks (no kotlinx-coroutines-android): the song is handed over as its row tap does.
        String song = video(app().getExternalFilesDir("Music").getPath(), "song.mp3", 30_000, 128_000);
        music.onMusicSelected(new MusicModel("song.mp3", song, "album", "artist", 4096, 30_000));
        idle();
        assertEquals("song.mp3", ((TextView) music.findViewById(R.id.music_name)).getText().toString());
        assertEquals(View.VISIBLE, music.findViewById(R.id.save_video).getVisibility());
        music.findViewById(R.id.save_video).performClick();
        assertFailedWith(music, "视频合成失败！");
    }

    @Test
    public void dubbingNeedsTheMicrophonePermission() {
        DobbingActivity dubbing = openTool(DobbingActivity.class);
        dubbing.findViewById(R.id.btn_start_dubbing).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(dubbing).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        dubbing.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("您已禁止录音权限，无法为您录音！", lastToast());
        assertEquals(View.GONE, dubbing.findViewById(R.id.voice_left).getVisibility());
    }

    @Test
    public void aRecordedVoiceOverIsMixedInAndTheMixEndsInFfmpegFailure() {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DobbingActivity dubbing = openTool(DobbingActivity.class);
        View start = dubbing.findViewById(R.id.btn_start_dubbing);
        start.performClick();
        idle();
        assertEquals(View.VISIBLE, dubbing.findViewById(R.id.voice_left).getVisibility());
        for (int i = 0; i < 20; i++) {
            idleFor(100);
        }
        start.performClick();
        waitFor("the recorded voice", () -> dubbing.findViewById(R.id.save_video).getVisibility() == View.VISIBLE);
        dubbing.findViewById(R.id.save_video).performClick();
        assertFailedWith(dubbing, "视频合成失败！");
    }

    @Test
    public void reverseEndsInFfmpegFailureAndOffersNoSave() {
        BackRunVideoActivity reverse = openTool(BackRunVideoActivity.class);
        reverse.findViewById(R.id.preview_btn).performClick();
        assertFailedWith(reverse, "视频倒放失败！");
        assertEquals(View.GONE, reverse.findViewById(R.id.save_btn).getVisibility());
        reverse.onBackPressed();
        assertTrue(reverse.isFinishing());
        assertNull(shadowOf(reverse).getResultIntent());
    }

    @Test
    public void speedOffersSaveForAnotherRateAndTheChangeEndsInFfmpegFailure() {
        ChangeSpeedActivity speed = openTool(ChangeSpeedActivity.class);
        View save = speed.findViewById(R.id.save_btn);
        speed.findViewById(R.id.rb_quick_speed).performClick();
        assertEquals(View.VISIBLE, save.getVisibility());
        speed.findViewById(R.id.rb_speed).performClick();
        assertEquals(View.GONE, save.getVisibility());
        speed.findViewById(R.id.rb_most_quick_speed).performClick();
        save.performClick();
        assertFailedWith(speed, "视频变速失败！");
    }

    @Test
    public void gifAsksForANameAndTheConversionEndsInFfmpegFailure() throws Exception {
        VideoToGifActivity gif = openTool(VideoToGifActivity.class);
        waitFor("the frames", () -> shownDialog() == null);
        gif.findViewById(R.id.save_btn).performClick();
        idle();
        DialogFragment rename = (DialogFragment) gif.getSupportFragmentManager().findFragmentByTag("rename");
        ((EditText) rename.getDialog().findViewById(R.id.et_name)).setText("funny");
        rename.getDialog().findViewById(R.id.save_btn).performClick();
        idle();
        assertFailedWith(gif, "视频转GIF失败！");
        assertFalse(new File(FileUtils.getSaveScreenDirectory(), "funny.gif").exists());
    }

    @Test
    public void watermarkRefusesEmptyTextAndRenderingTheStickerEndsInFfmpegFailure() {
        WaterVideoActivity water = openTool(WaterVideoActivity.class);
        // The sticker canvas takes the video's picture size half a second after it is prepared.
        idleFor(600);
        drawFrame(water);
        TabLayout tabs = water.findViewById(R.id.water_tab_layout);
        tabs.getTabAt(0).select();
        idle();
        water.findViewById(R.id.input_txt_succ).performClick();
        assertEquals("水印内容不能为空!", lastToast());

        ((EditText) water.findViewById(R.id.input_txt_et)).setText("my channel");
        water.findViewById(R.id.input_txt_succ).performClick();
        drawFrame(water);
        water.findViewById(R.id.color_success_iv).performClick();
        drawFrame(water);
        assertEquals(View.VISIBLE, water.findViewById(R.id.save_btn).getVisibility());
        water.findViewById(R.id.save_btn).performClick();
        assertFailedWith(water, "视频添加水印失败！");
        // The sticker layer handed to ffmpeg, drawn at the video's picture size.
        File[] layers = new File(BitmapUtils.watermarkDir).listFiles();
        assertEquals(1, layers.length);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(layers[0].getPath(), size);
        assertEquals(PlatformMediaPlayer.WIDTH, size.outWidth);
        assertEquals(PlatformMediaPlayer.HEIGHT, size.outHeight);
    }

    @Test
    public void compressNeedsChangedSettingsAndThenReachesTheCompressorWhichFailsHere() {
        CompressMp4VideoActivity compress = openTool(CompressMp4VideoActivity.class);
        compress.findViewById(R.id.save_video).performClick();
        assertEquals("请您调整压缩参数", lastToast());

        compress.findViewById(R.id.small_type).performClick();
        compress.findViewById(R.id.save_video).performClick();
        waitFor("the compressor's answer", () -> "视频压缩失败".equals(lastToast()));
        // A 2 Mbit/s source passes the bitrate check; the re-encode itself fails (no codecs here).
        assertFalse(ShadowLog.getLogsForTag("failureMessage").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("failureMessage").stream().noneMatch(log -> log.msg.contains("400 kbit/s")));
        assertFalse(compress.isFinishing());
        assertNull(shadowOf(compress).getResultIntent());
    }

    @Test
    public void theToolsTabCompressRefusesAVideoUnder400KbitsAndCompressesAnother() throws Exception {
        record("good", 20_000, "2024-02-01 10:00:00");
        record("low", 20_000, "2024-01-01 10:00:00");
        video(FileUtils.getSaveRecordDirectory(), "low.mp4", 20_000, 300_000);
        VideoPublishSelectActivity picker = open(VideoPublishSelectActivity.class,
                new Intent(app(), VideoPublishSelectActivity.class).putExtra("isCompress", true));
        layout(picker);
        RecyclerView list = picker.findViewById(R.id.rv_my_record_list);
        list.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals("您的视频不能再压缩", lastToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        list.getLayoutManager().findViewByPosition(0).performClick();
        assertTrue(picker.isFinishing());
        CompressMp4VideoFromToolsActivity compress = openNext(picker, CompressMp4VideoFromToolsActivity.class);
        compress.findViewById(R.id.better_type).performClick();
        compress.findViewById(R.id.save_video).performClick();
        waitFor("the compressor's answer", () -> "视频压缩失败".equals(lastToast()));
        assertNull(shadowOf(compress).getResultIntent());
    }
}
