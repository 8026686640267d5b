/*
 * Contract for starting an ad load and checking whether the ad is ready.
 */
package com.quaritor.ads.view;

public interface AdLoadState {
    /**
     * 开始加载广告
     */
    void load();

    /**
     * 广告是否准备好了
     */
    boolean isReady();
}
