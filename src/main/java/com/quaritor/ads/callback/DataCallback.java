/*
 * Generic callback that delivers an AdsResult on success, or an error code and message on failure.
 */
package com.quaritor.ads.callback;

import com.quaritor.ads.AdsResult;

public interface DataCallback<T> {

    void onSuccess(AdsResult<T> adsResult);

    void onFail(String code, String msg);
}
