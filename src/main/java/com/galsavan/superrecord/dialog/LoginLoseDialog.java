/*
 * Centered, wrap-content dialog holding a single login-again view whose click handler the caller
 * supplies. initViews attaches the handler during onCreate, so setLoginAgainListener has to be
 * called before the dialog is first shown; a handler set later is never attached. The back key can
 * cancel the dialog.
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

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;

public class LoginLoseDialog extends Dialog {


    private Context context;
    private TextView loginAgainView;
    private View.OnClickListener loginAgainListener;

    public LoginLoseDialog(@NonNull Context context) {
        super(context, R.style.MaterialDesignDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_lose);
        initViews();
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setCancelable(true);
    }

    private void initViews() {
        loginAgainView = findViewById(R.id.login_again);
        // With no listener the view gets no click handler. The dialog does not dismiss itself on
        // this click, so the supplied listener has to close it if needed.
        if (loginAgainListener != null){
            loginAgainView.setOnClickListener(loginAgainListener);
        }
    }

    public void setLoginAgainListener(View.OnClickListener mLoginAgainListener) {
        this.loginAgainListener = mLoginAgainListener;
    }
}
