/*
 * An Rx map function that hands each emitted Result to the CommentDialog's onAddResult and then
 * passes the same object downstream. An emission that is not a Result fails the cast.
 */
package com.galsavan.superrecord.dialog;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class CommentResultForwarder implements Func1 {
    public final CommentDialog commentDialog;

    public CommentResultForwarder(CommentDialog dialog) {
        this.commentDialog = dialog;
    }

    @Override
    public final Object call(Object obj) {
        CommentDialog dialog = this.commentDialog;
        Result result = (Result) obj;
        dialog.onAddResult(result);
        return result;
    }
}
