/*
 * Handles touch itself to tell a drag from a tap. ACTION_DOWN records the raw touch point and the
 * current translation. ACTION_MOVE starts a drag once the finger passes the touch slop, then moves
 * the view by changing its translation. ACTION_UP clicks only when no drag began. moveTo clamps
 * the translation so the view stays inside the parent, and the layout position itself never
 * changes.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Floating entry image that can be dragged around inside its parent. A press that moves less than
 * the touch slop counts as a click.
 */
public class MoveImage extends ImageView {

    /**
     * The system touch slop, in pixels for this screen.
     */
    private final int touchSlop;
    /**
     * Raw screen coordinates keep the deltas steady while the view moves under the finger.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Translation at touch down. Each move adds the total delta to this base instead of adding up
     * small steps.
     */
    private float startTranslationX;
    private float startTranslationY;
    private boolean dragging;

    public MoveImage(Context context) {
        this(context, null);
    }

    public MoveImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                dragging = false;
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Slop is measured as straight-line distance. With a slop of 24 px, a move of (15,
                // 20) is 25 px and starts a drag.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    // The pressed state is dropped once dragging starts, so the image is not
                    // highlighted while it moves.
                    setPressed(false);
                }
                if (dragging) {
                    moveTo(startTranslationX + dx, startTranslationY + dy);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!dragging) {
                    // Only a press that never passed the slop counts as a click.
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // A cancelled gesture clears the pressed state and never clicks.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Keeps the whole image inside the parent's bounds.
     */
    private void moveTo(float translationX, float translationY) {
        View parent = (View) getParent();
        // With no parent, the translation is applied without clamping.
        if (parent != null) {
            // The limits come from the layout position. For a 100 px view at left 50 in a 400 px
            // parent, x stays within -50..250.
            float minX = -getLeft();
            float maxX = parent.getWidth() - getRight();
            float minY = -getTop();
            float maxY = parent.getHeight() - getBottom();
            translationX = Math.max(minX, Math.min(maxX, translationX));
            translationY = Math.max(minY, Math.min(maxY, translationY));
        }
        setTranslationX(translationX);
        setTranslationY(translationY);
    }
}
