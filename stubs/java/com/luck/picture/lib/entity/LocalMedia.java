// Stand-in for PictureSelector 2.x's LocalMedia: one picked item.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;
    private final String realPath;

    public LocalMedia(String path, String realPath) {
        this.path = path;
        this.realPath = realPath;
    }

    /**
     * A content URI string from Android 10 on; a file path before.
     */
    public String getPath() {
        return path;
    }

    /**
     * A readable file path.
     */
    public String getRealPath() {
        return realPath;
    }
}
