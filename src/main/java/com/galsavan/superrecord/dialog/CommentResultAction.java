/*
 * Works as an Rx Func1 step that casts each emitted item to Result, hands it to the
 * CommentDialog's onListResult, and passes the same Result downstream unchanged.
 */
package com.galsavan.superrecord.dialog;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class CommentResultAction implements Func1<Object, Object> {
    public final CommentDialog commentDialog;

    public CommentResultAction(CommentDialog dialog) {
        this.commentDialog = dialog;
    }


    @Override
    public final Object call(Object obj) {
        CommentDialog commentDialog = this.commentDialog;
        Result result = (Result) obj;
        commentDialog.onListResult(result);
        return result;
    }
}
