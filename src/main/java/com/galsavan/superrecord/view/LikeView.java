/*
 * Turns touches into gestures through one GestureDetector. onTouchEvent passes every event to it,
 * and its callbacks tell a confirmed single tap from a double tap. A single tap calls the
 * play/pause listener. A double tap adds an animated heart at the touch point and then calls the
 * like listener. Both listeners are optional, and each heart removes itself when its animation
 * ends.
 */
package com.galsavan.superrecord.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;

/**
 * Touch layer over a playing video. A single tap asks for play/pause; a double tap likes the video
 * and floats a heart up from the touched point.
 */
public class LikeView extends RelativeLayout {

    public interface OnLikeListener {
        void onLikeListener();
    }

    public interface OnPlayPauseListener {
        void onPlayOrPause();
    }

    /**
     * Heart edge length in dp, converted to pixels for each heart.
     */
    private static final int HEART_SIZE_DP = 90;

    private final GestureDetector gestureDetector;
    private OnLikeListener onLikeListener;
    private OnPlayPauseListener onPlayPauseListener;

    public LikeView(@NonNull Context context) {
        this(context, null);
    }

    public LikeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // True makes onTouchEvent claim ACTION_DOWN, so the view keeps receiving the
                // gesture's later events. With false, no tap would ever be detected.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This callback fires only after the double-tap timeout passes with no second tap,
                // so the first tap of a double tap does not toggle play/pause.
                if (onPlayPauseListener != null) {
                    onPlayPauseListener.onPlayOrPause();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The heart is shown whether or not a like listener is set.
                showHeart(e.getX(), e.getY());
                if (onLikeListener != null) {
                    onLikeListener.onLikeListener();
                }
                return true;
            }
        });
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    public void setOnPlayPauseListener(OnPlayPauseListener onPlayPauseListener) {
        this.onPlayPauseListener = onPlayPauseListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is returned directly, so RelativeLayout's own touch handling never
        // runs.
        return gestureDetector.onTouchEvent(event);
    }

    /** Adds a heart centred on (x, y) that grows, rises and fades, then removes itself. */
    private void showHeart(float x, float y) {
        int size = (int) (HEART_SIZE_DP * getResources().getDisplayMetrics().density);
        ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.icon_video_liked);
        LayoutParams params = new LayoutParams(size, size);
        // The heart is centred on the touch x, and its bottom edge sits at the touch y. At density
        // 3 the heart is 270 px, so a tap at (300, 500) gives margins 165 and 230.
        params.leftMargin = (int) x - size / 2;
        params.topMargin = (int) y - size;
        addView(heart, params);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(heart, "scaleX", 0.6f, 1.2f),
                ObjectAnimator.ofFloat(heart, "scaleY", 0.6f, 1.2f),
                ObjectAnimator.ofFloat(heart, "translationY", 0f, -size),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f));
        // The heart rises by its own height while it grows from 0.6 to 1.2 times its size and
        // fades to transparent, all over 800 ms.
        set.setDuration(800);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view at the end stops repeated double taps from leaving hearts in
                // the layout.
                removeView(heart);
            }
        });
        set.start();
    }
}
