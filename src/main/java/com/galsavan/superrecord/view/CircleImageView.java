/*
 * Clips the image to a circle. onSizeChanged rebuilds the circle path from the padded content
 * area, and onDraw clips the canvas to that path around the normal ImageView drawing.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView drawn inside the largest circle that fits its padded bounds (avatars).
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Rebuilt on each size change and read only in onDraw.
     */
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = w - getPaddingLeft() - getPaddingRight();
        float height = h - getPaddingTop() - getPaddingBottom();
        // The radius is half the shorter padded side. A 100 x 60 view with 10 px padding gets a 20
        // px radius centred at (50, 30).
        float radius = Math.min(width, height) / 2f;
        clipPath.reset();
        // Padding that leaves no content area keeps the path empty, and onDraw then draws without
        // clipping.
        if (radius > 0) {
            clipPath.addCircle(left + width / 2f, top + height / 2f, radius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipPath.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        // Saving and restoring to the count keeps the clip from affecting later drawing on the
        // same canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
