// Stand-in for FloatingView's FloatingViewManager (recruit-lifestyle FloatingView, Kotlin fork): adds
// views as draggable overlay windows that settle at a screen edge, with an optional trash area at
// the bottom that removes them.
package jp.co.recruit_lifestyle.android.floatingview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FloatingViewManager {
    public static final int MOVE_DIRECTION_DEFAULT = 0;
    public static final int MOVE_DIRECTION_LEFT = 1;
    public static final int MOVE_DIRECTION_RIGHT = 2;
    public static final int MOVE_DIRECTION_NONE = 3;
    public static final int MOVE_DIRECTION_NEAREST = 4;
    public static final int MOVE_DIRECTION_THROWN = 5;
    public static final int DISPLAY_MODE_SHOW_ALWAYS = 1;
    public static final int DISPLAY_MODE_HIDE_ALWAYS = 2;
    public static final int DISPLAY_MODE_HIDE_FULLSCREEN = 3;

    public static final Companion Companion = new Companion();

    private final Context context;
    private final WindowManager windowManager;
    private final FloatingViewListener floatingViewListener;
    private final FloatingViewMoveListener moveListener;
    private final List<FloatingWindow> windows = new ArrayList<>();
    private final Rect safeInsetRect = new Rect();
    private boolean trashViewEnabled = true;
    private int displayMode = DISPLAY_MODE_SHOW_ALWAYS;

    public FloatingViewManager(Context context, FloatingViewListener floatingViewListener,
                               FloatingViewMoveListener moveListener) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.floatingViewListener = floatingViewListener;
        this.moveListener = moveListener;
    }

    public void setSafeInsetRect(Rect rect) {
        if (rect == null) {
            safeInsetRect.setEmpty();
        } else {
            safeInsetRect.set(rect);
        }
    }

    public boolean isTrashViewEnabled() {
        return trashViewEnabled;
    }

    public void setTrashViewEnabled(boolean enabled) {
        trashViewEnabled = enabled;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /** HIDE_ALWAYS hides the views; the other modes show them. */
    public void setDisplayMode(int displayMode) {
        // The library's HIDE_FULLSCREEN hides the views while a full-screen app is in front. In
        // this stub it only stores the mode and keeps the views shown.
        this.displayMode = displayMode;
        for (FloatingWindow window : windows) {
            window.setVisibility(displayMode == DISPLAY_MODE_HIDE_ALWAYS ? View.GONE : View.VISIBLE);
        }
    }

    public void addViewToWindow(View view, Options options) {
        FloatingWindow window = new FloatingWindow(context, options);
        window.addView(view);
        window.setVisibility(displayMode == DISPLAY_MODE_HIDE_ALWAYS ? View.GONE : View.VISIBLE);
        windowManager.addView(window, window.params);
        windows.add(window);
        if (moveListener != null) {
            moveListener.onCreateFloatingView();
        }
    }

    public void removeAllViewToWindow() {
        for (FloatingWindow window : windows) {
            window.cancelSettle();
            try {
                windowManager.removeViewImmediate(window);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        windows.clear();
    }

    private DisplayMetrics screen() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static class Options {
        public static final int UNDEFINED = Integer.MIN_VALUE;
        public int moveDirection = MOVE_DIRECTION_DEFAULT;
        public int overMargin = 0;
        public int floatingViewX = UNDEFINED;
        public int floatingViewY = UNDEFINED;
    }

    public static final class Companion {
        private Companion() {
        }

        /** The display cutout's safe insets, or an empty rect before API 28 or without a cutout. */
        public Rect findCutoutSafeArea(Activity activity) {
            Rect rect = new Rect();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null) {
                return rect;
            }
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                rect.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                        cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
            }
            return rect;
        }
    }

    /** One overlay window holding a floating view; drags move the window, taps reach the view. */
    private class FloatingWindow extends FrameLayout {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        private final Options options;
        private final int touchSlop;
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean dragging;
        private ValueAnimator settleAnimator;

        FloatingWindow(Context context, Options options) {
            super(context);
            this.options = options;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            params.format = PixelFormat.TRANSLUCENT;
            params.gravity = Gravity.TOP | Gravity.START;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            DisplayMetrics metrics = screen();
            params.x = options.floatingViewX != Options.UNDEFINED ? options.floatingViewX : metrics.widthPixels;
            params.y = options.floatingViewY != Options.UNDEFINED ? options.floatingViewY : metrics.heightPixels / 2;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    cancelSettle();
                    dragging = false;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        if (moveListener != null) {
                            moveListener.onStartFloatingViewMove();
                        }
                    }
                    if (dragging) {
                        params.x = startX + Math.round(dx);
                        params.y = startY + Math.round(dy);
                        windowManager.updateViewLayout(this, params);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        settle(event.getRawY());
                        return true;
                    }
                    super.dispatchTouchEvent(event);
                    floatingViewListener.onTouchFinished(false, params.x, params.y);
                    return true;
                default:
                    break;
            }
            super.dispatchTouchEvent(event);
            return true;
        }

        void cancelSettle() {
            if (settleAnimator != null) {
                settleAnimator.cancel();
                settleAnimator = null;
            }
        }

        /** Moves the window to the edge its move direction asks for, inside the safe area. */
        private void settle(float rawY) {
            DisplayMetrics metrics = screen();
            // No trash icon is drawn here. Releasing a drag in the bottom eighth of the screen
            // removes every floating view, while the library draws a trash view and removes the
            // view dropped onto it.
            if (trashViewEnabled && rawY > metrics.heightPixels * 7 / 8f) {
                removeAllViewToWindow();
                floatingViewListener.onTouchFinished(true, params.x, params.y);
                floatingViewListener.onFinishFloatingView();
                return;
            }
            int left = safeInsetRect.left - options.overMargin;
            int right = metrics.widthPixels - safeInsetRect.right - getWidth() + options.overMargin;
            int targetX;
            switch (options.moveDirection) {
                case MOVE_DIRECTION_LEFT:
                    targetX = left;
                    break;
                case MOVE_DIRECTION_RIGHT:
                    targetX = right;
                    break;
                case MOVE_DIRECTION_NONE:
                    targetX = params.x;
                    break;
                // DEFAULT, NEAREST, THROWN and any other value all pick whichever of the left or
                // right edge is nearer the view's centre. The library's THROWN instead follows the
                // direction of the fling.
                default:
                    targetX = params.x + getWidth() / 2 < metrics.widthPixels / 2 ? left : right;
                    break;
            }
            int maxY = metrics.heightPixels - safeInsetRect.bottom - getHeight();
            params.y = Math.max(safeInsetRect.top, Math.min(params.y, maxY));
            settleAnimator = ValueAnimator.ofInt(params.x, targetX);
            settleAnimator.setDuration(200);
            settleAnimator.addUpdateListener(animation -> {
                params.x = (int) animation.getAnimatedValue();
                if (isAttachedToWindow()) {
                    windowManager.updateViewLayout(this, params);
                }
                if (animation.getAnimatedFraction() >= 1f) {
                    settleAnimator = null;
                    if (moveListener != null) {
                        moveListener.onStopFloatingViewMove();
                    }
                    floatingViewListener.onTouchFinished(false, params.x, params.y);
                }
            });
            settleAnimator.start();
        }
    }
}
