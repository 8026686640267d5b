/*
 * Bottom control bar for a VideoView. BaseVideoController drives it through onPlayStateChanged,
 * onVisibilityChanged and setProgress; each of these records state and calls updateVisibility,
 * which picks between the full bottom container and the thin progress line. While the user drags
 * the seek bar, mDragging blocks progress updates, and the controller's progress ticks and
 * fade-out are paused through the ControlWrapper. Releasing the bar seeks, restarts both and
 * reports the position. Every progress tick is also passed on to the listener together with the
 * buffered percentage.
 */
package com.galsavan.dkplayer.contriller.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsavan.dkplayer.VideoView;
import com.galsavan.dkplayer.contriller.ControlWrapper;
import com.galsavan.dkplayer.contriller.IControlComponent;
import com.galsavan.dkplayer.util.PlayerUtils;

/**
 * Control component of the editing screens. It has a bottom container (play/pause, position,
 * seek bar, duration) that shows and hides with the controller, and a thin progress line along
 * the bottom edge while the container is hidden. It reports playback progress and seek bar seeks
 * to its VideoProgressUpdateListener.
 */
public class ClipVodControlView extends FrameLayout implements IControlComponent, SeekBar.OnSeekBarChangeListener {

    /**
     * Set by attach; setProgress and the seek bar callbacks call it directly, so they rely on
     * attach having run first.
     */
    private ControlWrapper mControlWrapper;
    private VideoProgressUpdateListener mListener;
    private final LinearLayout mBottomContainer;
    private final ImageView mPlayButton;
    private final TextView mCurrentTime;
    private final SeekBar mSeekBar;
    private final TextView mTotalTime;
    private final ProgressBar mBottomProgress;
    /**
     * Last play state received; updateVisibility shows nothing for states outside its list, such
     * as idle or error.
     */
    private int mPlayState = VideoView.STATE_IDLE;
    /**
     * Whether the controller is showing its components, as last reported through
     * onVisibilityChanged.
     */
    private boolean mShowing;
    /**
     * True while a finger is on the seek bar, so setProgress does not move the thumb away from the
     * user's drag.
     */
    private boolean mDragging;
    /**
     * Set by hideBottomContainer; the progress line can still show.
     */
    private boolean mHideBottomContainer;
    /**
     * Set by hideBottomAllContainer; hides the container and the line.
     */
    private boolean mHideAllContainers;

    public ClipVodControlView(Context context) {
        super(context);
        int buttonSize = PlayerUtils.dp2px(context, 40);

        mBottomContainer = new LinearLayout(context);
        mBottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        mBottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        mBottomContainer.setBackgroundColor(0x80000000);
        // Clickable, so taps on the bar do not reach the controller's gestures.
        mBottomContainer.setClickable(true);
        mBottomContainer.setVisibility(GONE);
        addView(mBottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT,
                PlayerUtils.dp2px(context, 48), Gravity.BOTTOM));

        mPlayButton = new ImageView(context);
        mPlayButton.setImageResource(android.R.drawable.ic_media_play);
        mPlayButton.setOnClickListener(v -> {
            if (mControlWrapper != null) {
                mControlWrapper.togglePlay();
            }
        });
        mBottomContainer.addView(mPlayButton, new LinearLayout.LayoutParams(buttonSize, buttonSize));
        mCurrentTime = VodControlView.newTimeText(context);
        mBottomContainer.addView(mCurrentTime);
        mSeekBar = new SeekBar(context);
        mSeekBar.setOnSeekBarChangeListener(this);
        // Zero width with weight 1 gives the seek bar all the space left by the button and the two
        // time texts.
        mBottomContainer.addView(mSeekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        mTotalTime = VodControlView.newTimeText(context);
        mBottomContainer.addView(mTotalTime);

        // The horizontal style draws a flat bar instead of a spinner; it gets the same max,
        // progress and buffered values as the seek bar.
        mBottomProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mBottomProgress.setVisibility(GONE);
        addView(mBottomProgress, new LayoutParams(LayoutParams.MATCH_PARENT, PlayerUtils.dp2px(context, 2), Gravity.BOTTOM));
    }

    /** Hides the bottom container for good (true) or lets it show with the controller (false). */
    public void hideBottomContainer(boolean hide) {
        mHideBottomContainer = hide;
        updateVisibility();
    }

    /** Hides both the bottom container and the progress line (true), or allows them again. */
    public void hideBottomAllContainer(boolean hide) {
        mHideAllContainers = hide;
        updateVisibility();
    }

