/*
 * Robolectric tests of the work detail screen against a Social fixture that setUp builds fresh and
 * tearDown stops. Each test seeds accounts and works through the fixture, opens the detail by id
 * with open, and drives the screen by clicks. It then checks both the views and what the fixture's
 * server now holds. download and publishDownloadable are also called from VideoPagerTest, so both
 * screens are held to the same album and byte checks. Social.idle() follows each action whose
 * effect the next assertion reads.
 */
package com.galsavan.superrecord.community;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.TestServer;
import com.galsavan.superrecord.activity.GameVideoDetailActivity;
import com.galsavan.superrecord.activity.LoginActivity;
import com.galsavan.superrecord.activity.OthersTabHomepageActivity;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserWorkListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A work's detail page, opened by id as the feed, tag list and messages open it. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    /**
     * Built before every test and stopped after it, so no test reuses another's fixture object.
     */
    private Social s;

    @Before
    public void setUp() throws Exception {
        s = new Social();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /**
     * setup runs the activity through create, start and resume with the type and id extras. The
     * single idle afterwards lets the loading that setup started run before the caller asserts on
     * the views.
     */
    static GameVideoDetailActivity open(long videoId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameVideoDetailActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("video_id", videoId);
        GameVideoDetailActivity detail = Robolectric.buildActivity(GameVideoDetailActivity.class, intent).setup().get();
        Social.idle();
        return detail;
    }

    /**
     * The cast means the id must name a TextView or subclass; any other view throws
     * ClassCastException here.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheWorkAndPraiseAndFollowAreHeldByTheServer() {
        User author = s.account("13900000001");
        s.publish(author, "细节页作品", "");
        User me = s.login("13800000001");
        UserWorkListBean work = s.work(author, "细节页作品");

        GameVideoDetailActivity detail = open(work.getId());
        assertEquals("细节页作品", text(detail, R.id.autoLinkTextView));
        assertEquals("@" + author.getName(), text(detail, R.id.tvNickname));

        detail.findViewById(R.id.rlLike).performClick();
        Social.idle();
        // The count is checked on the server first and then on screen: one praise on a work that
        // starts at zero gives "1" in both.
        assertEquals("1", s.work(author, "细节页作品").getReal_count());
        assertEquals("1", text(detail, R.id.tvLikecount));

        detail.findViewById(R.id.ivFocus).performClick();
        Social.idle();
        // following(me) is read at index 0, so this relies on me following nobody before the tap.
        assertEquals(String.valueOf(author.getId()), s.following(me).get(0).getId());
        assertEquals(View.GONE, detail.findViewById(R.id.ivFocus).getVisibility());

        // The avatar opens the author's home with the id as a string extra, not a long, which is
        // why the expected value goes through String.valueOf.
        detail.findViewById(R.id.ivHead).performClick();
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(OthersTabHomepageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(String.valueOf(author.getId()), home.getStringExtra("uid"));
    }

    @Test
    public void theAuthorDeletesTheWorkFromItsDetailAndSharingNeverDeletes() {
        User me = s.login("13800000001");
        s.publish(me, "要删除的", "");
        GameVideoDetailActivity detail = open(s.work(me, "要删除的").getId());
        // The viewer is the author here, so the follow button is hidden from the start.
        assertEquals(View.GONE, detail.findViewById(R.id.ivFocus).getVisibility());

        detail.findViewById(R.id.ivShare).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The four share targets are tapped in turn on the same dialog object, idling after each.
        // The check below requires that none of them removed the work.
        for (int target : new int[]{R.id.share_wechat, R.id.share_circle, R.id.share_qq, R.id.share_weibo}) {
            menu.findViewById(target).performClick();
            Social.idle();
        }
        assertNotNull(s.work(me, "要删除的"));

        // Delete is reached through the same share button; afterwards the work is gone from the
        // server and the screen is finishing.
        Social.deleteThroughShare(detail.findViewById(R.id.ivShare));
        assertNull(s.work(me, "要删除的"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void loggedOutPraiseAndFollowAskForLoginAndChangeNothing() {
        User author = s.account("13900000001");
        s.publish(author, "作品", "");
        GameVideoDetailActivity detail = open(s.work(author, "作品").getId());

        detail.findViewById(R.id.rlLike).performClick();
        // getNextStartedActivity consumes the intent it returns, so the next check sees the follow
        // tap's start, not this praise tap's.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.ivFocus).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Idling after both taps lets any request they started complete before checking that the
        // count stays "0" and the author has no followers.
        Social.idle();
        assertEquals("0", s.work(author, "作品").getReal_count());
        assertTrue(s.followers(author).isEmpty());
    }

    /** Taps a download entry of the menu a share button opens and returns the video file the app then put in the album, in one new row. */
    static byte[] download(View share, int entry) throws Exception {
        // The album row count is taken before the tap so that the check can demand exactly one new
        // row: 4 rows before means 5 after.
        String[] data = {MediaStore.Video.Media.DATA};
        int rows;
        try (Cursor album = share.getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, data, null, null, null)) {
            rows = album.getCount();
        }
        // Earlier toasts are cleared so that the wait below waits for one raised by this download.
        ShadowToast.reset();
        share.performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        // Idles until some toast appears, then requires that it is the download text and not
        // another message.
        TestServer.idleUntil(() -> Social.toast() != null);
        assertEquals("下载成功，请到相册查看视频", Social.toast());
        try (Cursor album = share.getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, data, null, null, null)) {
            assertEquals("one album row for the download", rows + 1, album.getCount());
            // The new row is taken as the last one; its DATA column gives the path whose bytes are
            // returned for comparison.
            assertTrue(album.moveToLast());
            return Files.readAllBytes(new File(album.getString(0)).toPath());
        }
    }

    /** The author publishes a work of random bytes; a viewer logs in, with storage to download into. Returns the bytes. */
    static byte[] publishDownloadable(Social s, User author) {
        byte[] video = new byte[64 * 1024];
        // A seeded Random(3) fills 64 KiB, so every run publishes the same bytes.
        new Random(3).nextBytes(video);
        s.publish(author, "可下载", video);
        s.login("13800000001");
        // Storage is mounted and write permission granted before any download, so the save into
        // the album is not refused.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(s.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return video;
    }

    @Test
    public void aPublishedWorkDownloadsIntoTheAlbumMarkedForAnyoneAndCleanForAVip() throws Exception {
        User author = s.account("13900000001");
        byte[] video = publishDownloadable(s, author);
        GameVideoDetailActivity detail = open(s.work(author, "可下载").getId());

        // The marked entry is used before buyVip and the no-mark entry after it; both must return
        // exactly the published bytes.
        assertArrayEquals(video, download(detail.findViewById(R.id.ivShare), R.id.download_tv));
        s.buyVip();
        assertArrayEquals(video, download(detail.findViewById(R.id.ivShare), R.id.download_no_mark));
    }

    @Test
    public void aWorkTheServerNoLongerHoldsLeavesTheDetailEmpty() {
        User author = s.account("13900000001");
        s.publish(author, "作品", "");
        long id = s.work(author, "作品").getId();
        // Only one work exists, so id + 1000 names one the server does not hold, e.g. id 7 opens
        // 1007; both text views then stay empty strings.
        GameVideoDetailActivity detail = open(id + 1000);
        assertEquals("", text(detail, R.id.autoLinkTextView));
        assertEquals("", text(detail, R.id.tvNickname));
    }

    @Test
    public void aDetailThatCannotReachTheServerSaysSoAndStopsLoading() {
        User author = s.account("13900000001");
        s.publish(author, "作品", "");
        long id = s.work(author, "作品").getId();
        // The server is taken down only after seeding, so the detail's own request is the one that
        // fails.
        s.serverDown();
        GameVideoDetailActivity detail = open(id);
        assertEquals("网络异常，请检查网络状态", Social.toast());
        // The loading view must be hidden even though no work arrived.
        assertEquals(View.GONE, detail.findViewById(R.id.video_loadingView).getVisibility());
    }
}
