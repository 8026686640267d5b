// Stand-in for PictureSelector 2.x's PictureSelectorEngine (the app only names the type).
package com.luck.picture.lib.engine;

public interface PictureSelectorEngine {
}
