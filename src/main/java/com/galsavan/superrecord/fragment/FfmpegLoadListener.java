/*
 * Handles the result of FfmpegCommander.initialize when VideoFragment found an ffmpeg file whose
 * digest did not match. Each outcome first updates the loading dialog text and then posts a
 * follow-up 600 ms later. On failure that follow-up cleans up; on success it shares the video at
 * the stored list position.
 */
package com.galsavan.superrecord.fragment;

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import java.io.File;

class FfmpegLoadListener extends LoadBinaryResponseHandler {
    final VideoFragment fragment;
    final File file;
    final int position;

    FfmpegLoadListener(final VideoFragment fragment, final File file, final int n) {
        this.fragment = fragment;
        this.file = file;
        this.position = n;
    }

    @Override
    public void onFailure() {

        fragment.updateVideoLoadingDialog("分享组件初始化失败");
        fragment.postMainRunnableDelay(new FfmpegFailureCleanupTask(this), 600);
    }

    @Override
    public void onSuccess() {

        fragment.updateVideoLoadingDialog("分享组件初始化成功");
        fragment.postMainRunnableDelay(new FfmpegSuccessRetryTask(this), 600);
    }
}
