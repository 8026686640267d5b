/*
 * Contract for showing an ad into a container for a page type, and for releasing it with
 * onDestroy.
 */
package com.quaritor.ads.view;

import android.app.Activity;
import android.view.ViewGroup;

public interface AdDisplay {
    /**
     * 显示广告
     */
    boolean show(Activity activity, ViewGroup viewGroup, String pageType);

    /**
     * 销毁广告
     */
    void onDestroy();
}
