package com.galsavan.dkplayer;

/**
 * Holds the app-wide VideoViewConfig. Without setConfig, the defaults of VideoViewConfig.Builder
 * apply.
 */
public final class VideoViewManager {

    private static VideoViewConfig sConfig;

    private VideoViewManager() {
    }

    public static synchronized void setConfig(VideoViewConfig config) {
        sConfig = config;
    }

    public static synchronized VideoViewConfig getConfig() {
        if (sConfig == null) {
            sConfig = VideoViewConfig.newBuilder().build();
        }
        return sConfig;
    }
}
