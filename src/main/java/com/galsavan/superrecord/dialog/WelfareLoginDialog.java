/*
 * Centred, content-sized prompt with login and cancel texts whose click handlers come from the
 * caller. The handlers must be set with setLoginListener and setCancelListener before the dialog
 * is first shown, because onCreate attaches them once in initViews. Neither tap dismisses the
 * dialog in this code, so a handler that should close it must call dismiss.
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
import android.widget.TextView;

import com.galsavan.superrecord.R;

public class WelfareLoginDialog extends Dialog {

    private Context context;
    private TextView loginText, cancelText;
    private View.OnClickListener loginListener, cancelListener;

    public WelfareLoginDialog(Context context) {
        super(context, R.style.MaterialDesignDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    private void initViews() {
        loginText = findViewById(R.id.welfare_login);
        cancelText = findViewById(R.id.welfare_cancel);
        // A listener left null means that text gets no click handler here.
        if (loginListener != null) {
            loginText.setOnClickListener(loginListener);
        }
        if (cancelListener != null) {
            cancelText.setOnClickListener(cancelListener);
        }
    }

    private void configureWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Lets the back key close the dialog.
        setCancelable(true);
    }

    public void setCancelListener(View.OnClickListener onWelfareCancelClickListener) {
        cancelListener = onWelfareCancelClickListener;
    }

    public void setLoginListener(View.OnClickListener onWelfareLoginClickListener) {
        loginListener = onWelfareLoginClickListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sun);

        initViews();

        configureWindow();
    }

}
