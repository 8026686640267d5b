/*
 * Pairs a fixed position with each Result: call casts the input, passes both to onSkinListResponse
 * and returns the input unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class DrawSkinListCallback implements Func1<Object, Object> {
    public final DrawSkinActivity activity;
    /**
     * Set once at construction, so every Result through this instance is reported with the same
     * position.
     */
    public final int position;

    public DrawSkinListCallback(DrawSkinActivity drawSkinActivity, int position) {
        this.activity = drawSkinActivity;
        this.position = position;
    }

    @Override
    public final Object call(Object obj) {
        DrawSkinActivity drawSkinActivity = this.activity;
        int i = this.position;
        Result result = (Result) obj;
        drawSkinActivity.onSkinListResponse(i, result);
        return result;
    }
}
