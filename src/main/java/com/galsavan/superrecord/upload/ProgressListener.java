/*
 * Receives write progress as a fraction together with the byte counts.
 */
package com.galsavan.superrecord.upload;

public interface ProgressListener {

    void onProgress(float percent, long current, long total);

}
