/*
 * Anything that can be read and switched between enabled and disabled.
 */
package com.galsavan.superrecord.upload;

public interface StateToggle {
    boolean isEnabled();

    void setEnabled(boolean isEnabled);
}
