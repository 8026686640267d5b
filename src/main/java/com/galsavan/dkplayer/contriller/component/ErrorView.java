/*
 * Full-size black cover that appears when the play state becomes STATE_ERROR and hides for every
 * other state. Its retry text hides the cover and calls replay(false) through the ControlWrapper.
 * The play states that follow keep it hidden unless another error arrives.
 */
package com.galsavan.dkplayer.contriller.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsavan.dkplayer.VideoView;
import com.galsavan.dkplayer.contriller.ControlWrapper;
import com.galsavan.dkplayer.contriller.IControlComponent;
import com.galsavan.dkplayer.util.PlayerUtils;

/**
 * Covers the player when playback fails, with a retry button that prepares the video again from
 * the last position.
 */
public class ErrorView extends LinearLayout implements IControlComponent {

    private ControlWrapper mControlWrapper;

    public ErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        // Clickable, so the covered controls cannot be used.
        setClickable(true);
        setVisibility(GONE);
        // FrameLayout params, since the view is added to the controller, a FrameLayout, where it
        // fills the whole area.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        TextView message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setTextSize(14);
        message.setText("视频播放出错了");
        addView(message);

        TextView retry = new TextView(context);
        retry.setTextColor(Color.WHITE);
        retry.setTextSize(14);
        retry.setText("点击重试");
        int padH = PlayerUtils.dp2px(context, 16);
        int padV = PlayerUtils.dp2px(context, 6);
        retry.setPadding(padH, padV, padH, padV);
        // An outlined rectangle with rounded corners, so the retry text looks like a button.
        GradientDrawable border = new GradientDrawable();
        border.setStroke(PlayerUtils.dp2px(context, 1), Color.WHITE);
        border.setCornerRadius(PlayerUtils.dp2px(context, 4));
        retry.setBackground(border);
        retry.setOnClickListener(v -> {
            // Hides itself before replaying, so the cover is already gone before the next play
            // state arrives.
            setVisibility(GONE);
            if (mControlWrapper != null) {
                // false is passed as resetPosition, as the class comment describes: the video is
                // prepared again from the last position.
                mControlWrapper.replay(false);
            }
        });
        LayoutParams retryParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        retryParams.topMargin = PlayerUtils.dp2px(context, 12);
        addView(retry, retryParams);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Showing or hiding the controller does not affect the cover.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_ERROR) {
            setVisibility(VISIBLE);
            // Moved to the front so it also covers components added after it, such as the bottom
            // bar or the gesture overlay.
            bringToFront();
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
