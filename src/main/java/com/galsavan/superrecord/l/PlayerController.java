package com.galsavan.superrecord.l;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galsavan.dkplayer.contriller.BaseVideoController;

/**
 * Controller of the community's full-screen players. It has no layout of its own: the screen that
 * owns the player adds itself as a control component and draws the seek bar, times and play icon
 * in its page.
 */
public class PlayerController extends BaseVideoController {

    public PlayerController(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
