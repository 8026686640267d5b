package com.galsavan.superrecord.bean;

/**
 * Answer of v4/watch_video_get_golds (coins for watched minutes); callers read none of its fields.
 */
public class WatchVIdeoGoldBean {
}
