/*
 * Keeps each overlay in its own static field and works through a few helpers: themed() builds
 * views, params() sets type, flags, size and dimming, add() attaches a view and reports success,
 * and remove() detaches it if attached. Most show methods return early when their window already
 * exists, and they set the field only when adding worked; the matching remove method clears it.
 * The floating ball is a service started and stopped by Intent, and whether it shows is read from
 * whether that service runs. The cutout given to showFloatMenu is kept and reused.
 */
package com.galsavan.superrecord.capture2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.view.ContextThemeWrapper;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.RecordTypeEvent;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.bean.ScreenCaptureModel;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.view.CameraFloatWindow;
import com.galsavan.superrecord.view.CaptureFloatWindow;
import com.galsavan.superrecord.view.CountDownFloatWindow;
import com.galsavan.superrecord.view.DeleteVideoFloatWindow;
import com.galsavan.superrecord.view.FloatingCircularMenuService;
import com.galsavan.superrecord.view.ShareVideoFloatWindow;
import com.galsavan.superrecord.view.StorageFloatWindow;
import com.galsavan.superrecord.view.StorageTipsFloatWindow;
import com.galsavan.superrecord.view.ToastWindowView;
import com.galsavan.superrecord.view.ToolRecordFloatWindow;
import com.galsavan.superrecord.view.VideoPreviewFloatWindow;

/**
 * Shows and removes the app's overlay windows: the floating ball (FloatingCircularMenuService),
 * the tool panel, the facecam, the screenshot card, the record result card and its delete prompt,
 * the countdown and the storage prompts. Call on the main thread. Windows need the overlay
 * permission; without it the show calls do nothing.
 */
public final class FloatWindowHelper {
    /**
     * Each app() call sets this to the application context. isShowing reads it, so it stays null,
     * and isShowing false, until some method has been called with a context.
     */
    private static Context appContext;
    /**
     * Holds a copy of the last cutout given to showFloatMenu, so later changes to the caller's
     * Rect don't reach it. It starts empty, and showCountDown (when given null) and
     * showStorageTips reuse it.
     */
    private static Rect cutoutSafeArea = new Rect();
    /**
     * Each window field is non-null only while its view exists; for most of them it is set only
     * after addView worked, and the matching remove method sets it back to null.
     */
    private static ToolRecordFloatWindow toolWindow;
    private static CameraFloatWindow cameraWindow;
    private static CaptureFloatWindow captureWindow;
    private static VideoPreviewFloatWindow resultWindow;
    private static DeleteVideoFloatWindow deleteWindow;
    private static ShareVideoFloatWindow shareWindow;
    private static CountDownFloatWindow countDownWindow;
    private static StorageFloatWindow storageWindow;
    private static StorageTipsFloatWindow storageTipsWindow;
    private static ToastWindowView toastWindow;

    private FloatWindowHelper() {
    }

    /**
     * Stores and returns the application context, never the activity itself, so the static fields
     * keep no activity alive.
     */
    private static Context app(Context context) {
        appContext = context.getApplicationContext();
        return appContext;
    }

    /** Views are built on the application context with the app theme, so they outlive activities. */
    private static Context themed(Context context) {
        return new ContextThemeWrapper(app(context), R.style.AppTheme);
    }

