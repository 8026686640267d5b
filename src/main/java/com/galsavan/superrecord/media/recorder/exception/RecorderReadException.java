/*
 * Reports a failed recorder read, carrying the error code in the message.
 */
package com.galsavan.superrecord.media.recorder.exception;

public class RecorderReadException extends RecorderException {

    public RecorderReadException(int error) {
        super("recorder read error " + error);
    }
}
