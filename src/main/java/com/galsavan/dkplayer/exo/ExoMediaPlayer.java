package com.galsavan.dkplayer.exo;

import android.content.Context;

import com.galsavan.dkplayer.AndroidMediaPlayer;

// ExoPlayer is not available in this build, so ExoMediaPlayer reuses the android.media.MediaPlayer
// engine of AndroidMediaPlayer unchanged. It keeps the type name that ExoVideoView and the
// VideoView<ExoMediaPlayer> fields use.

/**
 * Player engine of ExoVideoView (see the note above: it is the Android MediaPlayer engine).
 */
public class ExoMediaPlayer extends AndroidMediaPlayer {

    public ExoMediaPlayer(Context context) {
        super(context);
    }
}
