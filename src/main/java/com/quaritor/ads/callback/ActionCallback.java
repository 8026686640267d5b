/*
 * Callback that reports whether an action succeeded, or failed with a message.
 */
package com.quaritor.ads.callback;

public interface ActionCallback {

    void onSuccess();

    void onFail(String msg);
}
