/*
 * Drives the home screen of a screen recorder: start, pause, resume and stop go out as integer
 * codes and RecordTypeEvent objects on RxBus, and the controls and running clock are redrawn from
 * the integer codes that come back on the same bus. Quality and audio choices are picked in one
 * shared RecyclerView panel and written to AppPrefs. They are gated on a cached member status of 1
 * or 5 or on the one-time quality flag; otherwise an InterestsDialog leads to RecordVipActivity.
 * Member status is fetched through ApiClient and cached in AppPrefs, where those gating checks
 * read it. Overlay permission, the float switch and a microphone guide are checked before a
 * recording start is posted.
 */
package com.galsavan.superrecord.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.activity.FeedbackHomeActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.RecordVipActivity;
import com.galsavan.superrecord.activity.ScreenRecordingSettinngActivity;
import com.galsavan.superrecord.adapter.ScreenAudioListAdapter;
import com.galsavan.superrecord.adapter.ScreenRecordingQualityListAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseFragment;
import com.galsavan.superrecord.bean.AudioSettingBean;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.RecordTypeEvent;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.bean.RecordingQualityBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.capture2.FloatWindowHelper;
import com.galsavan.superrecord.capture2.VideoQuery;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.data.RecordRepository;
import com.galsavan.superrecord.dialog.AudioInTipsDialog;
import com.galsavan.superrecord.dialog.DeleteDialog;
import com.galsavan.superrecord.dialog.FirstOpenFloatDialog;
import com.galsavan.superrecord.dialog.FloatPermissionDialog;
import com.galsavan.superrecord.dialog.InterestsDialog;
import com.galsavan.superrecord.dialog.InviteGuideDialog;
import com.galsavan.superrecord.dialog.PermissionGuideDialog;
import com.galsavan.superrecord.dialog.RecordingQualityDialog;
import com.galsavan.superrecord.dialog.ScreenFloatPermissionDialog;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.DateUtil;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.GetAndroidUniqueMark;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.PermissionUtil;
import com.galsavan.superrecord.utils.RecordStateUtils;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.utils.StorageUtil;
import com.galsavan.superrecord.utils.Utils;
import com.galsavan.superrecord.view.FloatingCircularMenuService;
import com.galsavan.superrecord.view.WaveView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xyz.ocelot.ActivityLog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.recruit_lifestyle.android.floatingview.FloatingViewManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 主页
 */
public class MainFragment extends BaseFragment implements VideoQuery.VideoListCallback, View.OnClickListener, RecordingQualityDialog.RecordingQualityListener {

    /**
     * Tip image that onResume shows only while overlay permission is missing.
     */
    private ImageView floatTipsImage;
    ImageView floatSwitch;
    /**
     * Ripple animation set up in initViewStyle; it runs between onResume and onPause.
     */
    WaveView waveView;

    /**
     * Shows the elapsed recording time, written by updateTimerText on each tick and by
     * showRecordingUi while paused.
     */
    TextView timerText;
    ImageView timerDot;
    /**
     * Pause, resume and stop row; the methods here swap it with controlLayout, so one of the two
     * is visible.
     */
    LinearLayout recordingLayout;
    RelativeLayout controlLayout;

    ImageView settingButton;
    ImageView helpButton;


    ImageView startRecordButton;
    ImageView suspendButton;
    ImageView stopButton;
    ImageView resumeButton;

    LinearLayout floatSwitchLayout;
    private LinearLayout recordSettingLayout;
    private TextView storageText;
    private TextView storageEstimateText;
    private RelativeLayout storageLayout;
    private View statusBarSpacer;
    private ImageView vipImage;
    /**
     * Bus subscription made in initAllMemberViews and released in onDestroyView and again in
     * onDetach.
     */
    private Subscription rxSubscription;

    /**
     * Recording clock; a cancelled Timer cannot be scheduled again, so startRecordTimer replaces
     * it with a new one each time.
     */
    private Timer timer;
    /**
     * Milliseconds of recorded time last computed by a tick; resetRecordingUi sets it back to 0.
     */
    private long elapsedTime;

    private boolean isLoading = false;
    /** Set once the permission guide is answered, for the start that follows it. */
    private boolean permissionGuideAnswered;
    int audioSource = 0;             //音源类型  0内外录 1内录 2静音 3外录
    /**
     * Loaded from AppPrefs.getScreenHorVBean in initViewStyle; 3 until then.
     */
    int videoSource = 3;
    /**
     * Position in qualityList, whose order initQualityData fixes as super, better, normal, custom;
     * setQualityText receives it plus 6.
     */
    int qualityIndex = 1;              //默认高清
    /**
     * 1 when the record-time pref is on, else 0; checkMemberStatus forces 0 for non-members
     * without the one-time quality flag.
     */
    int videoMode = 1;
    /**
     * 3 when the water-state pref is on, else 2, set in initViewStyle.
     */
    int audioQuality = 3;

    /**
     * Quality shown by the label; parsed from stored JSON by loadSavedQuality or set directly by
     * applyQuality and onActivityResult.
     */
    private RecordingQualityBean currentQuality;
    // 质量列表
    private List<RecordingQualityBean> qualityList = new ArrayList<>();
    /**
     * Created by initQualityList each time the quality panel opens; selectQuality and the
     * non-member path of refreshQualityOnLogin call notifyDataSetChanged on it, so they expect
     * that panel to have been opened.
     */
    ScreenRecordingQualityListAdapter qualityAdapter;
    // 当前选中的质量
    private RecordingQualityBean selectedQuality;
    // 音频列表
    private List<AudioSettingBean> audioList = new ArrayList<>();
    /**
     * Null until the audio panel first opens; refreshAudioText and refreshActiveList check for
     * that.
     */
    ScreenAudioListAdapter audioAdapter;
    private LinearLayout setRecordLayout;
    private LinearLayout setAudioLayout;
    private ImageView setRecordArrow;
    private ImageView setAudioArrow;
    private LinearLayout botActionLayout;
    private LinearLayout setRecordLayout1;
    private LinearLayout setAudioLayout1;
    /**
     * One RecyclerView serves both panels; each toggle installs its own layout manager and
     * adapter.
     */
    private RecyclerView showRecyclerView;
    private TextView setAudioText;
    private TextView setRecordText;

