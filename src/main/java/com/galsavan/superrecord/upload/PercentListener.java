/*
 * Callback that receives a completion percentage as an int.
 */
package com.galsavan.superrecord.upload;

public interface PercentListener {
    void onPercent(int percent);
}
