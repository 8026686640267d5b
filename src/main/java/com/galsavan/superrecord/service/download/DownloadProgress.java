/*
 * Carries one progress event posted on RxBus: the expected total byte count and the bytes read so
 * far, both set by the constructor.
 */
package com.galsavan.superrecord.service.download;

public class DownloadProgress {
    long total;
    long progress;

    public DownloadProgress(long total, long progress) {
        this.total = total;
        this.progress = progress;
    }

    public long getProgress() {
        return progress;
    }

    public long getTotal() {
        return total;
    }
}