    /**
     * Holds whichever InterestsDialog was shown last, for quality or audio, so the VIP click
     * handlers dismiss the one on screen.
     */
    private InterestsDialog qualityDialog;
    /**
     * Created once and reused; showLoginExpiredDialog rewrites its title, message and buttons each
     * time.
     */
    private DeleteDialog loginDialog;
    /**
     * Kept so onResume does not open a second invite guide while one is still showing.
     */
    private InviteGuideDialog inviteGuideDialog;
    private TextView guideText3;
    private TextView guideText2;
    private TextView guideText1;
    private ImageView guideImage3;
    private ImageView guideImage2;
    private ImageView guideImage1;
    private RelativeLayout guideLayout;
    private TextView guideActionButton;
    private View guideBackground;
    private LinearLayout guideContainer;
    private View hideActionView;
    RelativeLayout recordTimeLayout;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * Setup once the root view exists: views are bound, the bus subscription is made, the float
     * switch is synced with both the overlay permission and Constants.isFloatState, the voice pref
     * is copied into Constants.isOpenVoice, and a logged-in user's member status is fetched
     * without applying member defaults.
     */
    @Override
    public void initAllMemberViews(Bundle savedInstanceState) {
        rootView.findViewById(R.id.main_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClick();
            }
        });

        // Must run first, because the subscriber, initViewStyle and the listeners below use the
        // views it assigns.
        initViews();
        rxSubscription = RxBus.getInstance().toObservable(Integer.class).subscribe(this::onRxEvent);
        //如果有权限再看权限
        if (OverlayPermission.hasPermission(getActivity()) && Constants.isFloatState) {
            Log.d("jay", "initAllMemberViews: floatSwitch true");
            floatSwitch.setSelected(true);
        } else {
            floatSwitch.setSelected(false);
        }

        floatSwitchLayout.setOnClickListener(view -> onFloatSwitchClick(view));
        initViewStyle();
        if (AppPrefs.getVoiceState(context)) {
            Constants.isOpenVoice = true;
        } else {
            Constants.isOpenVoice = false;
        }
        if (AppPrefs.isLoggedIn(getActivity())) {
            requestMemberInfo(false);
        }
    }

    /**
     * Also called from onActivityResult for request 333 to reload the audio, video, record-time
     * and water-state prefs into the fields.
     */
    private void initViewStyle() {
        waveView.setDuration(5000);
        waveView.setStyle(Paint.Style.FILL_AND_STROKE);
        waveView.setColor(getResources().getColor(R.color.color_DBE2FF));
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        // Maximum ripple radius is half of 227 dp, 113.5 dp, converted to pixels.
        waveView.setMaxRadius(DeviceUtil.dip2px( 227/2f));

        audioSource = AppPrefs.getValmeBean(getActivity());
        setQualityText(audioSource);

        videoSource = AppPrefs.getScreenHorVBean(getActivity());
        setQualityText(videoSource);
        videoMode = AppPrefs.getRecordTime(getActivity()) ? 1 : 0;
        audioQuality = AppPrefs.getWaterState(getActivity()) ? 3 : 2;
    }

    private void initViews() {
        // Binds every view by id and routes the record buttons, panel tabs and VIP badge to this
        // fragment's onClick; the title and float switch row get their own listeners in
        // initAllMemberViews.
        floatTipsImage = rootView.findViewById(R.id.float_tips_iv);
        recordSettingLayout =  rootView.findViewById(R.id.record_setting_ly);
        storageText = rootView.findViewById(R.id.show_storage_tv);
        storageEstimateText = rootView.findViewById(R.id.show_storage_tv1);
        storageLayout = rootView.findViewById(R.id.show_storage_ry);
        statusBarSpacer = rootView.findViewById(R.id.tttt);
        vipImage = rootView.findViewById(R.id.vip_img_iv);

        floatSwitch = rootView.findViewById(R.id.float_switch);
        timerText = rootView.findViewById(R.id.tv_luping);
        recordingLayout = rootView.findViewById(R.id.linear_recording);
        controlLayout = rootView.findViewById(R.id.rl_record_control);
        settingButton = rootView.findViewById(R.id.record_param_setting);
        helpButton = rootView.findViewById(R.id.record_param_help);
        startRecordButton = rootView.findViewById(R.id.start_record);
        suspendButton = rootView.findViewById(R.id.record_suspend);
        stopButton = rootView.findViewById(R.id.record_stop);
        resumeButton = rootView.findViewById(R.id.record_resume);
        floatSwitchLayout = rootView.findViewById(R.id.float_switch_ll);
        waveView = rootView.findViewById(R.id.rippleImageView);
        timerDot = rootView.findViewById(R.id.tv_luping_dot);

        hideActionView = rootView.findViewById(R.id.hide_action_v);
        guideBackground = rootView.findViewById(R.id.yindao_bg);
        guideImage2 = rootView.findViewById(R.id.yindao_2);
        guideImage3 = rootView.findViewById(R.id.yindao_3);
        guideImage1 = rootView.findViewById(R.id.yindao_1);
        guideActionButton = rootView.findViewById(R.id.yindao_action_bt);
        guideText3 = rootView.findViewById(R.id.yindao_txt3);
        guideText2 = rootView.findViewById(R.id.yindao_txt2);
        guideText1 = rootView.findViewById(R.id.yindao_txt1);
        guideLayout = rootView.findViewById(R.id.yindao_big_ry);
        guideContainer = rootView.findViewById(R.id.yindao_ly);

        setRecordText = rootView.findViewById(R.id.set_record_tv);
        setAudioText = rootView.findViewById(R.id.set_audio_tv);
        setRecordArrow = rootView.findViewById(R.id.set_record_iv);
        setAudioArrow = rootView.findViewById(R.id.set_audio_iv);
        setRecordLayout = rootView.findViewById(R.id.set_record_ly);
        setAudioLayout = rootView.findViewById(R.id.set_audio_ly);
        botActionLayout = rootView.findViewById(R.id.bot_action_ly);
        setRecordLayout1 = rootView.findViewById(R.id.set_record_ly1);
        setAudioLayout1 = rootView.findViewById(R.id.set_audio_ly1);
        showRecyclerView = rootView.findViewById(R.id.show_rv);
        recordTimeLayout = rootView.findViewById(R.id.record_time);

        hideActionView.setOnClickListener(this);
        setRecordLayout.setOnClickListener(this);
        setAudioLayout.setOnClickListener(this);

        vipImage.setOnClickListener(this);
        startRecordButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        resumeButton.setOnClickListener(this);
        suspendButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        recordSettingLayout.setOnClickListener(this);

        // Loads the VIP badge as an animated GIF from app resources.
        Glide.with(getActivity()).asGif().load(R.mipmap.index_vip_gif).into(vipImage);
        // Needs statusBarSpacer, which is bound above.
        adjustTitleBarHeight();
    }

    /**
     * Reads available and total storage from the map StorageUtil returns, saves the available
     * value to AppPrefs and shows the recordable time Utils estimates from it.
     */
    private void refreshStorageInfo() {
        storageLayout.setVisibility(View.VISIBLE);
        HashMap<String, Long> memoryInfo = StorageUtil.queryMyPhone(context);
        storageText.setText("可用" + StorageUtil.getUnitFloat(memoryInfo.get("available")) + "/共" + StorageUtil.getUnit(memoryInfo.get("total")));
        AppPrefs.setStorageTotalUse(getActivity(), memoryInfo.get("available"));
        storageEstimateText.setText("预计可录" + Utils.getAvailable(memoryInfo.get("available"), getActivity()));
    }

    /**
     * Restarts the clock when the screen comes back during a recording, since onStop cancelled it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (RecordStateUtils.isRecord()) {
            startRecordTimer();
        }
    }

    /**
     * Re-syncs everything that can change while the fragment is hidden; other methods here call it
     * directly after member or recording changes to repeat these refreshes.
     */
    @Override
    public void onResume() {
        super.onResume();
        waveView.start();
        // The switch is on only when permission is granted and the float flag is set, so a revoked
        // permission turns it off.
        if (OverlayPermission.hasPermission(getActivity()) && Constants.isFloatState) {
            floatSwitch.setSelected(true);
        } else {
            floatSwitch.setSelected(false);
        }

        if (!OverlayPermission.hasPermission(getActivity())) {
            floatTipsImage.setVisibility(View.VISIBLE);
        } else {
            floatTipsImage.setVisibility(View.GONE);
        }

        checkMemberStatus();
        updateRecordControls();
        refreshAudioText();
        loadSavedQuality();
        refreshStorageInfo();
        // After the first recording (RecordVideoService sets 1) the 1-yuan invite guide shows until it is closed (2).
        if (AppPrefs.getFloatBuyOne(getActivity()) == 1 && (inviteGuideDialog == null || !inviteGuideDialog.isShowing())) {
            inviteGuideDialog = new InviteGuideDialog(getActivity());
            inviteGuideDialog.show();
        }
    }

    /**
     * Stops the ripple animation while the screen is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        waveView.stop();
    }

    /**
     * Recording and paused share one layout; only the stopped state brings back the start
     * controls. Pause and resume button visibility is left to the click and bus handlers.
     */
    private void updateRecordControls() {
        if (RecordStateUtils.isRecord()) {
            controlLayout.setVisibility(View.GONE);
            recordingLayout.setVisibility(View.VISIBLE);
            timerDot.setVisibility(View.GONE);
            timerText.setVisibility(View.VISIBLE);
        } else if (RecordStateUtils.isPause()) {
            controlLayout.setVisibility(View.GONE);
            recordingLayout.setVisibility(View.VISIBLE);
            timerDot.setVisibility(View.GONE);
            timerText.setVisibility(View.VISIBLE);
        } else {
            controlLayout.setVisibility(View.VISIBLE);
            recordingLayout.setVisibility(View.GONE);
            timerDot.setVisibility(View.GONE);
            timerText.setVisibility(View.GONE);
        }
    }


    // 调整标题栏高度
    private void adjustTitleBarHeight() {
        // Assumes the host is MainNewActivity; any other host fails this cast.
        MainNewActivity activity = (MainNewActivity) getActivity();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusBarSpacer.getLayoutParams();
        // Sizes the spacer to the status bar height so the title sits below it.
        params.height = activity.getStatusBarHeight();
        statusBarSpacer.setLayoutParams(params);
    }

    // 隐藏扩展面板的方法
    public boolean collapseQualityPanel() {
        if (botActionLayout != null && botActionLayout.getVisibility() == View.VISIBLE) {
            hideSettingPanels();
            return true;
        }
        return false;
    }


    /**
     * The label follows the stored JSON bean: index 0 gives 6 and "超清", up to index 3 giving 9 and
     * "自定义". An empty pref or a null parse result leaves the label and qualityIndex unchanged.
     */
    private void loadSavedQuality() {
        if (!TextUtils.isEmpty(AppPrefs.getQualityList(getActivity()))) {
            currentQuality = GsonUtils.getObjFromJSON(AppPrefs.getQualityList(getActivity()), RecordingQualityBean.class);

            if (currentQuality != null) {
                setQualityText(currentQuality.getIndex() + 6);
                qualityIndex = currentQuality.getIndex();
            }
        }
    }


    /**
     * With overlay permission it flips the switch, the window and Constants.isFloatState together;
     * without it, it only shows the permission dialog and leaves the switch as is. The first-float
     * hint appears on enabling until its button clears that pref.
     */
    private void toggleFloatSwitch() {
        if (OverlayPermission.hasPermission(getActivity())) {
            boolean isSelected = floatSwitch.isSelected();
            if (isSelected) {
                floatSwitch.setSelected(false);
                FloatWindowHelper.hideFloatWindow(getActivity());
                Constants.isFloatState = false;
            } else {
                floatSwitch.setSelected(true);
                Log.d("jay", "initToCheck: " + "Constants.isFloatState = true");
                Constants.isFloatState = true;
                FloatWindowHelper.showFloatWindow(getActivity(), FloatingViewManager.Companion.findCutoutSafeArea(getActivity()));
                if (AppPrefs.getIsSmallFirstFloat(getActivity())) {
                    FirstOpenFloatDialog dialog = new FirstOpenFloatDialog(getActivity());
                    dialog.setKnowClickListener(view -> onFloatConfirm(dialog, view));
                    dialog.show();
                }
            }
        } else {
            showFloatPermissionDialog();
        }
    }

    /**
     * Writes quality preset 2 directly; reached from bus code 1809.
     */
    private void setNormalQuality() {
        AppPrefs.setVideoQuality(getActivity(), 2);
    }

    /**
     * Writes quality preset 3 directly; reached from bus code 1810.
     */
    private void setSuperQuality() {
        AppPrefs.setVideoQuality(getActivity(), 3);
    }

    /**
     * Only ever lowers videoMode: status 1 or 5 leaves it alone, and every other case, including
     * no cached status or being logged out, sets it to 0 unless the one-time quality flag is on.
     * Logged out also stores the record-time pref as false, so initViewStyle reads 0 as well.
     */
    private void checkMemberStatus() {
        if (AppPrefs.isLoggedIn(getActivity())) {
            MemberStatus memberStatus = AppPrefs.getMemberStatus(getActivity());
            if (memberStatus != null) {
                if (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5) {
                } else {
                    if (!AppPrefs.getOnceQuality(getActivity())) {
                        videoMode = 0;
                    }
                }
            } else {
                if (!AppPrefs.getOnceQuality(getActivity())) {
                    videoMode = 0;
                }
            }
        } else {
            if (!AppPrefs.getOnceQuality(getActivity())) {
                AppPrefs.setRecordTime(getActivity(), false);
                videoMode = 0;
            }
        }
    }

    /**
     * Three kinds of return: 38182 with OK takes the returned quality bean, 333 with OK reloads
     * prefs, and other results from request 272 are told apart by result code, 273 carrying a
     * quality bean and 321 an audio value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 38182) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // A null intent leaves currentQuality unchanged.
                    currentQuality = (RecordingQualityBean) data.getSerializableExtra("qualityBean");
                }
            }
        } else if (requestCode == 333) {
            if (resultCode == Activity.RESULT_OK) {
                initViewStyle();
            }
        } else if (resultCode == 273) {
            if (requestCode == 272) {
                // The returned bean goes through selectQuality, which stores a preset chosen by
                // its bitrate number.
                RecordingQualityBean gameBean = (RecordingQualityBean) data.getSerializableExtra("gameBean");
                selectQuality(gameBean);
                // For the custom entry, index 3, the bean itself replaces the preset selectQuality
                // just stored, and quality mode 4 marks it as custom.
                if (selectedQuality.getIndex() == 3) {
                    AppPrefs.setVideoQuality(getActivity(), 4);
                    AppPrefs.setQualityList(getActivity(), GsonUtils.beanToJSONString(selectedQuality));
                }
                loadSavedQuality();
                hideSettingPanels();
            }
        } else if (resultCode == 321) {
            if (requestCode == 272) {
                // -1 is the default when the extra is missing, and then nothing is stored.
                int audio = data.getIntExtra("audio", -1);
                if (audio != -1) {
                    AppPrefs.setValmeBean(getActivity(), audio);
                    refreshAudioText();
                    hideSettingPanels();
                }
            }
        }
    }

    /**
     * Every click first passes Utils.isFastClick, so a quick repeat is dropped before any case
     * runs.
     */
    @Override
    public void onClick(View v) {

        if (Utils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.vip_img_iv:       // 跳转VIP界面
                Map<String, String> mapPrams = new HashMap<>();
                mapPrams.put("type", "mainFragment");
                Intent intent = new Intent(getContext(), RecordVipActivity.class);
                startActivity(intent);
                break;
            case R.id.start_record:    // 开始录制
                Constants.Click_Record_From_Float = 2;
                tryStartRecord();
                break;
            case R.id.record_resume:   // 继续
                // The Integer code also reaches this fragment's onRxEvent, whose 306 case sets the
                // same button visibility; the RecordTypeEvent copy goes out as a separate object.
                RxBus.getInstance().post(306);
                RxBus.getInstance().post(new RecordTypeEvent(306));
                resumeButton.setVisibility(View.GONE);
                suspendButton.setVisibility(View.VISIBLE);
                break;
            case R.id.record_suspend:   // 暂停
                RxBus.getInstance().post(307);
                RxBus.getInstance().post(new RecordTypeEvent(307));
                resumeButton.setVisibility(View.VISIBLE);
                suspendButton.setVisibility(View.GONE);
                break;
            case R.id.record_setting_ly:
                // The settings screen needs the network; offline, only a toast is shown.
                if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.setStyle( new BlackToastStyle());
                    ToastUtils.show("当前网络不可用，请检查您的网络连接");
                    return;
                }
                Intent intent1 = new Intent(context, ScreenRecordingSettinngActivity.class);
                intent1.putExtra("index", qualityIndex);
                startActivityForResult(intent1, 38181);

                break;
            case R.id.record_param_help:   // 帮助
            case R.id.record_param_setting:  // 设置
                startActivity(new Intent(getActivity(), FeedbackHomeActivity.class));
                break;
            case R.id.record_stop:    // 中断结束录屏
                // Ignores a second stop within 2000 ms: a tap at 10,000 ms sets lastStopTime, so a
                // tap at 11,500 ms returns early and one at 12,100 ms goes through.
                if (System.currentTimeMillis() - lastStopTime < 2000) {
                    return;
                }
                lastStopTime = System.currentTimeMillis();
                Constants.isOpenZhuBo = false;
                Constants.recordFromHome = true;
                // Code 102 also reaches onRxEvent here, which clears the last game bean and reruns
                // onResume.
                RxBus.getInstance().post(102);
                RxBus.getInstance().post(new RecordTypeEvent(102));
                // The controls are redrawn from RecordStateUtils, so they switch back only once it
                // no longer reports recording or paused.
                updateRecordControls();

                break;
            case R.id.set_record_ly:   // 设置录制相关操作布局
                // 1. 判断网络状态
                if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.setStyle( new BlackToastStyle());
                    ToastUtils.show("当前网络不可用，请检查您的网络连接");
                    return;
                }
                // The quality tab opens only while RecordStateUtils reports stopped.
                if (!RecordStateUtils.isStop()) {
                    ToastUtils.setStyle( new BlackToastStyle());
                    ToastUtils.show("录屏中不可修改");
                } else {
                    toggleRecordPanel();
                }
                break;
            case R.id.set_audio_ly:
                if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.setStyle( new BlackToastStyle());
                    ToastUtils.show("当前网络不可用，请检查您的网络连接");
                    return;
                }
                if (!RecordStateUtils.isStop()) {
                    ToastUtils.setStyle( new BlackToastStyle());
                    ToastUtils.show("录屏中不可修改");
                } else {
                    toggleAudioPanel();
                }
                break;
            case R.id.hide_action_v:
                hideSettingPanels();
                break;
        }

    }

    /**
     * Marks the chosen bean and every list entry with the same index, then stores a preset by
     * bitrate number: 480 writes quality 1 and the normal bean, 720 writes 2 and the better bean,
     * anything else 3 and the super bean. Needs qualityAdapter to exist.
     */
    private void selectQuality(RecordingQualityBean gameBean) {
        gameBean.setCheck(true);
        selectedQuality = gameBean;
        for (int i = 0; i < qualityList.size(); i++) {
            if (gameBean.getIndex() == qualityList.get(i).getIndex()) {
                qualityList.get(i).setCheck(true);
            } else {
                qualityList.get(i).setCheck(false);
            }
        }

        if (gameBean.getMalv_number() == 480) {
            AppPrefs.setVideoQuality(getActivity(), 1);
            AppPrefs.setQualityList(getActivity(), GsonUtils.beanToJSONString(Constants.QUALITY_NORMAL_BEAN));
        } else if (gameBean.getMalv_number() == 720) {
            AppPrefs.setVideoQuality(getActivity(), 2);
            AppPrefs.setQualityList(getActivity(), GsonUtils.beanToJSONString(Constants.QUALITY_BETTRR_BEAN));
        } else {
            AppPrefs.setVideoQuality(getActivity(), 3);
            AppPrefs.setQualityList(getActivity(), GsonUtils.beanToJSONString(Constants.QUALITY_SUPER_BEAN));
        }
        hideSettingPanels();
        // Reading the stored JSON back makes the label and qualityIndex follow the stored preset
        // bean rather than the bean passed in; a bean with 720 ends showing QUALITY_BETTRR_BEAN's
        // label.
        loadSavedQuality();
        qualityAdapter.notifyDataSetChanged();
    }

    /**
     * Same as setGuideVisible except that guideContainer is left as it is.
     */
    private void setGuideVisibility(int viewShow) {
        guideBackground.setVisibility(viewShow);
        guideImage1.setVisibility(viewShow);
        guideImage2.setVisibility(viewShow);
        guideImage3.setVisibility(viewShow);
        guideText3.setVisibility(viewShow);
        guideText2.setVisibility(viewShow);
        guideText1.setVisibility(viewShow);
        guideLayout.setVisibility(viewShow);
    }

    // 重置录屏UI到初始状态
    private void resetRecordingUi() {
        if (timer != null) {
            timer.cancel();
        }
        elapsedTime = 0;
        controlLayout.setVisibility(View.VISIBLE);
        recordingLayout.setVisibility(View.GONE);
        recordingLayout.setBackgroundResource(R.color.transparent);
        timerDot.setVisibility(View.GONE);
        timerText.setVisibility(View.GONE);
    }

    /**
     * Maps 6 to 9 onto the four quality labels in qualityList order; any other value leaves the
     * current text unchanged.
     */
    private void setQualityText(int type) {
        switch (type) {
            case 6:
                setRecordText.setText("超清");
                break;
            case 7:
                setRecordText.setText("高清");
                break;
            case 8:
                setRecordText.setText("标清");
                break;
            case 9:
                setRecordText.setText("自定义");
                break;
        }
    }

    /**
     * Stores that the guide was seen, so initGuide hides it from then on.
     */
    private void onGuideDismiss(View view) {
        AppPrefs.setFirstYindaoStatus(getActivity(), true);
        setGuideVisible(View.GONE);
    }


    /**
     * Order matters: login first, then only bitrate numbers 480, 720 or 1080 go on, then the
     * network check. The bean goes to RecordVipActivity under request 272, whose return
     * onActivityResult reads with result code 273.
     */
    private void onQualityVipClick(RecordingQualityBean gameBean, View view) {
        //没有登录 先登录
        if (!AppPrefs.isLoggedIn(getActivity())) {
            ((MainNewActivity) getActivity()).toLoginByType(getActivity());
            return;
        }
        int malv = gameBean.getMalv_number();
        if (!(malv == 480 || malv == 720 || malv == 1080)) {
            return;
        }
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }
        Intent intent = new Intent(getActivity(), RecordVipActivity.class);
        intent.putExtra("type", 1928);
        intent.putExtra("gameBean", gameBean);
        startActivityForResult(intent, 272);
        qualityDialog.dismiss();
    }


    /**
     * Members reapply selectedQuality, which must not be null here; others drop back to index 1
     * and rebuild the list, which also resets selectedQuality to the second entry.
     */
    private void refreshQualityOnLogin() {
        MemberStatus memberStatus = AppPrefs.getMemberStatus(getActivity());
        if (memberStatus != null
                && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {
            // VIP用户：应用已选中的质量
            selectQuality(selectedQuality);
        } else {
            // 非VIP用户：重置为默认高清
            qualityIndex = 1;
            initQualityData();  // 重新初始化质量数据
            qualityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Dialog callback: once refreshQualityOnLogin settles selectedQuality, the panels close and
     * the stored quality is reloaded, and selectedQuality is applied last so it decides the label.
     */
    @Override
    public void onReset() {
        refreshQualityOnLogin();
        hideSettingPanels();
        loadSavedQuality();
        applyQuality(selectedQuality);
    }

    /**
     * Slot 3 of qualityList is the custom entry, so the confirmed bean replaces it before any
     * check. When isType() is true it is applied only for status 1 or 5 or with the one-time
     * quality flag, else the VIP dialog opens; when false it is applied at once. Each applied path
     * stores mode 4 and the bean's JSON after selectQuality, replacing the preset it wrote.
     */
    @Override
    public void onConfirmed(RecordingQualityBean nowCheckBean) {
        qualityList.set(3, nowCheckBean);
        qualityAdapter.notifyDataSetChanged();

        if (nowCheckBean.isType()) {
            // 已经选择的需要判断VIP状态
            MemberStatus memberStatus = AppPrefs.getMemberStatus(getActivity());
            if (memberStatus != null
                    && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {
                selectQuality(nowCheckBean);
                // 用户类型为自定义
                AppPrefs.setVideoQuality(getActivity(), 4);
                AppPrefs.setQualityList(getActivity(), GsonUtils.beanToJSONString(nowCheckBean));
                applyQuality(selectedQuality);
            } else if (AppPrefs.getOnceQuality(getActivity())) {
                selectQuality(nowCheckBean);
                // 用户类型为自定义
                AppPrefs.setVideoQuality(getActivity(), 4);
                AppPrefs.setQualityList(getActivity(), GsonUtils.beanToJSONString(nowCheckBean));
                applyQuality(selectedQuality);
            } else {
                showQualityVipDialog(nowCheckBean);
            }
        } else {
            // 没有选择的直接使用
            selectQuality(nowCheckBean);
            // 用户类型为自定义
            AppPrefs.setVideoQuality(getActivity(), 4);
            AppPrefs.setQualityList(getActivity(), GsonUtils.beanToJSONString(nowCheckBean));
            applyQuality(selectedQuality);
        }
    }

    /**
     * Sets currentQuality, the label and qualityIndex from the bean. A null bean is caught:
     * currentQuality becomes null before getIndex throws, and the label and index stay as they
     * were.
     */
    public void applyQuality(RecordingQualityBean recordingQualityBean) {

        try {
            currentQuality = recordingQualityBean;
            setQualityText(currentQuality.getIndex() + 6);
            qualityIndex = currentQuality.getIndex();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getLayout() {
        return R.layout.fragment_main2;
    }

    /**
     * Five title taps, each within 2000 ms of the one before, toggle the debug pref.
     */
    private static final int MAX_CLICK_COUNT = 5;
    private static final long RESET_CLICK_DELAY_MS = 2000;

    private int clickCount = 0;
    /**
     * Created once so removeCallbacks finds the same instance that postDelayed queued.
     */
    private final Runnable resetClickRunnable = () -> resetClickCount();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Time of the last accepted stop tap, for the 2000 ms guard in onClick.
     */
    long lastStopTime = 0;

    /**
     * Each tap cancels the pending reset and queues a new one. Taps at 0, 1, 2, 3 and 4 seconds
     * reach 5 and flip the pref; a pause of 2.5 s after the third tap lets the reset run, so the
     * count starts again from zero.
     */
    private void onTitleClick() {
        clickCount++;
        // 移除之前的延时任务
        handler.removeCallbacks(resetClickRunnable);
        if (clickCount >= MAX_CLICK_COUNT) {
            // 达到目标次数
            boolean isDebugEnabled = AppPrefs.getXyzDebug(SuperRecordApplication.getInstance());
            AppPrefs.setXyzDebug(SuperRecordApplication.getInstance(), !isDebugEnabled);
            clickCount = 0; // 重置计数
        } else {
            // 设置重置计时器
            handler.postDelayed(resetClickRunnable, RESET_CLICK_DELAY_MS);
        }
    }

    private void resetClickCount() {
        clickCount = 0;
    }


    /**
     * Starts the overlay request and closes the explanation dialog right away; the answer arrives
     * later in onFloatPermissionResult.
     */
    private void onFloatPermissionDialog(FloatPermissionDialog dialog, View view) {
        OverlayPermission.requestPermission(getActivity(), allow -> onFloatPermissionResult(allow));
        dialog.dismiss();
    }
    private void showFloatPermissionDialog() {
        FloatPermissionDialog dialog = new FloatPermissionDialog(getActivity());
        dialog.setOpenFloatListener(view -> onFloatPermissionDialog(dialog, view));
        dialog.show();
    }

    /**
     * On grant, the switch, flag and window turn on together, the grant is reported to
     * ActivityLog, and the first-float hint is shown without checking its pref.
     */
    private void onFloatPermissionResult(boolean allow) {
        if (allow) {
            floatSwitch.setSelected(true);
            Constants.isFloatState = true;
            ActivityLog.ActivityLogger.reportActivity("1000");
            FloatWindowHelper.showFloatWindow(getActivity(), FloatingViewManager.Companion.findCutoutSafeArea(getActivity()));
            FirstOpenFloatDialog firstDialog = new FirstOpenFloatDialog(getActivity());
            firstDialog.setKnowClickListener(view -> onFirstFloatConfirm(firstDialog, view));
            firstDialog.show();
        } else {
            ToastUtils.show("悬浮窗未开启！");
        }
    }

    /**
     * Clears the first-float pref so the hint does not come back.
     */
    private void onFirstFloatConfirm(FirstOpenFloatDialog dialog, View view) {
        AppPrefs.setIsSmallFirstFloat(getActivity(), false);
        dialog.dismiss();
    }

    /**
     * Same as onFirstFloatConfirm but then carries on into startScreenRecord, for the hint shown
     * on the way to a recording.
     */
    private void onFloatConfirmAndStart(FirstOpenFloatDialog dialog, View view) {
        AppPrefs.setIsSmallFirstFloat(getActivity(), false);
        dialog.dismiss();
        startScreenRecord();
    }

    private void onFloatConfirm(FirstOpenFloatDialog dialog, View view) {
        AppPrefs.setIsSmallFirstFloat(getActivity(), false);
        dialog.dismiss();
    }
    /**
     * The float switch row has its own fast-click guard because its clicks do not pass through
     * onClick.
     */
    private void onFloatSwitchClick(View view) {
        if (Utils.isFastClick()) {
            return;
        }
        toggleFloatSwitch();
    }

    /**
     * The explanation dialog stays open until permission is granted; a refusal only shows a toast.
     */
    private void onScreenPermissionConfirm(ScreenFloatPermissionDialog dialog, View view) {
        OverlayPermission.requestPermission(getActivity(), allow -> onOverlayPermissionResult(dialog, allow));
    }

    /**
     * On grant: the float flag is set, the window opens only if FloatingCircularMenuService is not
     * already running, and the switch is selected. On this path the recording starts from the
     * first-float hint's button.
     */
    private void onOverlayPermissionResult(ScreenFloatPermissionDialog dialog, boolean allow) {
        if (allow) {
            Constants.isFloatState = true;
            ActivityLog.ActivityLogger.reportActivity("1000");

            //打开悬浮窗
            if (!DeviceUtils.isServiceRunning(getActivity(), FloatingCircularMenuService.class.getName())) {

                FloatWindowHelper.showFloatWindow(getActivity(), FloatingViewManager.Companion.findCutoutSafeArea(getActivity()));
            }
            if (floatSwitch != null && Constants.isFloatState) {
                floatSwitch.setSelected(true);
            }

            //首次打开小悬浮窗提示
            if (AppPrefs.getIsSmallFirstFloat(getActivity())) {
                FirstOpenFloatDialog floatDialog = new FirstOpenFloatDialog(getActivity());
                floatDialog.setKnowClickListener(view -> onFloatConfirmAndStart(floatDialog, view));
                floatDialog.show();
            }
            dialog.dismiss();
        } else {
            ToastUtils.setStyle( new BlackToastStyle());
            ToastUtils.show("悬浮窗未开启！");
        }
    }

    /**
     * Recording without the float: need_to_home is cleared and the start proceeds.
     */
    private void onScreenDialogCancel(ScreenFloatPermissionDialog dialog, View view) {
        dialog.dismiss();
        Constants.need_to_home = false;
        startScreenRecord();
    }

    /**
     * The first-time flag is cleared as soon as the dialog shows, so later starts without
     * permission skip it whichever button is pressed.
     */
    private void showScreenOrFloatDialog() {
        Log.d("jay", "showScreenOrFloatDialog: ");
        ScreenFloatPermissionDialog dialog = new ScreenFloatPermissionDialog(getActivity());
        AppPrefs.setIsFirstGoToRecord(getActivity(), false);
        dialog.setOpenFloatListener(view -> onScreenPermissionConfirm(dialog, view));
        dialog.setScreenRecordListener(view -> onScreenDialogCancel(dialog, view));
        dialog.show();
    }

    /**
     * Guards run in order: a recording already flagged in Constants.isStartRecord, then the
     * network. With overlay permission it starts at once; without it, only the first attempt shows
     * the choice dialog and later ones record with need_to_home cleared.
     */
    private void tryStartRecord() {

        if (Constants.isStartRecord){
            ToastUtils.show("正在录制中！");
            return;
        }
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }

        if (OverlayPermission.hasPermission(getActivity())) {
            startScreenRecord();
        } else {
            //第一次点击悬浮按钮提示是否申请悬浮窗权限
            if (AppPrefs.getIsFirstGoToRecord(getActivity())) {
                showScreenOrFloatDialog();
            } else {
                Constants.need_to_home = false;
                startScreenRecord();
            }
        }
    }

    /**
     * Runs in two passes: the first, with sound on (source other than 2) and RECORD_AUDIO missing,
     * shows the guide and returns. Either guide button calls onPermissionGuideAnswered, which sets
     * the flag and calls back in, so the second pass skips the guide and posts 67 and 100, plus a
     * RecordTypeEvent(100) only with overlay permission.
     */
    private void startScreenRecord() {
        // Sound needs the microphone: the permission guide asks first, and the recording starts
        // whether it is granted or refused.
        if (!permissionGuideAnswered && AppPrefs.getValmeBean(getActivity()) != 2
                && PermissionUtil.lacksPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            PermissionGuideDialog guide = new PermissionGuideDialog(getActivity());
            // Storage is requested together with the microphone, and the callback receives one
            // combined result.
            guide.setOpenListener(v -> new RxPermissions(getActivity()).request(Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> onPermissionGuideAnswered(guide)));
            guide.setCloseListener(v -> onPermissionGuideAnswered(guide));
            guide.show();
            return;
        }
        // Cleared so that a later start shows the guide again if the permission is still missing.
        permissionGuideAnswered = false;
        RxBus.getInstance().post(67);
        RxBus.getInstance().post(100);
        if (OverlayPermission.hasPermission(getActivity())) {
            RxBus.getInstance().post(new RecordTypeEvent(100));
        }
    }

    private void onPermissionGuideAnswered(PermissionGuideDialog guide) {
        guide.dismiss();
        permissionGuideAnswered = true;
        startScreenRecord();
    }

    /**
     * Signs a map of requestTime and phone_id with NetUtil and sends the same two values to the
     * member-status call on the io scheduler, handling the answer on the main thread. The flag z
     * is handed to MainBooleanResultFunc together with this fragment; failures clear the cached
     * status.
     */
    private void requestMemberInfo(boolean z) {
        HashMap<String, String> hashMap = new HashMap<>();
        String valueOf = String.valueOf(System.currentTimeMillis());
        hashMap.put("requestTime", valueOf);
        String uniqueId = GetAndroidUniqueMark.getUniqueId(SuperRecordApplication.getInstance());
        hashMap.put("phone_id", uniqueId);
        ApiClient.getInstance().getMemberStatusByPhone(NetUtil.getRequestSign(hashMap), valueOf, uniqueId).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new MainBooleanResultFunc(this, z)).subscribe(result -> { }, e -> onMemberError(e));
    }

    /**
     * Forwards to handleMemberResult and returns the result unchanged, so it can serve as a
     * mapping step.
     */
    public Object handleMemberCallback(boolean success, Result result) {
        handleMemberResult(success, result);
        return result;
    }

    /**
     * With the cached status cleared, the gating checks treat the user as a non-member until a
     * later fetch succeeds.
     */
    private void onMemberError(Throwable th) {
        AppPrefs.setMemberStatus(getActivity(), null);
        th.getStackTrace();
    }

    /**
     * On success the status is cached; status 1 or 5 then reruns onResume, and with z also turns
     * on the one-time quality, record-time and water-state prefs and stores the super preset as
     * quality 3. On failure, 408 and 403 reset the member state and show the offline or re-login
     * prompt; every failure clears the cached status.
     */
    private Object handleMemberResult(boolean z, Result result) {
        if (result.isSuccessful()) {
            AppPrefs.setMemberStatus(getActivity(), (MemberStatus) result.data);
            if (((MemberStatus) result.data).getStatus() == 1 || ((MemberStatus) result.data).getStatus() == 5) {
                if (z) {
                    AppPrefs.setOnceQuality(getActivity(), true);
                    AppPrefs.setRecordTime(getActivity(), true);
                    AppPrefs.setWaterState(getActivity(), true);
                    AppPrefs.setVideoQuality(getActivity(), 3);
                    // Save quality information
                    AppPrefs.setQualityList(getActivity(), GsonUtils.beanToJSONString(Constants.QUALITY_SUPER_BEAN));
                    refreshActiveList();
                }
                onResume();
            }
        } else {
            int code = result.code;
            if (code == 408) {
                resetMemberState();
                showLoginExpiredDialog(true);
            } else if (code == 403) {
                resetMemberState();
                showLoginExpiredDialog(false);
            }
            AppPrefs.setMemberStatus(getActivity(), null);
        }
        return result;
    }
    /**
     * isOut true is the signed-in-elsewhere notice used for 408 and 26217; false is the inactivity
     * prompt for 403 and 26224.
     */
    private void showLoginExpiredDialog(boolean isOut) {
        if (loginDialog == null) {
            loginDialog = new DeleteDialog(getActivity());
        }
        if (isOut) {
            loginDialog.setTitleText("下线通知");
            loginDialog.setMessage("您的账号已在其他设备登录， 如有会员需要使用权益， 则需要重新登录。");
        } else {
            loginDialog.setTitleText("重新登录");
            loginDialog.setMessage("您的账号因长时间未使用，请重新登录");
        }
        loginDialog.setRightButton("重新登录", view -> onReloginClick(view));
        loginDialog.setLeftButton("知道了", view -> onDismissLogin(view));
        loginDialog.show();
    }

    /**
     * Login is handed to MainNewActivity, which this cast assumes is the host.
     */
    private void onReloginClick(View view) {
        ((MainNewActivity) getActivity()).toLoginByType(getActivity());
        loginDialog.dismiss();
    }

    private void onDismissLogin(View view) {
        loginDialog.dismiss();
    }

    /**
     * Redraws only the list open in the shared panel, checking the audio list first; nothing
     * happens while the panel is hidden.
     */
    private void refreshActiveList() {
        if (botActionLayout.getVisibility() == View.VISIBLE) {
            if (setAudioLayout1.getVisibility() == View.VISIBLE) {
                if (audioAdapter != null) {
                    audioAdapter.notifyDataSetChanged();
                }
            } else if (setRecordLayout1.getVisibility() == View.VISIBLE) {
                if (qualityAdapter != null) {
                    qualityAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns the prefs to logged-out defaults: user and member status cleared, perks off, quality
     * 2 with the better preset, and audio set to 0 unless muted (2). The 67 it posts also reaches
     * this fragment's onRxEvent, which fetches member info or reruns onResume.
     */
    private void resetMemberState() {
        AppPrefs.setUser(getActivity(), null);
        AppPrefs.setOpenLucky(getActivity(), true);
        Constants.isGoToVipActivity = false;
        AppPrefs.setMemberStatus(getActivity(), null);
        AppPrefs.setOnceQuality(getActivity(), false);
        AppPrefs.setWaterState(getActivity(), false);
        AppPrefs.setRecordTime(getActivity(), false);
        if (AppPrefs.getValmeBean(getActivity()) != 2) {
            AppPrefs.setValmeBean(getActivity(), 0);
        }
        AppPrefs.setVideoQuality(getActivity(), 2);
        AppPrefs.setQualityList(getActivity(), GsonUtils.beanToJSONString(Constants.QUALITY_BETTRR_BEAN));
        RxBus.getInstance().post(67);
        RxBus.getInstance().post(68);
    }


    /**
     * Paused display on bus code 305: the clock is cancelled and the time is frozen at
     * Constants.OffsetsTime. An offset of 70,000 ms passes 70 seconds to DateUtil, and a
     * five-character result gets "00:" in front.
     */
    private void showRecordingUi() {
        if (timer != null) {
            timer.cancel();
        }

        String timeString = DateUtil.convertSecondsToTime(Constants.OffsetsTime / 1000);
        controlLayout.setVisibility(View.GONE);
        recordingLayout.setVisibility(View.VISIBLE);
        recordingLayout.setBackgroundResource(R.mipmap.record_home_back);
        resumeButton.setVisibility(View.VISIBLE);
        suspendButton.setVisibility(View.GONE);
        if (timeString.length() == 5) {
            timeString = "00:" + timeString;
        }
        timerText.setText(timeString);
        timerDot.setVisibility(View.GONE);
        timerText.setVisibility(View.VISIBLE);

    }

    /**
     * Running display on bus code 101: starts the clock and shows the suspend button in place of
     * resume.
     */
    private void showStopState() {

        startRecordTimer();

        controlLayout.setVisibility(View.GONE);
        recordingLayout.setVisibility(View.VISIBLE);
        recordingLayout.setBackgroundResource(R.color.transparent);
        resumeButton.setVisibility(View.GONE);
        suspendButton.setVisibility(View.VISIBLE);
        timerDot.setVisibility(View.GONE);
        timerText.setVisibility(View.VISIBLE);
    }

    /**
     * Ticks every 300 ms on the Timer's thread, starting at once; each tick is posted to the main
     * looper because it changes views.
     */
    private void startRecordTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            private void tick() {
                // Skips updates unless recording, so a paused display keeps its frozen time.
                // Elapsed time is the time since Constants.StartTime plus the saved offset: start
                // 10,000 ms, now 75,000 ms and offset 5,000 ms give 70,000 ms.
                if (!RecordStateUtils.isRecord()) return;
                elapsedTime = SystemClock.elapsedRealtime() - Constants.StartTime + Constants.OffsetsTime;
                updateTimerText();
            }

            @Override
            public void run() {
                new android.os.Handler(Looper.getMainLooper()).post(this::tick);
            }
        };
        timer.schedule(task, 0, 300);
    }

    /**
     * Integer division drops the milliseconds, so 70,999 ms shows as 70 s; a five-character string
     * such as "01:10" becomes "00:01:10".
     */
    private void updateTimerText() {
        timerDot.setVisibility(View.GONE);
        String timeString = DateUtil.convertSecondsToTime(elapsedTime / 1000);
        if (timeString.length() == 5) {
            timeString = "00:" + timeString;
        }
        timerText.setText(timeString);
    }

    /**
     * Bus codes handled here: 518 and 352 sync the float switch; 304, 305, 306, 307, 101, 103 and
     * 1638 drive the recording controls; 67, 102, 1656 and 10097 refresh member state or rerun
     * onResume; 1809 and 1810 write a quality preset; 26217 and 26224 reset membership with a
     * login prompt. Any other code is ignored.
     */
    private void onRxEvent(Integer integer) {
        int eventCode = integer;
        switch (eventCode) {
            case 518:
                if (Constants.isFloatState) {
                    floatSwitch.setSelected(true);
                } else {
                    floatSwitch.setSelected(false);
                }
                break;
            case 304:
                showResumeState();
                break;
            case 305:
                showRecordingUi();
                break;
            case 306:
                resumeButton.setVisibility(View.GONE);
                suspendButton.setVisibility(View.VISIBLE);
                break;
            case 352:
                floatSwitch.setSelected(false);
                disableFloat();
                break;
            case 101:
                showStopState();
                break;
            case 307:

                resumeButton.setVisibility(View.VISIBLE);
                suspendButton.setVisibility(View.GONE);
                break;

            case 67:    //需要刷新用户信息

                if (AppPrefs.isLoggedIn(getActivity())) {
                    requestMemberInfo(false);
                } else {
                    onResume();
                }
                break;
            case 102:
                AppPrefs.setLastTimeGameBean(getActivity(), null);
                onResume();
                break;

            case 103:
                resetRecordingUi();
                break;
            case 1656:
            case 10097:
                // These two codes fetch with z true, which makes handleMemberResult apply the
                // member defaults for status 1 or 5.
                if (AppPrefs.isLoggedIn(getActivity())) {
                    requestMemberInfo(true);
                } else {
                    onResume();
                }
                break;
            case 1638:
                updateRecordControls();

                break;

            case 1809:
                setNormalQuality();
                break;

            case 1810:
                setSuperQuality();
                break;
            case 26217:
                resetMemberState();
                showLoginExpiredDialog(true);
                break;
            case 26224:
                resetMemberState();
                showLoginExpiredDialog(false);
                break;
        }
    }
    /**
     * Remembers the bean as selectedQuality so onReset can apply it later, and passes its bitrate
     * number to the dialog.
     */
    private void showQualityVipDialog(RecordingQualityBean gameBean) {
        selectedQuality = gameBean;
        qualityDialog = new InterestsDialog(getActivity(), gameBean.getMalv_number());

        qualityDialog.setWatchVideoListener(view -> onQualityCancel(gameBean,view));
        qualityDialog.setGoToVipListener(view -> onQualityVipClick(gameBean,view));
        qualityDialog.show();
    }

    private void onQualityCancel(RecordingQualityBean gameBean,View view) {
        showNetworkError(gameBean);
    }

    /**
     * Only the offline case does anything: a toast.
     */
    private void showNetworkError(RecordingQualityBean gameBean) {
        if (DeviceUtils.isNetworkAvailable(getActivity())) {

        } else {
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
        }
    }

    /**
     * Shows the guide until its button has stored the first-guide flag; the button listener is
     * attached in both cases.
     */
    private void initGuide() {
        if (!AppPrefs.getFirstYindaoStatus(getActivity())) {
            guideContainer.setVisibility(View.VISIBLE);
            guideLayout.setVisibility(View.VISIBLE);
            guideBackground.setVisibility(View.VISIBLE);
            guideActionButton.setText("我知道啦");
        } else {
            setGuideVisible(View.GONE);
        }
        guideActionButton.setOnClickListener(view -> onGuideDismiss(view));
    }

    /**
     * Hides or shows every guide view, including guideContainer.
     */
    private void setGuideVisible(int visibility) {
        guideContainer.setVisibility(visibility);
        guideBackground.setVisibility(visibility);
        guideImage1.setVisibility(visibility);
        guideImage2.setVisibility(visibility);
        guideImage3.setVisibility(visibility);
        guideText3.setVisibility(visibility);
        guideText2.setVisibility(visibility);
        guideText1.setVisibility(visibility);
        guideLayout.setVisibility(visibility);
    }

    /**
     * Outside-audio choice, value 3: status 1 or 5 or the one-time quality flag get it at once;
     * others see an InterestsDialog whose VIP button needs login and the network, then opens
     * RecordVipActivity with audio 3 under request 272.
     */
    private void showAudioVipDialog() {
        MemberStatus memberStatus = AppPrefs.getMemberStatus(getActivity());
        if (memberStatus != null && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {
            AppPrefs.setValmeBean(getActivity(), 3);
            refreshAudioText();
            hideSettingPanels();
        } else {
            if (AppPrefs.getOnceQuality(getActivity())) {
                AppPrefs.setValmeBean(getActivity(), 3);
                refreshAudioText();
                hideSettingPanels();
            } else {
                // 显示VIP解锁对话框
                qualityDialog = new InterestsDialog(getActivity(), 1895);
                qualityDialog.setWatchVideoListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                            ToastUtils.show("当前网络不可用，请检查您的网络连接");
                            return;
                        }

                    }
                });
                qualityDialog.setGoToVipListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //没有登录 先登录
                        if (!AppPrefs.isLoggedIn(getActivity())) {
                            ((MainNewActivity) getActivity()).toLoginByType(getActivity());
                            return;
                        }

                        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                            ToastUtils.show("当前网络不可用，请检查您的网络连接");
                            return;
                        }
                        Map<String, String> mapPrams = new HashMap<>();
                        mapPrams.put("type", "audio");
                        Intent intent = new Intent(getActivity(), RecordVipActivity.class);
                        intent.putExtra("type", 1895);
                        intent.putExtra("audio", 3);
                        startActivityForResult(intent, 272);
                        qualityDialog.dismiss();
                    }
                });
                qualityDialog.show();
            }
        }
    }

    /**
     * VIP button for inside audio, sending audio 1; qualityDialog here is the dialog
     * selectAudioSource just showed.
     */
    private void onAudioVipClick(View view) {
        if (!AppPrefs.isLoggedIn(getActivity())) {
            ((MainNewActivity) getActivity()).toLoginByType(getActivity());
        } else {
            if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.setStyle( new BlackToastStyle());
                ToastUtils.show("当前网络不可用，请检查您的网络连接");
                return;
            }
            Map<String, String> mapPrams = new HashMap<>();
            mapPrams.put("type", "audio");
            Intent intent = new Intent(getActivity(), RecordVipActivity.class);
            intent.putExtra("type", 1895);
            intent.putExtra("audio", 1);
            startActivityForResult(intent, 272);
            qualityDialog.dismiss();
        }
    }

    /**
     * The tips dialog shows until an answer of allow stores the tag; either answer goes on to
     * selectAudioSource, so the tag only skips the tips.
     */
    private void checkAudioPermission() {
        if (AppPrefs.getAudioInTag(getActivity())) {
            selectAudioSource();
        } else {
            AudioInTipsDialog dialog = new AudioInTipsDialog(context);
            dialog.setResultListener(allow -> onAudioPermissionResult(allow));
            dialog.show();
        }
    }

    private void onAudioPermissionResult(boolean allow) {
        if (allow) {
            AppPrefs.setAudioInTag(getActivity(), true);
        }
        selectAudioSource();
    }

    // 内录权限逻辑
    private void selectAudioSource() {
        MemberStatus memberStatus = AppPrefs.getMemberStatus(getActivity());
        if (memberStatus != null
                && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {
            AppPrefs.setValmeBean(getActivity(), 1);
            refreshAudioText();
            hideSettingPanels();
        } else {
            if (AppPrefs.getOnceQuality(getActivity())) {
                AppPrefs.setValmeBean(getActivity(), 1);
                refreshAudioText();
                hideSettingPanels();
            } else {
                // 显示VIP解锁对话框
                qualityDialog = new InterestsDialog(getActivity(), 1895);
                qualityDialog.setWatchVideoListener(view -> onVipNetworkCheck(view));
                qualityDialog.setGoToVipListener(view -> onAudioVipClick(view));
                qualityDialog.show();
            }
        }
    }

    /**
     * Watch-video button for inside audio: only the offline toast is shown.
     */
    private void onVipNetworkCheck(View view) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle( new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }
    }


    // 隐藏设置面板
    private void hideSettingPanels() {
        setRecordLayout.setBackgroundResource(R.drawable.dialog_background_index);
        setRecordLayout1.setVisibility(View.INVISIBLE);
        setAudioLayout.setBackgroundResource(R.drawable.dialog_background_index);
        setAudioLayout1.setVisibility(View.INVISIBLE);
        setAudioArrow.setRotation(90f);
        setRecordArrow.setRotation(90f);
        botActionLayout.setVisibility(View.GONE);
    }

    // 切换录屏设置面板
    private void toggleRecordPanel() {
        if (botActionLayout.getVisibility() == View.GONE
                || (botActionLayout.getVisibility() == View.VISIBLE && setAudioLayout1.getVisibility() == View.VISIBLE)) {
            botActionLayout.setVisibility(View.VISIBLE);
            showRecyclerView.setBackgroundResource(R.drawable.dialog_background_index_select_notop_left);
            setRecordLayout.setBackgroundResource(R.drawable.dialog_background_index_select);
            setRecordLayout1.setVisibility(View.VISIBLE);
            setRecordArrow.setRotation(-90f);
            setAudioArrow.setRotation(90f);
            initQualityList();
        } else {
            botActionLayout.setVisibility(View.GONE);
            setRecordLayout.setBackgroundResource(R.drawable.dialog_background_index);
            setRecordLayout1.setVisibility(View.INVISIBLE);
            setRecordArrow.setRotation(90f);
        }
        setAudioLayout.setBackgroundResource(R.drawable.dialog_background_index);
        setAudioLayout1.setVisibility(View.INVISIBLE);
    }

    // 切换音频设置面板
    private void toggleAudioPanel() {
        if (botActionLayout.getVisibility() == View.GONE || (botActionLayout.getVisibility() == View.VISIBLE && setRecordLayout1.getVisibility() == View.VISIBLE)) {
            botActionLayout.setVisibility(View.VISIBLE);
            showRecyclerView.setBackgroundResource(R.drawable.dialog_background_index_select_notop_right);
            setAudioLayout.setBackgroundResource(R.drawable.dialog_background_index_select);
            setAudioLayout1.setVisibility(View.VISIBLE);
            setAudioArrow.setRotation(-90f);
            setRecordArrow.setRotation(90f);
            initAudioList();
        } else {
            botActionLayout.setVisibility(View.GONE);
            setAudioLayout.setBackgroundResource(R.drawable.dialog_background_index);
            setAudioLayout1.setVisibility(View.INVISIBLE);
            setAudioArrow.setRotation(90f);
        }
        setRecordLayout.setBackgroundResource(R.drawable.dialog_background_index);
        setRecordLayout1.setVisibility(View.INVISIBLE);
    }

    /**
     * The list holds the shared Constants beans themselves, so setCheck changes them for every
     * holder. qualityIndex must be 0 to 3 to pick selectedQuality; with 1, the better preset is
     * checked.
     */
    private void initQualityData() {
        qualityList.clear();
        qualityList.add(Constants.QUALITY_SUPER_BEAN);
        qualityList.add(Constants.QUALITY_BETTRR_BEAN);
        qualityList.add(Constants.QUALITY_NORMAL_BEAN);
        qualityList.add(Constants.QUALITY_DIY_BEAN);

        // Then set the selected state
        for (int i = 0; i < qualityList.size(); i++) {
            qualityList.get(i).setCheck(qualityIndex == i);
        }

        selectedQuality = qualityList.get(qualityIndex);
    }

    /**
     * A new adapter each time the panel opens, so checked marks come from initQualityData.
     */
    private void initQualityList() {
        initQualityData();
        showRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        qualityAdapter = new ScreenRecordingQualityListAdapter(R.layout.item_list_quality_index, qualityList);
        showRecyclerView.setAdapter(qualityAdapter);
        qualityAdapter.setOnItemClickListener((quickAdapter, viewItem, position1) -> onQualityItemClick(quickAdapter, viewItem, position1));
    }

    /**
     * Position 3 opens the custom dialog with this fragment as listener and skips the network
     * check. Other rows need the network; indexes 1 and 2 apply freely, while any other index
     * needs status 1 or 5 or the one-time quality flag, else the VIP dialog opens.
     */
    private void onQualityItemClick(BaseQuickAdapter quickAdapter, View viewItem, int position1) {
        if (position1 == 3) {
            RecordingQualityDialog qualitySettingDialog = new RecordingQualityDialog(getActivity(), qualityList.get(position1));
            qualitySettingDialog.setListener(MainFragment.this);
            qualitySettingDialog.show();
        } else {
            // 获取选中的质量项
            if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.show("当前网络不可用，请检查您的网络连接");
                return;
            }
            RecordingQualityBean selectedBean = qualityList.get(position1);
            if (selectedBean.getIndex() == 1 || selectedBean.getIndex() == 2) {
                selectQuality(selectedBean);
            } else {
                MemberStatus memberStatus = AppPrefs.getMemberStatus(getActivity());
                if (memberStatus != null && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {
                    selectQuality(selectedBean);
                } else {
                    if (AppPrefs.getOnceQuality(getActivity())) {
                        selectQuality(selectedBean);
                    } else {
                        showQualityVipDialog(selectedBean);
                    }
                }
            }
        }
    }

    private void initAudioList() {
        audioList = AudioSettingBean.getAudioSetting();
        showRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        audioAdapter = new ScreenAudioListAdapter(R.layout.item_list_quality_index, audioList);
        showRecyclerView.setAdapter(audioAdapter);
        audioAdapter.setOnItemClickListener(( baseQuickAdapter,  viewItem,  position) -> onAudioItemClick( baseQuickAdapter,  viewItem,  position));
    }

    /**
     * Positions map to audio sources as 0 to 0 and 3 to 2 directly, 1 to 1 through
     * checkAudioPermission and the member gate, and 2 to 3 through showAudioVipDialog. Picking
     * position 1 when it is already 1 just closes the panel.
     */
    private void onAudioItemClick(BaseQuickAdapter baseQuickAdapter, View viewItem, int position) {
        if (position == 0) {
            //内外录
            AppPrefs.setValmeBean(getActivity(), 0);
            refreshAudioText();
            hideSettingPanels();
        } else if (position == 3) {
            //静音
            AppPrefs.setValmeBean(getActivity(), 2);
            refreshAudioText();
            hideSettingPanels();
        } else if (position == 1) {
            if (AppPrefs.getValmeBean(getActivity()) == 1) {
                refreshAudioText();
                hideSettingPanels();
                return;
            }
            // 检查权限
            checkAudioPermission();
        } else {
            showAudioVipDialog();
        }
    }


    /**
     * Values outside 0 to 3 leave the label as it was; the audio adapter, once created, is redrawn
     * as well.
     */
    private void refreshAudioText() {
        int audioSource = AppPrefs.getValmeBean(getActivity());

        switch (audioSource) {
            case 1:
                setAudioText.setText("内录");
                break;
            case 2:
                setAudioText.setText("静音");
                break;
            case 3:
                setAudioText.setText("外录");
                break;
            case 0:
                setAudioText.setText("内外录");
                break;

        }
        if (audioAdapter != null){
            audioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears only the flag; bus code 352 pairs it with unselecting the switch.
     */
    private void disableFloat() {
        //关闭悬浮窗
        Constants.isFloatState = false;
    }

    /**
     * Resumed display on bus code 304: swaps resume for suspend, removes the paused background and
     * restarts the clock.
     */
    private void showResumeState() {
        resumeButton.setVisibility(View.GONE);
        suspendButton.setVisibility(View.VISIBLE);
        recordingLayout.setBackgroundResource(R.color.transparent);
        startRecordTimer();
    }

    /**
     * Stops the clock while not visible; onStart restarts it if still recording.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
        }

    }
    /**
     * Unsubscribes together with the view, since the handler changes views; onDetach repeats this
     * and also stops the clock.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rxSubscription != null) {
            rxSubscription.unsubscribe();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (timer != null) {
            timer.cancel();
        }
        if (rxSubscription != null) {
            rxSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * VideoQuery callback: each model is saved unchecked through RecordRepository and the count is
     * shown; a null or empty list only shows a toast.
     */
    @Override
    //处理返回数据
    public void onVideosLoaded(List<RecordVideoModel> videos) {
        if (videos == null || videos.isEmpty()) {
            ToastUtils.show("未导入新视频！");
            return;
        }

        for (RecordVideoModel model : videos) {
            model.setChecked(false);
            RecordRepository.saveRecord(model);
        }

        ToastUtils.show(String.format("已成功导入%1$d个视频文件！", videos.size()));
    }

}
