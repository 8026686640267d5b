/*
 * Launches SplashActivity through the package's launch intent and checks the first-run consent
 * flow. On a first start a PrivacyAgreeDialog holds back navigation until the user agrees, which
 * clears the first-run flag in AppPrefs, stores agree in the xmcore preferences and opens
 * MainNewActivity. A later start skips the dialog. Declining twice opens VisitorModelActivity and
 * leaves the flag set. Started activities are read from the Robolectric shadow rather than run.
 */
package com.galsavan.superrecord.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.PrivacyAgreeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: consent on the first launch, straight to the main screen afterwards. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static SplashActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher's intent is used, and it is asserted to name SplashActivity, so a manifest
        // whose launcher entry points elsewhere fails here.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static String nextStarted(SplashActivity splash) {
        // Each call takes one intent from the shadow's queue; the result is its class name, or
        // null when nothing is queued.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartAsksConsentAndAgreeingOpensTheMainScreen() {
        Context app = RuntimeEnvironment.getApplication();
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyAgreeDialog);
        assertTrue(dialog.isShowing());
        assertNull(nextStarted(splash));

        dialog.findViewById(R.id.lin_agree).performClick();
        // Idling runs the work the agree click posted to the main looper before the results are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(dialog.isShowing());
        assertFalse(AppPrefs.getFirst(app));
        assertTrue(app.getSharedPreferences("xmcore", Context.MODE_PRIVATE).getBoolean("agree", false));
        assertEquals(MainNewActivity.class.getName(), nextStarted(splash));
        // A second read is null, so agreeing starts the main screen exactly once.
        assertNull(nextStarted(splash));
    }

    @Test
    public void laterStartGoesToTheMainScreenWithoutADialog() {
        // Clearing the first-run flag before launch is what makes this a later start.
        AppPrefs.setFirst(RuntimeEnvironment.getApplication(), false);
        SplashActivity splash = launch();
        // Five seconds of looper time lets any delayed move to the main screen happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainNewActivity.class.getName(), nextStarted(splash));
    }

    @Test
    public void disagreeingTwiceOpensVisitorMode() {
        SplashActivity splash = launch();
        Dialog first = ShadowDialog.getLatestDialog();
        // The first dialog's bottom button declines; a second dialog then asks again, and only
        // declining that one leads to visitor mode.
        first.findViewById(R.id.bottom_btn).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        second.findViewById(R.id.tv_disagree).performClick();
        assertEquals(VisitorModelActivity.class.getName(), nextStarted(splash));
        assertTrue(AppPrefs.getFirst(RuntimeEnvironment.getApplication()));
    }
}
