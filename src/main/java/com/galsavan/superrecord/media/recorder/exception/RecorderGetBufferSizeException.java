/*
 * Reports a failed buffer size query, carrying the error code in the message.
 */
package com.galsavan.superrecord.media.recorder.exception;

public class RecorderGetBufferSizeException extends RecorderException {

    public RecorderGetBufferSizeException(int error) {
        super("recorder get buffer size error " + error);
    }
}
