/*
 * Turns a throwable into a black-style toast that shows its message, or a fixed failure text when
 * the message is null or empty.
 */
package com.galsavan.superrecord.adapter.base;

import android.text.TextUtils;

import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;

public abstract class ErrorToastUtils {

    public static void showError(Throwable throwable){
        String errorMsg = throwable.getMessage();
        if(TextUtils.isEmpty(errorMsg)){
            errorMsg = "请求失败";
        }
        showToast(errorMsg);
    }

    private static void showToast(String errorMsg){
        ToastUtils.setStyle(new BlackToastStyle());
        ToastUtils.show(errorMsg);
    }

}
