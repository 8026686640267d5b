package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * The position is fixed when the request is built; later list changes do not update it.
 */
public final class TagListIndexCallback implements Func1 {
    public final TagListActivity activity;
    public final int position;

    public TagListIndexCallback(TagListActivity tagListActivity, int position) {
        this.activity = tagListActivity;
        this.position = position;
    }

    @Override
    public final Object call(Object obj) {
        TagListActivity tagListActivity = this.activity;
        int i = this.position;
        Result result = (Result) obj;
        tagListActivity.deleteResultCallback(i, result);
        return result;
    }
}
