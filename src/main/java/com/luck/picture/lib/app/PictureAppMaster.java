package com.luck.picture.lib.app;

import android.content.Context;

import com.luck.picture.lib.engine.PictureSelectorEngine;

// Singleton that forwards calls to a registered delegate, if any.
public class PictureAppMaster implements IApp {
    private PictureAppMaster() {
    }

    private static PictureAppMaster a;

    public static PictureAppMaster d() {
        if (a == null) {
            synchronized (PictureAppMaster.class) {
                if (a == null) {
                    a = new PictureAppMaster();
                }
            }
        }
        return a;
    }

    private IApp b;

    public IApp c() {
        return b;
    }

    public void e(IApp delegate) {
        this.b = delegate;
    }

    @Override
    public PictureSelectorEngine a() {
        // Read once into a local so a concurrent e(null) cannot clear it between the null check
        // and the call.
        IApp delegate = b;
        if (delegate == null) {
            // Returns null when no delegate is registered.
            return null;
        }
        return delegate.a();
    }

    @Override
    public Context b() {
        IApp delegate = b;
        if (delegate == null) {
            return null;
        }
        return delegate.b();
    }
}
