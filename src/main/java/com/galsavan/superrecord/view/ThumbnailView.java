/*
 * Keeps the two borders as pixel positions, leftInterval and rightInterval; a negative
 * rightInterval stands for the full width until onSizeChanged sets it. onTouchEvent picks a handle
 * on touch down and moves it on each move. It keeps the borders at least minInterval apart and
 * inside the view, then reports the new pair to the listener. onDraw reads the same fields to
 * paint the shading, the frame edges and the handles. clampBorders restores the order after the
 * width or the minimum changes, and does nothing before the view has a width.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A selection frame laid over the thumbnail strip: a left and a right border that can be dragged
 * towards each other, with the parts outside the frame dimmed. Positions are in pixels from this
 * view's left edge; the right border starts at the full width.
 */
public class ThumbnailView extends View {

    public interface OnScrollBorderListener {
        /** While a border is dragged, with the new left and right positions. */
        void OnScrollBorder(float left, float right);

        /** When a border is let go. */
        void onScrollStateChange();
    }

    private static final int DRAG_NONE = 0;
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_RIGHT = 2;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final float handleWidth;
    private final float frameStroke;

    private float leftInterval;
    /**
     * -1 means "at the full width"; getRightInterval resolves it.
     */
    private float rightInterval = -1;
    private float minInterval;
    private int dragging = DRAG_NONE;
    /**
     * Gap between the finger and the grabbed border at touch down, so the border moves with the
     * finger instead of jumping to it: border at 100, touch at 106, offset 6; a finger at 150 puts
     * the border at 144.
     */
    private float dragOffset;
    private OnScrollBorderListener onScrollBorderListener;

    public ThumbnailView(Context context) {
        this(context, null);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are converted from dp once, here.
        handleWidth = dp(12);
        frameStroke = dp(2);
        framePaint.setColor(Color.parseColor("#FFFFC107"));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(frameStroke);
        handlePaint.setColor(Color.parseColor("#FFFFC107"));
        gripPaint.setColor(Color.WHITE);
        gripPaint.setStrokeWidth(dp(1.5f));
        shadePaint.setColor(Color.parseColor("#99000000"));
    }

    public float getLeftInterval() {
        return leftInterval;
    }

    public float getRightInterval() {
        return rightInterval < 0 ? getTotalWidth() : rightInterval;
    }

    public float getTotalWidth() {
        return getWidth();
    }

    /** The smallest distance between the two borders, in pixels. */
    public void setMinInterval(int minInterval) {
        this.minInterval = minInterval;
        // Before layout this clamp does nothing; onSizeChanged clamps again once there is a width.
        clampBorders();
        invalidate();
    }

    public void setOnScrollBorderListener(OnScrollBorderListener listener) {
        this.onScrollBorderListener = listener;
    }

    /** Narrows (or widens) the view; the right border moves to the new full width. */
    public void setWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            setLayoutParams(params);
        }
        // Resetting to -1 lets onSizeChanged place the right border at the new width; the left
        // border is kept and clamped there.
        rightInterval = -1;
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A border the user already placed is kept unless it is unset or past the new width.
        if (rightInterval < 0 || rightInterval > w) {
            rightInterval = w;
        }
        clampBorders();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float right = getRightInterval();
        float height = getHeight();
        // Dimming is drawn only where there is area outside the frame.
        if (leftInterval > 0) {
            canvas.drawRect(0, 0, leftInterval, height, shadePaint);
        }
        if (right < getWidth()) {
            canvas.drawRect(right, 0, getWidth(), height, shadePaint);
        }
        // A stroke is centred on its line, so a half-stroke inset keeps the top and bottom edges
        // fully inside the view.
        float half = frameStroke / 2;
        canvas.drawLine(leftInterval, half, right, half, framePaint);
        canvas.drawLine(leftInterval, height - half, right, height - half, framePaint);
        // Both handles are drawn inside the frame: the left one starts at the left border, the
        // right one ends at the right border.
        drawHandle(canvas, leftInterval, leftInterval + handleWidth, height);
        drawHandle(canvas, right - handleWidth, right, height);
    }

    private void drawHandle(Canvas canvas, float start, float end, float height) {
        canvas.drawRect(start, 0, end, height, handlePaint);
        float x = (start + end) / 2;
        canvas.drawLine(x, height * 0.35f, x, height * 0.65f, gripPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float right = getRightInterval();
                // A handle is grabbed within 1.5 handle widths of its centre: with a 36 px handle
                // and the left border at 0, the centre is 18 and touches up to x = 72 grab it.
                float reach = handleWidth * 1.5f;
                boolean nearLeft = Math.abs(x - (leftInterval + handleWidth / 2)) <= reach;
                boolean nearRight = Math.abs(x - (right - handleWidth / 2)) <= reach;
                if (nearLeft && nearRight) {
                    // Both handles in reach: take the one on the side of the touch.
                    dragging = x < (leftInterval + right) / 2 ? DRAG_LEFT : DRAG_RIGHT;
                } else if (nearLeft) {
                    dragging = DRAG_LEFT;
                } else if (nearRight) {
                    dragging = DRAG_RIGHT;
                } else {
                    // Touches between the borders go on to the thumbnail strip below.
                    dragging = DRAG_NONE;
                    return false;
                }
                // The offset is measured from the border line itself, not the handle centre.
                dragOffset = x - (dragging == DRAG_LEFT ? leftInterval : right);
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the rest of the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == DRAG_NONE) {
                    return false;
                }
                float target = x - dragOffset;
                if (dragging == DRAG_LEFT) {
                    // The left border stays between 0 and minInterval short of the right: right
                    // 500, min 100 caps it at 400.
                    leftInterval = Math.max(0, Math.min(target, getRightInterval() - minInterval));
                } else {
                    rightInterval = Math.min(getWidth(), Math.max(target, leftInterval + minInterval));
                }
                invalidate();
                if (onScrollBorderListener != null) {
                    onScrollBorderListener.OnScrollBorder(leftInterval, getRightInterval());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release is reported only if a border was being dragged.
                if (dragging != DRAG_NONE) {
                    dragging = DRAG_NONE;
                    if (onScrollBorderListener != null) {
                        onScrollBorderListener.onScrollStateChange();
                    }
                    return true;
                }
                return false;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void clampBorders() {
        int width = getWidth();
        if (width <= 0) {
            return;
        }
        // Capping the minimum at the width keeps a minimum wider than the view from pushing the
        // left border below 0.
        float min = Math.min(minInterval, width);
        if (rightInterval < 0 || rightInterval > width) {
            rightInterval = width;
        }
        // Left is pulled back first: width 300, right 300, left 250, min 100 gives left 200.
        if (leftInterval > rightInterval - min) {
            leftInterval = Math.max(0, rightInterval - min);
        }
        // Needed only when the right border sits below the minimum: right 50, min 100 leaves left
        // at 0 and raises right to 100.
        if (rightInterval < leftInterval + min) {
            rightInterval = Math.min(width, leftInterval + min);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
