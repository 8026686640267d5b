/*
 * Tests the storage cleanup screen with Robolectric and a StubServer. Each test writes files under
 * the external storage root, which startApp has just emptied, then opens CleanUpStorageActivity.
 * It then drives the main looper until the action button's label reports the scan or the clean,
 * and checks which files are still on disk. setUp must run before any file is written, because
 * startApp resets the storage root. tearDown destroys the opened screens and stops the server.
 */
package com.galsavan.superrecord.junk;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.CleanUpStorageActivity;
import com.galsavan.superrecord.data.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.StubServer;

import static com.galsavan.superrecord.library.MediaScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The junk cleaner scans shared storage for junk files and deletes what it found. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanerTest {
    /**
     * A new server for each test; startApp stores its base URL in the app's "SuperRecord"
     * preferences so that the app's API calls reach it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        startApp(server);
    }

    @After
    public void tearDown() {
        stopApp(server);
    }

    /**
     * Writes a zero-filled file of exactly size bytes, creating missing folders and overwriting an
     * existing file. Only the byte count and the path matter to the scan.
     */
    private static File file(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * The scan and the clean report their progress through this label, so tests poll it with
     * waitFor instead of waiting on threads.
     */
    private static String button(CleanUpStorageActivity cleaner) {
        return ((TextView) cleaner.findViewById(R.id.action_button)).getText().toString();
    }

    private static CleanUpStorageActivity openCleaner() {
        return open(CleanUpStorageActivity.class, new Intent(app(), CleanUpStorageActivity.class));
    }

    @Test
    public void theScanFindsTheJunkAndCleaningDeletesIt() throws Exception {
        // The installer is 1,572,864 bytes and the cache file 65,536 bytes, so 1,638,400 bytes are
        // expected as junk. The header shows this as " 1 MB", leading space included. The 8 KiB
        // log and the 256 KiB video are not added to the total.
        File apk = file("Download/old-game.apk", 1536 * 1024);
        File cache = file("Pictures/.cache/thumb.bin", 64 * 1024);
        File log = file("Documents/app.log", 8 * 1024);
        File video = file("Movies/holiday.mp4", 256 * 1024);
        // Granting the permission before the screen opens lets it scan straight away instead of
        // asking for it.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        CleanUpStorageActivity cleaner = openCleaner();
        waitFor("the scan", () -> button(cleaner).equals("一键清理"));
        assertEquals(" 1 MB", ((TextView) cleaner.findViewById(R.id.big_txt_tv)).getText().toString());
        // The stored total must match the two files' real lengths: 1,572,864 + 65,536 = 1,638,400
        // bytes.
        assertEquals("the installer and the cache file", apk.length() + cache.length(), AppPrefs.getStorageTotal(app()));
        assertTrue(cleaner.findViewById(R.id.action_button).isEnabled());

        // The tap starts the clean; waitFor then runs the looper until the label starts with its
        // finished prefix.
        cleaner.findViewById(R.id.action_button).performClick();
        waitFor("the clean", () -> button(cleaner).startsWith("已释放"));
        assertEquals("完成", ((TextView) cleaner.findViewById(R.id.big_txt_tv)).getText().toString());
        assertFalse(apk.exists());
        assertFalse(cache.exists());
        assertTrue("log files are found unticked and kept", log.exists());
        assertTrue(video.exists());
    }

    @Test
    public void lessThanAMegabyteOfJunkCountsAsClean() throws Exception {
        // 102,400 bytes is under a megabyte, so the screen reports clean, disables the button and
        // deletes nothing.
        File apk = file("Download/small.apk", 100 * 1024);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        CleanUpStorageActivity cleaner = openCleaner();
        waitFor("the scan", () -> button(cleaner).equals("很干净，没有垃圾"));
        assertEquals("干净", ((TextView) cleaner.findViewById(R.id.big_txt_tv)).getText().toString());
        assertFalse(cleaner.findViewById(R.id.action_button).isEnabled());
        assertTrue(apk.exists());
    }

    @Test
    public void withoutStoragePermissionNothingIsScanned() throws Exception {
        // With no permission granted, the screen asks for it when it opens; the test then answers
        // that request with a denial.
        File apk = file("Download/old-game.apk", 1536 * 1024);
        CleanUpStorageActivity cleaner = openCleaner();
        ShadowActivity.PermissionsRequest asked = shadowOf(cleaner).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        cleaner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Moving the looper clock on by a second gives any scan time to start. The label must
        // still show its detecting text and the button must stay disabled.
        idleFor(1000);
        assertEquals("检测中…", button(cleaner));
        assertFalse(cleaner.findViewById(R.id.action_button).isEnabled());
        assertTrue(apk.exists());
    }
}
