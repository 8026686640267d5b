/*
 * Wraps android.media.MediaPlayer, which initPlayer creates, so it must run before any other call.
 * The MediaPlayer callbacks set up there forward to mPlayerEventListener, which is read each time
 * an event fires. Buffering updates are cached for getBufferedPercentage. When prepareAsync,
 * start, pause or seekTo throws IllegalStateException, the exception becomes an onError call
 * instead.
 */
package com.galsavan.dkplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

/**
 * Player engine over android.media.MediaPlayer. Calls made in a state MediaPlayer rejects are
 * reported as errors.
 */
public class AndroidMediaPlayer extends AbstractPlayer {

    private static final String TAG = "AndroidMediaPlayer";

    /**
     * Holding the application context keeps no activity alive; it is needed only for content and
     * resource uris.
     */
    protected final Context mContext;
    protected MediaPlayer mMediaPlayer;
    /**
     * Last value from the buffering update callback, set back to 0 by reset().
     */
    private int mBufferedPercent;

    public AndroidMediaPlayer(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void initPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
        // The listener field is read when the event arrives, so setPlayerEventListener must come
        // before the first callback.
        mMediaPlayer.setOnPreparedListener(mp -> mPlayerEventListener.onPrepared());
        mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
            mPlayerEventListener.onInfo(what, extra);
            return true;
        });
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            // A size of zero in either dimension is dropped, so the listener only ever receives a
            // real width and height.
            if (width > 0 && height > 0) {
                mPlayerEventListener.onVideoSizeChanged(width, height);
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener((mp, percent) -> mBufferedPercent = percent);
        mMediaPlayer.setOnCompletionListener(mp -> mPlayerEventListener.onCompletion());
        // Returning true keeps MediaPlayer from also calling onCompletion after an error.
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "MediaPlayer error " + what + "/" + extra);
            mPlayerEventListener.onError();
            return true;
        });
    }

    @Override
    public boolean setDataSource(String path) {
        try {
            // A plain path such as /sdcard/a.mp4 has a null scheme, and because the constants'
            // equals is called on them, null is handled and takes the string overload.
            String scheme = Uri.parse(path).getScheme();
            if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                    || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
                mMediaPlayer.setDataSource(mContext, Uri.parse(path));
            } else {
                mMediaPlayer.setDataSource(path);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot open " + path, e);
            mPlayerEventListener.onError();
            return false;
        }
    }

    @Override
    public void prepareAsync() {
        try {
            mMediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void start() {
        try {
            mMediaPlayer.start();
        } catch (IllegalStateException e) {
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void pause() {
        try {
            mMediaPlayer.pause();
        } catch (IllegalStateException e) {
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void reset() {
        // Cleared so the next source starts with no stale buffering figure.
        mBufferedPercent = 0;
        mMediaPlayer.reset();
    }

    @Override
    public void release() {
        // The error listener is removed first, so an error raised while releasing never reaches
        // the listener.
        mMediaPlayer.setOnErrorListener(null);
        mMediaPlayer.release();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        try {
            // From API 26, SEEK_CLOSEST lands on the nearest frame. Older versions take an int,
            // and the cast wraps past Integer.MAX_VALUE, so 2147483648 ms becomes -2147483648.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mMediaPlayer.seekTo(time, MediaPlayer.SEEK_CLOSEST);
            } else {
                mMediaPlayer.seekTo((int) time);
            }
        } catch (IllegalStateException e) {
            mPlayerEventListener.onError();
        }
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public int getBufferedPercentage() {
        return mBufferedPercent;
    }

    @Override
    public void setSurface(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setLooping(boolean looping) {
        mMediaPlayer.setLooping(looping);
    }

    /**
     * Needs API 23; on older systems the speed stays 1.0. Note that MediaPlayer starts playback
     * when a non-zero speed is set.
     */
    @Override
    public void setSpeed(float speed) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            // Copies the current params with only the speed changed. A rejected speed is logged
            // rather than reported, so the play state does not change.
            mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(speed));
        } catch (IllegalStateException | IllegalArgumentException e) {
            Log.w(TAG, "speed " + speed + " not applied", e);
        }
    }
}
