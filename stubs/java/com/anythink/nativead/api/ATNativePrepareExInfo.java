// Stand-in for the AnyThink (TopOn) SDK's ATNativePrepareExInfo: adds the views that respond to
// clicks as the creative (e.g. the CTA button).
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

public class ATNativePrepareExInfo extends ATNativePrepareInfo {
    private List<View> creativeClickViewList;

    public void setCreativeClickViewList(List<View> creativeClickViewList) {
        this.creativeClickViewList = creativeClickViewList;
    }
}
