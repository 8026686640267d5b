/*
 * Handles the loopAudio step of the looped-music chain. When that step succeeds, it starts
 * mixAudio of modifiedSrc with the looped tempBgmPath2 into dest and passes itself to a
 * BgmFinalCallback. Every value it uses comes from the shared BgmMixCallback. A failure, or a
 * false return from mixAudio, reaches the listener as onFail with an empty message.
 */
package com.galsavan.superrecord.compose;

import com.galsavan.superrecord.utils.Utils;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;

class BgmStageCallback implements FFmpegExecuteResponseHandler {
    final BgmMixCallback mixCallback;

    BgmStageCallback(final BgmMixCallback mixCallback) {
        this.mixCallback = mixCallback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String message) {
        FfmpegCommander commander = FfmpegCommander.getInstance();
        if (!commander.mixAudio(mixCallback.modifiedSrc, mixCallback.tempBgmPath2, mixCallback.dest,
                mixCallback.originVolume, mixCallback.bgmVolume,
                new BgmFinalCallback(this))) {
            if (mixCallback.listener != null) {
                mixCallback.listener.onFail("");
            }
        }
    }

    @Override
    public void onFailure(String message) {
        if (mixCallback.listener != null) {
            mixCallback.listener.onFail("");
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onProgress(String message) {
        if (mixCallback.listener == null) {
            return;
        }
        long progressTime = Utils.getProgressTime(message);
        if (progressTime <= 0) {
            return;
        }
        // Looping owns the first 20 points, measured against the video length. For example,
        // progressTime 5000 ms of a 10000 ms video gives 10, and any value above 20 is held at 20
        // so that it stays below the mix stage's range.
        int progress = Math.round(progressTime * 20f / mixCallback.videoDuration);
        if (progress >= 20) {
            progress = 20;
        }
        mixCallback.listener.onProgressUpdated(progress, "正在合成中...");
    }
}
