/*
 * Handles the ffmpeg load the same way as FfmpegLoadListener, but is used when no ffmpeg file
 * existed yet. After the dialog text changes, FfmpegRetryFailureCleanupTask or
 * FfmpegRetrySuccessTask runs 600 ms later with this listener's file and position.
 */
package com.galsavan.superrecord.fragment;

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import java.io.File;

class FfmpegLoadRetryListener extends LoadBinaryResponseHandler {
    final VideoFragment fragment;
    final File file;
    final int position;

    FfmpegLoadRetryListener(final VideoFragment fragment, final File file, final int n) {
        this.fragment = fragment;
        this.file = file;
        this.position = n;
    }

    @Override
    public void onFailure() {

        fragment.updateVideoLoadingDialog("分享组件初始化失败");
        fragment.postMainRunnableDelay(new FfmpegRetryFailureCleanupTask(this), 600);
    }

    @Override
    public void onSuccess() {

        fragment.updateVideoLoadingDialog("分享组件初始化成功");
        fragment.postMainRunnableDelay(new FfmpegRetrySuccessTask(this), 600);
    }
}
