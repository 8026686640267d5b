/*
 * Runs a bound foreground service that records the screen, takes screenshots and cover frames, and
 * keeps a control notification in step with the recording state. A bound client gets the service
 * through LocalBinder and hands it a MediaProjection with setMediaProjection. It then calls
 * startRecord, pauseRecording, resumeRecording and stopRecording; startRecord fails while no
 * projection is set. Notification buttons fire broadcasts to this package, which ActionReceiver
 * turns into RxBus codes, and handleEvent, listening on the same bus, rebuilds the notification
 * for the codes it knows. Timing and session data live in static Constants fields (StartTime,
 * OffsetsTime, recordFilePath, STATISTICSBEAN) and in the RecordStateUtils state, which this code
 * sets to 1 on start, 2 on pause, and 0 on creation and stop.
 */
package com.galsavan.superrecord.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.RequestPermissionActivity;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.api.TaskReporter;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.PauseVideoEvent;
import com.galsavan.superrecord.bean.RecordStatisticsBean;
import com.galsavan.superrecord.bean.RecordTypeEvent;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.bean.RecordingQualityBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.ScreenCaptureModel;
import com.galsavan.superrecord.capture2.FloatWindowHelper;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.data.RecordRepository;
import com.galsavan.superrecord.data.RecordUtils;
import com.galsavan.superrecord.data.ScreenCaptureRepository;
import com.galsavan.superrecord.media.encoder.AudioEncoder;
import com.galsavan.superrecord.media.encoder.BaseEncoder;
import com.galsavan.superrecord.media.encoder.GlHelper.DecorBitmap;
import com.galsavan.superrecord.media.encoder.MediaMuxerWrapper;
import com.galsavan.superrecord.media.encoder.VideoEncoder;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.recorder.RecordCallback;
import com.galsavan.superrecord.recorder.ScreenRecorder;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.AlbumNotifyUtil;
import com.galsavan.superrecord.utils.CaCheUtil;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.GetAndroidUniqueMark;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.PermissionUtil;
import com.galsavan.superrecord.utils.RecordStateUtils;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 录屏前台服务。
 *
 * <p>负责通知栏控制、录制状态管理、通知栏命令处理、截图保存、录制结果入库与统计上报。
 */
public class RecordVideoService extends Service implements RecordCallback {

    /**
     * Size of the screenshot ImageReader and its virtual display, replaced through setScreenSize;
     * it is not used for recording.
     */
    private int screenWidth = 1080;
    private int screenHeight = 1920;
    /**
     * Density passed to both virtual displays. It stays 0 until setScreenSize or setVideoSize is
     * called.
     */
    private int screenDpi;
    /**
     * Overwritten by setupScreenRecorder at every recording start. buildRecordModel copies it into
     * the saved record and buildWatermark uses it to place the watermark.
     */
    private int videoWidth = 1080;
    private int videoHeight = 1920;
    /**
     * 当前录制会话记录。
     */
    private RecordVideoModel currentRecord;
    boolean timerTriggered = false;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * In milliseconds: the storage check first runs 10 s after recording starts, then every 10 s.
     */
    private long timerPeriod = 10 * 1000;
    /**
     * Saved by onBind. updateNotification does nothing while this is null and reuses it as the
     * target of the notification's tap action.
     */
    private Intent bindIntent;
    /**
     * Subscription to the RxBus Integer stream created in onCreate and cancelled in onUnbind.
     */
    private Subscription subscription;
    /**
     * Screen-bright lock taken when recording starts and released in stopRecording.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Main-looper handler used to move work from the Timer thread and screenshot threads back onto
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Limits the low-storage warning to one showing. It is reset only when the 100 MB auto-stop
     * branch runs.
     */
    private boolean lowStorageWarned = false;
    /**
     * Every startForeground call uses this id, so each rebuild replaces the same notification
     * instead of adding one.
     */
    private static final int NOTIFICATION_ID = 0x6f;
    /**
     * 1024 * 1024 = 1,048,576; bitrates below are multiples of it, for example 2 * GR_KB =
     * 2,097,152.
     */
    private static final int GR_KB = 1024 * 1024;

    //屏幕录制
    private MediaProjection mediaProjection;
    /**
     * Shared by the screenshot and cover-frame paths; releaseVirtualDisplay releases whichever
     * display was created last.
     */
    private VirtualDisplay virtualDisplay;
    /**
     * Replaced by both startScreenCapture and captureCoverImage, so a read always uses the most
     * recently created reader.
     */
    private ImageReader imageReader;
    private int bitrate = 2 * GR_KB;
    private int frameRate = 25;
    /**
     * Milliseconds; set by pauseRecording and stopRecording and read by buildRecordModel.
     */
    private long recordDuration;//录制的时长
    /**
     * Cover PNG path derived from the current recording file by coverFileFor; recomputed on each
     * setup.
     */
    private File coverFile;
    private MediaMuxerWrapper muxer;
    AudioEncoder audioEncoder;
    private static final String ENCODER_TAG = "MediaAudioEncoder";
    VideoEncoder videoEncoder;
    private ScreenRecorder screenRecorder;
    private List<RecordVideoModel> recordList;
    private String videoEncoderName = "OMX.MTK.VIDEO.ENCODER.AVC";
    private String audioEncoderName = "c2.android.aac.encoder";
    /**
     * No-op encoder callbacks for encoders whose lifecycle needs no reaction from the service.
     */
    private static final BaseEncoder.Listener EMPTY_LISTENER = new BaseEncoder.Listener() {
        @Override
        public void onEncoderPrepared(final BaseEncoder encoder) {
        }

        @Override
        public void onEncoderReleased(final BaseEncoder encoder) {
        }
    };
    /**
     * Static, so the last watermark built by prepareRecorder stays reachable from outside the
     * service.
     */
    public static DecorBitmap watermark;//活动水印

    /**
     * Queues openMainActivity on the main looper, so it runs after the current main-thread task.
     */
    private void postOpenMainActivity() {
        handler.post(this::openMainActivity);
    }


