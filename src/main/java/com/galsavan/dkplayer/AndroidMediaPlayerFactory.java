/*
 * Supplies AndroidMediaPlayer engines. Each createPlayer call builds a separate player that still
 * needs initPlayer, and create() returns a new factory every time.
 */
package com.galsavan.dkplayer;

import android.content.Context;

/**
 * Factory for players built on android.media.MediaPlayer.
 */
public class AndroidMediaPlayerFactory extends PlayerFactory<AndroidMediaPlayer> {

    public static AndroidMediaPlayerFactory create() {
        return new AndroidMediaPlayerFactory();
    }

    @Override
    public AndroidMediaPlayer createPlayer(Context context) {
        return new AndroidMediaPlayer(context);
    }
}
