/*
 * Shows a centered guide that lists the storage and audio permissions the app still lacks. It has
 * a close button and an open-permission button, and the caller supplies their listeners. onCreate
 * asks PermissionUtil about each permission and hides the row of any that is already granted. It
 * then sizes the window and picks its type the same way PermissionDialog does.
 */
package com.galsavan.superrecord.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.galsavan.superrecord.utils.PermissionUtil;

public class PermissionGuideDialog extends Dialog {
    private View.OnClickListener closeListener;
    private View.OnClickListener openListener;
    private boolean useDefaultMargin = true;
    private boolean showOverlayWindow = false;
    private Context context;
    private ImageView closeButton;
    private TextView openPermissionText;
    private View view;
    private View strongLayout;
    private View audioLayout;
    public PermissionGuideDialog(Context context) {
        super(context, R.style.MaterialDesignDialog);
        this.context = context;
    }


    /**
     * Both listeners are attached only in onCreate, so they must be set before the dialog is first
     * shown. A null listener leaves its button without a handler.
     */
    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setOpenListener(View.OnClickListener openListener) {
        this.openListener = openListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_one_key_permission_layout);
        if (!useDefaultMargin) {
            LinearLayout top = findViewById(R.id.top);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) top.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            top.setLayoutParams(layoutParams);
        }
        closeButton = findViewById(R.id.close_btn);
        view = findViewById(R.id.view);
        strongLayout =findViewById(R.id.strong_layout);
        audioLayout = findViewById(R.id.audio_layout);
        openPermissionText = findViewById(R.id.open_permission);

        // When lacksPermission returns false, the permission is held, so its row is hidden along
        // with the shared view. That view disappears if either row is hidden and stays only when
        // both permissions are missing.
        if(!PermissionUtil.lacksPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            strongLayout.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        if(!PermissionUtil.lacksPermission(context, Manifest.permission.RECORD_AUDIO)){
            audioLayout.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }

        if (closeListener != null) {
            closeButton.setOnClickListener(closeListener);
        }
        if (openListener != null) {
            openPermissionText.setOnClickListener(openListener);
        }
        Window window = getWindow();
        final WindowManager.LayoutParams wrl = window.getAttributes();
        wrl.gravity = Gravity.CENTER;
        // The width is the screen width minus DeviceUtil.dip2px(60F); for example, a returned 180
        // on a 1080-pixel-wide screen gives 900 pixels.
        wrl.width = DeviceUtil.SCREEN_WIDTH - DeviceUtil.dip2px(60F);  // 去掉一边的margin
        wrl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The overlay type applies only with showOverlayWindow set and overlay permission held.
        // API 26 and above use TYPE_APPLICATION_OVERLAY in place of TYPE_SYSTEM_ALERT.
        if (showOverlayWindow && OverlayPermission.hasPermission(getContext())) {
            if (Build.VERSION.SDK_INT >= 26) {//8.0新特性
                wrl.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                wrl.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }
        window.setAttributes(wrl);


    }
}
