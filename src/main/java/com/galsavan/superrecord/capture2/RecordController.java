/*
 * Turns integer codes from RxBus, observed on the main thread, into calls on RecordVideoService,
 * and keeps the user's MediaProjection so later starts and screenshots can reuse it. When no
 * projection is held or the service is not bound, a request opens RecordPermissionActivity. Its
 * result returns through onActivityResult, which binds the service via withService, takes the
 * projection, passes it and the real screen size on, and then records or captures. Recording state
 * comes from RecordStateUtils and the static flags in Constants. A shake posts stop code 102 back
 * onto the bus instead of calling the service.
 */
package com.galsavan.superrecord.capture2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.activity.RecordPermissionActivity;
import com.galsavan.superrecord.bean.RecordTypeEvent;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.service.RecordVideoService;
import com.galsavan.superrecord.service.RecordWindowService;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.RecordStateUtils;
import com.galsavan.superrecord.utils.RxBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Turns the recording events on RxBus into work on RecordVideoService: 100 start (screen capture
 * consent, storage check, countdown 1638), 307 pause, 306 resume, 102 stop, 336 screenshot,
 * 368 facecam on/off, 1639 shake-to-stop on/off, 26215 exit. It also keeps RecordWindowService
 * bound as SuperRecordApplication.recordWindowService. Create it once at start-up with
 * getInstance.
 */
public class RecordController {
    /**
     * Any code other than REQUEST_SCREENSHOT is treated as a recording request in
     * onActivityResult.
     */
    public static final int REQUEST_RECORD = 706;
    public static final int REQUEST_SCREENSHOT = 707;
    private static final long MB = 1024 * 1024;
    /**
     * Total acceleration must exceed 2.5 g, about 24.5 m/s², to count as a shake; a phone at rest
     * reads about 1 g.
     */
    private static final float SHAKE_GRAVITY = 2.5f;

    private static RecordController instance;

    /**
     * Application context from getInstance, so the long-lived singleton holds no activity.
     */
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Subscription subscription;
    private RecordVideoService service;
    /**
     * Keeps withService from binding again while the first connection is still pending.
     */
    private boolean serviceBound;
    /**
     * Only the latest pending work is kept; a second withService call before the connection
     * replaces it.
     */
    private Runnable onServiceReady;
    private MediaProjection projection;
    /**
     * Set while the countdown window shows; requestStart then refuses, and event 1638 only starts
     * recording while it is set.
     */
    private boolean waitingForCountDown;
    private boolean shakeListening;
    private long lastShakeAt;

