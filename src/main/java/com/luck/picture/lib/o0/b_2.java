package com.luck.picture.lib.o0;

import android.content.Context;

import com.luck.picture.lib.engine.PictureSelectorEngine;

// Singleton that forwards calls to a registered delegate, if any.
public class b_2 implements a_2 {
    private b_2() {
    }

    private static b_2 a;

    public static b_2 d() {
        if (a == null) {
            synchronized (b_2.class) {
                if (a == null) {
                    a = new b_2();
                }
            }
        }
        return a;
    }

    private a_2 b;

    public a_2 c() {
        return b;
    }

    public void e(a_2 delegate) {
        this.b = delegate;
    }

    @Override
    public PictureSelectorEngine a() {
        // Read once into a local so a concurrent e(null) cannot clear it between the null check
        // and the call.
        a_2 delegate = b;
        if (delegate == null) {
            // Returns null when no delegate is registered.
            return null;
        }
        return delegate.a();
    }

    @Override
    public Context b() {
        a_2 delegate = b;
        if (delegate == null) {
            return null;
        }
        return delegate.b();
    }
}
