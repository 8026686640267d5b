// Stand-in for PictureSelector 2.x's OnImageCompleteCallback: loading state of a preview image.
package com.luck.picture.lib.listener;

public interface OnImageCompleteCallback {

    void onShowLoading();

    void onHideLoading();
}
