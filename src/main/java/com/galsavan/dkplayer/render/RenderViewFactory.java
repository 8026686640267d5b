package com.galsavan.dkplayer.render;

import android.content.Context;

/**
 * Creates the render view of a VideoView, once per playback.
 */
public abstract class RenderViewFactory {

    public abstract IRenderView createRenderView(Context context);
}
