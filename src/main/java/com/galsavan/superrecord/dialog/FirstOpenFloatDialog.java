/*
 * Shows a screen-wide, two-step intro dialog whose single button first swaps the content image and
 * then either calls a caller-supplied listener or stores false through
 * AppPrefs.setIsSmallFirstFloat and closes. All layout and window setup happens in onCreate. The
 * listener is read at tap time, so it may be set at any point before the second tap.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.utils.DeviceUtil;

public class FirstOpenFloatDialog extends Dialog {

    public FirstOpenFloatDialog(@NonNull Context context) {
        super(context, R.style.MaterialDesignDialog);
        this.context = context;
    }

    private TextView knowTv;
    private ImageView contentImage;
    private Context context;
    private android.view.View.OnClickListener knowClickListener;
    /**
     * Read only in onCreate, so it must be set before the first show; false zeroes the margins of
     * the R.id.top layout.
     */
    private boolean showTopMargin = true;
    /**
     * Read only in onCreate; when true and overlay permission is held, the window type is replaced
     * so the dialog can sit above other apps.
     */
    private boolean overlayMode = false;

    public void setKnowClickListener(android.view.View.OnClickListener knowClickListener) {
        this.knowClickListener = knowClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_first_open_float);
        if (!showTopMargin) {
            LinearLayout linearLayout = findViewById(R.id.top);
            // The cast holds only while R.id.top sits inside a RelativeLayout; any other parent
            // type throws ClassCastException here.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            linearLayout.setLayoutParams(params);
        }
        knowTv = findViewById(R.id.know);
        contentImage = findViewById(R.id.content_image);
        knowTv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // A two-step button keyed on its visible text. The first tap shows the second
                // image and relabels the button; the next tap goes to the caller's listener, or
                // else stores the flag and closes. Changing the layout's initial label skips the
                // first step.
                if (knowTv.getText().toString().equals("下一步")) {
                    contentImage.setImageResource(R.mipmap.ic_first_open2);
                    knowTv.setText("知道啦");
                } else if (knowClickListener != null) {
                    knowClickListener.onClick(v);
                } else {
                    // This runs only when no listener is set; with a listener, nothing is stored
                    // and the dialog stays open unless the listener dismisses it.
                    AppPrefs.setIsSmallFirstFloat(context,false);
                    dismiss();
                }
            }
        });
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = DeviceUtil.SCREEN_WIDTH;
        // -1 is Android's MATCH_PARENT, so the window fills the height while the width comes from
        // DeviceUtil.SCREEN_WIDTH.
        layoutParams.height = -1;
        if (this.overlayMode) {
            // Without overlay permission the type is left at its default, so the dialog stays an
            // ordinary window of its Context.
            if (OverlayPermission.hasPermission(getContext())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {     // 8.0
                    layoutParams.type = 2038;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
            }
        }
        dialogWindow.setAttributes(layoutParams);
    }
}
