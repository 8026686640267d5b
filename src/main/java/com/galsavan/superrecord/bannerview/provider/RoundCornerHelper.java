/*
 * Clips a view to a rounded outline of the given radius, and does nothing for a null view.
 */
package com.galsavan.superrecord.bannerview.provider;

import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

public class RoundCornerHelper {
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void setRoundCorners(View view, float cornerRadius) {
        if(view == null){
            return;
        }
        // Without clipping to the outline, the provider would only shape shadows and the content
        // would keep square corners.
        view.setClipToOutline(true);
        view.setOutlineProvider(new RoundCornerOutline(cornerRadius));
    }
}
