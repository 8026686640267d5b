/*
 * Wraps a content view supplied by the subclass and turns touches on it into moves, taps, scaling
 * and rotation, reporting each result to a StickerCallback set by the owning canvas. The
 * constructor runs attachContext, which builds the content and both handles. The showing flag
 * drives handle visibility through applyShowing and drives the frame that dispatchDraw paints
 * around the content. Touches on the body are intercepted on ACTION_DOWN and resolved in
 * onTouchEvent into a drag of the translation or a tap, while touches on the bottom-right handle
 * go to AdjustTouchListener, which changes scale and rotation. The index is only stored here, for
 * the canvas to order stickers by.
 */
package com.galsavan.superrecord.watermark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * A sticker on the watermark canvas (IMGView): a content view from the subclass, framed while
 * selected ("showing") with a remove handle at the top left and a scale/rotate handle at the
 * bottom right. Dragging the sticker moves it. The first tap selects it; a tap on a selected
 * sticker calls notifyClick().
 */
public abstract class BaseWatermarkView extends FrameLayout {

    /** What the canvas hears from a sticker. */
    interface StickerCallback {
        /**
         * Fires on the release of a tap without drag on an unselected sticker, after show() has
         * already made it showing.
         */
        void onSelected(BaseWatermarkView sticker);

        /**
         * Fires on the release of a tap without drag on a sticker that was already showing, just
         * before notifyClick().
         */
        void onContentTap(BaseWatermarkView sticker);

        /**
         * Fires when a body drag ends and on every release of the adjust handle, even one that
         * changed nothing.
         */
        void onMoved(BaseWatermarkView sticker);

        /**
         * Fires from remove() after the sticker has been taken out of its parent ViewGroup, so the
         * receiver may find no parent.
         */
        void onRemoved(BaseWatermarkView sticker);
    }

    /**
     * Bounds for the scale set by the adjust handle, applied to both axes: from scale 1, dragging
     * to ten times the start distance gives 5, and to a tenth gives 0.3.
     */
    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 5f;

    /**
     * Built once by createContentView during construction; dispatchDraw frames its layout bounds.
     */
    private View contentView;
    private HandleView removeHandle;
    private HandleView adjustHandle;
    /**
     * Selection state, changed only by show() and dismiss(), which keep the handles in step
     * through applyShowing.
     */
    private boolean showing;
    private StickerCallback stickerCallback;
    private int index;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frameRect = new RectF();
    /**
     * Handle side in pixels (22dp); the content is inset by half of it so each handle's centre
     * sits on a content corner.
     */
    private int handleSize;
    private int touchSlop;

    /**
     * The press point is kept in raw screen coordinates because the sticker itself moves during a
     * drag, which would shift any view-local reference.
     */
    private float downRawX;
    private float downRawY;
    private float downTranslationX;
    private float downTranslationY;
    private boolean dragged;

