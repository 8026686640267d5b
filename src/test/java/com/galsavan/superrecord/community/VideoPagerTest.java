/*
 * Robolectric tests of the full-screen work pager, reached as a user reaches it. A home page is
 * built, a cell of its grid is tapped, and the started intent is replayed into GameCircleActivity.
 * The tests then praise, follow, delete, download and close from the page the pager shows,
 * checking the server through the Social fixture, which is rebuilt per test. The download and
 * publish helpers are VideoDetailTest's.
 */
package com.galsavan.superrecord.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.GameCircleActivity;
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
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen pager over a user's works, opened from the works grid of their home. */
@RunWith(RobolectricTestRunner.class)
public class VideoPagerTest {
    private Social s;

    @Before
    public void setUp() throws Exception {
        s = new Social();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** A user's home, its works (0) or likes (1) grid, and the pager the tapped work opens. */
    static ActivityController<GameCircleActivity> open(User owner, int tab, int position) {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), OthersTabHomepageActivity.class)
                .putExtra("uid", String.valueOf(owner.getId()));
        // The uid extra is a string form of the id, matching what the detail's avatar tap sends.
        OthersTabHomepageActivity page = Robolectric.buildActivity(OthersTabHomepageActivity.class, home).setup().get();
        Social.idle();
        RecyclerView grid = ProfileTest.grid(page, tab);
        Social.row(grid, position).performClick();
        // The grid tap must have started the pager; otherwise the assertion fails before the
        // intent is replayed.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(GameCircleActivity.class.getName(), intent.getComponent().getClassName());
        // As between two activities, the pager gets its own copy of the list, not the grid's.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end, so it is rewound to 0 before the intent
        // is read back.
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        // The controller itself is returned so callers could drive the pager's lifecycle further;
        // the tests here only call get().
        ActivityController<GameCircleActivity> controller = Robolectric.buildActivity(GameCircleActivity.class, intent).setup();
        Social.idle();
        return controller;
    }

    /** The page the pager shows now. */
    private static View page(Activity pager) {
        RecyclerView list = pager.findViewById(R.id.recyclerView);
        // Child 0 is taken as the visible page, which holds while the pager shows one page at a
        // time.
        return list.getChildAt(0);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void thePagerShowsTheTappedWorkAndPraiseAndFollowReachTheServer() {
        User author = s.account("13900000001");
        s.publish(author, "甲", "");
        s.publish(author, "乙", "");
        User me = s.login("13800000001");
        List<UserWorkListBean> works = s.works(author, "1");
        // Position 1 of the works tab is tapped, so the pager opens on works.get(1) rather than on
        // the first work.
        GameCircleActivity pager = open(author, 0, 1).get();

        View page = page(pager);
        assertEquals(works.get(1).getTitle(), text(page, R.id.autoLinkTextView));
        page.findViewById(R.id.rlLike).performClick();
        Social.idle();
        // Only the shown work gains a praise: "1" for it, while the other stays "0".
        assertEquals("1", s.work(author, works.get(1).getTitle()).getReal_count());
        assertEquals("0", s.work(author, works.get(0).getTitle()).getReal_count());
        assertEquals("1", text(page(pager), R.id.tvLikecount));

        page(pager).findViewById(R.id.ivFocus).performClick();
        Social.idle();
        assertEquals(String.valueOf(author.getId()), s.following(me).get(0).getId());

        // Back hands the list and position back to the grid.
        pager.findViewById(R.id.close_btn).performClick();
        Intent result = shadowOf(pager).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
        assertEquals(1, result.getIntExtra("position", -1));
        assertEquals(2, result.getParcelableArrayListExtra("list").size());
    }

    @Test
    public void deletingTheLastOwnWorkInThePagerDeletesItOnTheServerAndCloses() {
        User me = s.login("13800000001");
        s.publish(me, "唯一的", "");
        GameCircleActivity pager = open(me, 0, 0).get();
        // The viewer owns the work, so the follow button is hidden.
        assertEquals(View.GONE, page(pager).findViewById(R.id.ivFocus).getVisibility());

        Social.deleteThroughShare(page(pager).findViewById(R.id.ivShare));
        assertNull(s.work(me, "唯一的"));
        // With no work left, the pager finishes.
        assertTrue(pager.isFinishing());
    }

    @Test
    public void deletingOneOfTwoOwnWorksInThePagerShowsTheOther() {
        User me = s.login("13800000001");
        s.publish(me, "甲", "");
        s.publish(me, "乙", "");
        GameCircleActivity pager = open(me, 0, 0).get();
        // The title is read before deleting, because the test does not fix which of the two works
        // position 0 shows.
        String shown = text(page(pager), R.id.autoLinkTextView);
        Social.deleteThroughShare(page(pager).findViewById(R.id.ivShare));
        assertNull(s.work(me, shown));
        // One second of main-looper time lets the pager move to the remaining page before its
        // title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The other title is expected: if "甲" was shown, "乙" must be shown now, and the reverse.
        assertEquals(shown.equals("甲") ? "乙" : "甲", text(page(pager), R.id.autoLinkTextView));
        assertFalse(pager.isFinishing());
    }

    @Test
    public void theMarkedDownloadInThePagerSavesThePublishedWorkIntoTheAlbumForANonVip() throws Exception {
        User author = s.account("13900000001");
        byte[] video = VideoDetailTest.publishDownloadable(s, author);
        GameCircleActivity pager = open(author, 0, 0).get();
        // This viewer never bought VIP, so the marked entry is the one used.
        assertArrayEquals(video, VideoDetailTest.download(page(pager).findViewById(R.id.ivShare), R.id.download_tv));
    }

    @Test
    public void loggedOutPraiseInThePagerAsksForLoginAndChangesNothing() {
        User author = s.account("13900000001");
        s.publish(author, "甲", "");
        GameCircleActivity pager = open(author, 0, 0).get();
        page(pager).findViewById(R.id.rlLike).performClick();
        // Idling before the checks lets any praise request complete, so the "0" count proves
        // nothing was sent.
        Social.idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", s.work(author, "甲").getReal_count());
    }
}
