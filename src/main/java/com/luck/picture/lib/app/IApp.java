package com.luck.picture.lib.app;

import android.content.Context;

import com.luck.picture.lib.engine.PictureSelectorEngine;

/**
 * What PictureAppMaster forwards to: the selector engine and the application context.
 */
public interface IApp {

    PictureSelectorEngine getPictureSelectorEngine();

    Context getAppContext();
}
