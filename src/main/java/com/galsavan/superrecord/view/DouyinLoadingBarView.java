/*
 * Animates a bar from the centre outward. startAnimator runs a repeating 0-to-1 ValueAnimator
 * whose updates store the fraction and redraw. onDraw turns that fraction into the bar's
 * half-width and opacity. stopAnimator cancels and drops the animator, which onDraw treats as
 * nothing to draw, and detaching from the window stops it as well.
 */
package com.galsavan.superrecord.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

/**
 * Thin loading line shown while a video buffers: a white bar that grows from the centre to both
 * edges while fading out, over and over until stopped.
 */
public class DouyinLoadingBarView extends View {

    /**
     * Length of one grow-and-fade cycle. Each repeat starts again from an empty bar.
     */
    private static final long CYCLE_MS = 700;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public DouyinLoadingBarView(Context context) {
        this(context, null);
    }

    public DouyinLoadingBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void startAnimator() {
        // A second start while running is ignored, so duplicate animators do not pile up.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(CYCLE_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Decelerating makes the bar spread fast at first and slowly near the edges.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Reset so a later start begins from an empty bar.
        fraction = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach ends the infinite animator, which would otherwise keep running and
        // invalidating a view that is no longer shown.
        stopAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null) {
            return;
        }
        // At fraction 0.5 on a 400 px wide view, the bar spans 100 to 300 px at alpha 127.
        float half = getWidth() / 2f * fraction;
        paint.setAlpha((int) (255 * (1f - fraction)));
        canvas.drawRect(getWidth() / 2f - half, 0, getWidth() / 2f + half, getHeight(), paint);
    }
}
