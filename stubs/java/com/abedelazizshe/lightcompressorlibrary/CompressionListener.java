// Stand-in for LightCompressor's CompressionListener (the app uses a fork of
// com.github.AbedElazizShe:LightCompressor, which is not on Maven Central).
package com.abedelazizshe.lightcompressorlibrary;

public interface CompressionListener {

    /** Called on the main thread before the work starts. */
    void onStart();

    /** Called on the main thread once the output file is complete. */
    void onSuccess();

    /** Called on the main thread when the video could not be compressed; no output is left. */
    void onFailure(String failureMessage);

    /** Called on the worker thread with the share of the video done, 0 to 100. */
    void onProgress(float percent);

    /** Called on the main thread when the work was cancelled. */
    void onCancelled();
}
