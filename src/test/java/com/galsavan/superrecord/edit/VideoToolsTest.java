/*
 * Robolectric tests that run each editing tool from end to end on a real clip made in setUp.
 * PlatformMediaPlayer is installed as the MediaPlayer shadow, so playback speed and picture size
 * behave as the tools expect. openTool starts a tool on that clip and draws a frame. The test
 * clicks through the tool, waits for the work with awaitSuccess or waitFor, takes the handed-back
 * path from result, and checks it with assertVideo through probe.
 */
package com.galsavan.superrecord.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.data.RecordRepository;
import com.galsavan.superrecord.media.BitmapUtils;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.view.thumbnail.VideoThumbnailView;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

import static com.galsavan.superrecord.library.MediaScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each tool opens on the hub's video (2 s, 160x120, with sound, made by ffmpeg), runs
 * its work through the machine's ffmpeg and hands its result back: what ffprobe reads from the
 * result is what the tool was asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlatformMediaPlayer.class)
public class VideoToolsTest {
    private StubServer server;
    /**
     * Path of the clip written into the record directory before every test; each tool gets it as
     * its path extra.
     */
    private String path;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        startApp(server);
        path = movie(FileUtils.getSaveRecordDirectory(), "clip.mp4");
    }

    @After
    public void tearDown() {
        stopApp(server);
    }

    private <T extends Activity> T openTool(Class<T> tool) {
        // The frame is drawn right after opening, because some tools only begin their animated
        // setup once drawn.
        T activity = open(tool, new Intent(app(), tool).putExtra("path", path));
        drawFrame(activity);
        return activity;
    }

    /** Lays out and draws the screen, as a display frame does (view animations start on draw). */
    private static void drawFrame(Activity activity) {
        layout(activity);
        // A 1080x1920 ARGB_8888 bitmap serves as the display. Drawing into it, not just laying
        // out, starts the animations, and idle then runs what they posted.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        idle();
    }

    private static String progressText() {
        // Reads the progress dialog's title text; callers check that shownDialog() is not null
        // first, since a missing dialog would throw here.
        return ((TextView) shownDialog().findViewById(R.id.title_text)).getText().toString();
    }

    /** Waits for the tool's closing text (its success, or its failure); the dialog closes a second later. */
    private static void awaitSuccess(String success) {
        // Polls until the dialog shows exactly the wanted text. It then gives the one second in
        // which the dialog closes and asserts that it is gone.
        waitFor(success, () -> shownDialog() != null && success.equals(progressText()));
        idleFor(1000);
        assertNull(shownDialog());
    }

    /** The video the tool handed back to the hub (result 2134). */
    private static String result(Activity tool) {
        assertTrue(tool.isFinishing());
        // A tool hands its video back with result code 2134, the same code the hub accepts in
        // EditHubTest.
        assertEquals(2134, shadowOf(tool).getResultCode());
        return shadowOf(tool).getResultIntent().getStringExtra("path");
    }

    private static double seconds(String file) throws Exception {
        // format=duration comes back as decimal seconds, parsed to a double such as 2.0.
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** Picture size, its duration (to a tenth of a second) and its streams, as ffprobe reads them. */
    private static void assertVideo(String file, String size, double duration, String streams) throws Exception {
        // ffprobe prints width and height on separate lines, so "160\n120" becomes "160x120".
        assertEquals(size, probe(file, "stream=width,height").replace('\n', 'x'));
        // The duration must lie within 0.15 s of the request: for 2, that is 1.85 to 2.15.
        assertEquals(duration, seconds(file), 0.15);
        // Stream types are sorted before joining, so the order ffprobe lists them in does not
        // matter: video then audio still gives "audio,video".
        assertEquals(streams, probe(file, "stream=codec_type").lines().sorted().collect(Collectors.joining(",")));
    }

    @Test
    public void clipRotatesOnlyAfterATurnAndHandsBackTheTurnedVideo() throws Exception {
        ClipVideoActivity clip = openTool(ClipVideoActivity.class);
        TabLayout tabs = clip.findViewById(R.id.clip_tab_layout);
        // A redraw follows the tab switch so that the newly shown controls are laid out and drawn
        // before they are clicked.
        tabs.getTabAt(3).select();
        drawFrame(clip);
        // Applying before any turn is refused with a toast and no progress dialog.
        clip.findViewById(R.id.change_speed_btn).performClick();
        assertEquals("您尚未旋转视频！", lastToast());
        assertNull(shownDialog());

        clip.findViewById(R.id.clockwise_video).performClick();
        // ffmpeg runs one command at a time: while another one runs, the turn fails.
        FFmpeg busy = FFmpeg.getInstance(app());
        // -re makes ffmpeg read the 9 s test source at its native rate, so this command is still
        // running when the turn is applied just after.
        busy.execute(new String[]{"-re", "-f", "lavfi", "-i", "testsrc=duration=9", "-f", "null", "-"}, new FFmpegExecuteResponseHandler() {
            public void onStart() {}
            public void onProgress(String message) {}
            public void onSuccess(String message) {}
            public void onFailure(String message) {}
            public void onFinish() {}
        });
        // The turn is tried while the other command runs, so the tool must report failure.
        clip.findViewById(R.id.change_speed_btn).performClick();
        awaitSuccess("视频旋转失败！");
        // The other command is killed, and its end awaited, before retrying, so the second attempt
        // finds ffmpeg idle.
        busy.killRunningProcesses();
        waitFor("the other command's end", () -> !busy.isFFmpegCommandRunning());
        clip.findViewById(R.id.change_speed_btn).performClick();
        awaitSuccess("视频旋转成功！");
        clip.findViewById(R.id.save_video).performClick();
        // A quarter turn swaps the sides: 160x120 comes back as 120x160, still 2 s long and with
        // both streams.
        assertVideo(result(clip), "120x160", 2, "audio,video");
    }

    @Test
    public void clipFlipsOncePerMirrorAndHandsBackTheFlippedVideo() throws Exception {
        ClipVideoActivity clip = openTool(ClipVideoActivity.class);
        ((TabLayout) clip.findViewById(R.id.clip_tab_layout)).getTabAt(2).select();
        drawFrame(clip);
        // One mirror tap followed by one apply gives one flip.
        clip.findViewById(R.id.horizontal_mirror_video).performClick();
        clip.findViewById(R.id.change_speed_btn).performClick();
        awaitSuccess("视频翻转成功！");
        // The flipped video is the new source: without a new mirror there is nothing to flip.
        clip.findViewById(R.id.change_speed_btn).performClick();
        assertEquals("您尚未翻转视频！", lastToast());
        assertNull(shownDialog());
        clip.findViewById(R.id.save_video).performClick();
        // A mirror keeps the picture size at 160x120.
        assertVideo(result(clip), "160x120", 2, "audio,video");
    }

    @Test
    public void clipSplicesTheClipsAddedFromTheVideo() throws Exception {
        ClipVideoActivity clip = openTool(ClipVideoActivity.class);
        ((TabLayout) clip.findViewById(R.id.clip_tab_layout)).getTabAt(1).select();
        drawFrame(clip);
        TextView count = clip.findViewById(R.id.video_count);
        // Once the video has played to its end, the left handle is dragged to 45 %: the drag
        // replays the video, and the range that the handles show is what is added.
        idleFor(3000);
        VideoThumbnailView strip = clip.findViewById(R.id.thumb_video_view);
        Rect handle = new Rect();
        // The second-to-last child of the strip is taken as the left handle; the centre of its
        // on-screen rectangle is where the drag starts.
        strip.getChildAt(strip.getChildCount() - 2).getGlobalVisibleRect(handle);
        int from = handle.centerX();
        // The drag spans 45 % of the strip's width inside its padding; on the 2 s clip that is
        // 0.45 × 2000 = 900 ms, which the range check accepts within 50 ms.
        int to = from + (strip.getWidth() - strip.getPaddingLeft() - strip.getPaddingRight()) * 45 / 100;
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, (from + to) / 2},
                {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}}) {
            // All four events share one time, so they form one gesture: down, two moves and up,
            // all at the handle's height.
            clip.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], step[1], handle.centerY(), 0));
        }
        idleFor(1000);
        long[] range = strip.getCutInterval();
        assertEquals(900, range[0], 50);
        // The right end stays at the clip's end, 2000 ms.
        assertEquals(2000, range[1]);
        clip.findViewById(R.id.add_video).performClick();
        // Each add is awaited before the next, so the count reads 1 and then 2.
        waitFor("the first clip", () -> "1".equals(count.getText().toString()));
        clip.findViewById(R.id.add_video).performClick();
        waitFor("the second clip", () -> "2".equals(count.getText().toString()));
        clip.findViewById(R.id.change_speed_btn).performClick();
        awaitSuccess("视频合并成功！");
        clip.findViewById(R.id.save_video).performClick();
        String spliced = result(clip);
        assertEquals("160x120", probe(spliced, "stream=width,height").replace('\n', 'x'));
        // Two clips of about 1.1 s each give about 2.2 s, below the 3.5 s bound, while two whole
        // clips would give about 4 s.
        assertTrue("two clips from 0.9 s are shorter than the whole video twice", seconds(spliced) < 3.5);
    }

    @Test
    public void musicNeedsAChosenSongAndMixesItIn() throws Exception {
        MusicVideoActivity music = openTool(MusicVideoActivity.class);
        // Save is hidden while no song is chosen.
        assertEquals(View.GONE, music.findViewById(R.id.save_video).getVisibility());
        music.onBackPressed();
        assertTrue("without a song, back just leaves", music.isFinishing());

        // A second instance is opened, since the first one has already finished.
        music = openTool(MusicVideoActivity.class);
        // The song list panel (MusicFragment) fills its list through Dispatchers.Main, which this
        // build lacks (no kotlinx-coroutines-android): the song is handed over as its row tap does.
        String song = movie(app().getExternalFilesDir("Music").getPath(), "song.m4a");
        music.onMusicSelected(new MusicModel("song.m4a", song, "album", "artist", 4096, 2_000));
        idle();
        assertEquals("song.m4a", ((TextView) music.findViewById(R.id.music_name)).getText().toString());
        // Choosing a song shows its name and makes save visible.
        assertEquals(View.VISIBLE, music.findViewById(R.id.save_video).getVisibility());
        music.findViewById(R.id.save_video).performClick();
        awaitSuccess("视频合成成功！");
        assertVideo(result(music), "160x120", 2, "audio,video");
    }

    @Test
    public void dubbingNeedsTheMicrophonePermission() {
        DobbingActivity dubbing = openTool(DobbingActivity.class);
        dubbing.findViewById(R.id.btn_start_dubbing).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(dubbing).getLastRequestedPermission();
        // The dub button asks for RECORD_AUDIO, and the request is answered as denied.
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        dubbing.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("您已禁止录音权限，无法为您录音！", lastToast());
        // After the refusal toast, voice_left stays hidden, so no recording began.
        assertEquals(View.GONE, dubbing.findViewById(R.id.voice_left).getVisibility());
    }

    @Test
    public void closingTheDubbingScreenReleasesItsPlayers() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on adds its shadow to players, so the count covers
        // all that the screen makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<DobbingActivity> dubbing = Robolectric.buildActivity(DobbingActivity.class,
                new Intent(app(), DobbingActivity.class).putExtra("path", path)).setup();
        idle();
        dubbing.get().findViewById(R.id.close_btn).performClick();
        assertTrue(dubbing.get().isFinishing());
        // pause, stop and destroy run after close, as the system would run them once the activity
        // finishes.
        dubbing.pause().stop().destroy();
        // The screen makes exactly two players, and each must have reached END, the state a player
        // is in after release.
        assertEquals(2, players.size());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    @Test
    public void aRecordedVoiceOverIsMixedIn() throws Exception {
        // Granted in advance, so the start tap records instead of asking.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DobbingActivity dubbing = openTool(DobbingActivity.class);
        View start = dubbing.findViewById(R.id.btn_start_dubbing);
        start.performClick();
        idle();
        assertEquals(View.VISIBLE, dubbing.findViewById(R.id.voice_left).getVisibility());
        // Twenty 100 ms steps give 2 s of recording, the clip's length, with posted timers able to
        // run at each step.
        for (int i = 0; i < 20; i++) {
            idleFor(100);
        }
        // A second tap stops the recording; save appears only once the voice is ready.
        start.performClick();
        waitFor("the recorded voice", () -> dubbing.findViewById(R.id.save_video).getVisibility() == View.VISIBLE);
        dubbing.findViewById(R.id.save_video).performClick();
        awaitSuccess("视频合成成功！");
        assertVideo(result(dubbing), "160x120", 2, "audio,video");
    }

    @Test
    public void reverseOffersSaveOnceReversed() throws Exception {
        BackRunVideoActivity reverse = openTool(BackRunVideoActivity.class);
        // Save stays hidden until the preview has produced the reversed video.
        assertEquals(View.GONE, reverse.findViewById(R.id.save_btn).getVisibility());
        reverse.findViewById(R.id.preview_btn).performClick();
        awaitSuccess("视频倒放成功！");
        reverse.findViewById(R.id.save_btn).performClick();
        assertVideo(result(reverse), "160x120", 2, "audio,video");
    }

    @Test
    public void speedOffersSaveForAnotherRateAndDoublesTheSpeed() throws Exception {
        ChangeSpeedActivity speed = openTool(ChangeSpeedActivity.class);
        View save = speed.findViewById(R.id.save_btn);
        speed.findViewById(R.id.rb_quick_speed).performClick();
        // Save is offered only for a rate other than the normal one: the quick rate shows it, and
        // rb_speed hides it again.
        assertEquals(View.VISIBLE, save.getVisibility());
        speed.findViewById(R.id.rb_speed).performClick();
        assertEquals(View.GONE, save.getVisibility());
        speed.findViewById(R.id.rb_most_quick_speed).performClick();
        save.performClick();
        awaitSuccess("视频变速成功！");
        // The quickest rate halves the length: the 2 s clip comes back at 1 s.
        assertVideo(result(speed), "160x120", 1, "audio,video");
    }

    @Test
    public void gifAsksForANameAndWritesTheGif() throws Exception {
        VideoToGifActivity gif = openTool(VideoToGifActivity.class);
        // The frame-extraction dialog must close before save is tapped.
        waitFor("the frames", () -> shownDialog() == null);
        gif.findViewById(R.id.save_btn).performClick();
        idle();
        // The name dialog is found by its fragment tag; its own save button writes the gif under
        // the typed name.
        DialogFragment rename = (DialogFragment) gif.getSupportFragmentManager().findFragmentByTag("rename");
        ((EditText) rename.getDialog().findViewById(R.id.et_name)).setText("funny");
        rename.getDialog().findViewById(R.id.save_btn).performClick();
        idle();
        awaitSuccess("视频转GIF成功!");
        assertTrue(gif.isFinishing());
        // No path is handed back for a gif, so the file is found by name in the screen directory
        // and must last the clip's 2 s.
        String made = new File(FileUtils.getSaveScreenDirectory(), "funny.gif").getPath();
        assertEquals("gif", probe(made, "format=format_name"));
        assertEquals(2, seconds(made), 0.15);
    }

    @Test
    public void watermarkRefusesEmptyTextAndRendersTheSticker() throws Exception {
        WaterVideoActivity water = openTool(WaterVideoActivity.class);
        // The sticker canvas takes the video's picture size half a second after it is prepared.
        idleFor(600);
        drawFrame(water);
        TabLayout tabs = water.findViewById(R.id.water_tab_layout);
        tabs.getTabAt(0).select();
        idle();
        water.findViewById(R.id.input_txt_succ).performClick();
        // Confirming with empty text is refused with a toast.
        assertEquals("水印内容不能为空!", lastToast());

        ((EditText) water.findViewById(R.id.input_txt_et)).setText("my channel");
        water.findViewById(R.id.input_txt_succ).performClick();
        // Redraws follow each step so the sticker and colour controls are drawn before the next
        // click.
        drawFrame(water);
        water.findViewById(R.id.color_success_iv).performClick();
        drawFrame(water);
        assertEquals(View.VISIBLE, water.findViewById(R.id.save_btn).getVisibility());
        water.findViewById(R.id.save_btn).performClick();
        // Its progress timer may write over the success text: the result is what is waited for.
        waitFor("the watermarked video", water::isFinishing);
        assertNull(shownDialog());
        assertVideo(result(water), "160x120", 2, "audio,video");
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
    public void compressNeedsChangedSettingsAndThenReencodes() throws Exception {
        CompressMp4VideoActivity compress = openTool(CompressMp4VideoActivity.class);
        compress.findViewById(R.id.save_video).performClick();
        // Saving with untouched settings is refused.
        assertEquals("请您调整压缩参数", lastToast());

        // small_type gives 480 wide; at the clip's 4:3 ratio, that is 480x360.
        compress.findViewById(R.id.small_type).performClick();
        compress.findViewById(R.id.save_video).performClick();
        waitFor("the compressed video", compress::isFinishing);
        // 480P: the picture is 480 wide, at the video's aspect ratio.
        assertVideo(result(compress), "480x360", 2, "audio,video");
    }

    @Test
    public void theToolsTabCompressRefusesAVideoUnder400KbitsAndCompressesAnother() throws Exception {
        // The dates put the newer "good" at position 0 and the older "low" at 1, where the gate
        // refuses it.
        record("good", 20_000, "2024-02-01 10:00:00");
        record("low", 20_000, "2024-01-01 10:00:00");
        // low.mp4 gets the low last argument that the gate refuses, while good.mp4 is a real clip
        // from movie.
        video(FileUtils.getSaveRecordDirectory(), "low.mp4", 20_000, 300_000);
        movie(FileUtils.getSaveRecordDirectory(), "good.mp4");
        VideoPublishSelectActivity picker = open(VideoPublishSelectActivity.class,
                new Intent(app(), VideoPublishSelectActivity.class).putExtra("isCompress", true));
        layout(picker);
        RecyclerView list = picker.findViewById(R.id.rv_my_record_list);
        list.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals("您的视频不能再压缩", lastToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        list.getLayoutManager().findViewByPosition(0).performClick();
        // Picking an accepted video finishes the picker; openNext then opens the compress screen
        // the picker started.
        assertTrue(picker.isFinishing());
        CompressMp4VideoFromToolsActivity compress = openNext(picker, CompressMp4VideoFromToolsActivity.class);
        // better_type gives 720 wide, so the 4:3 clip comes out at 720x540.
        compress.findViewById(R.id.better_type).performClick();
        compress.findViewById(R.id.save_video).performClick();
        waitFor("the compressed video", () -> "视频压缩成功".equals(lastToast()));
        // The compressed copy is the record whose file lies in TEMP_DIR; get() fails the test if
        // no such record was added.
        RecordVideoModel made = RecordRepository.loadAllRecords().stream()
                .filter(model -> model.getFilePath().startsWith(FileUtils.TEMP_DIR)).findFirst().get();
        assertVideo(made.getFilePath(), "720x540", 2, "audio,video");
    }
}
