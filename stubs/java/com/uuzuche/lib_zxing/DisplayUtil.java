// Stand-in for zxing-library's DisplayUtil (cn.yipianfengye.android:zxing-library, not served here):
// the screen measures recorded by ZXingLibrary.initDisplayOpinion.
package com.uuzuche.lib_zxing;

public final class DisplayUtil {
    public static int screenWidthPx;
    public static int screenHeightPx;
    public static float density;
    public static int densityDpi;

    private DisplayUtil() {
    }
}
