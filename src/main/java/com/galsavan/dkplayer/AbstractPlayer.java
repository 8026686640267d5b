package com.galsavan.dkplayer;

import android.view.Surface;

/**
 * A media engine behind VideoView. Implementations report prepare, info, size, completion and
 * errors through the PlayerEventListener set with setPlayerEventListener.
 */
public abstract class AbstractPlayer {

    /** Info codes passed to PlayerEventListener.onInfo (same values as android.media.MediaPlayer). */
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    protected PlayerEventListener mPlayerEventListener;

    public void setPlayerEventListener(PlayerEventListener listener) {
        mPlayerEventListener = listener;
    }

    public abstract void initPlayer();

    /**
     * Opens a file path, content/resource uri or network url. On failure onError is reported and
     * false returned.
     */
    public abstract boolean setDataSource(String path);

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void reset();

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract int getBufferedPercentage();

    public abstract void setSurface(Surface surface);

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void setLooping(boolean looping);

    public abstract void setSpeed(float speed);

    public interface PlayerEventListener {

        void onPrepared();

        void onInfo(int what, int extra);

        void onVideoSizeChanged(int width, int height);

        void onCompletion();

        void onError();
    }
}
