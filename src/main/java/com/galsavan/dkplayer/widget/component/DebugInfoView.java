/*
 * Shows a three-line text overlay with the play state's name, the video size from the
 * ControlWrapper, and the position over the duration. Each callback that changes one of these
 * stores the value and calls refresh(), which rebuilds the whole text from the fields. The
 * visibility, player-state and lock callbacks are empty, so the overlay stays on screen whatever
 * the controller shows or hides.
 */
package com.galsavan.dkplayer.widget.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsavan.dkplayer.VideoView;
import com.galsavan.dkplayer.contriller.ControlWrapper;
import com.galsavan.dkplayer.contriller.IControlComponent;
import com.galsavan.dkplayer.util.PlayerUtils;

/**
 * Small text in the top left corner with the play state, video size and position of the player.
 */
public class DebugInfoView extends TextView implements IControlComponent {

    private ControlWrapper mControlWrapper;
    /**
     * Starts at idle, so the first text reads "idle" before any callback arrives.
     */
    private int mPlayState = VideoView.STATE_IDLE;
    private int mDuration;
    private int mPosition;

    public DebugInfoView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setBackgroundColor(0x66000000);
        int pad = PlayerUtils.dp2px(context, 4);
        setPadding(pad, pad, pad, pad);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        // Runs before any wrapper is attached, so the size line reads 0 x 0 until attach()
        // refreshes it.
        refresh();
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
        refresh();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        mPlayState = playState;
        // Going back to idle clears both times, so the text shows 00:00 / 00:00 instead of the
        // previous video's values.
        if (playState == VideoView.STATE_IDLE) {
            mDuration = 0;
            mPosition = 0;
        }
        refresh();
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
        // Takes any duration, including 0 or negative ones. stringForTime clamps negatives to
        // 00:00.
        mDuration = duration;
        mPosition = position;
        refresh();
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }

    private void refresh() {
        // Reads the size fresh from the wrapper on each refresh. Without a wrapper the line shows
        // 0 x 0.
        int[] size = mControlWrapper != null ? mControlWrapper.getVideoSize() : new int[]{0, 0};
        setText("state: " + stateName(mPlayState)
                + "\nsize: " + size[0] + " x " + size[1]
                + "\ntime: " + PlayerUtils.stringForTime(mPosition) + " / " + PlayerUtils.stringForTime(mDuration));
    }

    private static String stateName(int playState) {
        switch (playState) {
            case VideoView.STATE_ERROR:
                return "error";
            case VideoView.STATE_IDLE:
                return "idle";
            case VideoView.STATE_PREPARING:
                return "preparing";
            case VideoView.STATE_PREPARED:
                return "prepared";
            case VideoView.STATE_PLAYING:
                return "playing";
            case VideoView.STATE_PAUSED:
                return "paused";
            case VideoView.STATE_PLAYBACK_COMPLETED:
                return "completed";
            case VideoView.STATE_BUFFERING:
                return "buffering";
            case VideoView.STATE_START_ABORT:
                return "start aborted";
            default:
                // States not listed print their raw number instead of a name.
                return String.valueOf(playState);
        }
    }
}
