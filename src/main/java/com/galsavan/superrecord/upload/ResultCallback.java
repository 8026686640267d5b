/*
 * Reports either a successful response string or a failure.
 */
package com.galsavan.superrecord.upload;

public interface ResultCallback {

    void onSuccess(String response);

    void onFailure();
}
