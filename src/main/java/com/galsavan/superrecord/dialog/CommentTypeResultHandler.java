package com.galsavan.superrecord.dialog;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result with the stored index to the dialog's onDeleteResult, then emits the
 * Result unchanged.
 */
public final class CommentTypeResultHandler implements Func1 {
    public final CommentDialog dialog;
    public final int index;

    public CommentTypeResultHandler(CommentDialog dialog, int index) {
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public final Object call(Object obj) {
        Result result = (Result) obj;
        this.dialog.onDeleteResult(this.index, result);
        return result;
    }
}
