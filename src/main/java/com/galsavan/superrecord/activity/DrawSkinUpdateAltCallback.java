/*
 * Passes each Result to onUpdateAltResponse, a different DrawSkinActivity handler from the one
 * DrawSkinUpdateCallback uses, and returns the value unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class DrawSkinUpdateAltCallback implements Func1<Object, Object> {
    public final DrawSkinActivity activity;

    public DrawSkinUpdateAltCallback(DrawSkinActivity drawSkinActivity) {
        this.activity = drawSkinActivity;
    }

    @Override
    public final Object call(Object obj) {
        DrawSkinActivity drawSkinActivity = this.activity;
        // Any input that is not a Result throws ClassCastException here, before the activity sees
        // it.
        Result result = (Result) obj;
        drawSkinActivity.onUpdateAltResponse(result);
        return result;
    }
}
