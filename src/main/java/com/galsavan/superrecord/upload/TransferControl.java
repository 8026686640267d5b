/*
 * Start, pause and stop commands for a transfer.
 */
package com.galsavan.superrecord.upload;

public interface TransferControl {
    void onStart();

    void onPause();

    void onStop();
}
