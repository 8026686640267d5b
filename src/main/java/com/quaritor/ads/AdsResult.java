/*
 * Holds a result and a loadOnly flag in final fields; toString labels the flag as isLoadOnly.
 */
package com.quaritor.ads;

public class AdsResult<T> {
    public final boolean loadOnly;
    public final T result;

    public AdsResult(boolean isLoadOnly, T result) {
        this.loadOnly = isLoadOnly;
        this.result = result;
    }

    @Override
    public String toString() {
        return "AdsResult{" +
                "isLoadOnly=" + loadOnly +
                ", result=" + result +
                '}';
    }
}
