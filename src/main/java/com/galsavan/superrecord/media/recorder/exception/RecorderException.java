/*
 * Unchecked base for recorder errors, so one catch of this type covers every subclass.
 */
package com.galsavan.superrecord.media.recorder.exception;

public class RecorderException extends RuntimeException {
    public RecorderException(String detailMessage) {
        super(detailMessage);
    }
}
