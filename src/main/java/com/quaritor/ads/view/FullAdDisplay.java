/*
 * Contract for full-screen ads: check player readiness, and show either for a page type or by
 * default. The hosting page forwards onResume, onPause and onDestroy through it.
 */
package com.quaritor.ads.view;

import android.app.Activity;
import android.view.ViewGroup;

public interface FullAdDisplay {
    /**
     * 激励视频播放器是否准备好
     */
    boolean isReady2();

    /**
     * 显示激励广告
     */
    boolean show(Activity activity, ViewGroup viewGroup, String pageType);

    /**
     * 显示默认激励广告
     */
    boolean showDefault(Activity activity, ViewGroup viewGroup);

    /**
     * 页面生命周期 - onResume
     */
    void onResume();

    /**
     * 页面生命周期 - onPause
     */
    void onPause();

    /**
     * 销毁广告
     */
    void onDestroy();
}
