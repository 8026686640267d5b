package com.galsavan.dkplayer.contriller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsavan.dkplayer.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller laid over a VideoView. It passes play and player states to its control components,
 * shows and hides them (hiding again after a few seconds of playback), and feeds them the
 * progress while playing.
 */
public abstract class BaseVideoController extends FrameLayout {

    private static final long FADE_OUT_DELAY_MS = 4000;
    private static final long PROGRESS_INTERVAL_MS = 200;
    private static final long FADE_DURATION_MS = 300;

    protected ControlWrapper mControlWrapper;
    protected final List<IControlComponent> mControlComponents = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mShowing;
    private boolean mProgressRunning;

    private final Runnable mFadeOut = this::hide;

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mControlWrapper != null && mControlWrapper.isPlaying()) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            } else {
                mProgressRunning = false;
            }
        }
    };

    public BaseVideoController(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
    }

    /** Layout inflated into the controller, or 0 for none. */
    protected abstract int getLayoutId();

    /**
     * Whether start() must stop and warn before playing (e.g. on mobile data). This controller
     * never warns.
     */
    public boolean showNetWarning() {
        return false;
    }

    /** Called by VideoView.setVideoController. */
    public void setMediaPlayer(VideoView<?> videoView) {
        mControlWrapper = new ControlWrapper(videoView, this);
        for (IControlComponent component : mControlComponents) {
            component.attach(mControlWrapper);
        }
    }

    /** Adds the components; each one's view (if any) goes on top of the earlier ones. */
    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            mControlComponents.add(component);
            if (mControlWrapper != null) {
                component.attach(mControlWrapper);
            }
            View view = component.getView();
            if (view != null) {
                addView(view);
            }
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    /** Shows the components; during playback they hide again after a few seconds. */
    public void show() {
        if (!mShowing) {
            mShowing = true;
            notifyVisibility(true);
        }
        startFadeOut();
    }

    public void hide() {
        stopFadeOut();
        if (mShowing) {
            mShowing = false;
            notifyVisibility(false);
        }
    }

    public void toggleShowState() {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    /** Schedules hiding, only while playing. */
    public void startFadeOut() {
        stopFadeOut();
        if (mControlWrapper != null && mControlWrapper.isPlaying()) {
            mHandler.postDelayed(mFadeOut, FADE_OUT_DELAY_MS);
        }
    }

    public void stopFadeOut() {
        mHandler.removeCallbacks(mFadeOut);
    }

    /** Updates the components' progress regularly until playback stops. */
    public void startProgress() {
        if (!mProgressRunning) {
            mProgressRunning = true;
            mHandler.post(mProgress);
        }
    }

    public void stopProgress() {
        mHandler.removeCallbacks(mProgress);
        mProgressRunning = false;
    }

    /** Leaves full screen if in it; true if the back press was used. */
    public boolean onBackPressed() {
        if (mControlWrapper != null && mControlWrapper.isFullScreen()) {
            mControlWrapper.toggleFullScreen();
            return true;
        }
        return false;
    }

    /** Called by VideoView with one of its STATE_* constants. */
    public void setPlayState(int playState) {
        for (IControlComponent component : mControlComponents) {
            component.onPlayStateChanged(playState);
        }
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_ERROR:
                stopProgress();
                hide();
                break;
            case VideoView.STATE_PLAYING:
                startProgress();
                if (mShowing) {
                    startFadeOut();
                }
                break;
            case VideoView.STATE_PAUSED:
                stopFadeOut();
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                stopProgress();
                stopFadeOut();
                updateProgress();
                break;
            default:
                break;
        }
    }

    /** Called by VideoView with one of its PLAYER_* constants. */
    public void setPlayerState(int playerState) {
        for (IControlComponent component : mControlComponents) {
            component.onPlayerStateChanged(playerState);
        }
    }

    private void updateProgress() {
        if (mControlWrapper == null) {
            return;
        }
        int duration = (int) mControlWrapper.getDuration();
        int position = (int) mControlWrapper.getCurrentPosition();
        for (IControlComponent component : mControlComponents) {
            component.setProgress(duration, position);
        }
    }

    private void notifyVisibility(boolean isVisible) {
        Animation anim = isVisible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        anim.setDuration(FADE_DURATION_MS);
        for (IControlComponent component : mControlComponents) {
            component.onVisibilityChanged(isVisible, anim);
        }
    }
}
