package com.galsavan.dkplayer.exo;

import android.content.Context;

import com.galsavan.dkplayer.AndroidMediaPlayer;

/**
 * Player engine of ExoVideoView. ExoPlayer is not available in this build, so this class reuses
 * the android.media.MediaPlayer engine of AndroidMediaPlayer unchanged; it keeps the type name
 * that ExoVideoView and the VideoView&lt;ExoMediaPlayer&gt; fields use.
 */
public class ExoMediaPlayer extends AndroidMediaPlayer {

    public ExoMediaPlayer(Context context) {
        super(context);
    }
}
