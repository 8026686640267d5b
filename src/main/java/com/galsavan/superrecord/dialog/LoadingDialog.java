/*
 * Shows a centered loading dialog with an animated GIF, an optional title and a cancel button. The
 * title, cancel visibility and cancel listener can be set before or after the views exist. Each
 * setter stores its value in a field and, if the views are already found, applies it right away.
 * onCreate then finds the views and replays the stored values onto them, and sizes the window to
 * half the screen width.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.bumptech.glide.Glide;

public class LoadingDialog extends Dialog {
    private TextView titleText;
    private ImageView loadingGif;
    private ImageView cancelBtn;
    /**
     * Defaults to showing the cancel button until setCancelVisible(false) is called.
     */
    private boolean cancellable = true;
    private boolean overlayMode = false;
    private CharSequence text;
    private View.OnClickListener cancelClickListener;
    private boolean cancelVisible=true;
    /**
     * Returns this so it can be chained onto the constructor; before onCreate the value is only
     * stored and is applied later.
     */
    public LoadingDialog setCancelVisible(boolean visible) {
        this.cancelVisible = visible;
        if(cancelBtn!=null){
            if(cancelVisible){
                cancelBtn.setVisibility(View.VISIBLE);
            }else{
                cancelBtn.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * Only stores the listener; onCreate is the one place it is attached, so it must be set before
     * the dialog is first created to take effect.
     */
    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    /**
     * A null title is stored but leaves the text already on screen unchanged.
     */
    public LoadingDialog setTitle(String text) {
        this.text = text;
        if(titleText!=null){
            if(this.text!=null){
                titleText.setText(this.text);
            }
        }
       return this;
    }
    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.MaterialDesignDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_loading);
        titleText = findViewById(R.id.title_text);
        loadingGif = findViewById(R.id.loading_gif);
        cancelBtn = findViewById(R.id.cancel_btn);
        // Glide loads the GIF resource asynchronously into loadingGif and animates it.
        Glide.with(getContext()).asGif().load(R.mipmap.login_loding).into(loadingGif);
        if(cancelClickListener!=null){
            cancelBtn.setOnClickListener(cancelClickListener);
        }
        // The cast holds because setTitle(String) is the only place text is assigned.
        if(text!=null){
            setTitle((String) text);
        }
        setCancelVisible(cancelVisible);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Integer half of DeviceUtil.SCREEN_WIDTH; for example, 1080 gives 540, and an odd 1081
        // also gives 540.
        layoutParams.width = DeviceUtil.SCREEN_WIDTH /2;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (overlayMode && OverlayPermission.hasPermission(getContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        window.setAttributes(layoutParams);
    }
}
