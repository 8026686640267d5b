// Stand-in for the AnyThink (TopOn) SDK's NativeAd (a filled native ad). This stand-in never fills
// an ad, so it never creates one.
package com.anythink.nativead.api;

import android.view.View;

public abstract class NativeAd {
    public abstract void setNativeEventListener(ATNativeEventExListener listener);

    public abstract boolean isNativeExpress();

    public abstract void renderAdContainer(ATNativeView view, View selfRenderView);

    public abstract void prepare(ATNativeView view, ATNativePrepareInfo prepareInfo);

    public abstract ATNativeMaterial getAdMaterial();

    public abstract void destory();

    public abstract void onPause();

    public abstract void onResume();
}
