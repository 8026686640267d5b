package com.galsavan.superrecord.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Watches the activity's decor view for the soft keyboard: after each layout the part of the
 * window hidden at the bottom is taken as the keyboard height, and changes are reported.
 */
public class SoftKeyboardUtil {

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private int lastHeight = -1;

    public void observeSoftKeyboard(Activity activity, OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        removeGlobalOnLayoutListener(activity);
        layoutListener = () -> {
            Rect visible = new Rect();
            decorView.getWindowVisibleDisplayFrame(visible);
            int hidden = decorView.getRootView().getHeight() - visible.bottom;
            // Less than a fifth of the screen is a navigation bar, not a keyboard.
            int keyboardHeight = hidden > decorView.getRootView().getHeight() / 5 ? hidden : 0;
            if (keyboardHeight != lastHeight) {
                lastHeight = keyboardHeight;
                if (listener != null) {
                    listener.onSoftKeyBoardChange(keyboardHeight, keyboardHeight > 0);
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void removeGlobalOnLayoutListener(Activity activity) {
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        lastHeight = -1;
    }

    public static void hideKeyboard(Activity activity, EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeyboardHeight, boolean isShow);
    }
}
