/*
 * Holds only a name string, not an activity: call passes it with each Result to the static
 * MainNewActivity.handleNameResult and returns the Result.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class MainNewNameCallback implements Func1<Object, Object> {
    public final String name;

    public MainNewNameCallback(String name) {
        this.name = name;
    }

    @Override
    public final Object call(Object obj) {
        String name = this.name;
        Result result = (Result) obj;
        MainNewActivity.handleNameResult(name, result);
        return result;
    }
}
