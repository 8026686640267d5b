/*
 * Shows a centred, wrap-content prompt that the back key cannot close, with an open button and a
 * cancel button. The cancel button only dismisses. The open button runs whatever listener was set
 * and does not dismiss on its own, so that listener must close the dialog if needed.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;

public class FloatPermissionDialog extends Dialog {


    public FloatPermissionDialog(@NonNull Context context) {
        super(context, R.style.MaterialDesignDialog);
        this.context = context;
    }
    private Context context;
    private TextView openFloatTv;
    private TextView cancelOpenTv;
    private LinearLayout backContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_float_permission);
        bindViews();
        configureWindow();
    }

    private void configureWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
        // With cancelling off, the back key does nothing; only the cancel button or the open
        // listener's code can close it.
        setCancelable(false);
    }

    private View.OnClickListener openFloatListener;

    /**
     * The listener is attached to the button in bindViews during onCreate, so it must be set
     * before the first show; a later call changes the field but not the button.
     */
    public void setOpenFloatListener(View.OnClickListener openFloatListener) {
        this.openFloatListener = openFloatListener;
    }

    private void bindViews() {
        openFloatTv = findViewById(R.id.open_float);
        cancelOpenTv = findViewById(R.id.cancel_open);
        backContainer = findViewById(R.id.back_container);
        // If no listener is set, tapping the open button does nothing.
        if (openFloatListener != null) {
            openFloatTv.setOnClickListener(openFloatListener);
        }
        cancelOpenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
