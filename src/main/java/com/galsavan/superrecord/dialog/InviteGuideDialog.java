/*
 * Builds a guide dialog that cannot be cancelled. It has a close icon and a button that opens
 * InviteActivity. All setup happens in the constructor, so the views are bound as soon as the
 * object exists. Both buttons store the same value through AppPrefs.setFloatBuyOne before
 * dismissing, so the saved state is the same whichever one the user taps. Back press and outside
 * touch are disabled, which leaves those two buttons as the only way to close the dialog.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.InviteActivity;
import com.galsavan.superrecord.data.AppPrefs;

import java.util.HashMap;
import java.util.Map;

public class InviteGuideDialog extends Dialog {
    Context context;
    private ImageView closeImage;
    private Button goSeeButton;

    public InviteGuideDialog(@NonNull Context context) {
        super(context, R.style.MaterialDesignDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        Window window = getWindow();


        // setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set. The
        // transparent colour lets the dialog's backdrop show behind the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        // requestWindowFeature must come before this call, which is why it is placed first in the
        // constructor.
        setContentView(R.layout.dialog_to_one_buy);
        bindViews();
        configureWindow();


    }

    private void bindViews() {

        closeImage = findViewById(R.id.colose_iv);
        goSeeButton = findViewById(R.id.to_inv_bt);


        closeImage.setOnClickListener((view) -> {
            onCloseClicked(view);
        });

        goSeeButton.setOnClickListener((view) -> {
            onGoSeeClicked(view);
        });

    }

    private void onCloseClicked(View view) {
        AppPrefs.setFloatBuyOne(context, 2);
        Map maps = new HashMap();
        maps.put("type", "no");

        dismiss();
    }

    private void onGoSeeClicked(View view) {
        AppPrefs.setFloatBuyOne(context, 2);
        Map maps = new HashMap();
        maps.put("type", "go_see");

        // The activity is started from the context passed in, before dismiss runs.
        context.startActivity(new Intent(context, InviteActivity.class));

        dismiss();
    }

    private void configureWindow() {
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With back press and outside touch both disabled, the dialog closes only through the two
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setAttributes(layoutParams);
    }


}
