/*
 * Render-view factory for the player. create returns a new factory on each call, and
 * createRenderView wraps a fresh TextureRenderView for the given context in a
 * TextureRenderViewAdapter.
 */
package com.galsavan.superrecord.render;

import android.content.Context;

import com.galsavan.dkplayer.render.IRenderView;
import com.galsavan.dkplayer.render.RenderViewFactory;
import com.galsavan.dkplayer.render.TextureRenderView;

public class TextureRenderViewFactory extends RenderViewFactory {

    public static TextureRenderViewFactory create() {
      return new TextureRenderViewFactory();
    }

    @Override
    public IRenderView createRenderView(Context context) {
      return new TextureRenderViewAdapter(new TextureRenderView(context));
    }

}
