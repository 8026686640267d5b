// Stand-in for the AnyThink (TopOn) SDK's ATShakeViewListener.
package com.anythink.core.api;

public interface ATShakeViewListener {
    void onDismiss();
}
