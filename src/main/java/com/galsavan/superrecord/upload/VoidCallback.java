/*
 * Callback for an event that carries no data.
 */
package com.galsavan.superrecord.upload;

public interface VoidCallback {
    void onEvent();
}
