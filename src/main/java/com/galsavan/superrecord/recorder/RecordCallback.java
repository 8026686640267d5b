/*
 * Callbacks for an output file path with cover and total, for progress values, and for errors with
 * the progress reached.
 */
package com.galsavan.superrecord.recorder;

public interface RecordCallback {

    void onOutput(String filepath, String cover, long total);

    void onProgress(long progress);

    void onError(Throwable throwable, long progress);

}
