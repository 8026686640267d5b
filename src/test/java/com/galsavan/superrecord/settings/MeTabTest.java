/*
 * Opens the main screen on its me tab for each test and clicks rows there, reading either the
 * Intent a click starts or the dialog it shows. setUp starts a TestServer, stores consent and sets
 * Constants.MAIN_SHOW_POSITION before the activity is built, so the screen starts on TAB_ME. tap
 * clicks a row, idles the server and returns the next started Intent.
 */
package com.galsavan.superrecord.settings;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.TestServer;
import com.galsavan.superrecord.activity.FeedBackActivity;
import com.galsavan.superrecord.activity.FeedbackHomeActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.SettingActivity;
import com.galsavan.superrecord.dialog.MarketDialog;
import com.galsavan.superrecord.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab's app rows: settings, help and feedback, share the app and rate it. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;
    private MainNewActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.consented();
        // A static field, so the value also stays set for any later test in the same JVM.
        Constants.MAIN_SHOW_POSITION = MainNewActivity.TAB_ME;
        main = Robolectric.buildActivity(MainNewActivity.class, new Intent(app, MainNewActivity.class)).setup().get();
        TestServer.idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent tap(int row) {
        main.findViewById(row).performClick();
        TestServer.idle();
        // Returns null when the click started nothing, so callers that chain getComponent would
        // fail with a NullPointerException.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void settingsAndHelpRowsOpenTheirScreens() {
        assertEquals(SettingActivity.class.getName(), tap(R.id.setting_ry).getComponent().getClassName());
        assertEquals(FeedbackHomeActivity.class.getName(), tap(R.id.help_ry).getComponent().getClassName());
    }

    @Test
    public void shareAppOffersTheDownloadLinkToOtherApps() {
        // The share row wraps an ACTION_SEND in a chooser; the Intent that carries the text sits
        // inside EXTRA_INTENT.
        Intent chooser = tap(R.id.share_ry);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only checks that the text contains the download address, so the wording around it may
        // change.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://download.example/capture/"));
    }

    @Test
    public void rateAppLeadsToTheStoreOrToFeedback() {
        main.findViewById(R.id.market_ry).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof MarketDialog);
        // Praise closes the dialog and opens the store page for this package through a market:
        // link.
        rate.findViewById(R.id.praise_btn).performClick();
        assertFalse(rate.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        // A second click shows a new dialog, read again through getLatestDialog, whose complaint
        // button leads to the feedback form.
        main.findViewById(R.id.market_ry).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.complaint_btn).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
