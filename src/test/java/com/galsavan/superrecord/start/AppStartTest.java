package com.galsavan.superrecord.start;

import android.app.Application;
import android.content.Context;

import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.data.RecordRepository;
import com.xm.xmcommon.base.XMGlobal;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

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

    @Test
    public void aStartUpgradesTheLibraryOfAReleaseTwoVersionsOld() throws Exception {
        AppPrefs.setFirst(app, false);
        app.getSharedPreferences("xmcore", Context.MODE_PRIVATE).edit().putBoolean("agree", true).commit();
        // The Realm stand-in keeps its context and each file it has read for the whole JVM: start
        // as a new process.
        Field context = Realm.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        context.set(null, null);
        Field openStores = Class.forName("io.realm.RealmStore").getDeclaredField("OPEN_STORES");
        openStores.setAccessible(true);
        ((Map<?, ?>) openStores.get(null)).clear();
        // The library as schema 12 stored it: no size, duration, record flag or record type yet.
        Files.write(new File(app.getFilesDir(), "superrecord.realm").toPath(), ("{\"schemaVersion\":12,\"tables\":"
                + "{\"RecordVideoModel\":[{\"id\":\"r1\",\"title\":\"old\",\"saveTime\":\"2024-01-01 10:00:00\",\"filePath\":\"/sdcard/old.mp4\"}]}}")
                .getBytes(StandardCharsets.UTF_8));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));

        app.onCreate();
        List<RecordVideoModel> records = RecordRepository.loadAllRecords();
        assertEquals(1, records.size());
        assertTrue(records.get(0).isRecord());
        assertEquals(10_000L, records.get(0).getDuration());
    }
}
