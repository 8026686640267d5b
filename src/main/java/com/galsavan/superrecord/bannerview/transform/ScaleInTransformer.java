package com.galsavan.superrecord.bannerview.transform;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * A page transformer that will scale in the offscreen pages.
 */
public class ScaleInTransformer implements ViewPager2.PageTransformer {
    public static final float DEFAULT_MIN_SCALE = 0.85f;
    private static final float DEFAULT_SCALE = 0.5f;
    private final float minScale;

    public ScaleInTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View view, float position) {
        final int pageWidth = view.getWidth();
        // Pivots are set on every call because pages are reused and still carry values from
        // earlier positions.
        view.setPivotY(view.getHeight() / 2f);
        view.setPivotX(pageWidth / 2f);

        if (position < -1) {
            // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setScaleX(minScale);
            view.setScaleY(minScale);
            view.setPivotX(pageWidth);
        } else if (position <= 1) { // [-1,1]
            if (position < 0) {
                // Modify the default slide transition to shrink the page as well
                final float scaleFactor = (1 + position) * (1 - minScale) + minScale;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                // The pivot moves from the centre (position 0) to the right edge (position -1).
                // This matches the fixed right-edge pivot used further left.
                view.setPivotX(pageWidth * (DEFAULT_SCALE + 0.5f * (-position)));
            } else {
                final float scaleFactor = (1 - position) * (1 - minScale) + minScale;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                // The pivot moves from the centre (position 0) to the left edge (position 1). This
                // matches the pivot of 0 used further right.
                view.setPivotX(pageWidth * ((1 - position) * DEFAULT_SCALE));
            }
        } else {
            view.setPivotX(0);
            // Getting here means page is off-screen to the right.
            view.setScaleX(minScale);
            view.setScaleY(minScale);
        }
    }
}
