/*
 * Shows a video control overlay with a play button, elapsed and total time text and a fullscreen
 * toggle; it reads playback state from a MediaPlayerControl and reports user actions to a
 * PlayOptionListener. Tapping the overlay shows or hides the controls, and while the video plays a
 * five-second countdown hides them again. onVideoStart starts a 300 ms Timer whose task checks the
 * player on the timer thread, then posts a UI-thread update of the time text and the listener;
 * onVideoPause and onVideoComplete stop it. Seek bar callbacks turn a 0–100 progress into
 * milliseconds of the player's duration. The overlay toggle needs setMediaPlayerCallback, and
 * button and seek handling need setPlayOptionListener.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.data.RecordUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PlayVideoControlLayout extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ImageView mBtnPlay;
    private TextView mStartTimeView;
    private RelativeLayout mBottomContainer;
    private TextView mEndTimeView;
    private ImageView mBtnFullscreen;

    /**
     * Set only between onStartTrackingTouch and onStopTrackingTouch, so progress changes made
     * outside a user drag are not turned into seeks.
     */
    private boolean isTouchingSeekBar = false;
    /**
     * Gates the tap-to-toggle behaviour in onClick; set by both setShowPlayBtn and
     * setShowPlayOption.
     */
    private boolean mShowPlayOption = true;
    private Handler handler = new Handler();

    private MediaController.MediaPlayerControl mMediaPlayerCallback;
    private PlayOptionListener mListener;

    public PlayVideoControlLayout(Context context) {
        this(context, null);
    }

    public PlayVideoControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayVideoControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the layout's children to this view, so it must run before initView looks them
        // up by id.
        inflate(context, R.layout.layout_play_option, this);
        initView();
    }

    private void initView() {
        mBtnPlay = findViewById(R.id.btn_play);
        mBtnPlay.setSelected(false);
        mBottomContainer = findViewById(R.id.bottom_option_container);

        mStartTimeView = findViewById(R.id.start_time);
        mEndTimeView = findViewById(R.id.end_time);

        mBtnFullscreen = findViewById(R.id.btn_fullscreen);
        mBtnFullscreen.setSelected(false);

        mBtnPlay.setOnClickListener(this);
        mBtnFullscreen.setOnClickListener(this);

        // A tap on the overlay itself arrives here too; onClick tells it apart from the buttons by
        // comparing the view with this.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            if (mShowPlayOption && mMediaPlayerCallback != null) {
                // The bottom container is the reference: if it is hidden, both it and the play
                // button are shown, otherwise both are hidden.
                boolean isShowOption = mBottomContainer.getVisibility() != VISIBLE;

                mBtnPlay.setVisibility(isShowOption ? VISIBLE : GONE);
                mBottomContainer.setVisibility(isShowOption ? VISIBLE : GONE);

                if (isShowOption) {
                    // The auto-hide countdown starts only while playing, so controls shown on a
                    // paused video stay up.
                    if (mMediaPlayerCallback.isPlaying()) {
                        startDismissOptionsTimer();
                    }
                } else {
                    cancelDismissOptionsTimer();
                }

            }
        } else {
            int id = v.getId();
            if (id ==  R.id.btn_play) {
                if (mListener != null) {
                    // The play button's selected state means "playing"; the listener gets the new
                    // state first, then the button is flipped to match.
                    if (mBtnPlay.isSelected()) {
                        mListener.onClickPlay(false);
                        changePlayBtnState(false);
                    } else {
                        mListener.onClickPlay(true);
                        changePlayBtnState(true);
                    }
                }
            } else if (id == R.id.btn_fullscreen) {
                if (mListener != null) {
                    // Flips the current fullscreen selection and reports the new value before
                    // storing it on the button.
                    boolean nowFullscreen = !mBtnFullscreen.isSelected();
                    mListener.onClickFullscreen(nowFullscreen);
                    mBtnFullscreen.setSelected(nowFullscreen);
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (isTouchingSeekBar && mListener != null) {
            // The ternary with 0L makes the product a long; for example progress 50 and duration
            // 120000 give 50 * 120000 / 100f = 60000 ms, and a missing player gives 0.
            long time = Math.round(progress * (mMediaPlayerCallback != null ? mMediaPlayerCallback.getDuration() : 0L) / 100f);
            mStartTimeView.setText(RecordUtils.formatTimeOfDay(time) + " ");
            mListener.onProgressChanged(time);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTouchingSeekBar = true;
        // Dragging shows the play button as not playing.
        changePlayBtnState(false);
        if (mListener != null) {
            mListener.onStartTrackingTouch();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTouchingSeekBar = false;
        if (mListener != null) {
            mListener.onStopTrackingTouch();
        }
    }

    private void changePlayBtnState(boolean playing) {
        // No change when the button already shows the requested state.
        if (mBtnPlay.isSelected() == playing) return;

        mBtnPlay.setSelected(playing);
    }

    public void setVideoInfo(long start, long duration) {
        mStartTimeView.setText(RecordUtils.formatTimeOfDay(start) + " ");
        mEndTimeView.setText("/ " + RecordUtils.formatTimeOfDay(duration));
        // New video info always resets the button to not playing.
        changePlayBtnState(false);
    }

    public void setShowPlayBtn(boolean showPlayBtn) {
        mShowPlayOption = showPlayBtn;
        if (mBtnPlay != null) {
            mBtnPlay.setVisibility(showPlayBtn ? VISIBLE : GONE);
        }
        if (mBottomContainer != null) {
            // Unlike setShowPlayOption, this always hides the bottom container, whatever the flag.
            mBottomContainer.setVisibility(GONE);
        }
    }

    private ProgressTimerTask mProgressTimerTask;

    private Timer UPDATE_PROGRESS_TIMER;

    private class ProgressTimerTask extends TimerTask {
        /**
         * Runs on the Timer's background thread; any exception from the player just skips this
         * tick.
         */
        @Override public void run() {
            try {
                if (mMediaPlayerCallback == null) return;
                if (!mMediaPlayerCallback.isPlaying()) return;
            } catch (Exception ignored) {
                return;
            }

            //触发android的视图更新处理机制
            PlayVideoControlLayout.this.post(new Runnable() {
                @Override public void run() {
                    //获取当前进度和总时间显示出来
                    long currentPosition = mMediaPlayerCallback.getCurrentPosition();
                    long duration = mMediaPlayerCallback.getDuration();
                    // A zero duration is divided as 1; for example position 30000 of 120000 gives
                    // 100 * 30000 / 120000 = 25.
                    int progress = (int) (100 * currentPosition / (duration == 0 ? 1 : duration));

                    mStartTimeView.setText(RecordUtils.formatTimeOfDay(currentPosition) + " ");
                    mEndTimeView.setText("/ " + RecordUtils.formatTimeOfDay(duration));

                    if (mListener != null) {
                        mListener.onVideoTimeUpdate(currentPosition, duration, progress);
                    }
                }
            });
        }
    }

    /**
     * Playing starts the 300 ms progress updates and the auto-hide countdown and marks the button
     * as playing.
     */
    public void onVideoStart() {
        //开始定时更新进度
        startProgressTimer();
        startDismissOptionsTimer();
        changePlayBtnState(true);
    }

    public void onVideoPause() {
        //取消定时更新进度
        cancelProgressTimer();
        cancelDismissOptionsTimer();

        changePlayBtnState(false);
    }

    public void onVideoComplete() {
        //播放完毕取消定时更新进度
        cancelProgressTimer();
        cancelDismissOptionsTimer();

        // Completion resets the elapsed time to zero while keeping the total duration shown.
        mStartTimeView.setText(RecordUtils.formatTimeOfDay(0) + " ");
        mEndTimeView.setText("/ " + RecordUtils.formatTimeOfDay(mMediaPlayerCallback != null ? mMediaPlayerCallback.getDuration() : 0L));
        changePlayBtnState(false);
    }

    private void startProgressTimer() {
        // Cancelling first keeps a single timer running; a cancelled Timer cannot be rescheduled,
        // so a new one is built each time.
        cancelProgressTimer();
        UPDATE_PROGRESS_TIMER = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, 300);
    }

    private void cancelProgressTimer() {
        if (UPDATE_PROGRESS_TIMER != null) {
            UPDATE_PROGRESS_TIMER.cancel();
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }
    }

    private CountDownTimer mDismissOptionsCountDownTimer;

    private void startDismissOptionsTimer() {
        cancelDismissOptionsTimer();
        if (mDismissOptionsCountDownTimer == null) {
            // One 5000 ms interval with an empty onTick; only onFinish, which hides both controls,
            // matters.
            mDismissOptionsCountDownTimer = new CountDownTimer(5000, 5000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    mBtnPlay.setVisibility(GONE);
                    mBottomContainer.setVisibility(GONE);
                }
            };
        }
        mDismissOptionsCountDownTimer.start();
    }

    private void cancelDismissOptionsTimer() {
        if (mDismissOptionsCountDownTimer != null) {
            mDismissOptionsCountDownTimer.cancel();
            // Clearing the field means the next startDismissOptionsTimer builds a fresh countdown.
            mDismissOptionsCountDownTimer = null;
        }
    }

    public void updateFullScreenState(boolean fullScreen) {
        // Syncs the button with a fullscreen change made elsewhere without notifying the listener.
        mBtnFullscreen.setSelected(fullScreen);
    }

    public void setPlayOptionListener(PlayOptionListener listener) {
        this.mListener = listener;
    }

    public void setMediaPlayerCallback(MediaController.MediaPlayerControl mediaPlayerCallback) {
        this.mMediaPlayerCallback = mediaPlayerCallback;
    }

    public void setShowPlayOption(boolean show) {
        // Shows or hides both controls together, unlike setShowPlayBtn.
        mShowPlayOption = show;
        if (mBtnPlay != null) {
            mBtnPlay.setVisibility(show ? VISIBLE : GONE);
        }
        if (mBottomContainer != null) {
            mBottomContainer.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public interface PlayOptionListener {
        void onClickPlay(boolean isSelected);

        void onClickFullscreen(boolean isSelected);

        void onStartTrackingTouch();

        void onProgressChanged(long progress);

        void onStopTrackingTouch();

        void onVideoTimeUpdate(long start, long duration, int process);
    }
}
