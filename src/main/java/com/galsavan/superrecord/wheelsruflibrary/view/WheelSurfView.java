/*
 * Draws a wheel of equal slices described by a Builder and spins it with a ValueAnimator.
 * setConfig swaps the configuration, cancels any spin and resets the angle. rotateTo animates the
 * angle field, and onDraw applies that angle as a canvas rotation to all slices while drawing the
 * pointer unrotated at the top. The AnimCallback receives frame updates and, only for a spin that
 * ends without being cancelled, the winning slot's text; cancelling through setConfig or detaching
 * the view suppresses that report. prepareIcons is a static helper for sizing icons before they go
 * into the Builder.
 */
package com.galsavan.superrecord.wheelsruflibrary.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.galsavan.superrecord.anim.AnimCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Prize wheel. Slot 0 sits under the pointer at the top and the other slots follow clockwise; each
 * slot shows its colour, text and icon. rotateTo(position) spins the wheel clockwise by
 * (position - 1) slots plus several full turns, so the slot that ends under the pointer is
 * (count - position + 1) % count. The listener's onAnimate sees every frame and onFailed(position,
 * text) reports the slot that won when the spin stops.
 */
public class WheelSurfView extends View {

    /**
     * Icons are bounded to this many pixels on each side; every spin adds this many full turns and
     * lasts this many milliseconds.
     */
    private static final int ICON_SIZE = 96;
    private static final int TURNS = 5;
    private static final long SPIN_MILLIS = 4000L;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path pointer = new Path();

    /**
     * The default has count 0, so nothing is drawn and rotateTo does nothing until setConfig
     * supplies slots.
     */
    private Builder config = new Builder();
    /**
     * Clockwise rotation in degrees; it holds the last animated value and can exceed 360.
     */
    private float angle;
    private ValueAnimator animator;
    private AnimCallback rotateListener;

