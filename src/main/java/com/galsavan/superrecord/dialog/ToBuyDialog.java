/*
 * Shows a full-screen, centred choice dialog whose two action buttons both dismiss it and then
 * report a single boolean to OnNextCallListener. The close icon, a tap on the backdrop or the back
 * key also dismiss it, but without calling the listener. onCreate lays the window out behind a
 * transparent status bar, then inflates, binds and sizes it.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;

public class ToBuyDialog extends Dialog implements View.OnClickListener {
    private Context context;

    RelativeLayout bigBg;
    LinearLayout bigBgInner;
    TextView titleTv;
    TextView lookAdTv;
    TextView nextTv;
    ImageView closeIv;
    OnNextCallListener onNextCallListener;

    public interface OnNextCallListener {
        /**
         * Receives true from the look-ad button and false from the next button.
         */
        public void onChoice(boolean flag);
    }

    public ToBuyDialog(Context context) {
        super(context, R.style.MaterialDesignDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    private void bindViews() {
        bigBg = findViewById(R.id.big_bg);
        bigBgInner = findViewById(R.id.big_bg1);
        titleTv = findViewById(R.id.title_tv);
        lookAdTv = findViewById(R.id.look_ad_tv);
        nextTv = findViewById(R.id.next_tv);
        closeIv = findViewById(R.id.colose_iv);
        closeIv.setOnClickListener(v -> onCloseClick(v));
        bigBg.setOnClickListener(v -> onBackgroundClick(v));
        // Consumes taps on the inner panel so that only taps on the surrounding backdrop close the
        // dialog.
        bigBgInner.setOnClickListener(v -> {});
        lookAdTv.setOnClickListener(v -> onLookAdClick(v));
        nextTv.setOnClickListener(v -> onNextClick(v));
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    private void onLookAdClick(View view) {
        // The dialog is dismissed before the callback, so the listener always runs after the
        // dialog has closed.
        dismiss();
        if (this.onNextCallListener != null) {
            this.onNextCallListener.onChoice(true);
        }
    }

    private void onNextClick(View view) {
        dismiss();
        if (this.onNextCallListener != null) {
            this.onNextCallListener.onChoice(false);
        }
    }

    private void configureWindow() {
        getWindow().setGravity(Gravity.CENTER);
        getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = -1;
        params.height = -1;
        // Cancelling is on, so the back key closes the dialog without reporting a choice.
        setCancelable(true);
        getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setOnNextCallListener(OnNextCallListener onNextCallListener) {
        this.onNextCallListener = onNextCallListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the content extend under the status bar, which
        // is then made transparent below.
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(uiFlags);
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.dialog_to_buy);
        bindViews();
        configureWindow();
    }
}
