/*
 * Shows a centered tip dialog with a toggleable check mark and one confirm button; confirming
 * closes it and reports the check state to a listener, if one is set. onCreate inflates the layout
 * and wires both clicks. It then sizes the window to three quarters of DeviceUtil.SCREEN_WIDTH
 * and, when overlay is set and the overlay permission is granted, raises it to an overlay window
 * type. The checked field holds the state that both the toggle and the confirm handler read.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.utils.DeviceUtil;

public class AudioInTipsDialog extends Dialog {

    private CharSequence leftText = null;
    private CharSequence rightText = null;
    private CharSequence hintText = null;
    private CharSequence subText = null;
    private boolean compactTop = true;
    private boolean overlay = false;
    /**
     * Package-visible, so code in this package can preset it before onCreate, which copies it into
     * the check view's selected state.
     */
    boolean checked = false;
    private TextView checkView;
    protected TextView rightBtn;

    public AudioInTipsDialog(Context context) {
        super(context, R.style.MaterialDesignDialog);
    }

    /**
     * Dismisses first, then passes the current checked value as the pause flag; with no listener
     * the click only closes the dialog.
     */
    private void onRightClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onResult(checked);
        }
    }

    /**
     * Flips the flag and mirrors it into the view's selected state, so the view's appearance
     * always matches the value later sent to the listener.
     */
    private void toggleChecked(View view) {
        checked = !checked;
        checkView.setSelected(checked);
    }

    public interface AudioTipsListener {
        void onResult(boolean pause);

    }

    private AudioTipsListener listener;

    public void setResultListener(AudioTipsListener onNextCallListener) {
        this.listener = onNextCallListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_audio_in_tips);
        // The cast requires the top view's parent to be a RelativeLayout; any other parent type
        // throws ClassCastException here.
        if (!compactTop) {
            LinearLayout top = findViewById(R.id.top);
            RelativeLayout.LayoutParams topLP = (RelativeLayout.LayoutParams) top.getLayoutParams();
            topLP.setMargins(0, 0, 0, 0);
            top.setLayoutParams(topLP);
        }
        checkView = findViewById(R.id.check_in_iv);
        rightBtn = findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(this::onRightClick);
        checkView.setSelected(checked);
        checkView.setOnClickListener(this::toggleChecked);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Integer math multiplies first, then divides, so a SCREEN_WIDTH of 1081 gives 3243 / 4 =
        // 810 pixels.
        lp.width = DeviceUtil.SCREEN_WIDTH * 3 / 4;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Both conditions must hold; otherwise the window keeps the type it already has.
        if (overlay && OverlayPermission.canDrawOverlays(getContext())) {
            // TYPE_APPLICATION_OVERLAY is used from API 26 on; older releases fall back to
            // TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= 26) {//8.0新特性
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }
        window.setAttributes(lp);
    }

}