    public WheelSurfView(Context context) {
        this(context, null);
    }

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
        linePaint.setColor(Color.parseColor("#FFB74D"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        pointerPaint.setColor(Color.parseColor("#E53935"));
    }

    /**
     * Scales each icon to fit a square of ICON_SIZE pixels, keeping its aspect ratio. Null entries
     * stay null so icons keep lining up with their texts.
     */
    public static List<Bitmap> prepareIcons(List<Bitmap> icons) {
        // The output has the same length and order as the input. A 200x100 icon scales by
        // min(0.48, 0.96) to 96x48, and a 48x48 icon is enlarged to 96x96.
        List<Bitmap> prepared = new ArrayList<>();
        for (Bitmap icon : icons) {
            if (icon == null || icon.getWidth() == 0 || icon.getHeight() == 0) {
                prepared.add(null);
                continue;
            }
            float scale = Math.min((float) ICON_SIZE / icon.getWidth(), (float) ICON_SIZE / icon.getHeight());
            int w = Math.max(1, Math.round(icon.getWidth() * scale));
            int h = Math.max(1, Math.round(icon.getHeight() * scale));
            prepared.add(Bitmap.createScaledBitmap(icon, w, h, true));
        }
        return prepared;
    }

    public void setConfig(Builder config) {
        this.config = config;
        // Cancelling sets that spin's cancelled flag, so its end callback skips the result report.
        if (animator != null) {
            animator.cancel();
        }
        angle = 0f;
        invalidate();
    }

    public void setRotateListener(AnimCallback listener) {
        this.rotateListener = listener;
    }

    /**
     * Spins to the 1-based position. Ignored while a spin is running or when the wheel is empty.
     */
    public void rotateTo(int position) {
        int count = config.count;
        if (count <= 0 || (animator != null && animator.isRunning())) {
            return;
        }
        float slot = 360f / count;
        // The start is reduced to within one turn, which looks the same as the current angle, so
        // the wheel does not jump: a spin that ended at 1890 restarts from 90.
        float start = angle % 360f;
        // The end angle is absolute, not relative to start, so the final position depends only on
        // position. With 8 slots and position 3, the end is 1800 + 90 = 1890.
        float end = TURNS * 360f + (position - 1) * slot;
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(SPIN_MILLIS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
            if (rotateListener != null) {
                rotateListener.onAnimate(animation);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each spin gets its own flag, so cancelling one spin cannot silence a later one.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || rotateListener == null) {
                    return;
                }
                // With 8 slots and position 3, the wheel rests at 90 degrees clockwise, which puts
                // slot 6 (centred 270 degrees from the top) under the pointer. The double modulo
                // keeps the index non-negative: position 11 gives -2 % 8 = -2, then (-2 + 8) % 8 =
                // 6.
                int won = ((count - (position - 1)) % count + count) % count;
                // An empty string is reported when texts is missing or shorter than the winning
                // index.
                String text = config.texts != null && won < config.texts.length ? config.texts[won] : "";
                rotateListener.onFailed(position, text);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.count;
        // The wheel uses the smaller side of the padded area, so it stays round in a non-square
        // view.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (count <= 0 || size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The radius is inset by the stroke width so the slice outlines stay inside the view.
        float radius = size / 2f - linePaint.getStrokeWidth();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float slot = 360f / count;
        textPaint.setColor(config.textColor);
        textPaint.setTextSize(config.textSize);

        canvas.save();
        // One rotation about the centre turns all slices at once; the pointer is drawn after
        // restore and stays fixed.
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < count; i++) {
            // Slot i is centred i slots clockwise from the top (-90 degrees in canvas terms).
            float startAngle = -90f + i * slot - slot / 2f;
            Integer color = config.colors != null && i < config.colors.length ? config.colors[i] : null;
            // Slots without a colour alternate between white for even i and a second fixed colour
            // for odd i.
            fillPaint.setColor(color != null ? color : (i % 2 == 0 ? Color.WHITE : Color.parseColor("#FFF3E0")));
            canvas.drawArc(oval, startAngle, slot, true, fillPaint);
            canvas.drawArc(oval, startAngle, slot, true, linePaint);

            canvas.save();
            // Turning by i slots brings slot i's centre line straight up, so its text and icon are
            // drawn upright at cx.
            canvas.rotate(i * slot, cx, cy);
            // Text sits on the slot's centre line, 72% of the radius out from the centre.
            float textY = cy - radius * 0.72f;
            if (config.texts != null && i < config.texts.length && config.texts[i] != null) {
                canvas.drawText(config.texts[i], cx, textY, textPaint);
            }
            Bitmap icon = config.icons != null && i < config.icons.size() ? config.icons.get(i) : null;
            if (icon != null && !icon.isRecycled()) {
                // The icon's top edge is half a text size below the text baseline, and the icon is
                // centred horizontally on the line.
                float iconTop = textY + config.textSize * 0.5f;
                canvas.drawBitmap(icon, cx - icon.getWidth() / 2f, iconTop, null);
            }
            canvas.restore();
        }
        canvas.restore();

        pointer.reset();
        // The pointer is a triangle whose base lies one stroke width above the rim and whose tip
        // reaches 12% of the radius into the wheel.
        float tip = cy - radius + radius * 0.12f;
        pointer.moveTo(cx, tip);
        pointer.lineTo(cx - radius * 0.06f, cy - radius - linePaint.getStrokeWidth());
        pointer.lineTo(cx + radius * 0.06f, cy - radius - linePaint.getStrokeWidth());
        pointer.close();
        canvas.drawPath(pointer, pointerPaint);
    }

    /**
     * The wheel's slots. setType is kept for callers; every type is drawn the same way, from
     * colours, texts and icons.
     */
    public static class Builder {

        /**
         * Colours are boxed so individual entries can be null and fall back to the alternating
         * fill. The slot count comes only from count, so a shorter array leaves the remaining
         * slots on fallback or blank.
         */
        private Integer[] colors;
        private String[] texts;
        private List<Bitmap> icons;
        private int textColor = Color.BLACK;
        private float textSize = 36f;
        private int count;
        private int type;

        public Builder setColors(Integer[] colors) {
            this.colors = colors;
            return this;
        }

        public Builder setTexts(String[] texts) {
            this.texts = texts;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setIcons(List<Bitmap> icons) {
            this.icons = icons;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        /**
         * Returns the same instance, so setters called later on a Builder already passed to
         * setConfig change what the view draws on its next redraw.
         */
        public Builder build() {
            return this;
        }
    }
}
