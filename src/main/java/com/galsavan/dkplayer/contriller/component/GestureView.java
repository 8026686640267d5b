/*
 * Overlay text box that StandardVideoController drives during a slide. onStartSlide clears and
 * shows it, one of the three change methods rewrites the text on each move, and onStopSlide hides
 * it again. It needs no ControlWrapper, and it also hides when the play state becomes idle or
 * error.
 */
package com.galsavan.dkplayer.contriller.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
 * Shows the seek target, brightness or volume while the user slides on a StandardVideoController.
 * Adding it to the controller turns those slide gestures on. It takes no touches itself.
 */
public class GestureView extends FrameLayout implements IControlComponent {

    private final TextView mText;

    public GestureView(Context context) {
        super(context);
        // Stays hidden until a slide starts.
        setVisibility(GONE);
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setTextSize(16);
        int pad = PlayerUtils.dp2px(context, 12);
        mText.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        // Semi-transparent dark rounded box behind the text, so it stays readable over the video.
        background.setColor(0xAA000000);
        background.setCornerRadius(PlayerUtils.dp2px(context, 6));
        mText.setBackground(background);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void onStartSlide() {
        // Cleared so text from an earlier slide does not appear before the first move.
        mText.setText("");
        setVisibility(VISIBLE);
    }

    public void onPositionChange(int position, int duration) {
        // Both values are in ms, formatted by PlayerUtils.stringForTime.
        mText.setText(PlayerUtils.stringForTime(position) + " / " + PlayerUtils.stringForTime(duration));
    }

    public void onBrightnessChange(int percent) {
        // The controller passes the window brightness (0.01..1) times 100, so 1..100.
        mText.setText("亮度 " + percent + "%");
    }

    public void onVolumeChange(int percent) {
        // The controller passes the volume as a percentage of the stream's max, so 0..100, or 0
        // when the max is 0.
        mText.setText("音量 " + percent + "%");
    }

    public void onStopSlide() {
        setVisibility(GONE);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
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
        // Idle and error hide the overlay even during a slide; other states leave it as it is.
        if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_ERROR) {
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
