/*
 * Tests MainNewActivity under Robolectric, with a TestServer started and consent given before each
 * test. It covers which tab fragment shows after a tap, an RxBus event, a new intent or a start
 * position in Constants. It also covers closing on an exit event or on Back's confirmation, and
 * how the account stored in AppPrefs changes after the start-up refresh. start builds the activity
 * through setup and idles, so server replies are handled before anything is checked.
 */
package com.galsavan.superrecord.main;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.TestServer;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserInfo;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.ExitOutDialog;
import com.galsavan.superrecord.fragment.FindFragment;
import com.galsavan.superrecord.fragment.MainFragment;
import com.galsavan.superrecord.fragment.PersonInfoFragment;
import com.galsavan.superrecord.fragment.ToolsFragment;
import com.galsavan.superrecord.fragment.VideoFragment;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.RxBus;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The main screen: its five tabs, one screen for every start, the mission-task tab
 * events, exit, Back's exit question, and the account refresh on start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainNewActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.consented();
        // MAIN_SHOW_POSITION is static and the activity reads it on start. Two tests change it, so
        // it is reset to the record tab before every test.
        Constants.MAIN_SHOW_POSITION = MainNewActivity.TAB_RECORD;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainNewActivity start() {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class, new Intent(app, MainNewActivity.class))
                .setup().get();
        // Idling lets the start-up requests to the server finish and their callbacks run before a
        // test checks prefs or dialogs.
        TestServer.idle();
        return main;
    }

    /**
     * Runs the looper, then scans every fragment of the support manager and returns the class of
     * the only visible one. A second visible fragment fails with "one tab at a time", and a result
     * of null means no tab is visible.
     */
    private static Class<?> shownTab(MainNewActivity main) {
        TestServer.idle();
        Class<?> shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull("one tab at a time", shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    @Test
    public void tabsSwitchByTapAndByMissionTaskEvents() {
        MainNewActivity main = start();
        assertEquals(MainFragment.class, shownTab(main));
        main.findViewById(R.id.tab_me).performClick();
        assertEquals(PersonInfoFragment.class, shownTab(main));
        main.findViewById(R.id.tab_video).performClick();
        assertEquals(VideoFragment.class, shownTab(main));

        // The RxBus integers switch tabs without a tap: 10997 shows ToolsFragment, 10999 shows
        // FindFragment and 10998 shows MainFragment, each checked after idling.
        RxBus.getInstance().post(10997);
        assertEquals(ToolsFragment.class, shownTab(main));
        RxBus.getInstance().post(10999);
        assertEquals(FindFragment.class, shownTab(main));
        RxBus.getInstance().post(10998);
        assertEquals(MainFragment.class, shownTab(main));
    }

    @Test
    public void aSecondStartReachesTheOpenMainScreen() throws Exception {
        // The manifest must declare singleTask, so a second start reaches the open screen through
        // newIntent. The controller's newIntent delivers the intent that way here.
        ActivityInfo declared = app.getPackageManager().getActivityInfo(new ComponentName(app, MainNewActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, declared.launchMode);
        ActivityController<MainNewActivity> open = Robolectric.buildActivity(MainNewActivity.class,
                new Intent(app, MainNewActivity.class)).setup();
        // The result window's export starts the main screen with position 4: the open one shows the videos tab.
        open.newIntent(new Intent(app, MainNewActivity.class).putExtra("position", 4));
        assertEquals(VideoFragment.class, shownTab(open.get()));
    }

    @Test
    public void opensOnTheTabNamedInConstants() {
        // Set before start, so the activity reads it when it picks its first tab.
        Constants.MAIN_SHOW_POSITION = MainNewActivity.TAB_FIND;
        assertEquals(FindFragment.class, shownTab(start()));
    }

    @Test
    public void exitEventClosesTheScreen() {
        MainNewActivity main = start();
        // 26215 posted on RxBus finishes the activity once the looper runs.
        RxBus.getInstance().post(26215);
        TestServer.idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAsksFirstCancelStaysExitLeaves() {
        MainNewActivity main = start();
        // Back only shows ExitOutDialog. Cancel removes that fragment and keeps the screen, while
        // a second Back followed by exit finishes it.
        main.onBackPressed();
        TestServer.idle();
        ExitOutDialog ask = (ExitOutDialog) main.getSupportFragmentManager().findFragmentByTag(ExitOutDialog.TAG);
        assertEquals("确定退出超级录屏APP？", ((TextView) ask.getDialog().findViewById(R.id.dialog_title)).getText().toString());
        ask.getDialog().findViewById(R.id.cancel_app).performClick();
        TestServer.idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ExitOutDialog.TAG));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        TestServer.idle();
        ask = (ExitOutDialog) main.getSupportFragmentManager().findFragmentByTag(ExitOutDialog.TAG);
        ask.getDialog().findViewById(R.id.exit_app).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggedInStartStoresTheMemberStatusTheServerKnows() {
        // The server holds the user and a bought VIP with status 1, while the local member status
        // is cleared. A stored status of 1 after start therefore comes from the refresh. The
        // stored user info id must also match the server's user.
        User user = server.login("13800138001");
        assertEquals(1, server.buyVip().getStatus());
        AppPrefs.setMemberStatus(app, null);

        start();
        MemberStatus stored = AppPrefs.getMemberStatus(app);
        assertEquals(1, stored.getStatus());
        UserInfo info = new Gson().fromJson(AppPrefs.getUserInfoBean(app), UserInfo.class);
        assertEquals(String.valueOf(user.getId()), info.getId());
    }

    @Test
    public void aLoginElsewhereEndsTheSessionAndItsVipOnAnyTab() {
        User first = server.login("13800138002");
        server.buyVip();
        // The server clock is moved 61 seconds ahead before the same number logs in again. The
        // device keeps the first user's session, and opening on the tools tab must log it out and
        // drop its member status.
        server.server.setClock(Clock.offset(Clock.systemUTC(), Duration.ofSeconds(61)));
        server.login("13800138002");
        AppPrefs.setUser(app, first);
        Constants.MAIN_SHOW_POSITION = MainNewActivity.TAB_TOOLS;

        start();
        assertFalse(AppPrefs.isLoggedIn(app));
        assertNull("a logged-out device keeps no VIP", AppPrefs.getMemberStatus(app));
    }

    @Test
    public void anUnknownSessionAsksToLogInAgain() {
        // The stored user has an id and a token the server does not know. The start-up refresh
        // logs it out and shows the re-login dialog.
        User stale = new Gson().fromJson("{\"id\":77,\"token\":\"expired-token\"}", User.class);
        AppPrefs.setUser(app, stale);

        start();
        assertFalse(AppPrefs.isLoggedIn(app));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("重新登录", ((TextView) dialog.findViewById(com.xm.xmlog.R.id.title)).getText().toString());
    }
}
