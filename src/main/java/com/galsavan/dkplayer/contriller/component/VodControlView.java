/*
 * Builds the bottom control bar in code and keeps it in step with the player through the
 * IControlComponent callbacks. The controller reports play states, progress and visibility, and
 * the bar sends user actions back through the attached ControlWrapper. The last play state is kept
 * in mPlayState, and isOpen() reads it to decide whether the bar may appear at all. Show requests
 * are therefore ignored while the player is idle, preparing or in error. While the user drags the
 * seek bar, mDragging blocks progress updates, and the wrapper's progress and fade-out timers
 * pause until the drag ends with a seek.
 */
package com.galsavan.dkplayer.contriller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsavan.dkplayer.VideoView;
import com.galsavan.dkplayer.contriller.ControlWrapper;
import com.galsavan.dkplayer.contriller.IControlComponent;
import com.galsavan.dkplayer.util.PlayerUtils;
import com.galsavan.superrecord.R;

/**
 * Bottom control bar: play/pause, position, seek bar, duration and a full-screen button (id
 * R.id.fullscreen, hidden until showFullScreen(true)). The bar shows and hides with the
 * controller once the video is open.
 */
public class VodControlView extends LinearLayout implements IControlComponent, SeekBar.OnSeekBarChangeListener {

    /**
     * Set by attach(). Both click handlers check it for null, so taps before attach do nothing.
     */
    private ControlWrapper mControlWrapper;
    private final ImageView mPlayButton;
    private final TextView mCurrentTime;
    private final SeekBar mSeekBar;
    private final TextView mTotalTime;
    private final ImageView mFullScreen;
    /**
     * Starts at STATE_IDLE, so isOpen() is false and the bar stays hidden until a
     * prepared-or-later state arrives.
     */
    private int mPlayState = VideoView.STATE_IDLE;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch. While it is set, setProgress returns
     * early so ticks do not pull the thumb away from the finger.
     */
    private boolean mDragging;

    public VodControlView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x80000000);
        setPadding(PlayerUtils.dp2px(context, 4), 0, PlayerUtils.dp2px(context, 4), 0);
        // Clickable, so taps on the bar do not reach the controller's gestures.
        setClickable(true);
        // Hidden at first. onVisibilityChanged or onPlayStateChanged show it once a video is open.
        setVisibility(GONE);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                PlayerUtils.dp2px(context, 48), Gravity.BOTTOM));
        int buttonSize = PlayerUtils.dp2px(context, 40);

        mPlayButton = new ImageView(context);
        mPlayButton.setImageResource(android.R.drawable.ic_media_play);
        mPlayButton.setOnClickListener(v -> {
            if (mControlWrapper != null) {
                mControlWrapper.togglePlay();
            }
        });
        addView(mPlayButton, new LayoutParams(buttonSize, buttonSize));

        mCurrentTime = newTimeText(context);
        addView(mCurrentTime);

        mSeekBar = new SeekBar(context);
        mSeekBar.setOnSeekBarChangeListener(this);
        // Width 0 with weight 1 gives the seek bar all the space left over by the buttons and time
        // texts.
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mTotalTime = newTimeText(context);
        addView(mTotalTime);

        mFullScreen = new ImageView(context);
        mFullScreen.setId(R.id.fullscreen);
        mFullScreen.setImageResource(android.R.drawable.ic_menu_zoom);
        // Stays hidden until showFullScreen(true). Its selected state follows
        // onPlayerStateChanged.
        mFullScreen.setVisibility(GONE);
        mFullScreen.setOnClickListener(v -> {
            if (mControlWrapper != null) {
                mControlWrapper.toggleFullScreen();
            }
        });
        addView(mFullScreen, new LayoutParams(buttonSize, buttonSize));
    }

    /**
     * Shared style for both time labels. Each starts at stringForTime(0), which gives "00:00".
     */
    static TextView newTimeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(12);
        text.setPadding(PlayerUtils.dp2px(context, 4), 0, PlayerUtils.dp2px(context, 4), 0);
        text.setText(PlayerUtils.stringForTime(0));
        return text;
    }

    public void showFullScreen(boolean show) {
        mFullScreen.setVisibility(show ? VISIBLE : GONE);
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
        // With no video open there is nothing to control, so the request is dropped and the bar
        // keeps the visibility its play state gave it.
        if (!isOpen()) {
            return;
        }
        setVisibility(isVisible ? VISIBLE : GONE);
        if (anim != null) {
            startAnimation(anim);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        mPlayState = playState;
        switch (playState) {
            case VideoView.STATE_IDLE:
                // Idle resets every value to zero, so the next video does not briefly show the old
                // position or buffered range.
                mSeekBar.setProgress(0);
                mSeekBar.setSecondaryProgress(0);
                mCurrentTime.setText(PlayerUtils.stringForTime(0));
                mTotalTime.setText(PlayerUtils.stringForTime(0));
                setVisibility(GONE);
                break;
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_ERROR:
            case VideoView.STATE_START_ABORT:
                setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
            case VideoView.STATE_BUFFERING:
                mPlayButton.setImageResource(android.R.drawable.ic_media_pause);
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                // On completion the thumb jumps to the end, even if the last progress tick fell
                // short of the duration.
                mSeekBar.setProgress(mSeekBar.getMax());
                mPlayButton.setImageResource(android.R.drawable.ic_media_play);
                break;
            default:
                mPlayButton.setImageResource(android.R.drawable.ic_media_play);
                break;
        }
        // Runs after every state. It shows the bar again when a video is open and the controls are
        // up, e.g. PREPARED to PLAYING. The GONE set for idle or error stays, because isOpen() is
        // false in those states.
        if (isOpen() && mControlWrapper != null && mControlWrapper.isShowing()) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        mFullScreen.setSelected(playerState == VideoView.PLAYER_FULL_SCREEN);
    }

    @Override
    public void setProgress(int duration, int position) {
        // A duration of 0 or less gives setMax no usable range, so the bar keeps its last values.
        if (mDragging || duration <= 0) {
            return;
        }
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(position);
        // Scales the buffered percent to the bar's millisecond range. For example, 40% of a 90000
        // ms video gives 40 * 90000 / 100 = 36000.
        mSeekBar.setSecondaryProgress(mControlWrapper.getBufferedPercentage() * duration / 100);
        mCurrentTime.setText(PlayerUtils.stringForTime(position));
        mTotalTime.setText(PlayerUtils.stringForTime(duration));
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label here. Progress set by code already updates it in
        // setProgress.
        if (fromUser) {
            mCurrentTime.setText(PlayerUtils.stringForTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mDragging = true;
        // Pausing progress ticks and auto-hide keeps the bar visible and the thumb still while
        // dragging.
        mControlWrapper.stopProgress();
        mControlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks once, on release. The thumb's value is in milliseconds because setProgress set the
        // max to the duration.
        mControlWrapper.seekTo(seekBar.getProgress());
        // Cleared before startProgress, so the first tick after the seek is applied.
        mDragging = false;
        mControlWrapper.startProgress();
        mControlWrapper.startFadeOut();
    }

    /** Whether a video is open, i.e. there is something to control. */
    private boolean isOpen() {
        // PREPARED counts as open, so the bar can appear before playback starts.
        return mPlayState == VideoView.STATE_PREPARED || mPlayState == VideoView.STATE_PLAYING
                || mPlayState == VideoView.STATE_PAUSED || mPlayState == VideoView.STATE_PLAYBACK_COMPLETED
                || mPlayState == VideoView.STATE_BUFFERING;
    }
}
