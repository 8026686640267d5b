/*
 * Posted by FfmpegLoadListener after a failed ffmpeg load, it deletes the listener's binary file
 * and then calls the fragment's dismiss.
 */
package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.utils.Utils;

class FfmpegFailureCleanupTask implements Runnable {
    final FfmpegLoadListener listener;

    FfmpegFailureCleanupTask(final FfmpegLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        Utils.deleteSingleFile(listener.file);
        listener.fragment.dismiss();
    }
}
