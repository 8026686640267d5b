package com.galsavan.dkplayer.render;

import android.view.View;

import com.galsavan.dkplayer.AbstractPlayer;

/**
 * The view a VideoView draws the picture into.
 */
public interface IRenderView {

    /** Hands the view's surface to the player, now or as soon as it exists. */
    void attachToPlayer(AbstractPlayer player);

    /** Video size in pixels, used to size the view to the picture's aspect ratio. */
    void setVideoSize(int videoWidth, int videoHeight);

    /** Picture rotation in degrees. */
    void setVideoRotation(int degree);

    /** One of VideoView's SCREEN_SCALE_* constants. */
    void setScaleType(int scaleType);

    View getView();

    /** Frees the surface; the view is not used afterwards. */
    void release();
}
