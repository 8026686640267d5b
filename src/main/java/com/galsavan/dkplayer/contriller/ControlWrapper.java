/*
 * Gives each control component one object through which it reaches both the VideoView and the
 * BaseVideoController it belongs to. Player calls such as play, pause, seek, size and full screen
 * go to the VideoView. Showing, fade-out and progress calls go back to the controller, which is
 * how a component like the seek bar can pause progress ticks during a drag.
 * BaseVideoController.setMediaPlayer creates it and passes it to every component's attach.
 */
package com.galsavan.dkplayer.contriller;

import com.galsavan.dkplayer.VideoView;

/**
 * What a control component may do with the player and its controller.
 */
public class ControlWrapper {

    private final VideoView<?> mPlayer;
    private final BaseVideoController mController;

    public ControlWrapper(VideoView<?> player, BaseVideoController controller) {
        mPlayer = player;
        mController = controller;
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    /** Pauses while playing, otherwise starts or resumes. */
    public void togglePlay() {
        // The player's state is read at the moment of the call, so the play button and a double
        // tap both switch between playing and paused.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    public void replay(boolean resetPosition) {
        mPlayer.replay(resetPosition);
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public void seekTo(long position) {
        mPlayer.seekTo(position);
    }

    public int getBufferedPercentage() {
        return mPlayer.getBufferedPercentage();
    }

    public int[] getVideoSize() {
        return mPlayer.getVideoSize();
    }

    public boolean isFullScreen() {
        return mPlayer.isFullScreen();
    }

    public void toggleFullScreen() {
        // BaseVideoController.onBackPressed uses this toggle to leave full screen.
        if (mPlayer.isFullScreen()) {
            mPlayer.stopFullScreen();
        } else {
            mPlayer.startFullScreen();
        }
    }

    public boolean isShowing() {
        return mController.isShowing();
    }

    public void toggleShowState() {
        mController.toggleShowState();
    }

    /**
     * The controller schedules hiding only while playing, so while paused this just clears any
     * pending hide.
     */
    public void startFadeOut() {
        mController.startFadeOut();
    }

    public void stopFadeOut() {
        mController.stopFadeOut();
    }

    public void startProgress() {
        mController.startProgress();
    }

    public void stopProgress() {
        mController.stopProgress();
    }
}
