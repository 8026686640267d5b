/*
 * Runs a settings screen for screen recording. Each control shows a preference saved through
 * AppPrefs, and each click writes the change back. bindViews copies those preferences into the
 * selected state of the toggle images, so it needs the view lookups done in init first. Some
 * toggles depend on the cached member status (status 1 or 5) or the once-quality flag, others
 * start or stop services or ask for runtime permissions through RxPermissions. Integer codes
 * posted on RxBus reach onEventCode, which refreshes the member badges, refetches member status
 * from the server, or sets the global camera flag and rebinds every view.
 */
package com.galsavan.superrecord.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.RecordingQualityBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.capture2.FloatWindowHelper;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.CountDownDialog;
import com.galsavan.superrecord.dialog.FloatPermissionDialog;
import com.galsavan.superrecord.dialog.InterestsDialog;
import com.galsavan.superrecord.dialog.RecordingQualityDialog;
import com.galsavan.superrecord.dialog.VolumeSelectDialog;
import com.galsavan.superrecord.pay.BasePayController;
import com.galsavan.superrecord.pay.PaymentError;
import com.galsavan.superrecord.pay.wechat.ActivityPayController;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.phone.DeviceService;
import com.galsavan.superrecord.phone.PhoneListenService;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.PermissionUtil;
import com.galsavan.superrecord.utils.RecordStateUtils;
import com.galsavan.superrecord.utils.RxBus;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xyz.ocelot.ActivityLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.recruit_lifestyle.android.floatingview.FloatingViewManager;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ScreenRecordingSettinngActivity extends BaseActivity implements RecordingQualityDialog.RecordingQualityListener, VolumeSelectDialog.OnVolumeSelectListener, CountDownDialog.CountDownListener {
    public static String debugTag = "XHXDEBUG";
    private RelativeLayout topLayout;
    private ImageView backImage;
    private TextView titleText;
    private LinearLayout audioLayout;
    private TextView orientationText;
    private LinearLayout timerLayout;
    private TextView timerText;

    private ImageView cameraImage;
    private ImageView waterImage;
    private ImageView timeImage;
    private ImageView shakeImage;
    private ImageView closeDipImage;
    private ImageView callImage;
    private ImageView voiceImage;
    private ImageView floatImage;

    private ImageView markVipImage;
    private ImageView timeVipImage;
    /**
     * Bound to this activity in init; the camera and phone toggles use it to ask for runtime
     * permissions.
     */
    private RxPermissions rxPermissions;
    /**
     * Holds the RxBus subscription from init so that onDestroy can cancel it.
     */
    private Subscription rxSubscription;
    private ActivityPayController payController;

    /**
     * Holds the member status most recently read from AppPrefs by onEventCode or by the watermark
     * and time click handlers.
     */
    private MemberStatus memberStatus;
    /**
     * Holds the last InterestsDialog that was built, so the listeners attached to it can dismiss
     * it later.
     */
    private InterestsDialog interestsDialog;
    /**
     * Only checkNetworkStatus touches this flag, and it only clears it.
     */
    private boolean isLoading = false;
    /**
     * Set by bindViews to 3 when the watermark preference is on and to 2 when it is off.
     */
    int waterMode = 3;
    /**
     * Set by bindViews to 1 when the record-time preference is on and to 0 when it is off.
     */
    int recordTimeMode = 1;
    /**
     * Holds the orientation code: 5, 4 or 3 are the values updateOrientationText labels. bindViews
     * loads it from AppPrefs and onVolumeSelected replaces it.
     */
    int screenOrientation = 3;
    boolean initialized = true;

    @Override
    public int getLayout() {
        return R.layout.activity_screen_recording_setting;
    }

    @Override
    public void init() {
        // Sets status bar colour and font for this screen before the views are looked up.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorPrimary)
                .statusBarDarkFont(false)
                .init();
        rxPermissions = new RxPermissions(this);
        floatImage = findViewById(R.id.float_show);
        topLayout = findViewById(R.id.rl_top);
        backImage = findViewById(R.id.back_img);
        titleText = findViewById(R.id.tv_title);
        audioLayout = findViewById(R.id.select_audio_ly);
        orientationText = findViewById(R.id.auto_fangxiang_tv);
        markVipImage = findViewById(R.id.mark_vip);
        waterImage = findViewById(R.id.water_show);
        cameraImage = findViewById(R.id.camaro_show);
        voiceImage = findViewById(R.id.voice_alow);
        timerLayout = findViewById(R.id.select_timer_ly);
        timerText = findViewById(R.id.select_timer_tv);
        timeVipImage = findViewById(R.id.time_vip);
        timeImage = findViewById(R.id.time_show);
        shakeImage = findViewById(R.id.yaoyiyao_show);
        closeDipImage = findViewById(R.id.colose_dip_show);
        callImage = findViewById(R.id.call_show);

        // Receives every Integer posted on RxBus, including codes this screen posts itself.
        // onEventCode ignores codes it does not handle.
        rxSubscription = RxBus.getInstance().toObservable(Integer.class)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(this::onEventCode);

        backImage.setOnClickListener(this::onBackClick);
        // Must run after all findViewById calls above, because bindViews reads and sets state on
        // each of those fields.
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the subscription only if it is still active, so the bus stops calling into a
        // destroyed activity.
        if (!rxSubscription.isUnsubscribed())
            rxSubscription.unsubscribe();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads the cached status again on every resume, so the badges change when membership
        // changed while another screen was in front.
        MemberStatus memberStatus = AppPrefs.getMemberStatus(this);
        // Status 1 or 5 counts as member in several places in this class, so change all of those
        // checks together.
        if (memberStatus != null && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {
            markVipImage.setImageResource(R.mipmap.ic_member_vip);
            timeVipImage.setImageResource(R.mipmap.ic_member_vip);
        } else {
            markVipImage.setImageResource(R.mipmap.jiesuo_img);
            timeVipImage.setImageResource(R.mipmap.jiesuo_img);
        }
    }


    @Override
    public void onSelected() {
        if (AppPrefs.getCountDownTime(this) > 0) {
            timerText.setText(AppPrefs.getCountDownTime(this) + "s");
        } else {
            timerText.setText("无");
        }
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onConfirmed(RecordingQualityBean nowCheckBean) {

    }

    /**
     * Runs each code from the bus subscription. Codes that match no case fall through the switch
     * without effect.
     */
    private void onEventCode(Integer code) {
        switch (code) {
            case 1656:
                // Stores the status in the field as well as using it for the badges. A null status
                // is treated the same as a non-member status.
                memberStatus = AppPrefs.getMemberStatus(this);
                if (memberStatus == null) {
                    markVipImage.setImageResource(R.mipmap.jiesuo_img);
                    timeVipImage.setImageResource(R.mipmap.jiesuo_img);
                } else if (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5) {
                    markVipImage.setImageResource(R.mipmap.ic_member_vip);
                    timeVipImage.setImageResource(R.mipmap.ic_member_vip);
                } else {
                    markVipImage.setImageResource(R.mipmap.jiesuo_img);
                    timeVipImage.setImageResource(R.mipmap.jiesuo_img);
                }
                break;
            case 10097:
                // Asks the server again; the Alt handlers then update the cache and the badges.
                fetchMemberStatusAlt();
                break;
            case 1073414:
                // Sets the global camera flag first, because bindViews reads Constants.isOpenZhuBo
                // to set the camera toggle.
                Constants.isOpenZhuBo = true;
                bindViews();
                break;
            case 1073415:
                Constants.isOpenZhuBo = false;
                bindViews();
                break;
        }
    }

    /**
     * Shows the offline toast and stops when there is no network. Otherwise its only effect is to
     * clear isLoading.
     */
    private void checkNetworkStatus(int type) {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }
        if (isLoading) {
            try {
                isLoading = false;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Copies each saved preference into the selected state of its view and attaches the click
     * handlers. Setting a listener replaces the previous one, so the repeated calls from
     * onEventCode do not stack handlers.
     */
    private void bindViews() {
        cameraImage.setSelected(Constants.isOpenZhuBo);
        cameraImage.setOnClickListener(this::onCameraClick);

        // Derives the mode fields from the booleans; refreshSwitchStates then reads the same
        // preferences again for the images.
        waterMode = AppPrefs.getWaterState(this) ? 3 : 2;
        recordTimeMode = AppPrefs.getRecordTime(this) ? 1 : 0;
        refreshSwitchStates();

        waterImage.setOnClickListener(this::onWaterClick);
        timeImage.setOnClickListener(this::onTimeClick);

        // Loads the saved orientation code into the field before it is labelled, because
        // updateOrientationText switches on the field.
        screenOrientation = AppPrefs.getScreenHorVBean(this);
        updateOrientationText();
        audioLayout.setOnClickListener(this::onOrientationClick);

        shakeImage.setSelected(AppPrefs.getSensorState(this));
        closeDipImage.setSelected(AppPrefs.getScreenOutStatus(this));
        callImage.setSelected(AppPrefs.getCallInStatus(this));

        shakeImage.setOnClickListener(this::toggleShake);
        closeDipImage.setOnClickListener(this::toggleDeviceService);
        callImage.setOnClickListener(this::togglePhoneListen);

        voiceImage.setSelected(AppPrefs.getVoiceType(this));
        voiceImage.setOnClickListener(this::toggleVoice);

        timerLayout.setOnClickListener(this::showTimerDialog);
        // Reuses the countdown dialog callback to show the saved timer value at bind time.
        onSelected();
        // When selected, this image means the floating window is hidden, as toggleFloatState
        // shows.
        if (AppPrefs.getFloatHide(this)) {
            floatImage.setSelected(true);
        } else {
            floatImage.setSelected(false);
        }

        floatImage.setOnClickListener(this::onFloatClick);
    }

    /**
     * Reads AppPrefs rather than the mode fields, so it shows whatever was last saved. Payment
     * success calls it after it enables both options.
     */
    private void refreshSwitchStates() {
        timeImage.setSelected(AppPrefs.getRecordTime(this));
        waterImage.setSelected(AppPrefs.getWaterState(this));
    }

    /**
     * Only case 3 sets a text colour, so after 3 the highlight stays for 5 and 4. A code outside 3
     * to 5 leaves the text unchanged.
     */
    private void updateOrientationText() {
        switch (screenOrientation) {
            case 5:
                orientationText.setText("竖屏");
                break;
            case 4:
                orientationText.setText("横屏");
                break;
            case 3:
                orientationText.setTextColor(getResources().getColor(R.color.color_3F5DF1));
                orientationText.setText("自适应");
                break;
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onFloatClick(View view) {
        toggleFloatState();
    }

    /**
     * Flips the hidden-float flag. Moving it to not selected shows the floating window and moving
     * it to selected hides it, but only when overlay permission is granted, a recording is running
     * and Constants.isFloatState is true. The new state is saved in every case.
     */
    private void toggleFloatState() {
        if (floatImage.isSelected()) {
            floatImage.setSelected(false);
            if (OverlayPermission.isGranted(this) && RecordStateUtils.isRecord() && Constants.isFloatState) {
                FloatWindowHelper.showFloatWindow(this, FloatingViewManager.Companion.findCutoutSafeArea(this));
            }
        } else {
            floatImage.setSelected(true);
            if (OverlayPermission.isGranted(this) && RecordStateUtils.isRecord() && Constants.isFloatState) {
                FloatWindowHelper.hideFloatWindow(this);
            }
        }
        AppPrefs.setFloatHide(this, floatImage.isSelected());
    }

    /**
     * Sets Constants.enterWithWindow before sending, so the started activity can see it. The
     * NEW_TASK flag is added to the wrapped intent. If the send is cancelled, the stack trace is
     * printed.
     */
    private void openRequestPermissionActivity() {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, RequestPermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            Constants.enterWithWindow = true;
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * The camera preview is a floating window, so overlay permission must be granted before
     * toggleCamera runs; otherwise the explanation dialog is shown.
     */
    private void onCameraClick(View view) {
        if (OverlayPermission.isGranted(this)) {
            toggleCamera();
        } else {
            showFloatPermissionDialog();
        }
    }

    private void showFloatPermissionDialog() {
        FloatPermissionDialog dialog = new FloatPermissionDialog(this);
        dialog.setOpenFloatListener(v -> onFloatDialogOpen(dialog, v));
        dialog.show();
    }

    /**
     * Starts the overlay request first, then dismisses the dialog; onFloatPermissionResult
     * receives the answer.
     */
    private void onFloatDialogOpen(FloatPermissionDialog dialog, View v) {
        OverlayPermission.request(this,
                this::onFloatPermissionResult);
        dialog.dismiss();
    }

    /**
     * When overlay permission is granted, this reports activity "1000" and then continues the
     * camera toggle the user asked for.
     */
    private void onFloatPermissionResult(boolean isOpen) {
        if (isOpen) {
            ActivityLog.ActivityLogger.reportActivity("1000");
            toggleCamera();
        } else {
            ToastUtils.show("悬浮窗未开启！");
        }
    }

    /**
     * Asks for the camera permission only when turning the camera on without it; turning it off
     * never asks. For example, with the flag false and no permission, the request runs and
     * onCameraPermission turns the camera on.
     */
    private void toggleCamera() {
        if (!PermissionUtil.hasCameraPermission() && !Constants.isOpenZhuBo) {
            rxPermissions.requestEachCombined(Manifest.permission.CAMERA).subscribe(this::onCameraPermission);
        } else {
            if (Constants.isOpenZhuBo) {
                Constants.isOpenZhuBo = false;
                FloatWindowHelper.hideCameraWindow(this);
                cameraImage.setSelected(false);
            } else {
                Constants.isOpenZhuBo = true;
                cameraImage.setSelected(true);
                FloatWindowHelper.showCameraWindow(this);
            }
        }
    }

    /**
     * requestEachCombined emits one combined Permission. If it is granted, the camera turns on. If
     * it was denied but can be asked again, a toast is shown. If it was denied with no further
     * prompt, the settings dialog opens.
     */
    private void onCameraPermission(Permission res) throws Exception {
        if (res.granted) {
            Constants.isOpenZhuBo = true;
            cameraImage.setSelected(true);
            FloatWindowHelper.showCameraWindow(this);
        } else if (res.shouldShowRequestPermissionRationale) {
            ToastUtils.show("请授予权限");
        } else {
            PermissionUtil.showSettingDialog(this);
        }
    }

    /**
     * Checks in this order: network, then whether recording is stopped, then the current state.
     * Turning the watermark off is always allowed. Turning it on needs member status 1 or 5, or
     * the once-quality flag; otherwise it opens the interests dialog with code 1894.
     */
    private void onWaterClick(View view) {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
        } else {
            if (RecordStateUtils.isStop()) {
                if (waterImage.isSelected()) {
                    waterImage.setSelected(false);
                    AppPrefs.setWaterState(this, false);
                } else {
                    memberStatus = AppPrefs.getMemberStatus(this);
                    if (memberStatus != null && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {
                        waterImage.setSelected(true);
                        AppPrefs.setWaterState(this, true);
                    } else if (AppPrefs.getOnceQuality(this)) {
                        waterImage.setSelected(true);
                        AppPrefs.setWaterState(this, true);
                    } else {
                        interestsDialog = new InterestsDialog(this, 1894);
                        interestsDialog.setGoToVipListener(this::onInterestsGoToVip);
                        interestsDialog.setWatchVideoListener(this::onWatchAd);
                        interestsDialog.setCloseListener(this::onInterestsClose);
                        interestsDialog.show();
                    }
                }
            } else {
                ToastUtils.show("录屏中不可修改");
            }
        }
    }

    /**
     * Sends the user to login first when not logged in. Once logged in and online, it opens
     * RecordVipActivity with 1894 as the "type" extra and dismisses the dialog.
     */
    private void onInterestsGoToVip(View view) {
        if (!AppPrefs.isLoggedIn(this)) {
            toLoginByType(this);
        } else {
            if (!DeviceUtils.isNetworkAvailable(this)) {
                ToastUtils.show("当前网络不可用，请检查您的网络连接");
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("type", "water_mark");
                Intent intent = new Intent(this, RecordVipActivity.class);
                intent.putExtra("type", 1894);
                startActivity(intent);
                interestsDialog.dismiss();
            }
        }
    }

    /**
     * Passes the watermark code, but checkNetworkStatus only checks the network and clears
     * isLoading.
     */
    private void onWatchAd(View view) {
        checkNetworkStatus(1894);
    }

    private void onInterestsClose(View view) {
        interestsDialog.dismiss();
    }

    /**
     * Follows the same flow as onWaterClick for the record-time option, but uses code 1878.
     * Turning it off is allowed without any membership check.
     */
    private void onTimeClick(View view) {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
        } else {
            if (RecordStateUtils.isStop()) {
                if (timeImage.isSelected()) {
                    timeImage.setSelected(false);
                    AppPrefs.setRecordTime(this, false);
                } else {
                    memberStatus = AppPrefs.getMemberStatus(this);
                    if (memberStatus != null && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {
                        timeImage.setSelected(true);
                        AppPrefs.setRecordTime(this, true);
                    } else if (AppPrefs.getOnceQuality(this)) {
                        timeImage.setSelected(true);
                        AppPrefs.setRecordTime(this, true);
                    } else {
                        interestsDialog = new InterestsDialog(this, 1878);
                        // Like onInterestsGoToVip, but it passes 1878, so RecordVipActivity opens
                        // for the time option.
                        interestsDialog.setGoToVipListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!AppPrefs.isLoggedIn(ScreenRecordingSettinngActivity.this)) {
                                    ScreenRecordingSettinngActivity.this.toLoginByType(ScreenRecordingSettinngActivity.this);
                                } else {
                                    if (!DeviceUtils.isNetworkAvailable(ScreenRecordingSettinngActivity.this)) {
                                        ToastUtils.show("当前网络不可用，请检查您的网络连接");
                                    } else {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("type", "no_time");
                                        Intent intent = new Intent(ScreenRecordingSettinngActivity.this, RecordVipActivity.class);
                                        intent.putExtra("type", 1878);
                                        ScreenRecordingSettinngActivity.this.startActivity(intent);
                                        interestsDialog.dismiss();
                                    }
                                }
                            }
                        });
                        interestsDialog.setWatchVideoListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkNetworkStatus(1878);
                            }
                        });
                        interestsDialog.setCloseListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                interestsDialog.dismiss();
                            }
                        });
                        interestsDialog.show();
                    }
                }
            } else {
                ToastUtils.show("录屏中不可修改");
            }
        }
    }

    /**
     * Changes are blocked while recording. The dialog gets mode 1 and the current orientation, and
     * its choice returns through onVolumeSelected.
     */
    private void onOrientationClick(View view) {
        if (RecordStateUtils.isStop()) {
            VolumeSelectDialog dialog = new VolumeSelectDialog(this, 1, screenOrientation);
            dialog.setOnVolumeSelectListener(this);
            dialog.show();
        } else {
            // The black toast style is set here before this toast. The other toasts in this class
            // do not set a style.
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("录屏中不可修改");
        }
    }

    @Override
    public void onVolumeSelected(int volume) {
        screenOrientation = volume;
        AppPrefs.setScreenHorVBean(this, volume);
        updateOrientationText();
    }

    /**
     * Saves the shake preference and then posts 1639, so any subscriber that reacts to the code
     * reads the new value. This activity's own subscriber gets 1639 too and ignores it.
     */
    private void toggleShake(View view) {
        if (shakeImage.isSelected()) {
            shakeImage.setSelected(false);
            AppPrefs.setSensorState(this, false);
        } else {
            shakeImage.setSelected(true);
            AppPrefs.setSensorState(this, true);
        }
        RxBus.getInstance().post(1639);
    }

    /**
     * Saves the preference and the image state before starting or stopping DeviceService.
     */
    private void toggleDeviceService(View view) {
        if (closeDipImage.isSelected()) {
            closeDipImage.setSelected(false);
            AppPrefs.setScreenOutStatus(this, false);
            stopDeviceService();
        } else {
            AppPrefs.setScreenOutStatus(this, true);
            closeDipImage.setSelected(true);
            startDeviceService();
        }
    }

    private void startDeviceService() {
        Intent intent = new Intent(getApplicationContext(), DeviceService.class);
        startService(intent);
    }

    /**
     * Sends a stop only when DeviceUtils reports that the service is running.
     */
    private void stopDeviceService() {
        if (DeviceUtils.isServiceRunning(this, DeviceService.class.getName())) {
            Intent intent = new Intent(getApplicationContext(), DeviceService.class);
            stopService(intent);
        }
    }

    /**
     * Turning it off stops the listener right away. Turning it on needs both READ_PHONE_STATE and
     * READ_CALL_LOG; if either is missing, both are requested together.
     */
    private void togglePhoneListen(View view) {
        if (callImage.isSelected()) {
            callImage.setSelected(false);
            AppPrefs.setCallInStatus(this, false);
            stopPhoneListenService();
        } else {
            if (PermissionUtil.lacksPermission(this, Manifest.permission.READ_PHONE_STATE) ||
                    PermissionUtil.lacksPermission(this, Manifest.permission.READ_CALL_LOG)) {
                rxPermissions.requestEachCombined(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG).subscribe(this::onPhonePermission);
            } else {
                AppPrefs.setCallInStatus(this, true);
                callImage.setSelected(true);
                startPhoneListenService();
            }
        }
    }

    /**
     * A grant enables the option and starts PhoneListenService. A denial that can still be asked
     * again shows a toast. A denial with no further prompt opens the settings dialog.
     */
    private void onPhonePermission(Permission permission) throws Exception {
        if (permission.granted) {
            AppPrefs.setCallInStatus(this, true);
            callImage.setSelected(true);
            startPhoneListenService();
        } else if (permission.shouldShowRequestPermissionRationale) {
            ToastUtils.show("请授予权限");
        } else {
            PermissionUtil.showSettingDialog(this);
        }
    }

    private void startPhoneListenService() {
        Intent intent = new Intent(getApplicationContext(), PhoneListenService.class);
        startService(intent);
    }

    /**
     * Sends a stop only when the service is reported as running.
     */
    private void stopPhoneListenService() {
        if (DeviceUtils.isServiceRunning(this, PhoneListenService.class.getName())) {
            Intent intent = new Intent(getApplicationContext(), PhoneListenService.class);
            stopService(intent);
        }
    }

    /**
     * Only flips the saved voice preference and the image; no service or permission is involved.
     */
    private void toggleVoice(View view) {
        if (voiceImage.isSelected()) {
            voiceImage.setSelected(false);
            AppPrefs.setVoiceType(this, false);
        } else {
            voiceImage.setSelected(true);
            AppPrefs.setVoiceType(this, true);
        }
    }

    /**
     * The dialog's result comes back through onSelected, which shows the saved countdown again.
     */
    private void showTimerDialog(View view) {
        CountDownDialog dialog = new CountDownDialog(this);
        dialog.setCountDownListener(this);
        dialog.show();
    }

    /**
     * Signs a map holding only the current timestamp and sends the same timestamp with the
     * request. The call runs on the io scheduler and delivers on the main thread. The map stage is
     * built with this activity, and the success consumer is empty. Any error clears the cached
     * status through onMemberStatusError. Payment success calls this method.
     */
    private void fetchMemberStatus() {
        HashMap<String, String> params = new HashMap<>();
        String currentTime = String.valueOf(System.currentTimeMillis());
        params.put("requestTime", currentTime);
        String reqSign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().getMemberStatus(reqSign, currentTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new ScreenRecordingResultCall(this))
                .subscribe(result -> {
                }, this::onMemberStatusError);
    }

    /**
     * On success it caches the returned status, and sets the member badges only for status 1 or 5;
     * any other status leaves the badges as they were. On failure it clears the cache and shows
     * the lock badges. It returns the result unchanged so it can sit in a map stage.
     */
    private Object applyMemberStatus(Result res) {
        if (res.isSuccessful()) {
            AppPrefs.setMemberStatus(this, (MemberStatus) res.data);
            if (((MemberStatus) res.data).getStatus() == 1 || ((MemberStatus) res.data).getStatus() == 5) {
                markVipImage.setImageResource(R.mipmap.ic_member_vip);
                timeVipImage.setImageResource(R.mipmap.ic_member_vip);
            }
        } else {
            AppPrefs.setMemberStatus(this, null);
            markVipImage.setImageResource(R.mipmap.jiesuo_img);
            timeVipImage.setImageResource(R.mipmap.jiesuo_img);
        }
        return res;
    }

    /**
     * Public entry point that applies the result and passes it on unchanged.
     */
    public Object onMemberStatus(Result res) {
        applyMemberStatus(res);
        return res;
    }

    /**
     * Treats any error as non-member: it clears the cache and shows the lock badges on both
     * images.
     */
    private void onMemberStatusError(Throwable throwable) {
        AppPrefs.setMemberStatus(this, null);
        markVipImage.setImageResource(R.mipmap.jiesuo_img);
        timeVipImage.setImageResource(R.mipmap.jiesuo_img);
        throwable.getStackTrace();
    }

    /**
     * Sends the same signed request as fetchMemberStatus, but maps with
     * ScreenRecordingResultCallback and handles errors with the Alt handler. Event code 10097
     * triggers it.
     */
    private void fetchMemberStatusAlt() {
        HashMap<String, String> params = new HashMap<>();
        String currentTime = String.valueOf(System.currentTimeMillis());
        params.put("requestTime", currentTime);
        String reqSign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().getMemberStatus(reqSign, currentTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new ScreenRecordingResultCallback(this))
                .subscribe(result -> {
                }, this::onMemberStatusErrorAlt);
    }

    /**
     * Applies the same rules as applyMemberStatus: a success with status 1 or 5 sets the member
     * badges, and a failure clears the cache.
     */
    private Object applyMemberStatusAlt(Result res) {
        if (res.isSuccessful()) {
            AppPrefs.setMemberStatus(this, (MemberStatus) res.data);
            if (((MemberStatus) res.data).getStatus() == 1 || ((MemberStatus) res.data).getStatus() == 5) {
                markVipImage.setImageResource(R.mipmap.ic_member_vip);
                timeVipImage.setImageResource(R.mipmap.ic_member_vip);
            }
        } else {
            AppPrefs.setMemberStatus(this, null);
            markVipImage.setImageResource(R.mipmap.jiesuo_img);
            timeVipImage.setImageResource(R.mipmap.jiesuo_img);
        }
        return res;
    }

    /**
     * Public entry point that applies the result with the Alt rules and passes it on unchanged.
     */
    public Object onMemberStatusAlt(Result res) {
        applyMemberStatusAlt(res);
        return res;
    }

    /**
     * Treats an error from the Alt request as non-member, the same way as onMemberStatusError.
     */
    private void onMemberStatusErrorAlt(Throwable throwable) {
        AppPrefs.setMemberStatus(this, null);
        markVipImage.setImageResource(R.mipmap.jiesuo_img);
        timeVipImage.setImageResource(R.mipmap.jiesuo_img);
        throwable.getStackTrace();
    }

    /**
     * Signs the timestamp and the plan id, then shows the payment through a controller that is
     * created once and reused. flag 0 selects recordTime for the local params, and any other value
     * selects waterMark. On success it turns on both the record-time and watermark preferences,
     * refreshes their images and refetches member status. Every callback returns false.
     */
    private void payForMember(final int type, final int flag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("id", String.valueOf(type));
        String reqSign = NetUtil.getRequestSign(params);
        if (payController == null) {
            payController = new ActivityPayController(this);
        }
        payController.showLoading(reqSign, type, params.get("requestTime"));
        // Attaches the listener after showLoading, and each call replaces the previous listener on
        // the shared controller.
        payController.setListener(new BasePayController.PayControllerListener() {
            @Override
            public boolean onCancel(PaymentError error) {
                Map<String, String> params = new HashMap<>();
                if (flag == 0)
                    params.put("member_activity", "recordTime");
                else
                    params.put("member_activity", "waterMark");
                params.put("member_type", "monthMember");
                ToastUtils.show("支付取消");
                return false;
            }

            @Override
            public boolean onFailure(PaymentError error) {
                Map<String, String> params = new HashMap<>();
                if (flag == 0)
                    params.put("member_activity", "recordTime");
                else
                    params.put("member_activity", "waterMark");
                params.put("member_type", "monthMember");
                ToastUtils.show("支付失败");
                return false;
            }

            @Override
            public boolean onSuccess() {
                Map<String, String> params = new HashMap<>();
                if (flag == 0)
                    params.put("member_activity", "recordTime");
                else
                    params.put("member_activity", "waterMark");
                params.put("member_type", "monthMember");

                AppPrefs.setRecordTime(ScreenRecordingSettinngActivity.this, true);
                AppPrefs.setWaterState(ScreenRecordingSettinngActivity.this, true);
                refreshSwitchStates();
                fetchMemberStatus();
                return false;
            }
        });
    }

    /**
     * Binds RecordingQualityBean rows: title, a line of three values, an icon loaded with Glide, a
     * selected look for the checked item, and an ad badge.
     */
    public class ScreenRecordingQualityListAdapter extends BaseQuickAdapter<RecordingQualityBean, BaseViewHolder> {

        public ScreenRecordingQualityListAdapter(int layoutResId, @Nullable List<RecordingQualityBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecordingQualityBean item) {
            helper.setText(R.id.tv_title, item.getTitleDes());
            // Joins the three values with four spaces each. For example, values 8M, 30 and 4k show
            // as "8M    30    4k".
            helper.setText(R.id.tv_title1, item.getMalv() + "    " + item.getFps() + "    " + item.getBps());
            // getTitle1 must not be null here, because equals is called on it.
            if (item.getTitle1().equals("DIY")) {
                helper.setText(R.id.tv_title1, item.getMalv() + "    " + item.getFps() + "    " + item.getBps());
            }
            Glide.with(helper.itemView.getContext()).load(item.getIcon()).into((ImageView) helper.getView(R.id.iv_game_icon));
            // The badge decision happens in three steps: isType shows the badge, a checked item
            // hides it, and member status 1 or 5 or the once-quality flag hides it last.
            if (item.isType()) {
                helper.getView(R.id.ad_iv).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.ad_iv).setVisibility(View.GONE);
            }
            final RelativeLayout relativeLayout = (RelativeLayout) helper.getView(R.id.big_bg);
            final ImageView imageView = (ImageView) helper.getView(R.id.show_select_iv);

            final TextView textView = (TextView) helper.getView(R.id.tv_title);
            final TextView textView2 = (TextView) helper.getView(R.id.tv_title1);


            // The checked item gets the highlighted background, the tick image and the blue text
            // colours. Unchecked items get the plain background and grey text.
            if (item.isCheck()) {
                relativeLayout.setBackgroundResource(R.drawable.quality_item_bg);
                imageView.setVisibility(View.VISIBLE);
                helper.getView(R.id.ad_iv).setVisibility(View.GONE);
                textView.setTextColor(ScreenRecordingSettinngActivity.this.getResources().getColor(R.color.color_3F5DF1));
                textView2.setTextColor(ScreenRecordingSettinngActivity.this.getResources().getColor(R.color.color_98AAFF));
            } else {
                relativeLayout.setBackgroundResource(R.drawable.quality_item_bg_false);
                imageView.setVisibility(View.GONE);
                textView.setTextColor(ScreenRecordingSettinngActivity.this.getResources().getColor(R.color.color_333333));
                textView2.setTextColor(ScreenRecordingSettinngActivity.this.getResources().getColor(R.color.color_999999));
            }
            // Reads member status for each row bound, so the badges follow the latest cached value
            // when rows are bound again.
            MemberStatus status = AppPrefs.getMemberStatus(ScreenRecordingSettinngActivity.this);
            if (status != null && (status.getStatus() == 1 || status.getStatus() == 5)) {
                helper.getView(R.id.ad_iv).setVisibility(View.GONE);
            } else if (AppPrefs.getOnceQuality(ScreenRecordingSettinngActivity.this)) {
                helper.getView(R.id.ad_iv).setVisibility(View.GONE);
            }
        }
    }
}
