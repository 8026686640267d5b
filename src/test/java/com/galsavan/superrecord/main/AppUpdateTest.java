/*
 * Tests the app update path from SettingActivity and MainNewActivity against a TestServer, with
 * consent given first. The path covers the version check, the UpdateAppDialog it shows, and the
 * checks for the storage permission and the grant to install apps. It ends with DownLoadApkService
 * saving the APK and starting the installer. offer feeds an update answer straight into the
 * settings screen's callback. The last test instead has the server offer a newer build and follows
 * it from the start-up check through the download to the install intent and its notification.
 * Permissions and the install grant are set on Robolectric's shadows before each tap that depends
 * on them.
 */
package com.galsavan.superrecord.main;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.TestServer;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.SettingActivity;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.UpdateInfo;
import com.galsavan.superrecord.dialog.UpdateAppDialog;
import com.galsavan.superrecord.service.DownLoadApkService;
import com.galsavan.superrecord.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static com.galsavan.superrecord.TestServer.latestToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * App update: the check on start and in the settings, the update dialog with its grant to
 * install apps, and the APK download service.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        // The server is started and consent recorded before the settings screen is built, because
        // building it with setup runs its start-up update check.
        server = TestServer.start();
        TestServer.consented();
        settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The update dialog as a tap on the check row opens it for an answer with a new version. The
     * stand-in server offers only optional updates, so the check's callback gets this answer directly.
     */
    private UpdateAppDialog offer(boolean forced, String apk) {
        // The JSON is assembled from the arguments: updateForce becomes the literal true or false,
        // and apk becomes the URL. The TypeToken keeps the generic type, so data parses as
        // UpdateInfo.
        Result<UpdateInfo> answer = new Gson().fromJson("{\"code\":200,\"message\":\"success\",\"data\":{\"versionInfo\":"
                + "{\"updateForce\":" + forced + ",\"apk\":\"" + apk + "\",\"updateInfo\":\"修复录制问题\"}}}",
                new TypeToken<Result<UpdateInfo>>() { }.getType());
        // Calling onUpdateResult with true shows the dialog with no request made. ShadowDialog
        // then returns it as the latest dialog.
        settings.onUpdateResult(true, answer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateAppDialog);
        assertTrue(dialog.isShowing());
        assertEquals("修复录制问题", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // The storage permission and the install grant are given after the dialog appears, so a
        // later right-button tap can go straight on to the download.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        return (UpdateAppDialog) dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aCheckWithNoNewerBuildSaysTheAppIsCurrent() {
        // With no update offered on the server, the check row reports that the app is current, and
        // the version row keeps showing V2.0.2.
        settings.findViewById(R.id.rl_check_update).performClick();
        TestServer.idle();
        assertEquals("当前已是最新版本", latestToast());
        assertEquals("V2.0.2", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void anOptionalUpdateCanWait() {
        // An optional update offers a later button. Tapping it closes the dialog and starts no
        // service.
        UpdateAppDialog later = offer(false, server.server.baseUrl() + "files/superrecord-2.0.3.apk");
        assertEquals("以后再说", text(later, R.id.left_btn));
        later.findViewById(R.id.left_btn).performClick();
        assertFalse(later.isShowing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aForcedUpdateCannotBeWavedAwayAndShowsItsDownload() {
        String apk = server.server.baseUrl() + "files/superrecord-2.0.3.apk";
        UpdateAppDialog dialog = offer(true, apk);
        assertEquals("拒绝并退出", text(dialog, R.id.left_btn));
        // For a forced update, Back leaves the dialog open. After the right button, the dialog
        // stays open in its updating state: the left button is hidden, progress is shown, and the
        // download service is started with the APK URL as url.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.right_btn).performClick();
        TestServer.idle();
        assertTrue(dialog.isShowing());
        assertEquals("正在更新", text(dialog, R.id.right_btn));
        assertEquals(View.GONE, dialog.findViewById(R.id.left_btn).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress_container).getVisibility());
        assertEquals(apk, shadowOf(app).getNextStartedService().getStringExtra("url"));
    }

    @Test
    public void aNewerBuildOnTheServerIsOfferedOnStartAskedForTheGrantFetchedAndInstalled() throws Exception {
        // The APK body is arbitrary bytes. The test only checks that they arrive unchanged in
        // update.apk.
        byte[] apk = "PK-update-2.0.3".getBytes();
        server.server.offerUpdate("superrecord-2.0.3.apk", apk, "修复录制问题");
        // A new SettingActivity is built after the server offers the build, so its start-up check
        // finds the build and the version row changes.
        SettingActivity marked = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        TestServer.idle();
        assertEquals("发现新版本", ((TextView) marked.findViewById(R.id.tv_version)).getText().toString());

        // Opening the main screen also checks on start and shows the update dialog. Services
        // started so far are cleared, so the later getNextStartedService checks see only what this
        // dialog starts.
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class, new Intent(app, MainNewActivity.class)).setup().get();
        TestServer.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateAppDialog && dialog.isShowing());
        shadowOf(app).clearStartedServices();
        // Without the grant to install apps, the button opens the app's "install unknown apps" screen.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        dialog.findViewById(R.id.right_btn).performClick();
        Intent grant = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, grant.getAction());
        assertEquals("package:" + app.getPackageName(), grant.getDataString());
        assertNull(shadowOf(app).getNextStartedService());

        // With the grant and the storage permission present, the tap closes the dialog, shows the
        // download toast and starts DownLoadApkService with the APK URL.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.right_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("更新开始下载", latestToast());
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadApkService.class.getName(), download.getComponent().getClassName());
        assertEquals(server.server.baseUrl() + "files/superrecord-2.0.3.apk", download.getStringExtra("url"));
        // Retrofit on the JVM calls back on OkHttp's thread, where a device calls back on the main thread.
        Robolectric.buildService(DownLoadApkService.class, download).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // idleUntil keeps running the looper until the installer activity appears. The one-element
        // array lets the lambda hand that intent back out.
        TestServer.idleUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The bytes saved as update.apk under the update directory must equal the served APK
        // exactly.
        File saved = new File(FileUtils.getSaveUpdateDirectory(app), "update.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        // The finished notification opens the installer too; Android 12+ refuses a PendingIntent without a mutability flag.
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // Notification 1 is read back. Its content intent must be immutable and carry the same APK
        // uri as the installer that was started.
        assertTrue(shadowOf(done.contentIntent).isImmutable());
        assertEquals(install[0].getData(), shadowOf(done.contentIntent).getSavedIntent().getData());
    }
}
