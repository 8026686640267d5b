/*
 * Centred loading dialog that plays an animated GIF with an optional caption. setLoadingText may
 * be called before or after show(). It always stores the text, and it sets the view only once
 * onCreate has created it; onCreate applies the stored text again. The window is two thirds of the
 * screen width. It becomes a system overlay window only when useOverlay is set and overlay
 * permission is granted.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.bumptech.glide.Glide;

public class LoadingDialog3 extends Dialog {

    private TextView titleView;
    private ImageView loadingView;
    private CharSequence title;
    private boolean cancelable = true;
    private boolean useOverlay = false;

    public LoadingDialog3(@NonNull Context context) {
        super(context, R.style.MaterialDesignDialog);
    }

    public LoadingDialog3 setLoadingText(String text) {
        title = text;
        // Before onCreate, titleView is null, so the text is kept in title for onCreate to apply.
        // A null text leaves the current caption in place.
        if (titleView != null && text != null) {
            titleView.setText(text);
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_compare_loading);
        titleView = findViewById(R.id.title_text);
        loadingView = findViewById(R.id.loading_gif);
        Glide.with(getContext()).asGif().load(R.mipmap.login_loding).into(loadingView);
        setLoadingText((String) title);
        Window win = getWindow();
        WindowManager.LayoutParams layoutParams = win.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Uses integer arithmetic: a SCREEN_WIDTH of 1080 gives 1080 * 2 / 3 = 720.
        layoutParams.width = DeviceUtil.SCREEN_WIDTH * 2 / 3;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if(useOverlay && OverlayPermission.canDrawOverlays(getContext())){
            // From API 26 (O), apps must use TYPE_APPLICATION_OVERLAY for overlay windows. Older
            // devices take the TYPE_SYSTEM_ALERT branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }
        win.setAttributes(layoutParams);
    }
}
