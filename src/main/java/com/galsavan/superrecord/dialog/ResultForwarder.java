/*
 * An Rx map function that passes each emitted Result to the LuckDrawDialog's acceptUserLevelResult
 * and then returns it downstream. An emission that is not a Result fails the cast.
 */
package com.galsavan.superrecord.dialog;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class ResultForwarder implements Func1<Object, Object> {
    public final LuckDrawDialog receiver;

    public ResultForwarder(LuckDrawDialog dialog) {
        this.receiver = dialog;
    }

    @Override
    public final Object call(Object obj) {
        LuckDrawDialog dialog = this.receiver;
        Result result = (Result) obj;
        dialog.acceptUserLevelResult(result);
        return result;
    }
}
