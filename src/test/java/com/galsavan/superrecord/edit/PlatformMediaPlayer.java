package com.galsavan.superrecord.edit;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's MediaPlayer with two things a device's player does that the editing screens need:
 * it keeps playback params (speed), and it reports the picture size before "prepared".
 */
@Implements(MediaPlayer.class)
public class PlatformMediaPlayer extends ShadowMediaPlayer {
    static final int WIDTH = 720;
    static final int HEIGHT = 1280;

    @RealObject
    private MediaPlayer player;
    private PlaybackParams params = new PlaybackParams();

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }

    @Override
    public void invokePreparedListener() {
        MediaPlayer.OnVideoSizeChangedListener sizeListener = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
        if (sizeListener != null) {
            sizeListener.onVideoSizeChanged(player, WIDTH, HEIGHT);
        }
        super.invokePreparedListener();
    }
}
