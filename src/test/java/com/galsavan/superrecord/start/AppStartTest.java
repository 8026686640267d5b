package com.galsavan.superrecord.start;

import android.app.Application;
import android.content.Context;

import com.galsavan.superrecord.data.AppPrefs;
import com.xm.xmcommon.base.XMGlobal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Process start and the analytics consent gate: the SDKs start only on a start
 * that finds the consent stored.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The analytics SDK keeps its state for the whole process; each test starts it anew.
        XMGlobal.setInitialized(false);
        AppPrefs.setStorageTotal(app, 7L);
    }

    @Test
    public void aStartBeforeConsentInitialisesNoSdk() {
        app.onCreate();
        assertEquals(7L, AppPrefs.getStorageTotal(app));
        assertFalse(XMGlobal.isInitialized());
    }

    @Test
    public void aStartWithConsentStoredInitialisesTheSdks() {
        // What agreeing on the splash screen stored.
        AppPrefs.setFirst(app, false);
        app.getSharedPreferences("xmcore", Context.MODE_PRIVATE).edit().putBoolean("agree", true).commit();

        app.onCreate();
        assertEquals(0L, AppPrefs.getStorageTotal(app));
        assertTrue(XMGlobal.isInitialized());
    }
}
