package com.galsavan.superrecord.ads;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.TestServer;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.SettingActivity;
import com.galsavan.superrecord.activity.SplashActivity;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ads: the banners of the tools and videos tabs end in the ad SDK's failure here and
 * leave their slots empty; the splash ad on returning to the app follows the server's ad switch,
 * which the main screen stores, and VIP members get no banner and no splash ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.consented();
        Constants.MAIN_SHOW_POSITION = MainNewActivity.TAB_TOOLS;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Banner loads that the ad SDK answered with its failure listener. */
    private static long failedBanners() {
        return ShadowLog.getLogsForTag("ads").stream().filter(log -> log.msg.startsWith("onBannerFailed")).count();
    }

    /** Opens the tools tab, then the videos tab: the two screens with a banner slot. */
    private MainNewActivity openBannerTabs(long failuresAfterTools) {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class, new Intent(app, MainNewActivity.class)).setup().get();
        TestServer.idle();
        assertEquals(failuresAfterTools, failedBanners());
        main.findViewById(R.id.tab_video).performClick();
        TestServer.idle();
        return main;
    }

    @Test
    public void bannersEndInTheAdFailureAndLeaveTheirSlotsEmpty() {
        MainNewActivity main = openBannerTabs(1);
        assertEquals(2, failedBanners());
        for (int slot : new int[]{R.id.ad_ry, R.id.ad_card}) {
            ViewGroup container = main.findViewById(slot);
            assertEquals(0, container.getChildCount());
            assertTrue(container.getLayoutParams().height != (int) (109 * app.getResources().getDisplayMetrics().density + 0.5f));
        }
    }

    @Test
    public void vipMembersAreShownNoBanner() {
        server.login("13800138031");
        server.buyVip();
        openBannerTabs(0);
        assertEquals(0, failedBanners());
    }

    /** The app comes back a minute after it went to the background, on the settings screen. */
    private Intent returnAfterAMinute() {
        AppPrefs.setLauchTime(app, System.currentTimeMillis() - 60_000);
        SettingActivity back = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        return shadowOf(back).getNextStartedActivity();
    }

    @Test
    public void returningAfterAWhileShowsTheSplashAdOnlyWithTheServersSwitchOnAndToNonVipOnly() {
        // A fresh install: the main screen asks the server for the ad switch, which is off.
        openBannerTabs(1);
        assertEquals(0, AppPrefs.getAdState(app));
        assertNull(returnAfterAMinute());

        server.server.setAdControl(1);
        openBannerTabs(3);
        assertEquals(1, AppPrefs.getAdState(app));
        Intent splash = returnAfterAMinute();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("in_main", false));

        server.login("13800138032");
        server.buyVip();
        assertNull(returnAfterAMinute());
    }
}
