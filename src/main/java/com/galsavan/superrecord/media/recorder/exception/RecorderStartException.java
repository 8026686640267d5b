/*
 * Reports that the Android audio recorder failed to start.
 */
package com.galsavan.superrecord.media.recorder.exception;

public class RecorderStartException extends RecorderException {

    public RecorderStartException() {
        super("start Android audioRecorder error");
    }
}
