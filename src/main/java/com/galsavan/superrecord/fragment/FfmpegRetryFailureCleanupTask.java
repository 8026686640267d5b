/*
 * Runs after FfmpegLoadRetryListener reports a failed load: it deletes the file at the listener's
 * ffmpeg path and calls the fragment's dismiss.
 */
package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.utils.Utils;

class FfmpegRetryFailureCleanupTask implements Runnable {
    final FfmpegLoadRetryListener listener;

    FfmpegRetryFailureCleanupTask(final FfmpegLoadRetryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        Utils.deleteSingleFile(listener.file);
        listener.fragment.dismiss();
    }
}
