package com.galsavan.superrecord.bean;

/** RxBus event: true pauses the playing video, false plays it again. */
public class PauseVideoEvent {
    private final boolean playOrPause;

    public PauseVideoEvent(boolean playOrPause) {
        this.playOrPause = playOrPause;
    }

    public boolean isPlayOrPause() {
        return playOrPause;
    }
}
