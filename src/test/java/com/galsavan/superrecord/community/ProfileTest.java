/*
 * Robolectric tests of profile screens: another user's home page, the me tab of MainNewActivity,
 * and UserFansAndFollowListActivity with its follow and fans pages. Each test sets up accounts,
 * works, praises and follows through a fresh Social instance. It then opens a screen with the
 * helpers here, taps its views and checks both what is shown and what the server then holds. The
 * grid and listPage helpers switch a ViewPager to a page and fetch that page's RecyclerView. Some
 * tests move the server clock so a second code request for the same phone can go ahead, and others
 * cut the server or the network to check how loads fail.
 */
package com.galsavan.superrecord.community;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.FollowActivity;
import com.galsavan.superrecord.activity.LevelActivity;
import com.galsavan.superrecord.activity.LoginActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.MessageActivity;
import com.galsavan.superrecord.activity.OthersTabHomepageActivity;
import com.galsavan.superrecord.activity.UserFansAndFollowListActivity;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.fragment.FansFragment;
import com.galsavan.superrecord.fragment.FollowFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's home and the me tab, the follow and fans lists. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Made for each test in setUp and stopped in tearDown.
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

    private static String text(View root, int id) {
        // Assumes the view is a TextView; an id missing from root makes getText throw
        // NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private OthersTabHomepageActivity home(User user) {
        // The home page takes the user id as a string extra uid, unlike listsOf, which puts uid as
        // an int.
        Intent intent = new Intent(s.app, OthersTabHomepageActivity.class).putExtra("uid", String.valueOf(user.getId()));
        OthersTabHomepageActivity home = Robolectric.buildActivity(OthersTabHomepageActivity.class, intent).setup().get();
        // Lets the profile load before the caller reads it.
        Social.idle();
        return home;
    }

    private MainNewActivity meTab() {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        Social.idle();
        // The tap on tab_me shows the fragment that tests then look up by the tag tab4.
        main.findViewById(R.id.tab_me).performClick();
        Social.idle();
        return main;
    }

    @Test
    public void anotherUsersHomeShowsThemAndTheFollowButtonFollowsAndUnfollowsOnTheServer() {
        User author = s.account("13900000001");
        s.publish(author, "作品", "");
        User me = s.login("13800000001");
        OthersTabHomepageActivity home = home(author);
        View page = home.getWindow().getDecorView();
        assertEquals(author.getName(), text(page, R.id.frag_uc_nickname_tv));
        // The header must show the name, "ID:" plus the numeric id, and a fan count of "0" before
        // any follow.
        assertEquals("ID:" + author.getId(), text(page, R.id.frag_uc_interest_tv));
        assertEquals("0", text(page, R.id.tv_fans));

        // The same button toggles: the first tap follows and sets follow_tv to "已关注", the second
        // unfollows and sets it back to "关注", each checked on the server.
        page.findViewById(R.id.frag_uc_follow_tv).performClick();
        Social.idle();
        assertEquals("已关注", text(page, R.id.follow_tv));
        assertEquals(String.valueOf(author.getId()), s.following(me).get(0).getId());

        page.findViewById(R.id.frag_uc_follow_tv).performClick();
        Social.idle();
        assertEquals("关注", text(page, R.id.follow_tv));
        assertTrue(s.following(me).isEmpty());
    }

    /** The works (0) or likes (1) grid of a profile page. */
    static RecyclerView grid(FragmentActivity page, int tab) {
        ViewPager pager = page.findViewById(R.id.works_view_pager);
        // Jumping without smooth scroll and then idling lets the pager create the page before it
        // is looked up.
        pager.setCurrentItem(tab, false);
        Social.idle();
        // The pager's adapter gives the page at tab; the cast relies on each page being a
        // Fragment, and its view must already exist, hence the idle above.
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return shown.getView().findViewById(R.id.rv_works_list);
    }

    @Test
    public void aUsersHomeGridsListTheirWorksAndTheWorksTheyPraised() {
        User author = s.account("13900000001");
        s.publish(author, "甲", "");
        s.publish(author, "乙", "");
        User me = s.login("13800000001");
        s.publish(me, "我的", "");
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        RecyclerView feed = Social.list(Social.openFeed(main, 1));
        // me praises "乙" from the recommend feed, so it must later appear in me's likes grid.
        Social.row(feed, Social.titles(feed).indexOf("乙")).findViewById(R.id.item_like_bt).performClick();
        Social.idle();

        OthersTabHomepageActivity home = home(author);
        // The author's grid lists both works, with "乙", the later one, in row 0.
        RecyclerView works = grid(home, 0);
        assertEquals(2, works.getAdapter().getItemCount());
        assertTrue(Social.texts(Social.row(works, 0)).contains("乙"));
        // me's works grid holds only "我的", and the likes grid only the praised work.
        OthersTabHomepageActivity mine = home(me);
        assertEquals(1, grid(mine, 0).getAdapter().getItemCount());
        RecyclerView likes = grid(mine, 1);
        assertEquals(1, likes.getAdapter().getItemCount());
        assertTrue(Social.texts(Social.row(likes, 0)).contains("乙"));
    }

    @Test
    public void anotherUsersHomeThatFailedToLoadIgnoresTapsOnItsCounts() {
        User author = s.account("13900000001");
        s.login("13800000001");
        // The home page opens after the server goes down, so its load fails, and then no count
        // area may start an activity.
        s.serverDown();
        OthersTabHomepageActivity home = home(author);
        for (int count : new int[]{R.id.like_ly, R.id.follow_ly, R.id.fans_ly}) {
            home.findViewById(count).performClick();
        }
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theWorksGridLoadsFifteenAWayAndStopsAtTheEnd() {
        User author = s.account("13900000001");
        // Seventeen works, published as "作品1" through "作品17".
        for (int i = 1; i <= 17; i++) {
            s.publish(author, "作品" + i, "");
        }
        RecyclerView works = grid(home(author), 0);
        // The first page holds 15; a pull-up at the end loads the last 2, making 17, and the
        // remaining pull-ups must leave the count at 17.
        assertEquals(15, works.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // Scrolls to the last loaded row and idles before simulating the pull-up on the list's
            // parent.
            works.scrollToPosition(works.getAdapter().getItemCount() - 1);
            Social.idle();
            Social.pullUp((View) works.getParent());
        }
        assertEquals(17, works.getAdapter().getItemCount());
        // Row 16, the last, holds "作品1", the first published, so newer works come first.
        assertTrue(Social.texts(Social.row(works, 16)).contains("作品1"));
    }

    @Test
    public void theMeTabShowsTheUserAndOpensTheirListsLevelAndNotices() {
        User me = s.login("13800000001");
        MainNewActivity main = meTab();
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
        assertEquals(me.getName(), text(tab, R.id.frag_uc_nickname_tv));
        // On the user's own tab the follow button is gone.
        assertEquals(View.GONE, tab.findViewById(R.id.frag_uc_follow_tv).getVisibility());

        tab.findViewById(R.id.follow_ly).performClick();
        Intent follows = shadowOf(main).getNextStartedActivity();
        assertEquals(UserFansAndFollowListActivity.class.getName(), follows.getComponent().getClassName());
        // The follow count opens the lists with type "2" and the fans count with type "1", each
        // with uid as an int.
        assertEquals("2", follows.getStringExtra("type"));
        assertEquals(me.getId(), follows.getIntExtra("uid", -1));
        tab.findViewById(R.id.fans_ly).performClick();
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
        // The level icon and the message row each start their own screen.
        tab.findViewById(R.id.level_iv).performClick();
        assertEquals(LevelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.message_ry).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMeTabsGridsFollowALoginInTheSameRun() {
        User author = s.account("13900000001");
        s.publish(author, "甲", "");
        User me = s.account("13800000001");
        s.publish(me, "我的", "");
        // me's praise gives the me tab's likes grid its one row, "甲".
        s.praise(me, s.work(author, "甲"));
        // The me tab shows logged out; a minute later the user logs in on this device.
        MainNewActivity main = meTab();
        // A code was already asked for this phone by s.account, so the clock moves 61 seconds on
        // before the login asks again.
        s.server.setClock(Clock.offset(Clock.systemUTC(), Duration.ofSeconds(61)));
        s.login("13800000001");
        // The me tab stays open through the login, and both of its grids must fill without
        // reopening it.
        Social.idle();
        assertTrue(Social.texts(Social.row(grid(main, 0), 0)).contains("我的"));
        assertTrue(Social.texts(Social.row(grid(main, 1), 0)).contains("甲"));
    }

    @Test
    public void theMeTabLoggedOutAsksForLogin() {
        MainNewActivity main = meTab();
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
        // Logged out, the nickname reads "点击头像，去登录", and both the follow count and the avatar
        // start LoginActivity.
        assertEquals("点击头像，去登录", text(tab, R.id.frag_uc_nickname_tv));
        tab.findViewById(R.id.follow_ly).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.uc_avater).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherUsersHomeLoggedOutAsksForLoginOnTheAvatar() {
        OthersTabHomepageActivity home = home(s.account("13900000001"));
        home.findViewById(R.id.uc_avater).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoginOnAnotherDeviceEndsTheSessionAndTheMeTabShowsLoggedOut() {
        s.login("13800000001");
        // A minute later the same account logs in elsewhere; this device's token is now answered 408.
        s.server.setClock(Clock.offset(Clock.systemUTC(), Duration.ofSeconds(61)));
        // This second s.account call on the same number, after the clock shift, is the login from
        // the other device.
        s.account("13800000001");
        MainNewActivity main = meTab();
        // Opening the me tab must clear the stored login, show a dialog containing "下线通知" and show
        // the tab logged out.
        assertFalse(AppPrefs.isLoggedIn(s.app));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(Social.texts(notice.getWindow().getDecorView()).contains("下线通知"));
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
        assertEquals("点击头像，去登录", text(tab, R.id.frag_uc_nickname_tv));
    }

    private static RecyclerView list(Fragment page) {
        // Both the follow and the fans pages keep their rows in list_fans.
        return page.getView().findViewById(R.id.list_fans);
    }

    /** The follow (0) or fans (1) list of UserFansAndFollowListActivity, shown. */
    private static RecyclerView listPage(FragmentActivity lists, int tab) {
        // Page 0 is the follow list and page 1 the fans list.
        ViewPager pager = lists.findViewById(R.id.id_view_pager);
        pager.setCurrentItem(tab, false);
        Social.idle();
        return list((Fragment) pager.getAdapter().instantiateItem(pager, tab));
    }

    /** The follow and fans lists of a user, as the profile's counts open them. */
    private Intent listsOf(User owner) {
        // uid goes in as an int, with type "2" as the me tab's follow count sends it, and the
        // owner's name.
        return new Intent(s.app, UserFansAndFollowListActivity.class)
                .putExtra("type", "2").putExtra("uid", owner.getId()).putExtra("name", owner.getName());
    }

    private static View userRow(RecyclerView list, String name) {
        // Scans the rows in order and returns the first whose texts include name; if none does,
        // the test fails.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Social.row(list, i);
            if (Social.texts(row).contains(name)) {
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void anotherUsersListsAndTheirFansPageShowWhatTheirTitlesSay() {
        User author = s.account("13900000001");
        User fan = s.account("13700000001");
        User me = s.login("13800000001");
        // author follows me and fan follows author, so author's follow list holds me and author's
        // fans list holds fan.
        s.follow(author, me);
        s.follow(fan, author);

        ActivityController<UserFansAndFollowListActivity> opened = Robolectric.buildActivity(UserFansAndFollowListActivity.class, listsOf(author)).setup();
        UserFansAndFollowListActivity lists = opened.get();
        Social.idle();
        TabLayout tabs = lists.findViewById(R.id.id_tab_layout);
        // The first tab's title must end with "关注" and the second's with "粉丝".
        assertTrue(tabs.getTabAt(0).getText().toString().endsWith("关注"));
        RecyclerView follows = listPage(lists, 0);
        // Above the follow list's rows, its header "TA的粉丝" lists the user's fans.
        View header = Social.row(follows, 0);
        assertEquals("TA的粉丝", Social.texts(header).get(0));
        assertTrue(Social.texts(header.findViewById(R.id.list_fans_top)).contains(fan.getName()));
        // Row 0 is the header, so the first followed user, me, is in row 1.
        assertTrue(Social.texts(Social.row(follows, 1)).contains(me.getName()));
        // A pull-down reloads the list under the one header.
        Social.pullDown((View) follows.getParent());
        // Collections.frequency counts that title among row 0's texts, and 1 means the reload
        // stacked no second header.
        assertEquals(1, Collections.frequency(Social.texts(Social.row(follows, 0)), "TA的粉丝"));
        // Following a fan in the header marks that fan there and leaves the list's rows.
        RecyclerView topFans = Social.row(follows, 0).findViewById(R.id.list_fans_top);
        userRow(topFans, fan.getName()).findViewById(R.id.user_list_follow).performClick();
        Social.idle();
        // Checked on the server and again in the header, whose row for fan is looked up anew after
        // the idle.
        assertEquals(String.valueOf(fan.getId()), s.following(me).get(0).getId());
        assertTrue(Social.texts(userRow(topFans, fan.getName())).contains("已关注"));
        assertTrue(Social.texts(Social.row(follows, 1)).contains(me.getName()));

        // The header's more link starts FollowActivity, and its intent is replayed to check that
        // the full fans list holds just fan.
        header.findViewById(R.id.to_more_tv).performClick();
        Intent more = shadowOf(lists).getNextStartedActivity();
        FollowActivity all = Robolectric.buildActivity(FollowActivity.class, more).setup().get();
        Social.idle();
        RecyclerView allFans = all.findViewById(R.id.list_fans);
        assertEquals(1, allFans.getAdapter().getItemCount());
        assertTrue(Social.texts(Social.row(allFans, 0)).contains(fan.getName()));

        assertTrue(tabs.getTabAt(1).getText().toString().endsWith("粉丝"));
        RecyclerView fans = listPage(lists, 1);
        assertEquals(1, fans.getAdapter().getItemCount());
        assertTrue(Social.texts(Social.row(fans, 0)).contains(fan.getName()));

        // Both lists still list once the screen turns.
        UserFansAndFollowListActivity turned = opened.recreate().get();
        Social.idle();
        // In the recreated activity the header still puts me in row 1 of the follow page.
        assertTrue(Social.texts(Social.row(listPage(turned, 0), 1)).contains(me.getName()));
        assertTrue(Social.texts(Social.row(listPage(turned, 1), 0)).contains(fan.getName()));
    }

    @Test
    public void anotherUsersListsOpenWithoutALogin() {
        User author = s.account("13900000001");
        User fan = s.account("13700000001");
        // author follows fan, and with nobody logged in author's follow list must still show fan.
        s.follow(author, fan);
        Intent intent = listsOf(author);
        UserFansAndFollowListActivity lists = Robolectric.buildActivity(UserFansAndFollowListActivity.class, intent).setup().get();
        Social.idle();
        assertTrue(Social.texts(Social.row(listPage(lists, 0), 0)).contains(fan.getName()));
    }

    @Test
    public void aLoadMoreTriedOfflineIsLoadedOnTheNextPullUp() {
        User me = s.login("13800000001");
        for (int i = 0; i < 21; i++) {
            // Twenty-one follows, phones 13900000000 to 13900000020, one more than the first page
            // of 20.
            s.follow(me, s.account(String.format("139000000%02d", i)));
        }
        Intent intent = listsOf(me);
        UserFansAndFollowListActivity lists = Robolectric.buildActivity(UserFansAndFollowListActivity.class, intent).setup().get();
        Social.idle();
        RecyclerView follows = listPage(lists, 0);
        assertEquals(20, follows.getAdapter().getItemCount());
        ConnectivityManager connectivity = s.app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network info the app sees no connection; the saved info is put back after
        // one pull-up.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Row 19, the last one loaded, is reached before the pull-up that fails offline.
        Social.row(follows, 19);
        Social.pullUp((View) follows.getParent());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The second pull-up, back online, loads the one remaining follow: 20 + 1 = 21.
        Social.pullUp((View) follows.getParent());
        assertEquals(21, follows.getAdapter().getItemCount());
    }

    @Test
    public void followAndFansListsShowTheServersRelationsAndActOnThem() {
        User author = s.account("13900000001");
        User fan = s.account("13700000001");
        User me = s.login("13800000001");
        // me follows author with the home page's button, and fan follows me on the server.
        home(author).findViewById(R.id.frag_uc_follow_tv).performClick();
        Social.idle();
        s.follow(fan, me);

        Intent intent = listsOf(me);
        UserFansAndFollowListActivity lists = Robolectric.buildActivity(UserFansAndFollowListActivity.class, intent).setup().get();
        Social.idle();
        FollowFragment following = null;
        FansFragment fans = null;
        // Both pages are taken from the fragment manager by type rather than through the pager; if
        // either is absent, list() below throws NullPointerException.
        for (Fragment f : lists.getSupportFragmentManager().getFragments()) {
            if (f instanceof FollowFragment) {
                following = (FollowFragment) f;
            } else if (f instanceof FansFragment) {
                fans = (FansFragment) f;
            }
        }
        // Tapping author's button on the follow page must unfollow on the server.
        userRow(list(following), author.getName()).findViewById(R.id.user_list_follow).performClick();
        Social.idle();
        assertTrue(s.following(me).isEmpty());

        ((ViewPager) lists.findViewById(R.id.id_view_pager)).setCurrentItem(1, false);
        Social.idle();
        userRow(list(fans), fan.getName()).findViewById(R.id.user_list_follow).performClick();
        Social.idle();
        assertEquals(String.valueOf(fan.getId()), s.following(me).get(0).getId());
    }
}
