/*
 * Builds a full-screen, dimmed overlay panel of recording tools and shows it as soon as it is
 * constructed, because the constructor ends by calling setParams, which adds the view to the
 * WindowManager. Each tool's check mark is first read from AppPrefs or Constants. On a tap,
 * onClick flips the mark, writes it back, and then either closes the panel through
 * FloatWindowHelper or posts an event code on RxBus. Switching the camera on needs camera
 * permission, and without it the permission activity is launched instead. The panel never removes
 * itself; FloatWindowHelper.closeToolWindow does that.
 */
package com.galsavan.superrecord.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.RequestPermissionActivity;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.PermissionUtil;
import com.galsavan.superrecord.utils.RecordStateUtils;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.capture2.FloatWindowHelper;

public class ToolRecordFloatWindow extends RelativeLayout implements View.OnClickListener {
    /**
     * Duration in milliseconds shared by the fade-in of the preview area and the fade-out of the
     * top container.
     */
    private static final long ANIM_TIME = 500;
    private Context context;
    private WindowManager manager;
    private WindowManager.LayoutParams mParams;
    private final View rootView;
    private View mToolContainer;
    private View mTopContainer;
    private RelativeLayout mToolScreenContainer;
    private RelativeLayout mToolCameraContainer;
    private RelativeLayout mToolShakeContainer;
    private RelativeLayout mToolWaterContainer;
    private View mToolPreView;

    private ImageView mCloseTool;
    private ImageView mCheckCamera;
    private ImageView mCheckShake;
    private ImageView mCheckWater;
    private TextView capture;

    private TranslateAnimation translateAnimation;

    public ToolRecordFloatWindow(Context context) {
        super(context);
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.float_tool_window_layout, this);
        mTopContainer = rootView.findViewById(R.id.top_container);
        mToolScreenContainer = rootView.findViewById(R.id.tool_screen);
        mToolCameraContainer = rootView.findViewById(R.id.tool_camera);
        mToolShakeContainer = rootView.findViewById(R.id.tool_shake);
        mToolWaterContainer = rootView.findViewById(R.id.tool_water);
        mToolPreView = rootView.findViewById(R.id.tool_preview);
        mCloseTool = findViewById(R.id.close_tool);
        mCheckCamera = findViewById(R.id.check_camera);
        mCheckShake = findViewById(R.id.check_shake);
        mCheckWater = findViewById(R.id.check_water);
        capture = findViewById(R.id.capture_button);

        mToolScreenContainer.setOnClickListener(this);
        mToolCameraContainer.setOnClickListener(this);
        mToolShakeContainer.setOnClickListener(this);
        mToolWaterContainer.setOnClickListener(this);
        mCloseTool.setOnClickListener(this);
        mToolPreView.setOnClickListener(this);
        capture.setOnClickListener(this);

        // Check marks mirror stored settings: shake and watermark come from AppPrefs and camera
        // from the shared Constants.isOpenZhuBo flag, so each newly built panel reflects changes
        // made elsewhere.
        if (AppPrefs.getSensorState(context)) {
            mCheckShake.setSelected(true);
        } else {
            mCheckShake.setSelected(false);
        }


        if (AppPrefs.getWaterState(context)) {
            mCheckWater.setSelected(true);
        } else {
            mCheckWater.setSelected(false);
        }

        if (Constants.isOpenZhuBo) {
            mCheckCamera.setSelected(true);
        } else {
            mCheckCamera.setSelected(false);
        }

        translateAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.dialog_in);
        // Attaches the view to the window, so constructing the panel also displays it; every
        // lookup and listener above is already in place by then, including mToolPreView, which
        // onAttachedToWindow uses.
        setParams();

    }


    private void jumpToVideoRequest() {
        // NEW_TASK is needed because context need not be an Activity, as when the panel lives in
        // an overlay window.
        Intent intent = new Intent(context, RequestPermissionActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and refreshes
        // its extras; FLAG_IMMUTABLE gives the explicit mutability that recent Android versions
        // require.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            // Set before send so the flag is already true when the permission activity starts; if
            // the send fails, the flag stays true.
            Constants.enterWithWindow = true;
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    private void setType(WindowManager.LayoutParams mLayoutParams) {
        // API 26 and later reject TYPE_PHONE for app overlays, so TYPE_APPLICATION_OVERLAY is used
        // there.
        if (Build.VERSION.SDK_INT >= 26) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each time the panel is attached, the preview area starts at 40% opacity and fades to
        // full over ANIM_TIME; scale and translation are animated to identity so it always ends in
        // its laid-out position.
        mToolPreView.setAlpha(0.4f);
        mToolPreView.setScaleX(1f);
        mToolPreView.setScaleY(1f);
        mToolPreView.animate().setDuration(ANIM_TIME)
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .translationX(0f)
                .translationY(0f).start();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Both the close icon and the preview area dismiss the panel without changing any
            // setting.
            case R.id.close_tool:
            case R.id.tool_preview:
                FloatWindowHelper.closeToolWindow(context);
                break;

            case R.id.tool_camera:
                boolean isCameraOpen = mCheckCamera.isSelected();
                // A camera that is already on can always be switched off, but switching it on
                // needs camera permission; without it the permission activity opens instead, and
                // in every branch the panel closes afterwards.
                if (PermissionUtil.hasCameraPermission() || Constants.isOpenZhuBo) {
                    if (isCameraOpen) {
                        // The shared flag is updated together with the check mark so the next
                        // panel built starts in the same state.
                        Constants.isOpenZhuBo = false;
                        FloatWindowHelper.closeCamera(context);
                        mCheckCamera.setSelected(false);
                    } else {
                        Constants.isOpenZhuBo = true;
                        mCheckCamera.setSelected(true);
                        FloatWindowHelper.openCamera(context);
                    }
                    FloatWindowHelper.closeToolWindow(context);
                } else {
                    jumpToVideoRequest();
                    FloatWindowHelper.closeToolWindow(context);

                }
                break;

            case R.id.tool_shake:
                // Flips the shake check mark and the stored sensor state together, then posts
                // event code 1639 on RxBus; the panel stays open.
                boolean isSensorOpen = mCheckShake.isSelected();
                if (isSensorOpen) {
                    mCheckShake.setSelected(false);
                    AppPrefs.setSensorState(context, false);
                } else {
                    mCheckShake.setSelected(true);
                    AppPrefs.setSensorState(context, true);
                }
                RxBus.getInstance().post(1639);

                break;
            case R.id.tool_water:
                //判断当前是不是正在录屏
                if (!RecordStateUtils.isStop()) {
                    FloatWindowHelper.showToast(context, "正在录屏中，无法切换水印状态！");
                    return;
                }
                // A second guard on Constants.LOOK_WATER_AD_FLAG; both guards show a toast and
                // return before any state changes.
                if (Constants.LOOK_WATER_AD_FLAG){
                    FloatWindowHelper.showToast(context, "解锁去水印进行中，无法切换水印状态！");
                    return;
                }

                // The stored time opens a one-hour window. For example, if
                // AppPrefs.getWaterStateTime is 30 minutes old, 1,800,000 ms is below 3,600,000,
                // so the mark and stored state toggle directly and the method returns with the
                // panel still open.
                boolean isWaterOpen = mCheckWater.isSelected();
                //一小时之内，就直接切换水印状态
                if (System.currentTimeMillis() - AppPrefs.getWaterStateTime(context) < 60 * 60 * 1000) {
                    if (isWaterOpen) {
                        mCheckWater.setSelected(false);
                        AppPrefs.setWaterState(context, false);
                    } else {
                        mCheckWater.setSelected(true);
                        AppPrefs.setWaterState(context, true);
                    }
                    return;
                }

                // Outside that window, turning the watermark off is immediate. Turning it on only
                // fades the top container to 30% over ANIM_TIME and then closes the panel, leaving
                // the check mark and stored state unchanged.
                if (isWaterOpen) {
                    mCheckWater.setSelected(false);
                    AppPrefs.setWaterState(context, false);
                } else {
                    mTopContainer.animate().setDuration(ANIM_TIME)
                            .alpha(0.3f)
                            .scaleX(1f)
                            .scaleY(1f)
                            .translationX(0f)
                            .translationY(0f)
                            .withEndAction(() -> {
                                FloatWindowHelper.closeToolWindow(context);
                            })
                            .start();
                }
                break;

            case R.id.capture_button:
                // The panel is closed before event code 336 is posted on RxBus.
                FloatWindowHelper.closeToolWindow(context);
                RxBus.getInstance().post(336);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch that reaches the panel itself means taps on the dimmed area do
        // nothing; only the child views' click listeners act.
        return true;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
    }

    public void setParams() {
        // The window manager and layout params are created once and then reused; addView runs on
        // every call.
        if (manager == null) {
            manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (mParams == null) {
            mParams = new WindowManager.LayoutParams();
            /**
             * 设置好悬浮窗的参数
             */
            setType(mParams);
            /**设置图片格式，效果为背景透明*/
            mParams.format = PixelFormat.TRANSLUCENT;
            /**  设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）*/
            mParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            // NOT_TOUCH_MODAL sends touches outside this window's bounds to the windows behind it;
            // with MATCH_PARENT width and height, the window covers the screen.
            mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // DIM_BEHIND is what lets the dimAmount below darken everything behind the panel by
            // 40%.
            mParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            /**背景颜色*/
            mParams.dimAmount = 0.4f;
            mParams.gravity = Gravity.CENTER;

            /**
             * 设置悬浮窗口长宽数据
             */
            mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        }
        manager.addView(this, mParams);
    }


}
