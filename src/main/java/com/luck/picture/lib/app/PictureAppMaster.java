package com.luck.picture.lib.app;

import android.content.Context;

import com.luck.picture.lib.engine.PictureSelectorEngine;

// Singleton that forwards calls to a registered delegate, if any.
public class PictureAppMaster implements IApp {
    private PictureAppMaster() {
    }

    private static PictureAppMaster mInstance;

    public static PictureAppMaster getInstance() {
        if (mInstance == null) {
            synchronized (PictureAppMaster.class) {
                if (mInstance == null) {
                    mInstance = new PictureAppMaster();
                }
            }
        }
        return mInstance;
    }

    private IApp app;

    public IApp getApp() {
        return app;
    }

    public void setApp(IApp delegate) {
        this.app = delegate;
    }

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        // Read once into a local so a concurrent setApp(null) cannot clear it between the null
        // check and the call.
        IApp delegate = app;
        if (delegate == null) {
            // Returns null when no delegate is registered.
            return null;
        }
        return delegate.getPictureSelectorEngine();
    }

    @Override
    public Context getAppContext() {
        IApp delegate = app;
        if (delegate == null) {
            return null;
        }
        return delegate.getAppContext();
    }
}
