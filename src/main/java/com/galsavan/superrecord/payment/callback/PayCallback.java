package com.galsavan.superrecord.payment.callback;

/**
 * Outcome of one payment, reported once: success, cancel by the user, or failure with a code and
 * a message.
 */
public interface PayCallback {
    void success();

    void cancel();

    void fail(int code, String message);
}
