/*
 * Shows a floating card after a recording, with its thumbnail, an embedded player and buttons to
 * share, clip, delete, close, export, play or buy VIP. The constructor inflates the layout, sends
 * every button's clicks to onClick and builds the player controller. It also picks the thumbnail
 * source and the tip text from stored preferences and the member status. Each click handler either
 * acts on the recording in place or starts MainNewActivity or EditPreViewActivity through a
 * PendingIntent built from this view's context. Some handlers first set static fields in Constants
 * or post an integer to RxBus. The card fades in when it is attached to its window.
 */
package com.galsavan.superrecord.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.export.VideoExporter;

import com.galsavan.dkplayer.VideoView;
import com.galsavan.dkplayer.contriller.StandardVideoController;
import com.galsavan.dkplayer.contriller.component.ErrorView;
import com.galsavan.dkplayer.contriller.component.GestureView;
import com.galsavan.dkplayer.contriller.component.VodControlView;
import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.EditPreViewActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.capture2.FloatWindowHelper;
import com.galsavan.superrecord.compose.FfmpegCallback;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.MediaScannerConnectionUtils;
import com.galsavan.superrecord.utils.RxBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Floating preview card for one recorded model. Every action that leaves the card ends in
 * FloatWindowHelper.removeRecordResult, and onDetachedFromWindow releases the player however the
 * card was closed.
 */
public class VideoPreviewFloatWindow extends RelativeLayout implements View.OnClickListener {
    private View mVideoContainer;
    private RelativeLayout mVipContainer;
    private ImageView mThumb;
    private ImageView mStartPlay;
    private ViewGroup container;
    private Context context;
    private VideoView mVideoView;
    private StandardVideoController mController;
    private boolean isCompleted;
    /**
     * The recording this card stands for; its file path, thumbnail path and the model itself are
     * passed on to the activities and helpers that the buttons reach.
     */
    private RecordVideoModel model;
    private WindowManager manager;
    private WindowManager.LayoutParams mParams;
    private boolean isPreloadVideo;
    private TextView mTvVip;
    private TextView mTvTip;
    /**
     * Length in milliseconds of the fade-in run by onAttachedToWindow.
     */
    private static final long ANIM_TIME = 400L;
    /**
     * inflate with this view as the root attaches the layout to this view and returns the root, so
     * rootView is the card itself and animating it animates the whole card.
     */
    private final View rootView;
    private TranslateAnimation translateAnimation;

    private VideoView.OnStateChangeListener mOnStateChangeListener = new VideoView.SimpleOnStateChangeListener() {
        /**
         * 播放状态改变
         */
        @Override
        public void onPlayStateChanged(int playState) {
            // State 3 hides both the start button and the thumbnail so the video surface shows; 4
            // brings back only the start button; 5 sets isCompleted and restores both. Any other
            // value leaves the views as they are.
            switch (playState) {
                case 3:
                    mStartPlay.setVisibility(View.GONE);
                    mThumb.setVisibility(View.GONE);
                    mVideoView.getVideoSize();
                    break;
                case 4:
                    mStartPlay.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    isCompleted = true;
                    mStartPlay.setVisibility(View.VISIBLE);
                    mThumb.setVisibility(View.VISIBLE);
                    break;
            }
        }

        /**
         * 播放器状态
         */
        @Override
        public void onPlayerStateChanged(int playerState) {
        }
    };

    public VideoPreviewFloatWindow(Context context, RecordVideoModel model) {
        super(context);
        this.context = context;
        this.model = model;
        rootView = LayoutInflater.from(context).inflate(R.layout.float_video_preview_window_layout, this);
        mVideoContainer = rootView.findViewById(R.id.video_preview_container);
        mVipContainer = rootView.findViewById(R.id.vip_container);
        mThumb = rootView.findViewById(R.id.thumb_image);
        mStartPlay = rootView.findViewById(R.id.start_play);
        container = rootView.findViewById(R.id.container);
        mVideoView = findViewById(R.id.exo_video);
        translateAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context,R.anim.dialog_in);

        rootView.findViewById(R.id.video_share).setOnClickListener(this);
        rootView.findViewById(R.id.video_clip).setOnClickListener(this);
        rootView.findViewById(R.id.video_delete).setOnClickListener(this);
        rootView.findViewById(R.id.close_image).setOnClickListener(this);
        rootView.findViewById(R.id.video_lead_out).setOnClickListener(this);
        mStartPlay.setOnClickListener(this);