    public void setVideoStateListener(VideoProgressUpdateListener listener) {
        mListener = listener;
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        mShowing = isVisible;
        // The old visibility is kept so the fade runs only when the container really appears or
        // disappears, not when a hide flag keeps it gone.
        boolean wasVisible = mBottomContainer.getVisibility() == VISIBLE;
        updateVisibility();
        if (anim != null && wasVisible != (mBottomContainer.getVisibility() == VISIBLE)) {
            mBottomContainer.startAnimation(anim);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        mPlayState = playState;
        switch (playState) {
            case VideoView.STATE_IDLE:
                // Idle clears both bars and both times, so the next video starts from an empty
                // display.
                mSeekBar.setProgress(0);
                mSeekBar.setSecondaryProgress(0);
                mBottomProgress.setProgress(0);
                mBottomProgress.setSecondaryProgress(0);
                mCurrentTime.setText(PlayerUtils.stringForTime(0));
                mTotalTime.setText(PlayerUtils.stringForTime(0));
                break;
            case VideoView.STATE_PLAYING:
            case VideoView.STATE_BUFFERING:
                mPlayButton.setImageResource(android.R.drawable.ic_media_pause);
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                // BaseVideoController sends one more setProgress right after this state, which
                // then sets the bars from the player's final position.
                mSeekBar.setProgress(mSeekBar.getMax());
                mBottomProgress.setProgress(mBottomProgress.getMax());
                mPlayButton.setImageResource(android.R.drawable.ic_media_play);
                break;
            default:
                // Every other state, such as paused, preparing or error, shows the play icon.
                mPlayButton.setImageResource(android.R.drawable.ic_media_play);
                break;
        }
        updateVisibility();
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
        // A duration of 0 or less leaves the display as it is, so the bars never get a max of 0;
        // the listener below is still called.
        if (duration > 0 && !mDragging) {
            // Converts the buffered percentage to ms on the same scale as the max; for example 40
            // % of 120000 ms gives 48000.
            int buffered = mControlWrapper.getBufferedPercentage() * duration / 100;
            mSeekBar.setMax(duration);
            mSeekBar.setProgress(position);
            mSeekBar.setSecondaryProgress(buffered);
            mBottomProgress.setMax(duration);
            mBottomProgress.setProgress(position);
            mBottomProgress.setSecondaryProgress(buffered);
            mCurrentTime.setText(PlayerUtils.stringForTime(position));
            mTotalTime.setText(PlayerUtils.stringForTime(duration));
        }
        if (mListener != null) {
            mListener.onVideoProgressUpdate(position, duration, mControlWrapper.getBufferedPercentage());
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // During a drag only the time text follows the thumb; the seek waits for the release.
        if (fromUser) {
            mCurrentTime.setText(PlayerUtils.stringForTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mDragging = true;
        // Pauses the controller's progress ticks and any pending hide, so the controls stay put
        // while dragging.
        mControlWrapper.stopProgress();
        mControlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek bar's max is the duration, so its progress is already a position in ms.
        long position = seekBar.getProgress();
        mControlWrapper.seekTo(position);
        // Cleared before progress restarts so the next tick may update the bar again.
        mDragging = false;
        mControlWrapper.startProgress();
        mControlWrapper.startFadeOut();
        if (mListener != null) {
            mListener.onSeekBarProgressUpdate(position);
        }
    }

    private void updateVisibility() {
        // States in which the container or the line may show at all.
        boolean open = mPlayState == VideoView.STATE_PREPARED || mPlayState == VideoView.STATE_PLAYING
                || mPlayState == VideoView.STATE_PAUSED || mPlayState == VideoView.STATE_PLAYBACK_COMPLETED
                || mPlayState == VideoView.STATE_BUFFERING;
        // The container needs the controller showing and neither hide flag; the line appears
        // whenever the container is hidden, unless all containers are hidden. Example: playing
        // with the controller hidden shows only the line, and hideBottomContainer(true) while
        // showing does the same.
        boolean showContainer = open && mShowing && !mHideBottomContainer && !mHideAllContainers;
        boolean showProgress = open && !showContainer && !mHideAllContainers;
        mBottomContainer.setVisibility(showContainer ? VISIBLE : GONE);
        mBottomProgress.setVisibility(showProgress ? VISIBLE : GONE);
    }

    /**
     * Set with setVideoStateListener; implementers must handle only the seek release.
     */
    public interface VideoProgressUpdateListener {

        /**
         * Playback progress in ms, with the buffered percentage; called regularly while playing.
         * Does nothing unless overridden.
         */
        default void onVideoProgressUpdate(long position, long duration, int percent) {
        }

        /** The user moved the seek bar and the video was sought to position (ms). */
        void onSeekBarProgressUpdate(long position);
    }
}
