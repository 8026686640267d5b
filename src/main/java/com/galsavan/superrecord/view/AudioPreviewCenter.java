/*
 * Plays dubbing audio clips alongside a video player, driven by the player's start, pause,
 * completion and progress callbacks. When the video reaches a position inside a clip's range, that
 * clip is loaded into one shared MediaPlayer and started at the matching offset, and the video's
 * volume is lowered to make room for it. isPlayingAudio stops progress callbacks from reloading a
 * clip that is already running. mPlayRequest cancels pending asynchronous prepares whenever audio
 * is paused or replaced. Recording mode or an empty clip list stops new clips from being
 * triggered.
 */
package com.galsavan.superrecord.view;

import android.media.MediaPlayer;

import com.galsavan.dkplayer.VideoView;
import com.galsavan.superrecord.bean.DubbingAudioModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AudioPreviewCenter implements MediaPlayer.OnCompletionListener {

    private MediaPlayer mAudioPlayer;
    private VideoView mVideoView;
    private List<DubbingAudioModel> mDubbings = new ArrayList<>();

    private boolean isPlayingAudio = false;
    private boolean hasDubbing = false;
    private boolean isRecording = false;
    /**
     * Generation counter: pauseAudio increments it, and a prepare callback only starts playback if
     * the counter still equals the value captured when that prepare was requested.
     */
    private int mPlayRequest = 0;


    public AudioPreviewCenter(VideoView mVideoView) {
        this.mVideoView = mVideoView;
        mAudioPlayer = new MediaPlayer();
        mAudioPlayer.setOnCompletionListener(this);
    }

    /**
     * Only the first clip whose range strictly contains the position is used; e.g. for a clip
     * spanning 1000 to 5000 ms, position 1000 finds nothing, while position 1200 plays the clip
     * from 200 ms.
     */
    private synchronized void findSuitableAudioAndPlay(final long position) {
        isPlayingAudio = true;
        // Pausing first restores full video volume and increments mPlayRequest, so an earlier
        // prepare still in flight will not start.
        pauseAudio();
        DubbingAudioModel suitableAudio = null;
        for (DubbingAudioModel audio : mDubbings) {
            if (position > audio.getStartPosition()
                    && position < audio.getEndPosition()) {
                suitableAudio = audio;
                break;
            }
        }
        if (suitableAudio == null) {
            isPlayingAudio = false;
            return;
        }
        try {
            mAudioPlayer.reset();
            mAudioPlayer.setDataSource(suitableAudio.getPath());
            // Clip and video volumes always add up to 1: a clip volume of 0.4 gives the clip 0.2
            // and the video 0.8, and 1.0 gives both 0.5.
            float reduce = suitableAudio.getVolume() / 2.0F;
            mAudioPlayer.setVolume(reduce, reduce);
            mVideoView.setVolume(1 - reduce, 1 - reduce);
            mAudioPlayer.prepareAsync();
            final int seekPosition = (int) (position - suitableAudio.getStartPosition());
            final int request = mPlayRequest;
            mAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (request != mPlayRequest) {
                        return;
                    }
                    mAudioPlayer.seekTo(seekPosition);
                    mAudioPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            isPlayingAudio = false;
        }
    }

    /**
     * isPlayingAudio is left unchanged here, so after a pause, progress updates alone will not
     * restart audio; onVideoStart searches again regardless of that flag.
     */
    private void pauseAudio() {
        mPlayRequest++;
        mVideoView.setVolume(1, 1);
        if (mAudioPlayer.isPlaying()) {
            mAudioPlayer.pause();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        isPlayingAudio = false;
        mVideoView.setVolume(1, 1);
    }


    public void onVideoComplete() {
        pauseAudio();
    }

    public void onVideoPause() {
        pauseAudio();
    }

    /**
     * duration and bufferPercentage are ignored; only the position drives the clip lookup.
     */
    public void onVideoProgressUpdate(long position, long duration, int bufferPercentage) {
        if (!isRecording && hasDubbing && !isPlayingAudio) {
            findSuitableAudioAndPlay(position);
        }
    }

    public void onVideoStart() {
        if (!isRecording && hasDubbing) {
            findSuitableAudioAndPlay(mVideoView.getCurrentPosition());
        }
    }

    /**
     * The given list is copied, so later changes to it have no effect until setDubbings is called
     * again; null or empty turns the playback triggers off.
     */
    public void setDubbings(List<DubbingAudioModel> dubbings) {
        mDubbings.clear();
        if (dubbings == null || dubbings.isEmpty()) {
            hasDubbing = false;
            return;
        }

        hasDubbing = true;
        mDubbings.addAll(dubbings);
    }

    /**
     * Only blocks new clips from starting; a clip that is already playing keeps playing.
     */
    public void startRecording() {
        isRecording = true;
    }

    public void stopRecording() {
        isRecording = false;
    }

    /**
     * Every other method uses mAudioPlayer, so this object must not be used after release.
     */
    public void release() {
        mAudioPlayer.release();
    }
}
