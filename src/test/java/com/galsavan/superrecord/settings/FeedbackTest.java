/*
 * Drives the feedback screens under Robolectric against a TestServer that setUp starts fresh and
 * tearDown stops, with consent stored first. Each test fills FeedBackActivity through form, clicks
 * its commit view, idles TestServer so the request and its callbacks finish, and then checks three
 * things: the toast, whether the screen finishes, and what the server lists through newest.
 * Screenshot and comment tests hand a file to the screen through pick, as if the system picker
 * returned it. open then fetches the stored image address so its bytes can be compared with what
 * was picked. Calling server.login between two clicks changes what the same button does.
 */
package com.galsavan.superrecord.settings;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.TestServer;
import com.galsavan.superrecord.activity.FeedBackActivity;
import com.galsavan.superrecord.activity.FeedbackCommentActivity;
import com.galsavan.superrecord.activity.FeedbackHomeActivity;
import com.galsavan.superrecord.activity.HelpOrFeedbackActivity;
import com.galsavan.superrecord.activity.LoginActivity;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.bean.CommentFeedbackBean;
import com.galsavan.superrecord.bean.ReportBean;
import com.galsavan.superrecord.dialog.CommentFeedbackDialog;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.galsavan.superrecord.TestServer.latestToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help and feedback centre, the feedback form and a feedback thread. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Robolectric's application, used as the context for every Intent built here and as the cache
     * folder that pick writes into.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced in each setUp and stopped in tearDown; the refused-feedback test relies on newest
     * being empty at its start.
     */
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.consented();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The newest feedback threads as the server lists them. */
    private static List<ReportBean> newest() {
        // Signs the request the way the app's client does: the signature covers requestTime, type
        // and page, and the same requestTime and values are then passed again as separate
        // arguments, so both must stay in step.
        Map<String, String> p = new HashMap<>();
        p.put("requestTime", String.valueOf(System.currentTimeMillis()));
        p.put("type", "2");
        p.put("page", "1");
        // toBlocking().single() waits for the one response and unwraps data.getData(); type 2,
        // page 1 is the first page of the newest list, so index 0 is the latest submission.
        return ApiClient.getInstance().getReportList(TestServer.sign(p), p.get("requestTime"), "2", "1")
                .toBlocking().single().data.getData();
    }

    /**
     * Builds and fully sets up a fresh feedback screen and types the content and contact text; it
     * does not submit, so each test decides when to click commit.
     */
    private FeedBackActivity form(String content, String phone) {
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class, new Intent(app, FeedBackActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.et_feedback_content)).setText(content);
        ((EditText) form.findViewById(R.id.et_feedback_phone)).setText(phone);
        return form;
    }

    @Test
    public void submittedFeedbackIsListedAsNewestInTheHelpCentre() {
        FeedBackActivity form = form("录制时没有声音", "13800138021");
        // The counter reads 7 because the typed content has seven characters; it updates from
        // typing alone, before any submit.
        assertEquals("7/300", ((TextView) form.findViewById(R.id.number_text_tv)).getText().toString());
        form.findViewById(R.id.tv_commit).performClick();
        // The submit goes through the server asynchronously; idle lets it and its callbacks finish
        // before the toast and the listing are read.
        TestServer.idle();
        assertEquals("已提交反馈,感谢您的支持与关注", latestToast());
        assertTrue(form.isFinishing());
        assertEquals("录制时没有声音", newest().get(0).getContent());
        // The server stores the app version with the content, here the 2.0.2 this build reports.
        assertEquals("2.0.2", newest().get(0).getApp_version());

        FeedbackHomeActivity home = Robolectric.buildActivity(FeedbackHomeActivity.class, new Intent(app, FeedbackHomeActivity.class)).setup().get();
        TabLayout tabs = home.findViewById(R.id.user_home_tab_layout);
        assertEquals("最热", tabs.getTabAt(0).getText().toString());
        assertEquals("最新", tabs.getTabAt(1).getText().toString());
        home.findViewById(R.id.bot_ly).performClick();
        // getNextStartedActivity removes the start it returns, so the check after the next click
        // sees only that click's Intent.
        assertEquals(FeedBackActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.show_more_ly).performClick();
        assertEquals(HelpOrFeedbackActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackWithoutTextOrContactIsRefused() {
        // Content of only spaces is refused like empty content, and the toast appears without any
        // server call, so no idle precedes this check.
        FeedBackActivity form = form("   ", "13800138022");
        form.findViewById(R.id.tv_commit).performClick();
        assertEquals("反馈信息不能为空！", latestToast());

        ((EditText) form.findViewById(R.id.et_feedback_content)).setText("导出失败");
        ((EditText) form.findViewById(R.id.et_feedback_phone)).setText("");
        form.findViewById(R.id.tv_commit).performClick();
        // Idle here so that a request, had one been sent, would already be listed when newest is
        // checked below.
        TestServer.idle();
        assertEquals("联系方式不能为空！", latestToast());
        assertFalse(form.isFinishing());
        // An empty list shows that neither refused attempt reached the server.
        assertTrue(newest().isEmpty());
    }

    /** A picked screenshot, as the system picker hands it back to the screen. */
    private File pick(Activity screen, String name, byte[] bytes) throws Exception {
        // Writes the bytes into the cache folder, then answers the picker request that the
        // previous click started with RESULT_OK and a file Uri; the caller must click the pick
        // view first, or there is no started Intent to answer.
        File shot = new File(app.getCacheDir(), name);
        Files.write(shot.toPath(), bytes);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        return shot;
    }

    /** The bytes a stored image's address serves. */
    private static byte[] open(String url) throws Exception {
        // Reads everything the stored address serves; try-with-resources closes the stream even
        // when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void aFeedbackWithAScreenshotIsStoredWithTheUploadedImage() throws Exception {
        // These bytes are only compared byte for byte with what the stored image address serves at
        // the end.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        FeedBackActivity form = form("画面卡顿", "13800138023");
        form.findViewById(R.id.show_iv).performClick();
        pick(form, "shot.png", png);
        assertEquals("1/1", ((TextView) form.findViewById(R.id.number_pic_tv)).getText().toString());

        // The upload token is for signed-in users only.
        form.findViewById(R.id.tv_commit).performClick();
        TestServer.idle();
        // Without a login the upload is refused and the screen stays open, so the same form can be
        // submitted again below.
        assertEquals("鉴权失败,请重试!", latestToast());

        server.login("13800138023");
        form.findViewById(R.id.tv_commit).performClick();
        // Upload and submit follow one another, so tasks keep running until the screen finishes
        // rather than for a single idle pass.
        TestServer.idleUntil(form::isFinishing);
        assertEquals("已提交反馈,感谢您的支持与关注", latestToast());
        String img = newest().get(0).getImg();
        // The stored name has the form record_ followed by digits and .png; the message argument
        // prints the address if it does not match.
        assertTrue(img, img.matches(".*/record_\\d+\\.png"));
        assertArrayEquals(png, open(img));
    }

    @Test
    public void aCommentOnAThreadWithAnImageIsStoredForSignedInUsersOnly() throws Exception {
        // Submitting a feedback first gives the test a thread of its own to comment on.
        form("保存的视频找不到", "13800138024").findViewById(R.id.tv_commit).performClick();
        TestServer.idle();
        ReportBean thread = newest().get(0);
        FeedbackCommentActivity page = Robolectric.buildActivity(FeedbackCommentActivity.class,
                new Intent(app, FeedbackCommentActivity.class).putExtra("bean", thread)).setup().get();
        TestServer.idle();
        page.findViewById(R.id.bot_ly).performClick();
        // Logged out, the comment bar opens the login screen instead of the dialog.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        server.login("13800138024");
        page.findViewById(R.id.bot_ly).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommentFeedbackDialog);
        ((EditText) dialog.findViewById(R.id.comment_et)).setText("在相册的录屏文件夹里");
        dialog.findViewById(R.id.show_image_iv).performClick();
        byte[] jpg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 7, 7, 7};
        // The picker result is delivered to the activity, not to the dialog, so pick is given
        // page.
        pick(page, "album.jpg", jpg);
        dialog.findViewById(R.id.send_botton).performClick();
        // Upload and comment post run in turn, so tasks keep running until the pending-review
        // toast appears.
        TestServer.idleUntil(() -> "评论提交成功,等待审核！".equals(latestToast()));
        assertEquals("评论提交成功,等待审核！", latestToast());

        // Here the signature covers requestTime only, while the thread id and page go as plain
        // arguments.
        Map<String, String> p = new HashMap<>();
        p.put("requestTime", String.valueOf(System.currentTimeMillis()));
        List<CommentFeedbackBean> comments = ApiClient.getInstance()
                .getCommentList(TestServer.sign(p), p.get("requestTime"), String.valueOf(thread.getId()), "1")
                .toBlocking().single().data.getData();
        assertEquals("在相册的录屏文件夹里", comments.get(0).getContent());
        assertTrue(comments.get(0).getImg().matches(".*/record_\\d+\\.jpg"));
        assertArrayEquals(jpg, open(comments.get(0).getImg()));
    }
}
