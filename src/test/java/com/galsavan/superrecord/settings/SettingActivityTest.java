/*
 * Exercises the settings screen with a TestServer per test: open builds the screen and idles so
 * its loading finishes, and tap clicks a row and returns the class name of the activity it
 * started. Rows that need an account behave according to whether server.login ran before the
 * click. Logout is checked end to end: the confirm dialog, the cleared account and VIP state, the
 * screen finishing, and the server refusing the old token afterwards.
 */
package com.galsavan.superrecord.settings;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.TestServer;
import com.galsavan.superrecord.activity.AboutActivity;
import com.galsavan.superrecord.activity.AccountSecurityActivity;
import com.galsavan.superrecord.activity.CleanUpStorageActivity;
import com.galsavan.superrecord.activity.LoginActivity;
import com.galsavan.superrecord.activity.SettingActivity;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.data.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and the about screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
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

    private SettingActivity open() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        TestServer.idle();
        return settings;
    }

    private static String tap(SettingActivity settings, int row) {
        settings.findViewById(row).performClick();
        // getNextStartedActivity returns null when nothing started, which would fail here with a
        // NullPointerException.
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsOpenCleanUpAndAboutWhichShowsTheVersion() {
        SettingActivity settings = open();
        assertEquals(CleanUpStorageActivity.class.getName(), tap(settings, R.id.rl_clean_storage));
        assertEquals(AboutActivity.class.getName(), tap(settings, R.id.rl_about));

        // Built directly because the tap above only records the Intent and does not launch the
        // screen.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().get();
        // The about screen shows the same version as the feedback listing, prefixed with V.
        assertEquals("V2.0.2", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
    }

    @Test
    public void accountSecurityIsForLoggedInUsersOnly() {
        SettingActivity settings = open();
        // Logged out, the logout row is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_logout).getVisibility());
        assertEquals(LoginActivity.class.getName(), tap(settings, R.id.rl_account_security));

        // Logging in after the screen is open is enough, because the row checks the login when it
        // is clicked.
        server.login("13800138011");
        assertEquals(AccountSecurityActivity.class.getName(), tap(settings, R.id.rl_account_security));
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndClearsTheAccountAndItsVip() {
        User user = server.login("13800138012");
        server.buyVip();
        SettingActivity settings = open();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_logout).getVisibility());

        settings.findViewById(R.id.tv_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The account is still stored while the dialog only shows; nothing is cleared before the
        // confirm button.
        assertNotNull(AppPrefs.getUser(app));
        // right_btn confirms, and the logout request goes to the server, so idle before checking
        // the result.
        confirm.findViewById(R.id.right_btn).performClick();
        TestServer.idle();

        assertFalse(confirm.isShowing());
        assertFalse(AppPrefs.isLoggedIn(app));
        assertNull(AppPrefs.getMemberStatus(app));
        assertTrue(settings.isFinishing());
        // The old token is refused from now on.
        AppPrefs.setUser(app, user);
        Map<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        assertEquals(403, ApiClient.getInstance().getMemberStatus(TestServer.sign(params), params.get("requestTime"))
                .toBlocking().single().code);
    }
}
