// Stand-in for subsampling-scale-image-view's ImageViewState, as bundled in PictureSelector 2.x:
// a scale (0 = the minimum scale) and the source point to centre on. The orientation argument is
// not applied (the stand-in view shows bitmaps as decoded).
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public class ImageViewState {

    private final float scale;
    private final float centerX;
    private final float centerY;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.centerX = center.x;
        this.centerY = center.y;
    }

    float getScale() {
        return scale;
    }

    PointF getCenter() {
        return new PointF(centerX, centerY);
    }
}
