package com.galsavan.dkplayer;

import android.content.Context;

/**
 * Creates the player engine a VideoView uses for each new playback.
 */
public abstract class PlayerFactory<P extends AbstractPlayer> {

    public abstract P createPlayer(Context context);
}
