/*
 * Launches the app under Robolectric as a device would, pointing it at a local stub server and
 * binding its two services. It follows the launcher to the screen it hands on to. It then prints
 * that screen's view tree and renders it into a PNG, with any open dialog drawn over it.
 * Preferences and service bindings are set before the launch so the first activity already sees
 * them, and the server is stopped last.
 */
package com.galsavan.superrecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import stubserver.StubServer;
import java.io.FileOutputStream;

import static org.junit.Assert.assertNotNull;

/**
 * The README's start command: launches the manifest's launcher activity through the app's own
 * Application, prints the view tree and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The app's server is the stand-in on this machine; -Dstart.agreed=true starts as after consent.
        StubServer server = StubServer.start(0);
        // Written with commit rather than apply, so the values are stored synchronously before the
        // Application code and the launcher read them.
        RuntimeEnvironment.getApplication().getSharedPreferences("SuperRecord", Context.MODE_PRIVATE).edit()
                .putString("api_base_url", server.baseUrl())
                .putBoolean("first", !Boolean.getBoolean("start.agreed")).commit();
        if (Boolean.getBoolean("start.agreed")) {
            // A later start: the Application found the consent stored and initialised the SDKs.
            SuperRecordApplication.getInstance().initApp();
        }
        // This must run before the launch, so that any bindService in the first activity's create
        // gets a binder.
        connectServices();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("the manifest has a launcher activity", launch);
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through its lifecycle up to visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch).setup();
        // Runs what is already queued first, then lets delayed main-looper work of up to five
        // seconds run.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        Activity activity = controller.get();
        // The launcher hands on to the next screen (the main screen after the splash): follow it.
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        // A launcher counts as handing on only if it both started something and finished itself;
        // otherwise its own screen is rendered.
        if (next != null && activity.isFinishing()) {
            Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(nextClass, next).setup().get();
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        }
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("== " + activity.getClass().getName());
        print(root, "");
        // The window has no real size here, so it is measured and laid out at exactly 1080 by 1920
        // before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            System.out.println("== dialog " + dialog.getClass().getName());
            print(dialogRoot, "");
            // AT_MOST lets the dialog take its own content height, up to the full screen.
            dialogRoot.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            dialogRoot.layout(0, 0, 960, dialogRoot.getMeasuredHeight());
            // Dims the screen already drawn before the dialog is painted on top.
            canvas.drawColor(0x99000000);
            // Centres the 960-wide dialog: x is (1080 - 960) / 2 = 60, and a dialog measured 600
            // high gets y = (1920 - 600) / 2 = 660.
            canvas.translate(60, (1920 - dialogRoot.getMeasuredHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        // The path is relative to the working directory; the target folder must exist or the
        // stream constructor throws.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen written to " + out.getAbsolutePath());
        server.stop();
    }

    /**
     * Robolectric answers bindService with no binder unless told which service stands behind it:
     * hand it the app's own bound services, as Android would.
     */
    public static void connectServices() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends android.app.Service> cls : java.util.List.of(
                com.galsavan.superrecord.service.RecordWindowService.class,
                com.galsavan.superrecord.service.RecordVideoService.class)) {
            android.app.Service service = Robolectric.setupService(cls);
            Intent intent = new Intent(app, cls);
            // Maps the explicit intent to the binder of a service created here, so a later
            // bindService with an equal intent connects.
            org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, 
                    new android.content.ComponentName(app, cls), service.onBind(intent));
        }
    }

    private static void print(View view, String indent) {
        // Each line is the class's simple name, followed by #id and the quoted text when present;
        // children are indented two more spaces per level.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = view.getId() != View.NO_ID && view.getId() > 0 ? " #" + idName(view) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Ids that are not resource entries make the lookup throw, so the raw number is printed
     * instead.
     */
    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
