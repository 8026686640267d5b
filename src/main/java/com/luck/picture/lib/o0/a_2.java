package com.luck.picture.lib.o0;

import android.content.Context;

import com.luck.picture.lib.engine.PictureSelectorEngine;

/**
 * What b_2 forwards to: the selector engine and the application context.
 */
public interface a_2 {

    PictureSelectorEngine a();

    Context b();
}
