/*
 * Runs after FfmpegLoadRetryListener reports success: it closes the loading dialog, then shares
 * the video at the stored list position through shareVideoAfterInit.
 */
package com.galsavan.superrecord.fragment;

class FfmpegRetrySuccessTask implements Runnable {
    final FfmpegLoadRetryListener listener;

    FfmpegRetrySuccessTask(final FfmpegLoadRetryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        listener.fragment.dismissVideoLoading();
        listener.fragment.shareVideoAfterInit(listener.position);
    }
}
