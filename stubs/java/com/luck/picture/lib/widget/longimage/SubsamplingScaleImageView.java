// Stand-in for subsampling-scale-image-view as bundled in PictureSelector 2.x (used there for long
// pictures): shows the whole bitmap (no tiling) through a matrix, with drag to pan, pinch and
// double tap to zoom. Quick scale (double tap and drag) is not offered.
package com.luck.picture.lib.widget.longimage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class SubsamplingScaleImageView extends ImageView {

    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    public static final int SCALE_TYPE_CENTER_CROP = 2;

    private static final float MAX_SCALE = 2f;

    private boolean zoomEnabled = true;
    private boolean panEnabled = true;
    private int doubleTapZoomDuration = 500;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private float doubleTapZoomScale = 1f;

    private Bitmap bitmap;
    private ImageViewState initialState;
    private final Matrix drawMatrix = new Matrix();
    private float scale;
    private float transX;
    private float transY;
    private ValueAnimator zoomAnimator;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return bitmap != null;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!panEnabled || bitmap == null) {
                    return false;
                }
                transX -= distanceX;
                transY -= distanceY;
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomEnabled || bitmap == null) {
                    return false;
                }
                float min = minScale();
                float target = scale > min * 1.01f ? min : Math.max(min, Math.min(doubleTapZoomScale, MAX_SCALE));
                animateZoom(target, e.getX(), e.getY());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomEnabled || bitmap == null) {
                    return false;
                }
                zoomAround(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * Accepted for the library's API; this view has no quick-scale gesture.
     */
    public void setQuickScaleEnabled(boolean quickScaleEnabled) {
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setPanEnabled(boolean panEnabled) {
        this.panEnabled = panEnabled;
    }

    public void setDoubleTapZoomDuration(int durationMs) {
        this.doubleTapZoomDuration = Math.max(0, durationMs);
    }

    /**
     * @param scaleType SCALE_TYPE_CENTER_INSIDE (whole image visible) or SCALE_TYPE_CENTER_CROP
     *                  (image covers the view) as the smallest zoom.
     */
    public void setMinimumScaleType(int scaleType) {
        // Any value other than SCALE_TYPE_CENTER_CROP, including an undefined one, gives the
        // fit-inside minimum in this stub; the library rejects a scale type it doesn't define with
        // an IllegalArgumentException.
        this.minimumScaleType = scaleType;
        resetScale();
    }

    /**
     * Double tap zooms to the scale at which the image shows at the given density, capped at 2
     * screen pixels per image pixel.
     */
    public void setDoubleTapZoomDpi(int dpi) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float averageDpi = (metrics.xdpi + metrics.ydpi) / 2;
        this.doubleTapZoomScale = dpi > 0 ? averageDpi / dpi : MAX_SCALE;
    }

    public void setImage(ImageSource imageSource, ImageViewState state) {
        this.bitmap = imageSource.getBitmap();
        this.initialState = state;
        super.setImageBitmap(bitmap);
        resetScale();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetScale();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (handled && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    private float minScale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        float sx = getWidth() / (float) bitmap.getWidth();
        float sy = getHeight() / (float) bitmap.getHeight();
        return minimumScaleType == SCALE_TYPE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
    }

    private void resetScale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float min = minScale();
        scale = initialState != null && initialState.getScale() > 0 ? Math.max(initialState.getScale(), min) : min;
        PointF center = initialState != null ? initialState.getCenter()
                : new PointF(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        transX = getWidth() / 2f - center.x * scale;
        transY = getHeight() / 2f - center.y * scale;
        applyMatrix();
    }

    private void zoomAround(float newScale, float focusX, float focusY) {
        float min = minScale();
        float clamped = Math.max(min, Math.min(newScale, Math.max(min, MAX_SCALE)));
        float sourceX = (focusX - transX) / scale;
        float sourceY = (focusY - transY) / scale;
        scale = clamped;
        transX = focusX - sourceX * scale;
        transY = focusY - sourceY * scale;
        applyMatrix();
    }

    private void animateZoom(float target, float focusX, float focusY) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        if (doubleTapZoomDuration == 0) {
            zoomAround(target, focusX, focusY);
            return;
        }
        zoomAnimator = ValueAnimator.ofFloat(scale, target);
        zoomAnimator.setDuration(doubleTapZoomDuration);
        zoomAnimator.addUpdateListener(animation ->
                zoomAround((float) animation.getAnimatedValue(), focusX, focusY));
        zoomAnimator.start();
    }

    private void applyMatrix() {
        if (bitmap == null) {
            return;
        }
        float contentWidth = bitmap.getWidth() * scale;
        float contentHeight = bitmap.getHeight() * scale;
        transX = contentWidth <= getWidth() ? (getWidth() - contentWidth) / 2
                : Math.max(getWidth() - contentWidth, Math.min(0, transX));
        transY = contentHeight <= getHeight() ? (getHeight() - contentHeight) / 2
                : Math.max(getHeight() - contentHeight, Math.min(0, transY));
        drawMatrix.reset();
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate(transX, transY);
        setImageMatrix(drawMatrix);
    }
}
