package com.galsavan.superrecord.cache;

import android.content.Context;

/**
 * Entry point for caching the community's network videos while they play.
 *
 * No caching proxy is available in this build, so the player streams each video straight from its
 * url: getProxyUrl hands the url back unchanged, and preload/startCacheTask fetch nothing, since
 * bytes fetched ahead could not be handed to the player.
 */
public class VideoCacheManager {

    private static volatile VideoCacheManager instance;

    private VideoCacheManager() {
    }

    public static VideoCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoCacheManager.class) {
                if (instance == null) {
                    instance = new VideoCacheManager();
                }
            }
        }
        return instance;
    }

    public static VideoCacheManager get(Context context) {
        return getInstance(context);
    }

    /** The address the player should open for url: here the url itself. */
    public String getProxyUrl(String url) {
        return url;
    }

    /** Asks for the start of the video at list position index to be fetched ahead; does nothing here. */
    public void preload(String url, int index) {
    }

    /** Asks for the video at list position index to be cached; does nothing here. */
    public void startCacheTask(String url, int index) {
    }
}
