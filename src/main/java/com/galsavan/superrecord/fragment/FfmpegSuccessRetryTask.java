/*
 * Runs after FfmpegLoadListener reports success: it closes the loading dialog and shares the video
 * at the stored list position.
 */
package com.galsavan.superrecord.fragment;

class FfmpegSuccessRetryTask implements Runnable {
    final FfmpegLoadListener listener;

    FfmpegSuccessRetryTask(final FfmpegLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        listener.fragment.dismissVideoLoading();
        listener.fragment.shareVideoAfterInit(listener.position);
    }
}
