package com.galsavan.superrecord.render;

import android.content.Context;

import com.galsavan.dkplayer.render.IRenderView;
import com.galsavan.dkplayer.render.RenderViewFactory;
import com.galsavan.dkplayer.render.TextureRenderView;

/**
 * The player's render factory. Each call builds a new TextureRenderView, which is itself the
 * player's IRenderView.
 */
public class WrappedTextureRenderViewFactory extends RenderViewFactory {

  public static WrappedTextureRenderViewFactory create() {
    return new WrappedTextureRenderViewFactory();
  }

  @Override
  public IRenderView createRenderView(Context context) {
    return new TextureRenderView(context);
  }
}
