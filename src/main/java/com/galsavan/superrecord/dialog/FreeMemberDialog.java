/*
 * Shows a centred, wrap-content dialog with one image that closes itself four seconds after it is
 * created. The constructor removes the title bar, and onCreate inflates the layout, attaches the
 * image listener, starts the timer and sizes the window, in that order. The listener is read only
 * in onCreate, so setFreeMemberClickListener must be called before the dialog is first shown.
 * Every dismissal goes through the overridden dismiss, which stops the timer first; this covers
 * the timer, back press and outside touch.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galsavan.superrecord.R;

public class FreeMemberDialog extends Dialog {
    private ImageView freeMemberImage;
    private CountDownTimer countDownTimer;
    private Context context;
    private View.OnClickListener listener;

    public FreeMemberDialog(Context context) {
        super(context, R.style.MaterialDesignDialog);
        // requestWindowFeature must run before any content is set, and the content is not set
        // until onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    private void startCountdown() {
        this.freeMemberImage = findViewById(R.id.free_member);
        if (this.listener != null) {
            this.freeMemberImage.setOnClickListener(this.listener);
        }
        // Runs 4000 ms with a 1000 ms tick. onTick is empty, so only onFinish matters, and it
        // dismisses about four seconds after onCreate.
        this.countDownTimer = new CountDownTimer(4000L, 1000L) {
            @Override
            public void onFinish() {
                dismiss();
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        };
        this.countDownTimer.start();
    }

    private void configureWindow() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(layoutParams);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setFreeMemberClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // The timer is cancelled before the superclass dismiss so that onFinish cannot fire later
        // on a dialog that is already gone. An IllegalArgumentException from the dismiss is caught
        // and only printed, so callers never receive it.
        try {
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
            }
            super.dismiss();
            return;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_free_member);
        startCountdown();
        configureWindow();


    }


}