        // The controller gets an error view, a gesture view and a VOD control bar with its
        // full-screen button shown, and is attached to mVideoView further down.
        mController = new StandardVideoController(context);
        mController.addControlComponent(new ErrorView(context));
        mController.addControlComponent(new GestureView(context));
        VodControlView vodControlView = new VodControlView(context);
        vodControlView.showFullScreen(true);
        mController.addControlComponent(vodControlView);
        // Only an ad state of 0 hides the container; any other value leaves it as the layout
        // declares.
        int state = AppPrefs.getAdState(context);
        if (state == 0) {
            container.setVisibility(View.GONE);
        }
        // Uses the stored thumbnail only when its path is non-empty and the file exists; otherwise
        // Glide is pointed at the recording file itself. Both paths crop to fill mThumb.
        if (!TextUtils.isEmpty(model.getThumbImg()) && new File(model.getThumbImg()).exists()) {
            Glide.with(context).load(new File(model.getThumbImg())).apply(RequestOptions.centerCropTransform()).into(mThumb);
        } else {
            Glide.with(context).load(new File(model.getFilePath())).apply(RequestOptions.centerCropTransform()).into(mThumb);
        }
        isCompleted = false;
        mVideoView.setVideoController(mController);
        mTvVip = rootView.findViewById(R.id.tv_vip);
        mTvTip = rootView.findViewById(R.id.tv_tip);
        mTvVip.setOnClickListener(this);
        MemberStatus memberStatus = AppPrefs.getMemberStatus(context);
        // Status 1 or 5 counts as a member: the VIP container is hidden and the shorter tip is
        // shown. A null status or any other value shows the VIP offer. jumpToLeadOutVideo uses the
        // same test, so the two must change together.
        if (memberStatus != null && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {
            mVipContainer.setVisibility(GONE);
            mTvTip.setText("已保存至视频库，您可导出到手机相册");
        } else {
            mVipContainer.setVisibility(VISIBLE);
            mTvTip.setText("已保存至视频库,开通VIP可导出到手机相册,享超清画质,不限时,无水印");
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The card starts at 40% opacity and reaches full opacity over ANIM_TIME. Scale and
        // translation are animated back to their identity values, which undoes any offset set
        // before attachment.
        rootView.setAlpha(0.4f);
        rootView.animate()
                .setDuration(ANIM_TIME)
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .translationX(0f)
                .translationY(0f)
                .start();
    }

    public void setParams(WindowManager.LayoutParams mParams) {
        this.mParams = mParams;
    }

    /**
     * Returns true for every event, so touches on the card's own background are consumed here and
     * do not reach its parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_share:
                onClickShare();
                break;
            // jumpToVideoClip can return early when there is no network, leaving the card open
            // with a toast.
            case R.id.video_clip:
                jumpToVideoClip();
                break;
            case R.id.video_delete:
                // The record is deleted only when FloatWindowHelper is not busy, but the card is
                // removed either way.
                if (!FloatWindowHelper.isBusy()) {
                    FloatWindowHelper.deleteRecord(context, model);
                }
                FloatWindowHelper.removeRecordResult(context);
                break;
            case R.id.close_image:
                FloatWindowHelper.removeRecordResult(context);
                break;
            case R.id.video_lead_out:
                // The export is requested before the card is removed. Any export callbacks fire
                // after the card may already be gone, and they only show toasts.
                jumpToLeadOutVideo();
                FloatWindowHelper.removeRecordResult(context);
                break;
            case R.id.start_play:
                onClickToPlayer();
                break;
            case R.id.tv_vip:
                buyVip();
                break;
        }
    }

    private void pauseVideo() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    /**
     * Resumes only when the video view is visible, and reports whether resume was called.
     */
    private boolean startVideo() {
        if (mVideoView != null && mVideoView.getVisibility() == View.VISIBLE) {
            mVideoView.resume();
            return true;
        }
        return false;
    }

    private void jumpToMain() {
        Intent intent = new Intent(context, MainNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context. Every intent in
        // this class uses request code 0, and intents that differ only in extras match, so
        // FLAG_UPDATE_CURRENT makes a later PendingIntent replace the extras of an earlier one.
        // FLAG_IMMUTABLE meets the explicit mutability requirement of newer Android releases.
        PendingIntent pi_shouye = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            pi_shouye.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    private void jumpToVideoClip() {
        if (!DeviceUtils.isNetworkAvailable(context)) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }

        // The card is removed before the editor is requested, so it is gone by the time the editor
        // appears.
        FloatWindowHelper.removeRecordResult(context);
        Intent intent = new Intent(context, EditPreViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("path", model.getFilePath());
        intent.putExtra("model", model);
        PendingIntent pi_shouye = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            // enterWithWindow is set inside the try, just before send; if send throws, the flag
            // stays set.
            Constants.enterWithWindow = true;
            pi_shouye.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }


    private void buyVip() {
        Intent intent = new Intent(context, MainNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi_shouye = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            pi_shouye.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        // The main screen is requested first and the event is posted after it, then the card is
        // removed.
        RxBus.getInstance().post(26231);
        FloatWindowHelper.removeRecordResult(context);
    }

    /**
     * Has three outcomes. A user who is not logged in is sent to MainNewActivity with the path,
     * the model and position 4. A logged-in non-member either exports a short record in place or
     * gets the same MainNewActivity launch with enterWithWindow set. A member only gets a
     * media-scanner refresh of the recording file and an immediate success toast.
     */
    private void jumpToLeadOutVideo() {    // "导出"
        if (!AppPrefs.isLoggedIn(context)) { // 未登录
            Intent intent = new Intent(context, MainNewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("modelpath", model.getFilePath());
            intent.putExtra("model", model);
            intent.putExtra("position", 4);

            PendingIntent pi_shouye = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            try {
                pi_shouye.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        } else {
            MemberStatus memberStatus = AppPrefs.getMemberStatus(context);
            if (memberStatus == null || (memberStatus.getStatus() != 1 && memberStatus.getStatus() != 5)) { // 非会员
                // The progress callback is empty; success and failure each show a toast.
                if (VideoExporter.INSTANCE.isShortRecord(model)) { // 短视频直接保存
                    ToastUtils.setView(R.layout.toast_custom_view);
                    ToastUtils.setGravity(Gravity.CENTER);
                    ToastUtils.show("导出中...");
                    VideoExporter.INSTANCE.exportVideo(context, model, new FfmpegCallback() {
                        @Override
                        public void onProgressUpdated(int progress, String s) {

                        }

                        @Override
                        public void onSuccess(String s) {
                            ToastUtils.show("导出成功，请到相册查看视频");
                        }

                        @Override
                        public void onFail(String s) {
                            ToastUtils.show("导出失败，请重试");

                        }
                    });
                    // Returning here keeps a short-record export from also launching
                    // MainNewActivity below.
                    return;
                }
                Intent intent = new Intent(context, MainNewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("modelpath", model.getFilePath());
                intent.putExtra("model", model);
                intent.putExtra("position", 4);

                PendingIntent pi_shouye = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                try {
                    Constants.enterWithWindow = true;
                    pi_shouye.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            } else { // 会员
                MediaScannerConnectionUtils.refreshNew(context, new File(model.getFilePath()));
                ToastUtils.setView(R.layout.toast_custom_view);
                ToastUtils.setGravity(Gravity.CENTER);
                ToastUtils.show("导出成功，请到相册查看视频");
            }
        }
    }


    private void onClickShare() {
        // clearAnimation drops any view Animation still on the container. The property animation
        // then fades it by 0.5 (from 1 to 0.5) and slides it down by its measured height (for
        // example 300 px) over 200 ms.
        mVideoContainer.clearAnimation();
        mVideoContainer.animate()
                .setDuration(200)
                .alphaBy(-0.5f)
                .translationYBy(mVideoContainer.getMeasuredHeight())
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs only once the slide-out ends. It hands the model over through
                        // Constants.shareRecordFile, opens the main screen, posts 264 and removes
                        // the card.
                        Constants.shareRecordFile = model;
                        jumpToMain();
                        RxBus.getInstance().post(264);
                        FloatWindowHelper.removeRecordResult(context);
                    }
                })
                .start();
    }

    /**
     * Tapping play does not play inline. It runs the same slide-out as share, then hands the model
     * over through Constants.shareRecordFile and posts 4241 instead of 264.
     */
    private void onClickToPlayer() {
        mVideoContainer.clearAnimation();
        mVideoContainer.animate()
                .setDuration(200)
                .alphaBy(-0.5f)
                .translationYBy(mVideoContainer.getMeasuredHeight())
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Constants.shareRecordFile = model;
                        jumpToMain();
                        RxBus.getInstance().post(4241);
                        FloatWindowHelper.removeRecordResult(context);
                    }
                })
                .start();
    }


    @Override
    protected void onDetachedFromWindow() {
        // Releases the player on every detach, whichever button removed the card.
        super.onDetachedFromWindow();
        if (mVideoView != null) {
            mVideoView.release();
        }
    }


}
