/*
 * Installs an outline provider that builds an oval from the view's current width and height each
 * time the outline is asked for, then turns on clipping to that outline. The texture content is
 * cut to the oval.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;

/** A TextureView clipped to a circle (an oval when it is not square). */
public class RoundTextureView extends TextureView {

    public RoundTextureView(Context context) {
        this(context, null);
    }

    public RoundTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // Without this the outline would only shape shadows, not clip the content.
        setClipToOutline(true);
    }
}
