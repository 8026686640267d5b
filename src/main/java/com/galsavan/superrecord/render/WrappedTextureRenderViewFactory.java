package com.galsavan.superrecord.render;

import android.content.Context;

import com.galsavan.dkplayer.render.IRenderView;
import com.galsavan.dkplayer.render.RenderViewFactory;
import com.galsavan.dkplayer.render.TextureRenderView;

/**
 * The player's render factory. Each call builds a new TextureRenderView and returns it wrapped in
 * WrappedTextureRenderViewAdapter.
 */
public class WrappedTextureRenderViewFactory extends RenderViewFactory {

  public static WrappedTextureRenderViewFactory create() {
    return new WrappedTextureRenderViewFactory();
  }

  @Override
  public IRenderView createRenderView(Context context) {
    return new WrappedTextureRenderViewAdapter(new TextureRenderView(context));
  }
}