    public BaseWatermarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attachContext(context);
    }

    /**
     * Builds the sticker: the content view from createContentView, centred with room for the
     * handles around it, and the two handles.
     */
    public void attachContext(Context context) {
        handleSize = dp(context, 22);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(dp(context, 1.5f));
        setClipChildren(false);
        setClipToPadding(false);

        // createContentView runs inside the superclass constructor, before a subclass's own field
        // initializers, so a field it assigns must have no initializer or it is overwritten
        // afterwards.
        contentView = createContentView(context);
        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // At density 2, handleSize is 44 px and the margin is 22 px, so the 44 px handle at the
        // top-left corner is centred on the content's top-left corner.
        int margin = handleSize / 2;
        contentParams.setMargins(margin, margin, margin, margin);
        addView(contentView, contentParams);

        removeHandle = new HandleView(context, false);
        addView(removeHandle, new LayoutParams(handleSize, handleSize, Gravity.TOP | Gravity.START));
        removeHandle.setOnClickListener(v -> remove());

        adjustHandle = new HandleView(context, true);
        addView(adjustHandle, new LayoutParams(handleSize, handleSize, Gravity.BOTTOM | Gravity.END));
        // The adjust handle consumes its own touches; onInterceptTouchEvent leaves touches on a
        // visible handle uncaught so they reach this listener.
        adjustHandle.setOnTouchListener(new AdjustTouchListener());
        setWillNotDraw(false);
        // showing starts false, so this hides both handles from the start.
        applyShowing();
    }

    /**
     * Called exactly once, during construction; the returned view is added centred with margins.
     */
    public abstract View createContentView(Context context);

    /**
     * Called when a selected sticker is tapped again. Does nothing unless a subclass acts on it.
     */
    public void notifyClick() {
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isShowing() {
        return showing;
    }

    /** Selects the sticker: frame and handles appear. */
    public void show() {
        // The guard skips a redundant invalidate when the state is already set.
        if (!showing) {
            showing = true;
            applyShowing();
        }
    }

    /** Unselects the sticker: frame and handles go. */
    public void dismiss() {
        if (showing) {
            showing = false;
            applyShowing();
        }
    }

    /** Takes the sticker off its canvas. */
    public void remove() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        if (stickerCallback != null) {
            stickerCallback.onRemoved(this);
        }
    }

    void setStickerCallback(StickerCallback callback) {
        this.stickerCallback = callback;
    }

    int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    /**
     * INVISIBLE rather than GONE keeps the handles in the layout, so selecting a sticker never
     * changes its size or the content's position.
     */
    private void applyShowing() {
        int visibility = showing ? VISIBLE : INVISIBLE;
        removeHandle.setVisibility(visibility);
        adjustHandle.setVisibility(visibility);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The frame is drawn after the children so it lies over the content.
        super.dispatchDraw(canvas);
        if (showing && contentView != null) {
            // Insetting by half the stroke keeps the whole line inside the content bounds: a 3 px
            // stroke is drawn on a rectangle 1.5 px inside each edge.
            float half = framePaint.getStrokeWidth() / 2;
            frameRect.set(contentView.getLeft() + half, contentView.getTop() + half,
                    contentView.getRight() - half, contentView.getBottom() - half);
            canvas.drawRect(frameRect, framePaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The content never takes touches itself; the sticker handles drags and taps on it.
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isOnHandle(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTranslationX = getTranslationX();
                downTranslationY = getTranslationY();
                dragged = false;
                // This keeps the parent from taking over the gesture once the finger starts
                // moving.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // The drag only starts once the finger has left the slop circle, and then it stays
                // on even if the finger returns. Because the translation uses the full offset,
                // with a 16 px slop the sticker jumps straight to a 20 px offset.
                if (!dragged && Math.hypot(dx, dy) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    setTranslationX(downTranslationX + dx);
                    setTranslationY(downTranslationY + dy);
                }
                return true;
            // A release picks exactly one outcome: a drag reports a move, a tap on a selected
            // sticker reports a content tap, and a tap on an unselected one selects it.
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    if (stickerCallback != null) {
                        stickerCallback.onMoved(this);
                    }
                } else if (showing) {
                    if (stickerCallback != null) {
                        stickerCallback.onContentTap(this);
                    }
                    notifyClick();
                } else {
                    show();
                    if (stickerCallback != null) {
                        stickerCallback.onSelected(this);
                    }
                }
                return true;
            // A cancelled gesture keeps any translation already applied and reports nothing.
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean isOnHandle(MotionEvent ev) {
        // Only a visible handle counts, so a touch there on an unselected sticker is handled as a
        // body touch.
        return showing && (hit(removeHandle, ev) || hit(adjustHandle, ev));
    }

    private static boolean hit(View view, MotionEvent ev) {
        // The event is in this view's coordinates, the same space as the children's layout bounds;
        // the edges count as hits.
        return ev.getX() >= view.getLeft() && ev.getX() <= view.getRight()
                && ev.getY() >= view.getTop() && ev.getY() <= view.getBottom();
    }

    private static int dp(Context context, float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Dragging the bottom-right handle scales the sticker by the change of its distance from the
     * sticker centre and turns it by the change of angle.
     */
    private class AdjustTouchListener implements OnTouchListener {
        /**
         * These values are captured on ACTION_DOWN, and every move is computed relative to them.
         */
        private float startDistance;
        private float startAngle;
        private float startScale;
        private float startRotation;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The sticker turns and scales about its centre, which sits at its layout position plus
            // its translation inside the canvas.
            int[] parentLocation = new int[2];
            if (getParent() instanceof View) {
                ((View) getParent()).getLocationOnScreen(parentLocation);
            }
            // Scale and rotation pivot on the view centre by default, so the centre is only the
            // layout position plus translation. It is shifted by the parent's screen location so
            // it can be compared with raw coordinates.
            float centerX = parentLocation[0] + getLeft() + getTranslationX() + getWidth() / 2f;
            float centerY = parentLocation[1] + getTop() + getTranslationY() + getHeight() / 2f;
            float dx = event.getRawX() - centerX;
            float dy = event.getRawY() - centerY;
            float distance = (float) Math.hypot(dx, dy);
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The distance is floored at 1 so a press exactly at the centre cannot lead to
                    // a division by zero below.
                    startDistance = Math.max(distance, 1f);
                    startAngle = angle;
                    startScale = getScaleX();
                    startRotation = getRotation();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // From startScale 1 and startDistance 100, a finger at 150 gives 1.5; a finger
                    // at 20 gives 0.2, which is clamped to 0.3.
                    float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, startScale * distance / startDistance));
                    setScaleX(scale);
                    setScaleY(scale);
                    // With startRotation 0 and startAngle 45, a finger at 90 degrees gives 45.
                    // When atan2 wraps from 180 to -180, the value jumps by 360 degrees, which
                    // looks the same on screen.
                    setRotation(startRotation + angle - startAngle);
                    return true;
                case MotionEvent.ACTION_UP:
                    if (stickerCallback != null) {
                        stickerCallback.onMoved(BaseWatermarkView.this);
                    }
                    return true;
                // Other actions, including ACTION_CANCEL, are consumed and keep whatever scale and
                // rotation were last set.
                default:
                    return true;
            }
        }
    }

    /** A round handle drawing a cross (remove) or a diagonal double arrow (scale/rotate). */
    private static class HandleView extends View {
        private final boolean adjust;
        private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        HandleView(Context context, boolean adjust) {
            super(context);
            this.adjust = adjust;
            // The flag picks both the fill colour and the symbol drawn in onDraw.
            fillPaint.setColor(adjust ? Color.parseColor("#FF2D8CFF") : Color.parseColor("#FFFF4D4F"));
            linePaint.setColor(Color.WHITE);
            linePaint.setStrokeWidth(dp(context, 1.8f));
            linePaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, fillPaint);
            // a and b bound an inner square at 30% to 70% of the width; both axes use w because
            // the handles are laid out square.
            float a = w * 0.3f;
            float b = w * 0.7f;
            if (adjust) {
                // Each arrowhead is two short strokes, 15% of the width long, running along the
                // axes from one end of the diagonal.
                float tip = w * 0.15f;
                canvas.drawLine(a, a, b, b, linePaint);
                canvas.drawLine(a, a, a + tip, a, linePaint);
                canvas.drawLine(a, a, a, a + tip, linePaint);
                canvas.drawLine(b, b, b - tip, b, linePaint);
                canvas.drawLine(b, b, b, b - tip, linePaint);
            } else {
                canvas.drawLine(a, a, b, b, linePaint);
                canvas.drawLine(a, b, b, a, linePaint);
            }
        }
    }
}
