/*
 * Forwards each Result to the dialog's onLikeResult, together with the comment and list position
 * captured at construction, and then returns the same Result unchanged, so it can serve as an Rx
 * Func1 mapping step.
 */
package com.galsavan.superrecord.dialog;

import com.galsavan.superrecord.bean.CommentBean;
import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class CommentResultHandler implements Func1 {
    public final CommentDialog dialog;
    public final CommentBean comment;
    public final int position;

    public CommentResultHandler(CommentDialog dialog, CommentBean comment, int position) {
        this.dialog = dialog;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public final Object call(Object obj) {
        Result result = (Result) obj;
        this.dialog.onLikeResult(this.comment, this.position, result);
        return result;
    }
}
