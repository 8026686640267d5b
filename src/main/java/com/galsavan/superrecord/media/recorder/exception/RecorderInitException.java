/*
 * Reports that the Android audio recorder could not be initialised.
 */
package com.galsavan.superrecord.media.recorder.exception;

public class RecorderInitException extends RecorderException {

    public RecorderInitException() {
        super("init Android audioRecorder error");
    }
}
