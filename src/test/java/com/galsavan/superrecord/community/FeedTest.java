/*
 * Robolectric tests drive the community feed of MainNewActivity against accounts and works that
 * each test first puts on the server through a Social instance. They then check both the rows
 * shown and what the server holds afterwards. A fresh Social is built in setUp and stopped in
 * tearDown. openFeed builds the activity itself, so each test calls it after the publishing and
 * login it relies on. Every tap that reaches the server is followed by Social.idle() before the
 * server is queried, and started screens are read back from the activity's shadow.
 */
package com.galsavan.superrecord.community;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.GameVideoDetailActivity;
import com.galsavan.superrecord.activity.LoginActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.ReportActivity;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.fragment.FindListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community tab's feed against the works the server holds. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * A new instance for each test, stopped after it, so each test starts from its own.
     */
    private Social s;
    /**
     * Set by openFeed and by the follow tab test; started intents are read from its shadow.
     */
    private MainNewActivity main;

    @Before
    public void setUp() throws Exception {
        s = new Social();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /**
     * Builds and sets up a new MainNewActivity on each call, overwriting main, and opens a feed
     * tab: the tests use 1 for the recommend feed and 0 for the follow feed.
     */
    private RecyclerView openFeed(int tab) {
        main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        return Social.list(Social.openFeed(main, tab));
    }

    /**
     * Taps the row's more button and takes the latest dialog, so it must run straight after that
     * tap; it fails the test if the dialog isn't showing.
     */
    private Dialog moreMenu(RecyclerView list, int position) {
        Social.row(list, position).findViewById(R.id.user_item_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        return menu;
    }

    @Test
    public void recommendTabListsTheServersWorksAndAnItemOpensItsDetail() {
        User author = s.account("13900000001");
        s.publish(author, "第一个作品", "");
        s.publish(author, "第二个作品", "");
        s.login("13800000001");
        RecyclerView list = openFeed(1);

        // Row order isn't asserted, so the title in row 0 is read back and used to look up the
        // expected id.
        List<String> shown = Social.titles(list);
        assertEquals(2, shown.size());
        assertTrue(shown.containsAll(List.of("第一个作品", "第二个作品")));

        String first = shown.get(0);
        Social.row(list, 0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GameVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent must carry that work's id as a long extra video_id; -1 is only the
        // default when the extra is absent.
        assertEquals(s.work(author, first).getId(), detail.getLongExtra("video_id", -1));
    }

    @Test
    public void praiseAndFollowFromTheFeedAreHeldByTheServer() {
        User author = s.account("13900000001");
        s.publish(author, "作品", "");
        User me = s.login("13800000001");
        RecyclerView list = openFeed(1);

        Social.row(list, 0).findViewById(R.id.item_like_bt).performClick();
        Social.idle();
        // After one praise tap, the list fetched for me with type "2" must hold just that work,
        // with real_count "1".
        List<UserWorkListBean> praised = s.works(me, "2");
        assertEquals(1, praised.size());
        assertEquals("1", praised.get(0).getReal_count());

        Social.row(list, 0).findViewById(R.id.user_follow_tv).performClick();
        Social.idle();
        assertEquals(1, s.following(me).size());
        // Following ids come back as strings while User ids are ints, hence the parse.
        assertEquals(author.getId(), Integer.parseInt(s.following(me).get(0).getId()));

        // A second tap on a followed author unfollows.
        Social.row(list, 0).findViewById(R.id.user_follow_tv).performClick();
        Social.idle();
        assertTrue(s.following(me).isEmpty());
    }

    @Test
    public void ownWorkIsDeletedOnTheServerAndOthersOnlyOfferReport() {
        User author = s.account("13900000001");
        s.publish(author, "别人的", "");
        User me = s.login("13800000001");
        s.publish(me, "我的", "");
        RecyclerView list = openFeed(1);
        // Row order isn't fixed, so the own work's position is looked up; with two rows, theirs =
        // 1 - mine gives 1 when mine is 0, and 0 when mine is 1.
        int mine = Social.titles(list).indexOf("我的");
        int theirs = 1 - mine;

        Dialog others = moreMenu(list, theirs);
        // Someone else's work hides delete, and report opens ReportActivity with the author id as
        // a string in oid, is_user 1 and the work id as an int in mId.
        assertEquals(View.GONE, others.findViewById(R.id.delete_tv).getVisibility());
        others.findViewById(R.id.jubao_tv).performClick();
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(String.valueOf(author.getId()), report.getStringExtra("oid"));
        assertEquals(1, report.getIntExtra("is_user", 0));
        assertEquals(s.work(author, "别人的").getId(), report.getIntExtra("mId", 0));

        Dialog own = moreMenu(list, mine);
        assertEquals(View.GONE, own.findViewById(R.id.jubao_tv).getVisibility());
        own.findViewById(R.id.delete_tv).performClick();
        // Delete asks for confirmation in a second dialog, and only its sure_btn performs the
        // delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        Social.idle();
        assertNull(s.work(me, "我的"));
        assertNotNull(s.work(author, "别人的"));
        // The deleted row must leave the shown list too, with no reload started by the test.
        assertEquals(List.of("别人的"), Social.titles(list));
    }

    @Test
    public void loggedOutPraiseAndFollowAskForLoginAndChangeNothing() {
        User author = s.account("13900000001");
        s.publish(author, "作品", "");
        RecyclerView list = openFeed(1);

        Social.row(list, 0).findViewById(R.id.item_like_bt).performClick();
        Social.idle();
        // Logged out, both the praise and the follow tap start LoginActivity, and the work's count
        // and the author's fans stay at zero.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Social.row(list, 0).findViewById(R.id.user_follow_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", s.work(author, "作品").getReal_count());
        assertEquals(0, s.followers(author).size());
    }

    @Test
    public void followTabAsksLoggedOutUsersToLogInAndAnEmptyServerShowsNoContent() {
        main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        FindListFragment follow = Social.openFeed(main, 0);
        assertTrue(Social.texts(follow.getView()).contains("您还未登录"));
        // The follow tab shows the login prompt and an empty adapter, while the recommend tab,
        // with no works on the server, shows the empty text and hides its list.
        assertEquals(0, Social.list(follow).getAdapter().getItemCount());

        FindListFragment recommend = Social.openFeed(main, 1);
        assertTrue(Social.texts(recommend.getView()).contains("暂无内容"));
        assertFalse(Social.list(recommend).isShown());
    }
}
