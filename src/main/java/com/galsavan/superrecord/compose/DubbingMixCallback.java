/*
 * Handles the run that writes tempDest, a copy of a video with a silent audio track added, because
 * the source had none. On success it starts mixDubbingAudio from tempDest into dest, with a
 * DubbingProgressCallback that holds this object. The fields carry the volume, sound list,
 * listener and duration that the second run needs. A false return from mixDubbingAudio gives
 * onFail with an empty message, while a failed first run passes on the ffmpeg message.
 */
package com.galsavan.superrecord.compose;

import com.galsavan.superrecord.utils.Utils;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;

import java.util.List;

class DubbingMixCallback implements FFmpegExecuteResponseHandler {
    final String tempDest;
    final String dest;
    final float srcVolume;
    final List sounds;
    final FfmpegCallback listener;
    final long duration;

    DubbingMixCallback(final String tempDest, final String dest, final float srcVolume, final List sounds, final FfmpegCallback listener, final long duration) {
        this.tempDest = tempDest;
        this.dest = dest;
        this.srcVolume = srcVolume;
        this.sounds = sounds;
        this.listener = listener;
        this.duration = duration;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String message) {
        FfmpegCommander commander = FfmpegCommander.getInstance();
        if (!commander.mixDubbingAudio(this.tempDest, this.dest, this.srcVolume, this.sounds, new DubbingProgressCallback(this))) {
            if (this.listener != null) {
                this.listener.onFail("");
            }
        }
    }

    @Override
    public void onFailure(String message) {
        if (this.listener != null) {
            this.listener.onFail(message);
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onProgress(String message) {
        if (this.listener == null) {
            return;
        }
        long progressTime = Utils.getProgressTime(message);
        if (progressTime <= 0) {
            return;
        }

        // This stage reports 0 to 20 of the overall progress. For example, progressTime 3000 ms of
        // a 6000 ms duration gives 10. There is no cap, so a progress time past duration yields
        // more than 20.
        int progress = Math.round(progressTime * 20.0f / duration);
        this.listener.onProgressUpdated(progress, "正在合成中...");
    }
}
