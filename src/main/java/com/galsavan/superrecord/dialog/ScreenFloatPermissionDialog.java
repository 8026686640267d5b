/*
 * Shows a centred, cancellable prompt with two buttons for the overlay permission choice: one to
 * open the overlay setting and one for the alternative, each with a listener from the caller. The
 * listeners are attached once in onCreate, so they must be set before the first show. Neither
 * button dismisses the dialog on its own.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;

public class ScreenFloatPermissionDialog extends Dialog {

    private TextView openFloatView;
    private TextView cancelOpenView;
    private LinearLayout backContainer;

    private View.OnClickListener openFloatListener;
    private View.OnClickListener screenRecordListener;


    private Context context;

    public ScreenFloatPermissionDialog(@NonNull Context context) {
        super(context, R.style.MaterialDesignDialog);
        this.context = context;
    }

    /**
     * Unlike the other prompts, this one can be closed with the back key.
     */
    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCancelable(true);
    }

    /**
     * backContainer is looked up but given no behaviour here.
     */
    private void bindViews() {
        openFloatView = findViewById(R.id.open_float);
        cancelOpenView = findViewById(R.id.cancel_open);
        backContainer = findViewById(R.id.back_container);

        // A null listener leaves the button with no click handler, so a tap does nothing.
        if (openFloatListener != null) {
            openFloatView.setOnClickListener(openFloatListener);
        }
        if (screenRecordListener != null) {
            cancelOpenView.setOnClickListener(screenRecordListener);
        }
    }


    /**
     * Takes effect only if called before the dialog is first shown.
     */
    public void setOpenFloatListener(View.OnClickListener mOpenFloatListener) {
        openFloatListener = mOpenFloatListener;
    }

    public void setScreenRecordListener(View.OnClickListener mScreenRecordListener) {
        screenRecordListener = mScreenRecordListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_screen_float_permission);
        bindViews();
        setupWindow();
    }
}