    /**
     * Uses the application context; overlay window types need no activity token.
     */
    private static WindowManager windowManager(Context context) {
        return (WindowManager) app(context).getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Builds the params every window starts from: centred, with the width and height given. For
     * example, params(MATCH_PARENT, MATCH_PARENT, true) gives a full-screen card that darkens what
     * lies behind to 40 %.
     */
    private static WindowManager.LayoutParams params(int width, int height, boolean dim) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android O on, apps can no longer use TYPE_PHONE for overlays and must use
        // TYPE_APPLICATION_OVERLAY; older versions keep TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // TRANSLUCENT lets transparent parts of the views show the screen below.
        params.format = PixelFormat.TRANSLUCENT;
        // NOT_FOCUSABLE leaves key input and the keyboard with the app underneath;
        // LAYOUT_IN_SCREEN lets the window be placed over the whole screen.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // Dimmed windows stay touch-modal and take every touch. The others get NOT_TOUCH_MODAL, so
        // touches outside their bounds reach the windows behind.
        if (dim) {
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.4f;
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        params.gravity = Gravity.CENTER;
        params.width = width;
        params.height = height;
        return params;
    }

    /**
     * Returns false instead of throwing when addView fails, such as when the permission is lost
     * between the check and the call, so callers set a field only for a view that is really on
     * screen.
     */
    private static boolean add(Context context, View view, WindowManager.LayoutParams params) {
        try {
            windowManager(context).addView(view, params);
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void remove(View view) {
        // isAttachedToWindow skips views that were never added or are already gone, for which
        // removeViewImmediate would throw. The view's own context supplies the WindowManager, and
        // the view is off screen before the call returns.
        if (view != null && view.isAttachedToWindow()) {
            try {
                windowManager(view.getContext()).removeViewImmediate(view);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    // ---- floating ball -------------------------------------------------------------------------

    /** Shows the floating ball, keeping it clear of the activity's display cutout. */
    public static void showFloatWindow(Activity activity, Rect cutout) {
        // Same as showFloatMenu; the activity only serves as a Context.
        showFloatMenu(activity, cutout);
    }

    public static void showFloatMenu(Context context, Rect cutout) {
        // The cutout is stored before the permission and showing checks, so it is remembered even
        // when nothing is shown.
        if (cutout != null) {
            cutoutSafeArea = new Rect(cutout);
        }
        // Returns early when the service already runs, so repeated calls start no second ball.
        if (!OverlayPermission.hasPermission(context) || isShowing()) {
            return;
        }
        Intent intent = new Intent(app(context), FloatingCircularMenuService.class);
        // Rect is Parcelable, so it can travel as an Intent extra; the service reads it under
        // EXTRA_CUTOUT_SAFE_AREA.
        intent.putExtra(FloatingCircularMenuService.EXTRA_CUTOUT_SAFE_AREA, cutoutSafeArea);
        try {
            // appContext was set by app(context) just above, so it is non-null here. On newer
            // Android, startService throws IllegalStateException while the app is in the
            // background; the ball is then not shown.
            appContext.startService(intent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static void showFloatingMenu(Context context, Rect cutout) {
        showFloatMenu(context, cutout);
    }

    /** Shows the floating ball with the last known cutout area. */
    public static void show(Context context) {
        // Passing null leaves the stored cutout as it is.
        showFloatMenu(context, null);
    }

    public static void showWindow(Context context) {
        showFloatMenu(context, null);
    }

    /** Removes the floating ball. */
    public static void hideFloatWindow(Context context) {
        // stopService has no effect when the service is not running, so this may be called when
        // the ball is already gone.
        app(context).stopService(new Intent(appContext, FloatingCircularMenuService.class));
    }

    public static void cancelWindow(Context context) {
        hideFloatWindow(context);
    }

    /** Hides the ball's view while its service keeps running. */
    public static void hideWindow(Context context) {
        app(context);
        // Posts RecordTypeEvent 111 over RxBus; the event's receivers act on it, and this method
        // touches no window itself.
        RxBus.getInstance().post(new RecordTypeEvent(111));
    }

    public static boolean isShowing() {
        // Asks whether the service runs instead of keeping a flag, so the answer follows the
        // service even if something else stopped it.
        return appContext != null
                && DeviceUtils.isServiceRunning(appContext, FloatingCircularMenuService.class.getName());
    }

    public static boolean isWindowShowing() {
        return isShowing();
    }

    // ---- tool panel ----------------------------------------------------------------------------

    /** Opens the tool panel (facecam, shake-to-stop, watermark, screenshot); it adds itself. */
    public static void openSettings(Context context) {
        // Only builds the view, since ToolRecordFloatWindow adds itself; the non-null field blocks
        // a second panel until closeToolWindow clears it.
        if (toolWindow == null && OverlayPermission.hasPermission(context)) {
            toolWindow = new ToolRecordFloatWindow(themed(context));
        }
    }

    public static void closeToolWindow(Context context) {
        // remove() ignores null, so closing a panel that was never opened just clears the field.
        remove(toolWindow);
        toolWindow = null;
    }

    // ---- facecam -------------------------------------------------------------------------------

    public static void showCameraWindow(Context context) {
        // One facecam at a time; the field, not the screen, decides whether one already exists.
        if (cameraWindow != null || !OverlayPermission.hasPermission(context)) {
            return;
        }
        CameraFloatWindow window = new CameraFloatWindow(themed(context));
        // A 160 dp square pinned to the top-left corner, 16 dp in from the left and 80 dp down,
        // converted by DeviceUtil.dip2px; x and y count from the gravity corner.
        int size = DeviceUtil.dip2px(160);
        WindowManager.LayoutParams params = params(size, size, false);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = DeviceUtil.dip2px(16);
        params.y = DeviceUtil.dip2px(80);
        // The window gets the same params object that is then added, before it is added.
        window.setParams(params);
        // The field is set only after a successful add, so a failed attempt can be tried again
        // with another call.
        if (add(context, window, params)) {
            cameraWindow = window;
        }
    }

    public static void openCamera(Context context) {
        showCameraWindow(context);
    }

    /** Shows the facecam once the camera permission has been granted. */
    public static void prepareCapture(Context context) {
        showCameraWindow(context);
    }

    public static void hideCameraWindow(Context context) {
        remove(cameraWindow);
        cameraWindow = null;
    }

    public static void closeCamera(Context context) {
        hideCameraWindow(context);
    }

    public static void closeCameraWindow(Context context) {
        hideCameraWindow(context);
    }

    // ---- screenshot ----------------------------------------------------------------------------

    /** Takes the tool panel and an earlier screenshot card off the screen before a screenshot. */
    public static void prepareScreenshot(Context context) {
        closeToolWindow(context);
        removeCaptureWindow(context);
    }

    public static void showScreenshot(Context context, Bitmap bitmap, ScreenCaptureModel model) {
        if (!OverlayPermission.hasPermission(context)) {
            return;
        }
        // Unlike the other show methods, this one replaces an existing card instead of returning
        // early, so the newest screenshot takes the place of the old one.
        removeCaptureWindow(context);
        CaptureFloatWindow window = new CaptureFloatWindow(themed(context), bitmap, model);
        WindowManager.LayoutParams params = params(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        window.setParams(params);
        if (add(context, window, params)) {
            captureWindow = window;
        }
    }

    public static boolean isScreenshotShowing() {
        // Reads the field only: true from a successful add until removeCaptureWindow runs.
        return captureWindow != null;
    }

    public static void removeCaptureWindow(Context context) {
        remove(captureWindow);
        captureWindow = null;
    }

    // ---- record result -------------------------------------------------------------------------

    public static void showRecordResult(Context context, RecordVideoModel model) {
        // While a result card is open, a new result is dropped, not queued.
        if (!OverlayPermission.hasPermission(context) || resultWindow != null) {
            return;
        }
        VideoPreviewFloatWindow window = new VideoPreviewFloatWindow(themed(context), model);
        WindowManager.LayoutParams params = params(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        window.setParams(params);
        if (add(context, window, params)) {
            resultWindow = window;
        }
    }

    public static boolean isResultShowing() {
        return resultWindow != null;
    }

    public static void removeRecordResult(Context context) {
        remove(resultWindow);
        resultWindow = null;
    }

    /** Asks, in an overlay, whether to delete the recording. */
    public static void deleteRecord(Context context, RecordVideoModel model) {
        // One delete prompt at a time; isBusy reads the same field.
        if (deleteWindow != null || !OverlayPermission.hasPermission(context)) {
            return;
        }
        DeleteVideoFloatWindow window = new DeleteVideoFloatWindow(themed(context), model);
        WindowManager.LayoutParams params = params(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        window.setParams(params);
        if (add(context, window, params)) {
            deleteWindow = window;
        }
    }

    /** True while the delete prompt is open. */
    public static boolean isBusy() {
        return deleteWindow != null;
    }

    public static void removeDeleteVideoWindow(Context context) {
        remove(deleteWindow);
        deleteWindow = null;
    }

    public static void removeShareVideoFloatWindow(Context context) {
        remove(shareWindow);
        shareWindow = null;
    }

    // ---- countdown and storage -----------------------------------------------------------------

    /** Counts down before a recording; the window posts 1638 when done. */
    public static void showCountDown(Context context, Rect cutout) {
        if (countDownWindow != null || !OverlayPermission.hasPermission(context)) {
            return;
        }
        // A null cutout falls back to the stored one, which stays an empty Rect until
        // showFloatMenu has been given a cutout.
        CountDownFloatWindow window = new CountDownFloatWindow(themed(context), cutout != null ? cutout : cutoutSafeArea);
        WindowManager.LayoutParams params = params(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, false);
        // NOT_TOUCHABLE lets every touch pass through to the screen below while the count runs.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        window.setParams(params);
        if (add(context, window, params)) {
            countDownWindow = window;
        }
    }

    public static void removeCountDownWindow(Context context) {
        remove(countDownWindow);
        countDownWindow = null;
    }

    /** During a recording: storage is nearly full, stop and save? */
    public static void showLowStorageTip(Context context) {
        if (storageWindow != null || !OverlayPermission.hasPermission(context)) {
            return;
        }
        StorageFloatWindow window = new StorageFloatWindow(themed(context));
        WindowManager.LayoutParams params = params(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        window.setParams(params);
        if (add(context, window, params)) {
            storageWindow = window;
        }
    }

    public static void removeStorageFloatWindow(Context context) {
        remove(storageWindow);
        storageWindow = null;
    }

    /** Before a recording: free space is low (freeBytes), clean up or record anyway. */
    public static void showStorageTips(Context context, long freeBytes) {
        if (storageTipsWindow != null || !OverlayPermission.hasPermission(context)) {
            return;
        }
        // Takes no cutout argument and always uses the stored one.
        StorageTipsFloatWindow window = new StorageTipsFloatWindow(themed(context), cutoutSafeArea, freeBytes);
        WindowManager.LayoutParams params = params(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        window.setParams(params);
        if (add(context, window, params)) {
            storageTipsWindow = window;
        }
    }

    public static void removeStorageTipsFloatWindow(Context context) {
        remove(storageTipsWindow);
        storageTipsWindow = null;
    }

    // ---- messages and cleanup ------------------------------------------------------------------

    /** A short message over other apps; a normal toast without the overlay permission. */
    public static void showMessage(Context context, String message) {
        if (!OverlayPermission.hasPermission(context)) {
            showToast(context, message);
            return;
        }
        // The message window is built once and reused; a new one is made when none exists or
        // isCreated() reports false.
        if (toastWindow == null || !toastWindow.isCreated()) {
            toastWindow = new ToastWindowView(themed(context));
            WindowManager.LayoutParams params = params(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, false);
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            // Bottom-centred and 120 dp up from the bottom edge; with BOTTOM gravity, y counts
            // upward.
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.y = DeviceUtil.dip2px(120);
            // If adding fails, the field is cleared so the next call builds a new window, and this
            // message goes out as a normal toast instead.
            if (!add(context, toastWindow, params)) {
                toastWindow = null;
                showToast(context, message);
                return;
            }
        }
        // For a window already on screen, only its text is swapped.
        toastWindow.setContent(message);
    }

    public static void showToast(Context context, String message) {
        // Sets the black style before every toast, so it applies whatever style another caller set
        // earlier.
        ToastUtils.setStyle(new BlackToastStyle());
        ToastUtils.show(message);
    }

    /** Removes every window of this helper; the floating ball has its own service and stays. */
    public static void removeAllWindows(Context context) {
        // Each remove method ignores a missing window and clears its field, so this may be called
        // with no window open.
        closeToolWindow(context);
        hideCameraWindow(context);
        removeCaptureWindow(context);
        removeRecordResult(context);
        removeDeleteVideoWindow(context);
        removeShareVideoFloatWindow(context);
        removeCountDownWindow(context);
        removeStorageFloatWindow(context);
        removeStorageTipsFloatWindow(context);
        // The message window has no remove method of its own, so it is detached and cleared here.
        remove(toastWindow);
        toastWindow = null;
    }
}
