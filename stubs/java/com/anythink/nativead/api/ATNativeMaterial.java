// Stand-in for the AnyThink (TopOn) SDK's ATNativeMaterial (the content of a self-render native ad).
package com.anythink.nativead.api;

import android.graphics.Bitmap;
import android.view.View;

import com.anythink.core.api.ATShakeViewListener;

public interface ATNativeMaterial {
    String getTitle();

    String getDescriptionText();

    View getAdIconView();

    String getIconImageUrl();

    String getCallToActionText();

    View getAdMediaView(Object... objects);

    int getMainImageHeight();

    int getMainImageWidth();

    String getMainImageUrl();

    View getAdLogoView();

    String getAdChoiceIconUrl();

    Bitmap getAdLogo();

    String getAdFrom();

    View getShakeView(int width, int height, ATShakeViewListener listener);
}
