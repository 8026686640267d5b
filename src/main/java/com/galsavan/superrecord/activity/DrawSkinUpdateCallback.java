/*
 * Sends each Result to onUpdateResponse on the held DrawSkinActivity and returns the same
 * reference, so downstream operators get the original value after the activity has handled it.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class DrawSkinUpdateCallback implements Func1<Object, Object> {
    public final DrawSkinActivity activity;

    public DrawSkinUpdateCallback(DrawSkinActivity drawSkinActivity) {
        this.activity = drawSkinActivity;
    }

    @Override
    public final Object call(Object obj) {
        DrawSkinActivity drawSkinActivity = this.activity;
        Result result = (Result) obj;
        drawSkinActivity.onUpdateResponse(result);
        return result;
    }
}
