/*
 * Drives publishing a library recording through the app's own screens, against the server that
 * Social starts and points the app at. recording() puts a video file, its library record and the
 * shadow media metadata in place. openPublish() finds that recording's row on the select screen
 * and builds PublishActivity from the intent the row starts. commit() and pickTag() then act on
 * the publish screen and idle the main looper. Each test checks the outcome in one of three ways:
 * through the server via Social, by fetching the stored bytes over HTTP, or through the toast,
 * dialog or next started activity. setUp builds Social before initApp, so the prefs naming the
 * server are written before the SDKs start.
 */
package com.galsavan.superrecord.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.TestServer;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.BindNewPhoneActivity;
import com.galsavan.superrecord.activity.LoginActivity;
import com.galsavan.superrecord.activity.LoginTypeActivity;
import com.galsavan.superrecord.activity.PublishActivity;
import com.galsavan.superrecord.activity.PublishTagNewActivity;
import com.galsavan.superrecord.activity.TagListActivity;
import com.galsavan.superrecord.activity.VideoPublishSelectActivity;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserModel;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.data.RecordRepository;
import com.galsavan.superrecord.dialog.PublishDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Clock;
import java.time.Duration;
import java.util.List;
import java.util.Random;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing a recording: the upload token, the storage upload (the Qiniu SDK against the
 * stand-in's storage) and the work's publication, and the rules before them.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /**
     * Server wiring for the current test; a new one is built for each test and stopped after it.
     */
    private Social s;

    @Before
    public void setUp() throws Exception {
        s = new Social();
        // Consent was given on an earlier start, so the Application initialised its SDKs (Realm holds the library).
        SuperRecordApplication.getInstance().initApp();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /**
     * A recording in the library: its file, its Realm record and the length the media reader
     * reports. The library store outlives a test, so each test names its recording differently.
     */
    private String recording(String name, long durationMs) throws IOException {
        // Writes 2048 zero bytes, so only the first test, which passes its own bytes, compares
        // video content.
        return recording(name, durationMs, new byte[2048]);
    }

    private String recording(String name, long durationMs, byte[] video) throws IOException {
        // The name becomes the file name, the record id and the title; openPublish later searches
        // the rows for that text.
        File file = new File(s.app.getFilesDir(), name + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(video);
        }
        // The shadow reader answers only for this exact path. The 720 width set just below is the
        // value the first test reads back from the published work, and the duration is what the
        // five-minute test relies on.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        RecordVideoModel model = new RecordVideoModel();
        model.setId(name);
        model.setTitle(name);
        model.setFilePath(file.getPath());
        model.setDuration(durationMs);
        model.setRecordTime("00:12");
        model.setFileSize("2KB");
        model.setSaveTime("2024-01-01 10:00");
        // The library store keeps this record beyond the test, which is why every test passes a
        // different name.
        RecordRepository.saveRecord(model);
        return file.getPath();
    }

    /** The publish screen for the library's recording of that name, as the select screen opens it. */
    private PublishActivity openPublish(String name) {
        VideoPublishSelectActivity select = Robolectric.buildActivity(VideoPublishSelectActivity.class).setup().get();
        RecyclerView list = select.findViewById(R.id.rv_my_record_list);
        // Linear scan: if no row holds the name, Social.row fails its bound-holder assertion once
        // the position passes the list's end.
        int row = 0;
        while (!Social.texts(Social.row(list, row)).contains(name)) {
            row++;
        }
        Social.row(list, row).performClick();
        // The click only records the intent; building the activity from that intent is what hands
        // it the recording's path extra.
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), intent.getComponent().getClassName());
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        Social.idle();
        return publish;
    }

    /**
     * Sets the description and taps commit. Work on the io scheduler runs at once, and idle() lets
     * up to two seconds of main-looper work run, so the screen has reacted before the caller
     * asserts.
     */
    private static void commit(PublishActivity publish, String text) {
        ((EditText) publish.findViewById(R.id.et_content)).setText(text);
        publish.findViewById(R.id.tv_commit).performClick();
        Social.idle();
    }

    /** Picks the tag of that name on the publish screen's tag screen, as the user taps it; returns that screen. */
    private static PublishTagNewActivity pickTag(PublishActivity publish, String name) {
        // Building the screen from the recorded intent is what lets it see the tags already chosen
        // on the publish screen.
        publish.findViewById(R.id.select_tag_ly).performClick();
        Intent open = shadowOf(publish).getNextStartedActivity();
        PublishTagNewActivity tags = Robolectric.buildActivity(PublishTagNewActivity.class, open).setup().get();
        Social.idle();
        RecyclerView list = tags.findViewById(R.id.interest_rv);
        int row = 0;
        while (!Social.texts(Social.row(list, row)).contains(name)) {
            row++;
        }
        Social.row(list, row).performClick();
        tags.findViewById(R.id.wancheng_bt).performClick();
        // The two activities are built separately, so the result the tag screen set is handed to
        // the publish screen with receiveResult. The tag screen is returned so a caller can
        // inspect its selection bar.
        shadowOf(publish).receiveResult(open, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        return tags;
    }

    /**
     * Reads the whole response body so stored bytes can be compared with what was uploaded.
     */
    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void aPublishedRecordingIsInTheWorksTheFeedAndItsTagAndPlaysFromItsUrl() throws Exception {
        // Larger than one 4 MB block, so the SDK uploads it block by block.
        byte[] video = new byte[4 * 1024 * 1024 + 4096];
        // 4*1024*1024+4096 gives 4,198,400 bytes: one full block plus 4096 bytes in a second one.
        // The fixed seed 7 makes the content repeat from run to run.
        new Random(7).nextBytes(video);
        String path = recording("我的录屏", 12_000, video);
        User me = s.login("13800000001");
        PublishActivity publish = openPublish("我的录屏");
        assertEquals(path, publish.getIntent().getStringExtra("path"));
        // A description of only spaces and a newline is refused with a toast, and no dialog is
        // opened.
        commit(publish, " \n ");
        assertEquals("视频描述不能为空！", Social.toast());
        assertNull(ShadowDialog.getLatestDialog());

        pickTag(publish, "五杀集锦");
        commit(publish, "第一次发布");
        // The storage upload does not end within the idle in commit, so the test waits until the
        // screen finishes.
        TestServer.idleUntil(publish::isFinishing);
        assertTrue(publish.isFinishing());
        UserWorkListBean work = s.work(me, "第一次发布");
        // The tag comes from pickTag and the width from the shadow metadata. Both the play URL and
        // the download link must serve exactly the uploaded bytes.
        assertEquals("五杀集锦", work.getTags().getName());
        assertEquals(720, work.getWidth());
        assertArrayEquals(video, fetch(work.getUrl()));
        assertArrayEquals(video, fetch(work.getDown_link()));
        byte[] cover = fetch(work.getFlag());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the cover is a JPEG image.
        assertEquals((byte) 0xFF, cover[0]);
        assertEquals((byte) 0xD8, cover[1]);

        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // Feed tab 1 is the recommend tab; this is the only work on the server, so it is the whole
        // list.
        assertEquals(List.of("第一次发布"), Social.titles(Social.list(Social.openFeed(main, 1))));
        // Tag id 21 is the one the tag-list test sees behind the same tag name.
        Intent tag = new Intent(s.app, TagListActivity.class).putExtra("tag", 21).putExtra("title", "五杀集锦");
        TagListActivity tagList = Robolectric.buildActivity(TagListActivity.class, tag).setup().get();
        Social.idle();
        assertEquals(List.of("第一次发布"), Social.titles(tagList.findViewById(com.quaritor.record.R.id.rv)));
    }

    @Test
    public void aTagPickedAfterAnEarlierOneJoinsItInTheSelectionBar() throws IOException {
        recording("两个标签", 12_000);
        PublishActivity publish = openPublish("两个标签");
        pickTag(publish, "五杀集锦");
        // The second pick opens a fresh tag screen. Its bar holds two entries with the new tag
        // second, so the earlier pick was carried into it.
        RecyclerView chosen = pickTag(publish, "上分").findViewById(R.id.top_select_tag_top_fy);
        assertEquals(2, chosen.getAdapter().getItemCount());
        assertTrue(Social.texts(Social.row(chosen, 1)).contains("上分"));
    }

    @Test
    public void anUploadTokenTheStorageDidNotIssueOrWhoseDeadlinePassedIsRefused() throws Exception {
        recording("过期的录屏", 12_000);
        User me = s.login("13800000001");
        // The token is issued two hours back, so its one-hour deadline has passed at the upload.
        PublishActivity publish = openPublish("过期的录屏");
        ((EditText) publish.findViewById(R.id.et_content)).setText("过期");
        // Only the click, where the token is fetched, runs under the clock shifted back two hours.
        // The clock is restored before waiting, so the upload is judged at the real time.
        s.server.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofHours(-2)));
        publish.findViewById(R.id.tv_commit).performClick();
        s.server.setClock(Clock.systemDefaultZone());
        TestServer.idleUntil(() -> "上传失败!".equals(Social.toast()));
        assertEquals("上传失败!", Social.toast());
        // The screen is still open, which shows that publishing did not follow the failed upload.
        assertFalse(publish.isFinishing());

        // Another storage service knows nothing of this server's tokens.
        ShadowToast.reset();
        StubServer other = StubServer.start(0);
        try {
            // Only the upload host moves to the second server; the API base stays on s.server, so
            // the token still comes from the first.
            s.app.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE).edit().putString("upload_host", other.baseUrl()).commit();
            PublishActivity again = openPublish("过期的录屏");
            commit(again, "别处的存储");
            TestServer.idleUntil(() -> "上传失败!".equals(Social.toast()));
            assertEquals("上传失败!", Social.toast());
            assertFalse(again.isFinishing());
        } finally {
            other.stop();
        }
        // Type 1 is the user's own works: neither attempt left one on the server.
        assertTrue(s.works(me, "1").isEmpty());
    }

    @Test
    public void publishingNeedsALoginAndABoundPhone() throws IOException {
        recording("待绑手机的录屏", 12_000);
        PublishActivity publish = openPublish("待绑手机的录屏");
        commit(publish, "没登录");
        // With no stored user, commit sends the user to login instead of uploading.
        assertEquals(LoginActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());

        // A WeChat login (the app's third-party path) has no phone bound.
        UserModel wechat = new UserModel();
        // The WeChat profile carries ids and a name but no phone number.
        wechat.openid = "wx-openid-1";
        wechat.uid = "wx-union-1";
        wechat.name = "微信用户";
        Intent login = new Intent(s.app, LoginTypeActivity.class).putExtra("type", LoginTypeActivity.TYPE_USER)
                .putExtra("userModel", wechat);
        Robolectric.buildActivity(LoginTypeActivity.class, login).setup();
        Social.idle();
        // The login itself succeeded, so the redirect that follows is due to the missing phone
        // alone.
        assertTrue(AppPrefs.isLoggedIn(s.app));
        commit(publish, "没绑手机");
        assertEquals(BindNewPhoneActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        // No dialog, so neither the duration notice nor the upload step was reached.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aVideoOfFiveMinutesIsNotUploaded() throws IOException {
        // 5*60*1000 is 300,000 ms, exactly five minutes; because it is refused, the limit also
        // rejects a length equal to five minutes.
        recording("长视频", 5 * 60 * 1000);
        s.login("13800000001");
        PublishActivity publish = openPublish("长视频");
        commit(publish, "太长了");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof PublishDialog);
        assertTrue(notice.isShowing());
        assertTrue(Social.texts(notice.getWindow().getDecorView()).contains("发布的视频时长不能超过5分钟，请先剪辑后再发布"));
        // A body the dialog is given takes the place of that notice.
        PublishDialog other = new PublishDialog(publish);
        other.setContentText("视频太长了");
        other.show();
        assertTrue(Social.texts(other.getWindow().getDecorView()).contains("视频太长了"));
    }
}
