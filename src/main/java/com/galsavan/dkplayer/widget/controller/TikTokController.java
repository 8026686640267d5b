/*
 * A video controller with no layout resource of its own: each of its three constructors runs the
 * matching base constructor, then adds a DebugInfoView as its one control component, and it
 * answers the base class's network-warning question with false.
 */
package com.galsavan.dkplayer.widget.controller;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsavan.dkplayer.contriller.BaseVideoController;
import com.galsavan.dkplayer.widget.component.DebugInfoView;

public class TikTokController extends BaseVideoController {

    public TikTokController(@NonNull Context context) {
        super(context);
        addControlComponent(new DebugInfoView(getContext()));
    }

    public TikTokController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addControlComponent(new DebugInfoView(getContext()));
    }

    public TikTokController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addControlComponent(new DebugInfoView(getContext()));
    }

    @Override
    protected int getLayoutId() {
        // Returns 0, so no layout resource id is handed to the base class; the DebugInfoView added
        // in the constructors is the only component this controller supplies.
        return 0;
    }

    @Override
    public boolean showNetWarning() {
        // Always answers false to the base controller's network-warning check.
        return false;
    }

}
