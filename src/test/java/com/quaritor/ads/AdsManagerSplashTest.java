/*
 * Starts the ad manager's SDK on the test application, then asks for a splash ad on a bare
 * activity, recording each callback in order into one list. Idling the main looper runs the posted
 * callbacks, after which the list must hold exactly the init success followed by a single splash
 * failure. A second failure, any success or a missing callback all fail the test.
 */
package com.quaritor.ads;

import android.app.Activity;
import android.os.Looper;

import com.quaritor.ads.callback.ActionCallback;
import com.quaritor.ads.callback.DataCallback;
import com.quaritor.ads.view.AdDisplayWithCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash screen moves on to the main screen on every ad outcome: with no ad network here the
 * splash load must end in the failure callback, once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerSplashTest {

    @Test
    public void splashLoadWithoutAnAdEndsInOneFailure() {
        // Shared by both callback sets, so the assertion sees their order as well as their count.
        List<String> outcomes = new ArrayList<>();
        AdsManager.getInstance().initSdk(RuntimeEnvironment.getApplication(), UnitIds.TOKEN_PRIMARY, UnitIds.TOKEN_SECONDARY,
                false, false, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        outcomes.add("init");
                    }

                    @Override
                    public void onFail(String desc) {
                        outcomes.add("init failed");
                    }
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManager.getInstance().loadSplash(activity, 4000L, UnitIds.TOKEN_TERTIARY, null, null,
                new DataCallback<AdDisplayWithCallback>() {
                    @Override
                    public void onSuccess(AdsResult<AdDisplayWithCallback> result) {
                        // A success without an ad is recorded as empty, distinct from fail, so the
                        // assertion catches it too.
                        outcomes.add(result.result == null ? "empty" : "ad");
                    }

                    @Override
                    public void onFail(String code, String desc) {
                        outcomes.add("fail");
                    }
                });
        // Runs everything posted to the main looper, including delayed tasks now due, before the
        // outcomes are read.
        shadowOf(Looper.getMainLooper()).idle();
        // List.of compares both order and count, so init must come before the one failure.
        assertEquals(List.of("init", "fail"), outcomes);
    }
}
