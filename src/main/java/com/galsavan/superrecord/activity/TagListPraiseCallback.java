package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * The position is fixed at construction, so the Result is applied to the item index captured then.
 */
public final class TagListPraiseCallback implements Func1 {
    public final TagListActivity activity;
    public final int position;

    public TagListPraiseCallback(TagListActivity tagListActivity, int position) {
        this.activity = tagListActivity;
        this.position = position;
    }

    @Override
    public final Object call(Object obj) {
        TagListActivity tagListActivity = this.activity;
        int i = this.position;
        Result result = (Result) obj;
        tagListActivity.praiseResultCallback(i, result);
        return result;
    }
}