    private final ServiceConnection recordConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((RecordVideoService.LocalBinder) binder).getService();
            // Cleared before running so the work runs once even if the service reconnects later.
            Runnable ready = onServiceReady;
            onServiceReady = null;
            if (ready != null) {
                ready.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // serviceBound stays true: the binding remains, and with BIND_AUTO_CREATE a restarted
            // service arrives again through onServiceConnected.
            service = null;
        }
    };

    private final ServiceConnection windowConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            SuperRecordApplication.recordWindowService = ((RecordWindowService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            SuperRecordApplication.recordWindowService = null;
        }
    };

    private final MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            // Posted so forgetting happens after onStop returns; the next start or screenshot then
            // finds no projection and asks for consent again.
            handler.post(() -> forgetProjection());
        }
    };

    private final SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float gx = event.values[0] / SensorManager.GRAVITY_EARTH;
            float gy = event.values[1] / SensorManager.GRAVITY_EARTH;
            float gz = event.values[2] / SensorManager.GRAVITY_EARTH;
            long now = System.currentTimeMillis();
            // Example: readings (0, 9.81, 24) give about (0, 1.0, 2.45) g and a magnitude near
            // 2.64, above 2.5, so recording stops unless a shake was accepted within the last 2000
            // ms.
            if (Math.sqrt(gx * gx + gy * gy + gz * gz) > SHAKE_GRAVITY && now - lastShakeAt > 2000) {
                lastShakeAt = now;
                postStop();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Calls after the first ignore their context argument.
     */
    public static synchronized RecordController getInstance(Context context) {
        if (instance == null) {
            instance = new RecordController(context.getApplicationContext());
        }
        return instance;
    }

    private RecordController(Context context) {
        this.context = context;
        subscription = RxBus.getInstance().toObservable(Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onEvent, Throwable::printStackTrace);
        // The window service is bound once here, while the recording service is bound lazily
        // through withService.
        context.bindService(new Intent(context, RecordWindowService.class), windowConnection, Context.BIND_AUTO_CREATE);
    }

    /** Result of the screen capture consent asked by RecordPermissionActivity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Denied consent and a missing result Intent both end here, with the message chosen by the
        // request code.
        if (resultCode != Activity.RESULT_OK || data == null) {
            toast(requestCode == REQUEST_SCREENSHOT ? "未获得截屏权限" : "未获得录屏权限，无法录屏");
            return;
        }
        // The foreground service must be running before the projection is taken (Android 10+).
        withService(() -> {
            MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // The old projection is forgotten first: it shares projectionCallback, so its later
            // onStop would otherwise clear the new one.
            forgetProjection();
            projection = manager.getMediaProjection(resultCode, data);
            if (projection == null) {
                toast("录屏启动失败");
                return;
            }
            // Registered on the main-looper handler, so onStop arrives on the main thread.
            projection.registerCallback(projectionCallback, handler);
            service.setMediaProjection(projection);
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
            service.setScreenSize(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);
            if (requestCode == REQUEST_SCREENSHOT) {
                takeScreenshot();
            } else {
                countDownOrStart();
            }
        });
    }

    private void onEvent(Integer code) {
        switch (code) {
            case 100:
                requestStart();
                break;
            case 1638:
                // Cleared before starting so a repeated 1638 starts only once.
                if (waitingForCountDown) {
                    waitingForCountDown = false;
                    startNow();
                }
                break;
            case 307:
                // These three codes are dropped while the service is not bound.
                if (service != null && RecordStateUtils.isRecord()) {
                    service.pauseRecording();
                }
                break;
            case 306:
                if (service != null && RecordStateUtils.isPause()) {
                    service.resumeRecording();
                }
                break;
            case 102:
                if (service != null && (RecordStateUtils.isRecord() || RecordStateUtils.isPause())) {
                    service.stopRecording();
                }
                break;
            case 101:
                Constants.isStartRecord = true;
                if (AppPrefs.getFloatHide(context) && Constants.isFloatState) {
                    FloatWindowHelper.hideFloatWindow(context);
                }
                updateShakeListener();
                break;
            case 103:
                onRecordStopped();
                break;
            case 336:
                requestScreenshot();
                break;
            case 368:
                // Code 368 carries no value; the camera window follows the current
                // Constants.isOpenZhuBo flag.
                if (Constants.isOpenZhuBo) {
                    FloatWindowHelper.showCameraWindow(context);
                } else {
                    FloatWindowHelper.hideCameraWindow(context);
                }
                break;
            case 1639:
                updateShakeListener();
                break;
            case 26215:
                exit();
                break;
            default:
                break;
        }
    }

    private void requestStart() {
        // Ignored while a recording is marked started, the state is not stopped, or a countdown is
        // pending.
        if (Constants.isStartRecord || !RecordStateUtils.isStop() || waitingForCountDown) {
            return;
        }
        long free = freeBytes();
        // Under 100 MB is always blocked; 100 to 500 MB is blocked only when TYPE_IS_JUMP_FLOAT is
        // false. Without overlay permission only the under-100 MB case stops, so 300 MB free with
        // the flag false shows the tips with the permission but starts without it.
        if (free < 100 * MB || (free < 500 * MB && !Constants.TYPE_IS_JUMP_FLOAT)) {
            if (OverlayPermission.hasPermission(context)) {
                FloatWindowHelper.showStorageTips(context, free);
                return;
            }
            if (free < 100 * MB) {
                toast("手机内存不足100MB，请清理内存后开始录屏");
                return;
            }
        }
        if (Build.VERSION.SDK_INT >= 34 && projection != null) {
            // From Android 14 on, a projection kept from a screenshot cannot host a recording.
            MediaProjection used = projection;
            forgetProjection();
            // Forgotten before stop, so the callback is already unregistered and stop posts no
            // second forget.
            used.stop();
        }
        if (projection != null && service != null) {
            countDownOrStart();
        } else {
            RecordPermissionActivity.start(context, REQUEST_RECORD);
        }
    }

    private void countDownOrStart() {
        // Without a positive countdown time or overlay permission, recording starts at once.
        if (AppPrefs.getCountDownTime(context) > 0 && OverlayPermission.hasPermission(context)) {
            waitingForCountDown = true;
            FloatWindowHelper.showCountDown(context, null);
        } else {
            startNow();
        }
    }

    private void startNow() {
        if (service == null) {
            return;
        }
        // 4 forces landscape and 5 forces portrait; any other value follows the configuration,
        // where anything but landscape counts as vertical.
        switch (AppPrefs.getScreenHorVBean(context)) {
            case 4:
                Constants.Is_Vertical = false;
                break;
            case 5:
                Constants.Is_Vertical = true;
                break;
            default:
                Constants.Is_Vertical = context.getResources().getConfiguration().orientation
                        != Configuration.ORIENTATION_LANDSCAPE;
                break;
        }
        if (!service.startRecord(Constants.Is_Vertical)) {
            toast("录屏启动失败，请重试");
        }
    }

    private void onRecordStopped() {
        // Cleared before updateShakeListener so the listener is unregistered.
        Constants.isStartRecord = false;
        updateShakeListener();
        if (Constants.isFloatState && AppPrefs.getFloatHide(context)) {
            FloatWindowHelper.show(context);
        }
        // A projection serves one recording from Android 14 on; a new one needs a new consent.
        if (Build.VERSION.SDK_INT >= 34 && projection != null) {
            // Stopping fires projectionCallback, which posts forgetProjection, so the next start
            // asks for consent again.
            projection.stop();
        }
    }

    private void requestScreenshot() {
        // Before Android 14 a screenshot is allowed during a recording.
        if (Build.VERSION.SDK_INT >= 34 && !RecordStateUtils.isStop()) {
            // Android 14 allows one virtual display per projection, and the recording holds it.
            toast("录屏中暂不支持截图");
            return;
        }
        if (projection != null && service != null) {
            takeScreenshot();
        } else {
            RecordPermissionActivity.start(context, REQUEST_SCREENSHOT);
        }
    }

    private void takeScreenshot() {
        // Needs a bound service, which both callers ensure; the capture runs 300 ms later on the
        // service captured now, whatever the field holds by then.
        service.startScreenCapture();
        RecordVideoService target = service;
        handler.postDelayed(target::captureScreenshotAsync, 300);
    }

    /**
     * If bindService fails, serviceBound stays false and the next call binds again; the stored
     * work waits meanwhile.
     */
    private void withService(Runnable ready) {
        if (service != null) {
            ready.run();
            return;
        }
        onServiceReady = ready;
        if (!serviceBound) {
            serviceBound = context.bindService(new Intent(context, RecordVideoService.class),
                    recordConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Does not stop the projection; callers that want it ended call stop themselves.
     */
    private void forgetProjection() {
        if (projection != null) {
            projection.unregisterCallback(projectionCallback);
            projection = null;
            if (service != null) {
                service.setMediaProjection(null);
            }
        }
    }

    private void updateShakeListener() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        boolean wanted = Constants.isStartRecord && AppPrefs.getSensorState(context);
        if (sensors == null || wanted == shakeListening) {
            return;
        }
        if (wanted) {
            Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Stays false without an accelerometer or when registration fails, so a later call
            // retries.
            shakeListening = accelerometer != null
                    && sensors.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        } else {
            sensors.unregisterListener(shakeListener);
            shakeListening = false;
        }
    }

    private void postStop() {
        // Posts both the Integer 102 that onEvent turns into stopRecording and a RecordTypeEvent
        // with the same code for other subscribers.
        if (RecordStateUtils.isRecord() || RecordStateUtils.isPause()) {
            Constants.isOpenZhuBo = false;
            RxBus.getInstance().post(102);
            RxBus.getInstance().post(new RecordTypeEvent(102));
        }
    }

    private void exit() {
        // After the projection is stopped, its still-registered callback posts forgetProjection.
        if (service != null && (RecordStateUtils.isRecord() || RecordStateUtils.isPause())) {
            service.stopRecording();
        }
        FloatWindowHelper.hideFloatWindow(context);
        FloatWindowHelper.removeAllWindows(context);
        if (projection != null) {
            projection.stop();
        }
        if (serviceBound) {
            context.unbindService(recordConnection);
            serviceBound = false;
            service = null;
        }
    }

    private long freeBytes() {
        // Free space on the primary external storage volume that is available to the app.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes();
    }

    private void toast(String message) {
        ToastUtils.setStyle(new BlackToastStyle());
        ToastUtils.show(message);
    }
}
