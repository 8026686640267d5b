/*
 * Keeps a list of circle start times. waveCreator adds one and reposts itself every interval while
 * running is set. onDraw turns each start time into its age as a fraction of duration, drops
 * finished circles and draws the rest, larger and fainter with age. Drawing keeps itself going by
 * asking for another frame about every FRAME_MS while any circle remains. After stop(), the
 * animation therefore ends by itself once the last circle expires.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple behind the record button: circles grow from the centre to maxRadius and fade out. While
 * started, a new circle begins every {@link #WAVE_INTERVAL_MS}; each lives for the set duration.
 */
public class WaveView extends View {

    private static final long WAVE_INTERVAL_MS = 1000;
    private static final long FRAME_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Start times use uptimeMillis, the same clock onDraw reads for ages.
     */
    private final List<Long> waveStarts = new ArrayList<>();
    private long duration = 2000;
    /**
     * A value of 0 or below means "use half the smaller side" in onDraw.
     */
    private float maxRadius = -1f;
    private Interpolator interpolator = new LinearInterpolator();
    private boolean running;

    private final Runnable waveCreator = new Runnable() {
        @Override
        public void run() {
            // Ends the chain if a run that was already queued arrives after stop().
            if (!running) {
                return;
            }
            waveStarts.add(SystemClock.uptimeMillis());
            invalidate();
            postDelayed(this, WAVE_INTERVAL_MS);
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setDuration(long duration) {
        // At least 1 ms, so the age fraction in onDraw never divides by zero.
        this.duration = Math.max(1, duration);
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator != null ? interpolator : new LinearInterpolator();
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        // Clearing a queued run first prevents two chains; calling run directly starts the first
        // circle at once.
        removeCallbacks(waveCreator);
        waveCreator.run();
    }

    /**
     * No new circles start; the ones already growing finish their run.
     */
    public void stop() {
        running = false;
        removeCallbacks(waveCreator);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
        // Circles left from before the detach are dropped so they do not show when the view is
        // attached again.
        waveStarts.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radiusLimit = maxRadius > 0 ? maxRadius : Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int baseAlpha = Color.alpha(paint.getColor());
        long now = SystemClock.uptimeMillis();
        Iterator<Long> it = waveStarts.iterator();
        while (it.hasNext()) {
            // Duration 2000 and a start 500 ms ago give 0.25; with the linear interpolator the
            // circle is at 25% of the radius and 75% of the base alpha.
            float fraction = (now - it.next()) / (float) duration;
            if (fraction >= 1f) {
                it.remove();
                continue;
            }
            float progress = interpolator.getInterpolation(fraction);
            // The fade scales the colour's own alpha rather than full opacity.
            paint.setAlpha((int) (baseAlpha * (1f - progress)));
            canvas.drawCircle(cx, cy, radiusLimit * progress, paint);
        }
        // Restores the base alpha so the next frame and setColor start from it.
        paint.setAlpha(baseAlpha);
        if (!waveStarts.isEmpty()) {
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
