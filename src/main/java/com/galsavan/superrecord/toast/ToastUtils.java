/*
 * Shows toast messages from any thread: a call made off the main thread is posted to the main
 * looper, and the text is captured with it. The toast is built only when it is about to be
 * displayed, so style, gravity and layout are read at that moment, not when show was called.
 * Nothing is shown until init has stored the application.
 */
package com.galsavan.superrecord.toast;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;

import com.galsavan.superrecord.toast.style.BlackToastStyle;

/**
 * Shows short messages from any thread. The style, gravity and custom layout apply to the next
 * messages until changed.
 */
public class ToastUtils {
    private static Application application;
    /**
     * Bound to the main looper so that a toast requested from a background thread is built and
     * shown on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static BlackToastStyle style = new BlackToastStyle();
    private static int gravity = Gravity.BOTTOM;
    /**
     * 0 means no custom layout. A custom layout needs a TextView with id android.R.id.message, or
     * the inflated view is shown without the text.
     */
    private static int layoutId;

    public static void init(Application app) {
        application = app;
    }

    public static void setStyle(BlackToastStyle toastStyle) {
        style = toastStyle;
    }

    public static void setGravity(int toastGravity) {
        gravity = toastGravity;
    }

    public static void setView(@LayoutRes int layout) {
        layoutId = layout;
    }

    public static void show(CharSequence text) {
        // Null or empty text, or a call before init, shows nothing.
        if (application == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            handler.post(() -> showNow(text));
        }
    }

    private static void showNow(CharSequence text) {
        Toast toast = new Toast(application);
        TextView textView;
        View view;
        if (layoutId != 0) {
            view = LayoutInflater.from(application).inflate(layoutId, null);
            textView = view.findViewById(android.R.id.message);
        } else {
            textView = new TextView(application);
            view = textView;
            GradientDrawable background = new GradientDrawable();
            background.setColor(style.getBackgroundColor());
            float density = application.getResources().getDisplayMetrics().density;
            background.setCornerRadius(style.getCornerRadius() * density);
            textView.setBackground(background);
            // Sets 12dp top and bottom and 24dp left and right. At density 2 that is 24 px and 48
            // px.
            int padding = (int) (12 * density);
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            textView.setTextColor(style.getTextColor());
            textView.setTextSize(style.getTextSize());
        }
        if (textView != null) {
            textView.setText(text);
        }
        toast.setView(view);
        // More than 20 characters gets the long duration. A 21-character text stays longer, and a
        // 20-character one stays short.
        toast.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // The 80dp lift applies only when gravity is exactly BOTTOM. A combined value such as
        // BOTTOM with CENTER_HORIZONTAL is not equal to it and gets offset 0.
        toast.setGravity(gravity, 0, gravity == Gravity.BOTTOM ? (int) (80 * application.getResources().getDisplayMetrics().density) : 0);
        toast.show();
    }
}
