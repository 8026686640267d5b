/*
 * Handles the mixDubbingAudio run that DubbingMixCallback starts, and reads dest, duration and the
 * listener through that object. Success reports dest and failure passes on the ffmpeg message.
 * Progress fills the range from 20 to 99, after the silent-track stage.
 */
package com.galsavan.superrecord.compose;

import com.galsavan.superrecord.utils.Utils;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;

/**
 * 更新配音合成的进度
 */
class DubbingProgressCallback implements FFmpegExecuteResponseHandler {
    final DubbingMixCallback mixCallback;

    DubbingProgressCallback(final DubbingMixCallback mixCallback) {
        this.mixCallback = mixCallback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String message) {
        if (this.mixCallback.listener != null) {
            this.mixCallback.listener.onSuccess(this.mixCallback.dest);
        }
    }

    @Override
    public void onFailure(String message) {
        if (this.mixCallback.listener != null) {
            this.mixCallback.listener.onFail(message);
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onProgress(String message) {
        if (this.mixCallback.listener == null) {
            return;
        }
        long progressTime = Utils.getProgressTime(message);
        if (progressTime <= 0) {
            return;
        }
        // With duration 6000 ms and progressTime 3000 ms this gives 20 + 40 = 60. Only an exact
        // 100 is lowered to 99.
        int progress = 20 + Math.round(progressTime * 80.0f / mixCallback.duration);
        if (progress == 100) {
            progress = 99;
        }

        this.mixCallback.listener.onProgressUpdated(progress, "正在合成中，已处理视频长度：" + Utils.stringForTime(progressTime));
    }
}
