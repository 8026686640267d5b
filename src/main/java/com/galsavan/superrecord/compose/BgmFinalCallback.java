/*
 * Handles the last run of the looped-music chain, the mixAudio call that BgmStageCallback starts,
 * and reads every path, duration and the listener through stage.mixCallback. On success the
 * listener gets dest, and on failure it gets onFail with an empty message. Its progress fills the
 * range from 20 to 99, which follows the 0 to 20 reported while the music was looped.
 */
package com.galsavan.superrecord.compose;

import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.Utils;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;

class BgmFinalCallback implements FFmpegExecuteResponseHandler {
    final BgmStageCallback stage;

    BgmFinalCallback(final BgmStageCallback stage) {
        this.stage = stage;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String message) {
        // Both temporary music files are deleted on success, as on failure.
        FileUtils.deleteFile(stage.mixCallback.tempBgmPath);
        FileUtils.deleteFile(stage.mixCallback.tempBgmPath2);
        if (stage.mixCallback.listener != null) {
            stage.mixCallback.listener.onSuccess(stage.mixCallback.dest);
        }
    }

    @Override
    public void onFailure(String message) {
        // The two temporary files are removed before the listener is told of the failure.
        FileUtils.deleteFile(stage.mixCallback.tempBgmPath);
        FileUtils.deleteFile(stage.mixCallback.tempBgmPath2);
        if (stage.mixCallback.listener != null) {
            stage.mixCallback.listener.onFail("");
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onProgress(String message) {
        if (stage.mixCallback.listener == null) {
            return;
        }
        long progressTime = Utils.getProgressTime(message);
        if (progressTime <= 0) {
            return;
        }
        // The mix stage owns the upper 80 points, measured against the video length. With
        // videoDuration 10000 ms and progressTime 5000 ms this gives 20 + 40 = 60.
        int progress = 20 + Math.round(progressTime * 80f / stage.mixCallback.videoDuration);
        // Only an exact 100 is lowered to 99, and a larger value passes through unchanged.
        if (progress == 100) {
            progress = 99;
        }
        stage.mixCallback.listener.onProgressUpdated(progress, "正在合成中，已处理视频长度：" + Utils.stringForTime(progressTime));
    }
}
