// Stand-in for youth Banner's BannerImageAdapter (io.github.youth5201314:banner is not served): the
// app only names the type (an unused field of ScreenRecordingQualityActivity) and calls none of
// its members, so none are declared here.
package com.youth.banner.adapter;

public abstract class BannerImageAdapter<T> {
}