    /**
     * Starts a recording session. It returns false, without changing state, when there is no
     * projection, when a recording is already running, or when ScreenRecorder.start fails. On
     * success it sets state 1, anchors StartTime, holds the wake lock and starts the periodic
     * storage check.
     */
    private boolean beginRecording() {
        /* 声音设置为 2 时不录制声音 */
        int valmeBean = AppPrefs.getValmeBean(this);
        if (valmeBean == 2) {
            Constants.isOpenVoice = false;
        } else {
            Constants.isOpenVoice = true;
        }
        // Refuses to start without a projection or while already recording, so a second start call
        // cannot replace a live recorder.
        if (mediaProjection == null || RecordStateUtils.isRecord()) {
            return false;
        }
        // The name comes from the current time to the second. Two starts within the same second
        // produce the same path.
        Constants.recordFileName = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(System.currentTimeMillis());
        Constants.recordFilePath = getRecordDirectory() + Constants.recordFileName + ".mp4";
        // Video quality picks a fixed bitrate below. The JSON-stored quality bean supplies the
        // frame rate and, for index 3, a custom bitrate.
        int videoQuality = AppPrefs.getVideoQuality(this);
        /* 视频质量档位 */
        String qualityList = AppPrefs.getQualityList(this);
        RecordingQualityBean bean = GsonUtils.getObjFromJSON(qualityList, RecordingQualityBean.class);
        // Custom bitrate: bps_number times 1,048,576, so a bps_number of 6 gives 6,291,456.
        int bpsNumber = bean.getBps_number() * GR_KB;
        frameRate = bean.getFps_number();
        // Qualities 1, 2 and 3 map to 2, 4 and 8 times GR_KB. Any other value leaves bitrate as
        // the previous recording set it, or at the initial 2 * GR_KB.
        switch (videoQuality) {
            case 1:
                bitrate = 2 * GR_KB;
                break;
            case 2:
                bitrate = 4 * GR_KB;
                break;
            case 3:
                bitrate = 8 * GR_KB;
                break;
        }
        // Index 3 overrides the switch result with the bean's own bitrate, whatever videoQuality
        // says.
        if (bean.getIndex() == 3) {
            bitrate = bpsNumber;
        }
        // Fills the statistics bean that startRecord created just before this call;
        // uploadStatistics sends these values when the recording stops.
        if (Constants.STATISTICSBEAN != null) {
            Constants.STATISTICSBEAN.setDefinition(bean.getTitle1());
        }
        if (Constants.STATISTICSBEAN != null) {
            Constants.STATISTICSBEAN.setWatermark(0);
        }

        // Must run after bitrate and frameRate are final, because the recorder is built with them.
        setupScreenRecorder(bean);
        if (!screenRecorder.start()) {
            return false;
        }
        // StartTime marks the beginning of the current segment. getRecordTime and the notification
        // chronometer measure from it.
        RecordStateUtils.setState(1);
        Constants.StartTime = SystemClock.elapsedRealtime();
        Constants.TYPE_IS_JUMP_FLOAT = false;
        setKeepScreenOn(this, true);
        // Cancels any earlier Timer so only one storage check is ever scheduled.
        if (timer != null) {
            timer.cancel();
        }
        timerTriggered = false;
        timer = new Timer();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so all UI work below is posted to the main handler.
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().toString());
                long blockSize = statFs.getBlockSizeLong();
                long availableBlocks = statFs.getAvailableBlocksLong();
                // Free bytes = available blocks × block size. The thresholds are 200 MB
                // (209,715,200 bytes) to warn and 100 MB (104,857,600 bytes) to stop.
                long size = availableBlocks * blockSize;
                //还剩余多少M就提示用户
                if (!lowStorageWarned && size < 1024 * 1024 * 200) {
                    lowStorageWarned = true;
                    handler.post(() -> {
                        // Shows the tip in the floating window when overlay permission is granted
                        // and the window is active; otherwise opens the main activity and posts
                        // 275.
                        if (OverlayPermission.hasPermission(RecordVideoService.this) && Constants.isFloatState) {
                            FloatWindowHelper.showLowStorageTip(RecordVideoService.this);
                        } else {
                            postOpenMainActivity();
                            RxBus.getInstance().post(275);
                        }
                    });
                } else if (size < 1024 * 1024 * 100) {//还剩100M就直接停止
                    // Only stops the checks and requests the stop: it posts the same code pair as
                    // ACTION_STOP, and subscribers to those codes do the actual stop.
                    timer.cancel();
                    lowStorageWarned = false;
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("你的手机内存不足，已自动为你保存录屏至【视频库】");
                    handler.post(() -> {
                        postOpenMainActivity();
                        Constants.isOpenZhuBo = false;
                        RxBus.getInstance().post(102);
                        RxBus.getInstance().post(new RecordTypeEvent(102));
                    });
                }
            }
        };
        // Delay and period are both timerPeriod, so no check runs at time zero.
        timer.schedule(timerTask, timerPeriod, timerPeriod);
        return true;
    }

    /**
     * Builds a muxer-based encoder pipeline at the display size. It turns the display metrics to
     * match Is_Vertical and rounds each side down to a multiple of 16. For example, 1080 × 2340
     * becomes 1072 × 2336. IOException is printed, and the recording fields stay as far as they
     * were set.
     */
    private void prepareRecorder(RecordingQualityBean bean) {
        try {
            muxer = new MediaMuxerWrapper(this, Constants.recordFileName + ".mp4");
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;
            videoWidth = widthPixels;
            videoHeight = heightPixels;
            if (Constants.Is_Vertical) {
                videoHeight = widthPixels > heightPixels ? widthPixels : heightPixels;
                videoWidth = widthPixels < heightPixels ? widthPixels : heightPixels;
            } else {
                videoHeight = widthPixels < heightPixels ? widthPixels : heightPixels;
                videoWidth = widthPixels > heightPixels ? widthPixels : heightPixels;
            }
            if (videoWidth % 16 != 0) {
                videoWidth = (videoWidth / 16) * 16;
            }
            if (videoHeight % 16 != 0) {
                videoHeight = (videoHeight / 16) * 16;
            }
            // Orientation flag for VideoEncoder: 1 when vertical, 2 when horizontal.
            int i = Constants.Is_Vertical ? 1 : 2;
            watermark = buildWatermark();
            videoEncoder = new VideoEncoder(videoWidth, videoHeight, muxer, EMPTY_LISTENER,
                    mediaProjection, metrics.densityDpi, watermark, frameRate, bitrate, i);
            if (Constants.isOpenVoice) {
                audioEncoder = new AudioEncoder(mediaProjection, muxer, EMPTY_LISTENER);
            }
            // The muxer is prepared and started only after its video and optional audio encoders
            // exist, since both were built around it.
            muxer.prepare();
            muxer.startRecording();
            coverFile = coverFileFor(new File(Constants.recordFilePath));
            // Cover frames are grabbed through a separate virtual display only below API 34; from
            // API 34, releaseVirtualDisplay also stops the projection.
            if (Build.VERSION.SDK_INT < 34) {
                /* 低于 34 时生成封面 */
                captureCoverImage(videoWidth, videoHeight, coverFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the ScreenRecorder with a fixed size for the quality's malv_number: 1080 gives
     * 1080 × 2400, 720 gives 720 × 1600 and 480 gives 480 × 1066, each swapped in landscape. A
     * null bean or any other value keeps the default 480 × 1066, upright even in landscape.
     */
    private void setupScreenRecorder(RecordingQualityBean bean) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        videoWidth = 480;
        videoHeight = 1066;
        if (bean != null) {
            if (Constants.Is_Vertical) {
                if (bean.getMalv_number() == 1080) {
                    videoHeight = 2400;
                    videoWidth = 1080;
                } else if (bean.getMalv_number() == 720) {
                    videoHeight = 1600;
                    videoWidth = 720;
                } else if (bean.getMalv_number() == 480) {
                    videoHeight = 1066;
                    videoWidth = 480;
                }
            } else {
                if (bean.getMalv_number() == 1080) {
                    videoWidth = 2400;
                    videoHeight = 1080;
                } else if (bean.getMalv_number() == 720) {
                    videoWidth = 1600;
                    videoHeight = 720;
                } else if (bean.getMalv_number() == 480) {
                    videoWidth = 1066;
                    videoHeight = 480;
                }
            }
        }
        // 针对型号
        boolean special = Build.MODEL.contains("SEA-AL00")
                || Build.MODEL.contains("GLK-AL00")
                || Build.MODEL.contains("SEA-AL10")
                || Build.MODEL.contains("SPN-AL00");
        // The last argument is true only when Build.MODEL contains one of the four listed model
        // strings.
        screenRecorder = new ScreenRecorder(
                mediaProjection,
                metrics.densityDpi,
                videoWidth,
                videoHeight,
                bitrate,
                frameRate,
                special);
        // The same path later goes into the record model in stopRecording, so the saved entry
        // points at this output.
        screenRecorder.setOutputFile(new File(Constants.recordFilePath));
        screenRecorder.setCallback(this);
        // Below API 34 the cover is grabbed now, before the recorder is started by beginRecording.
        coverFile = coverFileFor(new File(Constants.recordFilePath));
        if (Build.VERSION.SDK_INT < 34) {
            captureCoverImage(videoWidth, videoHeight, coverFile);
        }
    }


    /**
     * Sets MAIN_SHOW_POSITION before the intent fires, so the activity can read which page to
     * show. NEW_TASK is needed to start an activity from a service.
     */
    private void openMainPage(int index) {
        Intent intent = new Intent(this, MainNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Constants.MAIN_SHOW_POSITION = index;
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets enterWithWindow before sending, so the permission activity sees it on launch.
     */
    private void openPermissionRequest() {
        Intent intent = new Intent(this, RequestPermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            Constants.enterWithWindow = true;
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the main activity directly from the service context; this requires
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void openMainActivity() {
        Intent intent = new Intent(this, MainNewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Broadcast actions fired by the notification buttons through actionPendingIntent and matched
     * in ActionReceiver.
     */
    private static final String ACTION_START = "com.galsavan.superrecord.record_start";
    private static final String ACTION_RESUME = "com.galsavan.superrecord.record_resume";
    private static final String ACTION_PAUSE = "com.galsavan.superrecord.record_pause";
    private static final String ACTION_STOP = "com.galsavan.superrecord.record_stop";
    private static final String ACTION_PIC = "com.galsavan.superrecord.record_pic";
    private static final String ACTION_ANCHOR = "com.galsavan.superrecord.record_anchor";
    private static final String ACTION_HOME = "com.galsavan.superrecord.record_home";
    private static final String ACTION_LAUNCHER = "com.galsavan.superrecord.record_laucher";
    private static final String ACTION_EXIT = "com.galsavan.superrecord.record_exit";

    /**
     * Turns notification button broadcasts into RxBus codes and flags. Rapid repeat taps are
     * dropped by Utils.isFastClick. After a case that breaks, the status bar is collapsed; the
     * early returns skip that final collapse.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utils.isFastClick()) {
                return;
            }
            switch (intent.getAction()) {
                case ACTION_START:
                    // Ignores start while Constants.isStartRecord is set. The start codes are
                    // posted 100 ms later, on the main handler.
                    if (Constants.isStartRecord) {
                        return;
                    }
                    Constants.Click_Record_From_Float = 0;
                    handler.postDelayed(() -> {
                        RxBus.getInstance().post(100);
                        RxBus.getInstance().post(new RecordTypeEvent(100));
                    }, 100);
                    break;
                // Resume is delayed 100 ms like start, while pause below is posted at once.
                case ACTION_RESUME:
                    handler.postDelayed(() -> {
                        RxBus.getInstance().post(306);
                        RxBus.getInstance().post(new RecordTypeEvent(306));
                    }, 100);
                    break;
                case ACTION_PAUSE:
                    RxBus.getInstance().post(307);
                    RxBus.getInstance().post(new RecordTypeEvent(307));
                    break;
                // The flags are set before posting, so subscribers that react to the stop codes
                // already see them.
                case ACTION_STOP:
                    Constants.isOpenZhuBo = false;
                    Constants.isRecordStop = true;
                    RxBus.getInstance().post(102);
                    RxBus.getInstance().post(new RecordTypeEvent(102));
                    break;
                case ACTION_PIC:
                    // Gets the floating window ready first; the screenshot code is posted 300 ms
                    // later.
                    FloatWindowHelper.prepareScreenshot(RecordVideoService.this);
                    handler.postDelayed(() -> {
                        RxBus.getInstance().post(336);
                    }, 300);
                    break;
                case ACTION_ANCHOR:
                    // The anchor action needs overlay permission and is otherwise ignored.
                    if (!OverlayPermission.hasPermission(RecordVideoService.this)) {
                        break;
                    }
                    // Only turning the feature on needs the camera permission. Without it, the
                    // request screen opens and nothing is toggled.
                    if (!PermissionUtil.hasCameraPermission() && !Constants.isOpenZhuBo) {
                        /* 关闭状态栏*/
                        collapseStatusBar();
                        openPermissionRequest();
                        return;
                    }
                    // Toggles the flag and posts 368, a code handleEvent also uses to rebuild the
                    // notification.
                    Constants.isOpenZhuBo = !Constants.isOpenZhuBo;
                    RxBus.getInstance().post(368);
                    break;
                case ACTION_HOME:
                case ACTION_LAUNCHER:
                    // Both home actions are blocked while the edit screen is open, and the panel
                    // is left expanded.
                    if (Constants.IS_IN_EDITACTIVITY) {
                        ToastUtils.setStyle(new BlackToastStyle());
                        ToastUtils.show("正在编辑中");
                        return;
                    }
                    DeviceUtil.backToApp(RecordVideoService.this);
                    openMainPage(0);
                    RxBus.getInstance().post(384);
                    break;
                case ACTION_EXIT:
                    // Posts 26215; the panel is collapsed here and again after the switch.
                    collapseStatusBar();
                    RxBus.getInstance().post(26215);
                    break;
            }
            collapseStatusBar();
        }
    }

    private ActionReceiver actionReceiver;

    /**
     * Registers for all nine actions. From API 33 the receiver is registered as not exported; the
     * broadcasts come from actionPendingIntent, which targets this package.
     */
    private void registerActionReceiver() {
        actionReceiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_START);
        intentFilter.addAction(ACTION_RESUME);
        intentFilter.addAction(ACTION_PAUSE);
        intentFilter.addAction(ACTION_STOP);
        intentFilter.addAction(ACTION_PIC);
        intentFilter.addAction(ACTION_ANCHOR);
        intentFilter.addAction(ACTION_HOME);
        intentFilter.addAction(ACTION_LAUNCHER);
        intentFilter.addAction(ACTION_EXIT);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, intentFilter);
        }
    }

    /**
     * Builds the library entry for a finished recording from the service fields. The duration is
     * shifted by the default time zone's raw offset so that formatting it with HH:mm:ss in local
     * time shows the elapsed time. With UTC+8 (offset 28,800,000) and 65,000 ms recorded, duration
     * = −28,735,000, and formatting adds the offset back, giving 00:01:05.
     */
    private RecordVideoModel buildRecordModel(String outputPath) {
        RecordVideoModel recordItem = new RecordVideoModel();
        recordItem.setId(UUID.randomUUID().toString());
        recordItem.setFilePath(outputPath);
        long saveSecond = System.currentTimeMillis();
        recordItem.setSaveSecond(saveSecond);
        recordItem.setSaveTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(saveSecond));
        recordItem.setTitle(Constants.recordFileName);
        long duration = recordDuration - TimeZone.getDefault().getRawOffset();
        recordItem.setDuration(duration);
        recordItem.setRecordTime(new SimpleDateFormat("HH:mm:ss").format(duration));
        File file = new File(outputPath);
        // The size is filled only if the output file exists when the model is built.
        if (file.exists()) {
            recordItem.setFileSize(RecordUtils.formatFileSize(file.length()));
        }
        // The cover path is set whenever coverFile is non-null, without checking that the PNG was
        // written.
        if (coverFile != null && !TextUtils.isEmpty(coverFile.getAbsolutePath())) {
            recordItem.setThumbImg(coverFile.getAbsolutePath());
        }
        recordItem.setContent("可在视频编辑中写30字以内的简介!");
        recordItem.setChecked(false);
        recordItem.setShowCheck(false);
        recordItem.setShuping(Constants.Is_Vertical);
        recordItem.setWidth(videoWidth);
        recordItem.setHeight(videoHeight);
        recordItem.setRecord(true);
        return recordItem;
    }

    /**
     * Persists through RecordRepository and keeps the returned model as the current session
     * record.
     */
    private void saveRecordResult(String outputPath, String videoCoverPath, int recordType) {
        currentRecord = RecordRepository.createRecordWithThumb(
                outputPath,
                videoCoverPath,
                true,
                recordType
        );
    }

    /**
     * Stores the screenshot record, then on the main thread adds it to MediaStore and shows a
     * message, and posts 262 one second later.
     */
    private void saveScreenshotRecord(ScreenCaptureModel screenCapture) {
        ScreenCaptureRepository.saveScreenCapture(screenCapture);
        handler.post(() -> onScreenshotSaved(screenCapture));
        handler.postDelayed(() ->
                RxBus.getInstance().post(262), 1000);
    }

    /**
     * Uses the recording window service to show the message when it exists and overlay permission
     * is granted; otherwise it shows a toast.
     */
    private void onScreenshotSaved(ScreenCaptureModel screenCapture) {
        AlbumNotifyUtil.insertImageToMediaStore(this,
                screenCapture.getFilePath(), screenCapture.getSaveTimeL());
        if (SuperRecordApplication.recordWindowService != null && OverlayPermission.hasPermission(this)) {
            SuperRecordApplication.recordWindowService.showMessage("截图保存成功");
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("截图保存成功");
        }
    }

    /**
     * All buttons use request code 0, but each action string makes a distinct intent, so they do
     * not share a PendingIntent. FLAG_CANCEL_CURRENT replaces the earlier one for the same action
     * on every rebuild.
     */
    private PendingIntent actionPendingIntent(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(getPackageName());
        return PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * true creates and acquires a screen-bright lock with no timeout; false releases the held lock
     * and clears the field.
     */
    @SuppressLint("InvalidWakeLockTag")
    public void setKeepScreenOn(Context context, boolean bToWakeUp) {
        if (bToWakeUp) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE, "KeepScreenOn");
            wakeLock.acquire();
        } else {
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        stopForeground(true);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        return super.onUnbind(intent);
    }

    /**
     * Rebuilds the foreground notification for the current RecordStateUtils state and then applies
     * a chronometer base for the event code. The recording base StartTime − OffsetsTime − 200
     * makes the timer show the total of all segments. For example, after 30 s recorded and a
     * pause, OffsetsTime is 30,000, and resume sets StartTime to now, so the timer shows 00:30 and
     * counts on. While paused, the base is now − OffsetsTime and the timer is stopped; when idle,
     * it shows 00:00 and is hidden.
     */
    private void updateNotification(int type) {
        if (bindIntent == null) {
            return;
        }
        Notification.Builder builder = new Notification.Builder(this);
        // From Android O a channel is required; it is created on every rebuild with the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "SuperRecord";
            String name = "蓝山录屏大师";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(mChannel);
            builder.setChannelId(id);
        }
        builder.setSmallIcon(R.mipmap.ic_service_small);
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_recording);
        if (RecordStateUtils.isRecord()) {
            contentView.setViewVisibility(R.id.notify_start_container, View.GONE);
            contentView.setViewVisibility(R.id.notify_resume_container, View.GONE);
            contentView.setViewVisibility(R.id.notify_exit_container, View.GONE);
            contentView.setViewVisibility(R.id.notify_pause_container, View.VISIBLE);
            contentView.setViewVisibility(R.id.notify_stop_container, View.VISIBLE);
            contentView.setViewVisibility(R.id.tv_time_desc, View.VISIBLE);
            contentView.setViewVisibility(R.id.tv_record_time, View.VISIBLE);
            contentView.setChronometer(R.id.tv_record_time, Constants.StartTime  - Constants.OffsetsTime - 200, "%s", true);
            contentView.setTextViewText(R.id.tv_title, getText(R.string.service_name));
            contentView.setOnClickPendingIntent(R.id.tv_notify_pause, actionPendingIntent(ACTION_PAUSE));
            contentView.setOnClickPendingIntent(R.id.tv_notify_stop, actionPendingIntent(ACTION_STOP));
        } else if (RecordStateUtils.isPause()) {
            contentView.setViewVisibility(R.id.notify_start_container, View.GONE);
            contentView.setViewVisibility(R.id.notify_pause_container, View.GONE);
            contentView.setViewVisibility(R.id.notify_exit_container, View.GONE);
            contentView.setViewVisibility(R.id.notify_resume_container, View.VISIBLE);
            contentView.setViewVisibility(R.id.notify_stop_container, View.VISIBLE);
            contentView.setViewVisibility(R.id.tv_time_desc, View.VISIBLE);
            contentView.setViewVisibility(R.id.tv_record_time, View.VISIBLE);
            contentView.setTextViewText(R.id.tv_title, getText(R.string.service_name));
            contentView.setChronometer(R.id.tv_record_time, SystemClock.elapsedRealtime() - Constants.OffsetsTime, "%s", false);
            contentView.setOnClickPendingIntent(R.id.tv_notify_resume, actionPendingIntent(ACTION_RESUME));
            contentView.setOnClickPendingIntent(R.id.tv_notify_stop, actionPendingIntent(ACTION_STOP));
        } else {
            contentView.setViewVisibility(R.id.notify_resume_container, View.GONE);
            contentView.setViewVisibility(R.id.notify_pause_container, View.GONE);
            contentView.setViewVisibility(R.id.notify_stop_container, View.GONE);
            contentView.setViewVisibility(R.id.notify_start_container, View.VISIBLE);
            contentView.setViewVisibility(R.id.notify_exit_container, View.VISIBLE);
            contentView.setViewVisibility(R.id.tv_time_desc, View.GONE);
            contentView.setViewVisibility(R.id.tv_record_time, View.GONE);
            contentView.setChronometer(R.id.tv_record_time, SystemClock.elapsedRealtime(), "%s", false);
            contentView.setTextViewText(R.id.tv_title, getText(R.string.service_normal_name));
            contentView.setOnClickPendingIntent(R.id.tv_notify_start, actionPendingIntent(ACTION_START));
            contentView.setOnClickPendingIntent(R.id.tv_notify_exit, actionPendingIntent(ACTION_EXIT));
        }
        // Overrides the base for the known codes: 305 freezes at the accumulated time, 304 counts
        // on from it, 103 freezes at zero and 101 counts from zero. Other codes keep the
        // state-based base.
        switch (type) {
            case 305:
                contentView.setChronometer(R.id.tv_record_time, SystemClock.elapsedRealtime() - Constants.OffsetsTime, "%s", false);
                break;
            case 304:
                contentView.setChronometer(R.id.tv_record_time, SystemClock.elapsedRealtime() - Constants.OffsetsTime - 200, "%s", true);
                break;
            case 103:
                contentView.setChronometer(R.id.tv_record_time, SystemClock.elapsedRealtime(), "%s", false);
                break;
            case 101:
                contentView.setChronometer(R.id.tv_record_time, SystemClock.elapsedRealtime(), "%s", true);
                break;
        }
        // The title, screenshot and home buttons appear in every state.
        contentView.setViewVisibility(R.id.tv_title, View.VISIBLE);
        contentView.setViewVisibility(R.id.notify_pic_container, View.VISIBLE);
        contentView.setOnClickPendingIntent(R.id.tv_notify_pic, actionPendingIntent(ACTION_PIC));
        contentView.setViewVisibility(R.id.notify_home_container, View.VISIBLE);
        contentView.setOnClickPendingIntent(R.id.tv_notify_home, actionPendingIntent(ACTION_HOME));
        contentView.setOnClickPendingIntent(R.id.launcher, actionPendingIntent(ACTION_LAUNCHER));
        builder.setContent(contentView);
        builder.setSound(null);
        builder.setVibrate(null);
        builder.setAutoCancel(true);
        // Tapping the notification body sends bindIntent as a service PendingIntent.
        builder.setContentIntent(PendingIntent.getService(
                RecordVideoService.this,
                0, bindIntent, PendingIntent.FLAG_IMMUTABLE));
        // Calling startForeground again with the same id updates the notification and keeps the
        // service in the foreground.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    /**
     * Puts the state at 0, listens for notification actions and subscribes to RxBus Integer codes,
     * which handleEvent handles.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        new HandlerThread("service_thread",
                android.os.Process.THREAD_PRIORITY_BACKGROUND).start();
        RecordStateUtils.setState(0);
        registerActionReceiver();
        subscription = RxBus.getInstance()
                .toObservable(Integer.class)
                .subscribe(this::handleEvent);
    }

    /**
     * Stops the storage checks and unregisters the receiver that onCreate registered.
     */
    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        unregisterReceiver(actionReceiver);
        super.onDestroy();
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; the intent is not
     * read.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Stores the intent that updateNotification needs, then shows the idle layout (type 0 matches
     * no override case).
     */
    @Override
    public IBinder onBind(Intent intent) {
        this.bindIntent = intent;
        updateNotification(0);
        return new LocalBinder();
    }

    /**
     * Opens the floating window only if it is not already showing; handleEvent calls it for code
     * 2184.
     */
    public void showFloatWindow() {
        if (!FloatWindowHelper.isShowing()) {
            FloatWindowHelper.show(this);
        }
    }

    /**
     * 获取录制的时间
     */
    public long getRecordTime() {
        // Current segment plus earlier segments. For example, 30 s recorded before a pause and 10
        // s since resuming gives 10,000 + 30,000 = 40,000. While paused, StartTime still holds the
        // old segment start, so callers use OffsetsTime instead.
        return SystemClock.elapsedRealtime() - Constants.StartTime + Constants.OffsetsTime;
    }

    /**
     * Reads the latest frame from the reader set up by startScreenCapture and saves it as a PNG.
     * It posts 278 when the read throws and 279 when no frame is ready. It runs on a worker thread
     * from captureScreenshotAsync, so its UI work goes through the handler.
     */
    private void captureScreenshot() {
        Image image;
        try {
            image = imageReader.acquireLatestImage();
        } catch (Exception e) {
            handler.post(() -> {
                RxBus.getInstance().post(278);
            });
            return;
        }
        if (image == null) {
            handler.post(() -> {
                RxBus.getInstance().post(279);
            });
            return;
        }
        Constants.screenFileName = new SimpleDateFormat("yyyyHHmmddMMss")
                .format(System.currentTimeMillis());
        Constants.screenFilePath = getScreenshotDirectory()
                + Constants.screenFileName + ".png";
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Rows may carry padding bytes. The bitmap is widened by rowPadding / pixelStride pixels
        // so copyPixelsFromBuffer consumes whole rows, and is then cropped. For example, width
        // 1080, pixelStride 4 and rowStride 4352 give 32 bytes, or 8 extra pixels: 1088 wide,
        // cropped to 1080.
        int rowPadding = rowStride - pixelStride * width;
        Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride
                , height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        ScreenCaptureModel screenCapture = new ScreenCaptureModel();
        screenCapture.setId(UUID.randomUUID().toString());
        screenCapture.setFilePath(Constants.screenFilePath);
        screenCapture.setCollect(false);
        long saveTimeL = System.currentTimeMillis();
        screenCapture.setSaveTimeL(saveTimeL);
        screenCapture.setSaveTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(saveTimeL));
        screenCapture.setTitle(Constants.screenFileName);
        screenCapture.setChecked(false);
        screenCapture.setCollect(false);
        screenCapture.setShowCheck(false);

        // Closes the frame after its pixels are copied, giving the buffer back to the reader,
        // which holds at most 2 images.
        image.close();
        File file = new File(Constants.screenFilePath);
        try {
            // Either branch leaves the path ready: an existing file is deleted and
            // FileOutputStream recreates it.
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // The mirror display is released only after a successful write.
            releaseVirtualDisplay();
        } catch (IOException e) {
            e.printStackTrace();
        }
        /* 录屏中或没有悬浮窗权限时直接保存截图记录，否则交给悬浮窗展示截图 */
        if (RecordStateUtils.isRecord() || !OverlayPermission.hasPermission(this)
                || SuperRecordApplication.recordWindowService == null) {
            // Otherwise the bitmap and record go to the recording window service on the main
            // thread, which handles them itself.
            saveScreenshotRecord(screenCapture);
        } else {
            Bitmap realBitmap = bitmap;
            handler.post(() -> {
                SuperRecordApplication.recordWindowService.processScreenshot(realBitmap, screenCapture);
            });
        }
    }

    public void captureScreenshotAsync() {
        // Each call starts a new thread, so captures are not serialized against each other.
        new Thread(this::captureScreenshot).start();
    }

    /**
     * Needs the projection set first. The reader uses the screen size in RGBA_8888 with room for 2
     * frames, and the mirror display then draws onto its surface.
     */
    @SuppressLint("WrongConstant")
    public void startScreenCapture() {
        imageReader = ImageReader.newInstance(screenWidth, screenHeight,
                PixelFormat.RGBA_8888, 2);
        createVirtualDisplay();
    }

    @SuppressLint("WrongConstant")
    public void collapseStatusBar() {
        try {
            Object statusBarManager = getSystemService("statusbar");
            Method collapse;
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusBarManager.getClass()
                        .getMethod("collapse");
            } else {
                collapse = statusBarManager.getClass()
                        .getMethod("collapsePanels");
            }
            collapse.invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取录屏的路径
     */
    public String getRecordDirectory() {
        // beginRecording appends the file name straight to this string, so it must end with a path
        // separator.
        return FileUtils.getSaveRecordDirectory();
    }

    public String getRecordPicDirectory() {
        // Directory for cover PNGs; coverFileFor joins it with the name through File, so no
        // trailing separator is needed.
        return FileUtils.getSaveRecordPicDirectory();
    }

    /**
     * 获取截图路径
     */
    public String getScreenshotDirectory() {
        return FileUtils.getSaveScreenDirectory();
    }

    /**
     * Only logs the output; stopRecording builds and saves the library entry itself.
     */
    @Override
    public void onOutput(String filePath, String thumbPath, long duration) {
        Log.e("onRecordSuccess", "filePath==>" + filePath);
    }

    @Override
    public void onError(Throwable e, long outputFileSize) {

    }

    @Override
    public void onProgress(long time) {

    }

    /**
     * Clears all app caches through CaCheUtil; exceptions are printed and ignored.
     */
    private class CacheClearTask implements Runnable {
        @Override
        public void run() {
            try {
                CaCheUtil.getInstance(RecordVideoService.this).clearAllCache();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must be called before startRecord, startScreenCapture or captureCoverImage. From API 34,
     * releaseVirtualDisplay stops and clears the projection, so a new one is needed for the next
     * capture.
     */
    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    /**
     * Sets the screenshot capture size and the density shared by both virtual displays.
     */
    public void setScreenSize(int screenWidth, int screenHeight, int screenDpi) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.screenDpi = screenDpi;
    }

    /**
     * The width and height set here are replaced by setupScreenRecorder when the next recording
     * starts.
     */
    public void setVideoSize(int videoWidth, int videoHeight, int screenDpi) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.screenDpi = screenDpi;
    }

    /**
     * Mirrors the screen at video size into a new reader and, 300 ms later, reads one frame on a
     * new thread and writes it to coverPngFile. The display is released when no frame is
     * available, when the read throws, and after a successful write. PNG is lossless, so the
     * quality value 60 does not change the output.
     */
    @SuppressLint("WrongConstant")
    public void captureCoverImage(int videoWidth, int videoHeight, final File coverPngFile) {
        imageReader = ImageReader.newInstance(videoWidth,
                videoHeight, PixelFormat.RGBA_8888, 2);
        virtualDisplay = mediaProjection.createVirtualDisplay("screen",
                videoWidth, videoHeight, screenDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(), null, null);

        handler.postDelayed(new Runnable() {
            private void saveCoverFile(File coverPngFile) {
                Image image;
                try {
                    image = imageReader.acquireLatestImage();
                    if (image == null) {
                        releaseVirtualDisplay();
                        return;
                    }
                } catch (Exception e) {
                    releaseVirtualDisplay();
                    return;
                }
                int width = image.getWidth();
                int height = image.getHeight();
                Image.Plane[] planes = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                int rowPadding = rowStride - pixelStride * width;
                Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride
                        , height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                image.close();
                File file = coverPngFile;
                try {
                    if (file.exists()) {
                        file.delete();
                    } else {
                        file.createNewFile();
                    }
                    FileOutputStream outputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 60, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    releaseVirtualDisplay();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void run() {
                new Thread(() -> saveCoverFile(coverPngFile)).start();
            }
        }, 300);
    }

    /**
     * Strips ".mp4" and adds a prefix, so "a.mp4" maps to "cover_a.png" in the record picture
     * directory.
     */
    private File coverFileFor(@NonNull File sourceVideoFile) {
        String pngName = "cover_" + sourceVideoFile.getName().replace(".mp4", "") + ".png";
        return new File(getRecordPicDirectory(), pngName);
    }

    /**
     * Mirrors the default display at the screen size onto the current reader's surface.
     */
    private void createVirtualDisplay() {
        virtualDisplay = mediaProjection.createVirtualDisplay("screen",
                screenWidth, screenHeight, screenDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(), null, null);
    }

    /**
     * In-process binder that returns this service instance, so clients call its public methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public RecordVideoService getService() {
            return RecordVideoService.this;
        }
    }

    /**
     * Codes 101, 103, 304, 305 and 368 rebuild the notification with that code's chronometer
     * override; 2184 opens the floating window; other codes are ignored.
     */
    private void handleEvent(Integer code) {
        switch (code) {
            case 101:
            case 103:
            case 368:
            case 304:
            case 305:
                updateNotification(code);
                break;
            case 2184:
                showFloatWindow();
                break;
        }
    }

    /**
     * 开始录屏
     */
    @SuppressLint("CheckResult")
    public boolean startRecord(boolean isShuPing) {
        // A new statistics bean is created before beginRecording, which fills its quality fields.
        // If beginRecording fails, false is returned, and nothing is posted and no preferences are
        // set. On success, 101 is posted, and handleEvent uses it to show the running
        // notification.
        recordList = new ArrayList<>();
        Constants.STATISTICSBEAN = new RecordStatisticsBean();
        Constants.STATISTICSBEAN.setStart_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        if (!beginRecording()) {
            return false;
        }
        AppPrefs.setSuper(RecordVideoService.this, true);
        AppPrefs.setBetter(RecordVideoService.this, true);
        RxBus.getInstance().post(101);
        RxBus.getInstance().post(new RecordTypeEvent(101));
        RxBus.getInstance().post(new PauseVideoEvent(true));
        return true;
    }

    /**
     * time is in seconds. Nothing is uploaded when no statistics bean exists.
     */
    private void finishStatistics(long time) {
        if (Constants.STATISTICSBEAN != null) {
            Constants.STATISTICSBEAN.setTime(time);
            Constants.STATISTICSBEAN.setEnd_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(System.currentTimeMillis()));
            uploadStatistics();
        }
    }

    /**
     * Mapping helper for API results: calls isSuccessful and returns the result unchanged.
     */
    static Object checkResult(Result result) {
        result.isSuccessful();
        return result;
    }

    /**
     * Same as checkResult, but clears the shared statistics bean first.
     */
    static Object clearStatisticsAndCheck(Result result) {
        Constants.STATISTICSBEAN = null;
        result.isSuccessful();
        return result;
    }

    private void uploadStatistics() {
        // The parameter map is signed as a whole by NetUtil, then its values are passed one by
        // one. Keys and values must match what the signature covered, and requestTime is read back
        // from the map for this reason. Reads the bean without a null check; finishStatistics
        // checks it before calling.
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("time", Constants.STATISTICSBEAN.getTime() + "");
        params.put("start_time", Constants.STATISTICSBEAN.getStart_time());
        params.put("end_time", Constants.STATISTICSBEAN.getEnd_time());
        params.put("pause_count", Constants.STATISTICSBEAN.getPause_count() + "");
        params.put("unit_type", Constants.STATISTICSBEAN.getUnit_type());
        params.put("system_version", Constants.STATISTICSBEAN.getSystem_version());
        params.put("app_version", Constants.STATISTICSBEAN.getApp_version());
        params.put("definition", Constants.STATISTICSBEAN.getDefinition());
        params.put("watermark", Constants.STATISTICSBEAN.getWatermark() + "");
        params.put("phone_id", GetAndroidUniqueMark.getUniqueId(this));
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().uploadStatistics(sign, params.get("requestTime"),
                        params.get("time"),
                        params.get("start_time"),
                        params.get("end_time"),
                        params.get("pause_count"),
                        params.get("unit_type"),
                        params.get("system_version"),
                        params.get("app_version"),
                        params.get("definition"),
                        params.get("watermark"),
                        params.get("phone_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(VideoResultCheckFunc.INSTANCE)
                .subscribe(commentResults -> {
                    /* 上报成功，清空统计数据 */
                    Constants.STATISTICSBEAN = null;
                }, throwable -> {
                    // Cleared on both success and failure, so a failed upload is not retried with
                    // the next recording.
                    Constants.STATISTICSBEAN = null;
                    throwable.printStackTrace();
                });

    }

    /**
     * 暂停录屏
     */
    public boolean pauseRecording() {
        // Adds the finished segment to OffsetsTime. For example, pausing after 30 s gives 30,000;
        // resuming and pausing 20 s later gives 50,000. recordDuration gets only the last segment;
        // stopRecording uses OffsetsTime when stopping from pause.
        if (screenRecorder != null) {
            screenRecorder.pause();
        }
        if (Constants.STATISTICSBEAN != null) {
            Constants.STATISTICSBEAN.setPause_count(Constants.STATISTICSBEAN.getPause_count() + 1);
        }
        Constants.OffsetsTime += (SystemClock.elapsedRealtime() - Constants.StartTime);
        RecordStateUtils.setState(2);
        recordDuration = SystemClock.elapsedRealtime() - Constants.StartTime;
        RxBus.getInstance().post(305);
        RxBus.getInstance().post(new RecordTypeEvent(305));

        return true;
    }

    /**
     * 恢复录屏
     */
    public boolean resumeRecording() {
        // Requires a recorder from a started session. A new segment starts at StartTime, and
        // OffsetsTime keeps the earlier total.
        screenRecorder.resume();
        RecordStateUtils.setState(1);
        Constants.StartTime = SystemClock.elapsedRealtime();
        RxBus.getInstance().post(304);
        RxBus.getInstance().post(new RecordTypeEvent(304));
        return true;
    }

    /**
     * Stops the recorder and ends the session in a fixed order. The duration and record model are
     * taken before StartTime and OffsetsTime are reset, because both read them. Then the state
     * goes to 0, 103 is posted, and the work continues on the main handler: the result UI after
     * 600 ms and saving plus a MediaPlayer probe after 1500 ms.
     */
    @SuppressLint("CheckResult")
    public void stopRecording() {
        Log.e("-main-", "Third step");
        if (RecordStateUtils.isRecord() || RecordStateUtils.isPause()) {
            if (timer != null) {
                timer.cancel();
            }
            if (screenRecorder != null) {
                screenRecorder.stop();
            }
        }
        // Stopping while paused uses the accumulated OffsetsTime; while recording, it uses
        // getRecordTime. For example, 40 s in total gives 40,000, and the statistics get 40.
        recordDuration = RecordStateUtils.isPause() ? Constants.OffsetsTime : getRecordTime();
        finishStatistics(recordDuration / 1000);
        RecordVideoModel recordItem = buildRecordModel(Constants.recordFilePath);
        Constants.StartTime = 0;
        Constants.OffsetsTime = 0L;
        RecordStateUtils.setState(0);
        RxBus.getInstance().post(103);
        RxBus.getInstance().post(new RecordTypeEvent(103));
        reportScreenState();
        TaskReporter.report("10", 1);
        // Statuses 1 and 5 keep their settings. Any other status, or none (−1), falls back to
        // default quality, watermark and time settings, and volume settings 1 and 3 reset to 0.
        MemberStatus status = AppPrefs.getMemberStatus(this);
        int status1 = -1;
        if (status != null) {
            status1 = status.getStatus();
        }
        if (!(status1 == 1 || status1 == 5)) {
            AppPrefs.setOnceQuality(this, false);
            AppPrefs.setWaterState(this, false);
            AppPrefs.setRecordTime(this, false);
            if (AppPrefs.getValmeBean(this) == 1 ||
                    AppPrefs.getValmeBean(this) == 3) {
                AppPrefs.setValmeBean(this, 0);
            }
            AppPrefs.setVideoQuality(this, 2);
            AppPrefs.setQualityList(this, GsonUtils.beanToJSONString(Constants.QUALITY_BETTRR_BEAN));
        }
        // After the reset, so that the record tab shows what the next recording will use.
        RxBus.getInstance().post(67);
        // Moves the float purchase flag from 0 to 1 the first time a recording stops; other values
        // stay as they are.
        if (AppPrefs.getFloatBuyOne(this) == 0) {
            AppPrefs.setFloatBuyOne(this, 1);
        }
        // Shows the result 600 ms after the stop, on the main thread.
        handler.postDelayed(() -> {
            saveToLibrary(recordItem);
        }, 600L);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Saves the entry, then opens and prepares the file with MediaPlayer, releasing
                // the player in finally. An IOException from the probe is printed and does not
                // undo the save.
                saveRecordResult(recordItem.getFilePath(), recordItem.getThumbImg(),
                        Constants.recordType);
                try {
                    MediaPlayer player1 = new MediaPlayer();
                    try {
                        player1.setDataSource(recordItem.getFilePath());
                        player1.prepare();
                    } finally {
                        /* 释放当前媒体文件 */
                        player1.release();
                    }
                    player1 = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 1500L);
        // Releases the lock taken in beginRecording.
        setKeepScreenOn(this, false);
    }

    private void saveToLibrary(RecordVideoModel recordItem) {
        // Shows the result window with overlay permission unless one is already showing; otherwise
        // it shows a toast. Code 400 is posted in both cases.
        if (OverlayPermission.hasPermission(RecordVideoService.this) && !FloatWindowHelper.isResultShowing()) {
            FloatWindowHelper.showRecordResult(SuperRecordApplication.getInstance(), recordItem);
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("已保存至视频库，您可导出到手机相册");
        }
        RxBus.getInstance().post(400);
    }

    /**
     * 上报录屏状态
     */
    private void reportScreenState() {
        // Sends a signed request with screen set to 1. The response is mapped and ignored, and
        // errors are only printed.
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("screen", "1");
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().checkExpScreen(sign, params.get("requestTime"), "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(RecordResultCheckFunc.INSTANCE)
                .subscribe(commentResults -> {
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * 构建水印
     */
    private DecorBitmap buildWatermark() {
        // Decodes the watermark image, scales it to 94 × 16 dp and flips it vertically. It places
        // it at (videoWidth − 120 dp, videoHeight − 50 dp). At density 3 on a 1080 × 2400 video,
        // that is a 282 × 48 px image at (720, 2250).
        Bitmap rawBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.awaterr);
        Size targetSize = new Size(DeviceUtil.dip2px(94), DeviceUtil.dip2px(16));
        Bitmap scaledBitmap = scaleAndFlipBitmap(rawBitmap, targetSize);
        return new DecorBitmap(
                scaledBitmap,
                new Size(DeviceUtil.dip2px(94), DeviceUtil.dip2px(16)),
                new Point(videoWidth - DeviceUtil.dip2px(120), videoHeight - DeviceUtil.dip2px(50))
        );
    }


    /**
     * 释放资源
     */
    private void releaseVirtualDisplay() {
        // Releases the current mirror display. From API 34 it also stops the projection, clears it
        // and posts 26214, so later captures need a new projection.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (Build.VERSION.SDK_INT >= 34) {
            if (mediaProjection != null) {
                mediaProjection.stop();
                mediaProjection = null;
                RxBus.getInstance().post(26214);
            }
        }

    }

    /**
     * Scales the bitmap to newSize, then mirrors it top to bottom with a −1 y scale in one
     * createBitmap. For example, a 300 × 50 source aimed at 282 × 48 uses factors 0.94 and 0.96.
     * The source bitmap is recycled, so callers must not use it afterwards.
     */
    private Bitmap scaleAndFlipBitmap(Bitmap bm, Size newSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newSize.getWidth()) / width;
        float scaleHeight = ((float) newSize.getHeight()) / height;
        Matrix matrix = new Matrix();
        // 按目标尺寸缩放
        matrix.postScale(scaleWidth, scaleHeight);
        // 上下翻转
        matrix.postScale(1, -1);
        Bitmap newBm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        bm.recycle();
        return newBm;
    }
}
