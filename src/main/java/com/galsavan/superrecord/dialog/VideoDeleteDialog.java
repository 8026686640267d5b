package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.data.AppPrefs;

/**
 * Builds a bottom sheet that asks the user to confirm deleting one work item. The constructor does
 * all the setup, and the item and its position are held unchanged so that onConfirm can return
 * them to the caller. Confirm and cancel each call the listener and then dismiss, but only when a
 * listener is set. Without a listener, taps on those buttons do nothing, although back press and
 * outside touch still close the dialog.
 */
public class VideoDeleteDialog extends Dialog {

    private Context context;
    private LinearLayout closeLayout;
    private TextView confirmButton;
    private TextView cancelButton;
    private User user;
    private UserWorkListBean workItem;
    int position;
    private VideoDeleteListener listener;

    public VideoDeleteDialog(@NonNull Context context, UserWorkListBean userWorkListBean, int position) {
        super(context, R.style.MaterialDesignDialog);
        // The title bar must be removed before setContentView, which runs later in this
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();

        // setStatusBarColor takes effect only when this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        this.context = context;
        this.workItem = userWorkListBean;
        this.position = position;
        setContentView(R.layout.layout_video_delete);
        bindViews();
        configureWindow();


    }

    private void bindViews() {
        // Reads the stored user from AppPrefs each time the dialog is built.
        user = AppPrefs.getUser(context);
        closeLayout = findViewById(R.id.colose_v_ly);
        confirmButton = findViewById(R.id.sure_btn);
        cancelButton = findViewById(R.id.cancel_btn);

        confirmButton.setOnClickListener((view) -> {
            onConfirmClicked(view);
        });

        cancelButton.setOnClickListener((view) -> {
            onCancelClicked(view);
        });


    }

    /**
     * dismiss is inside the null check, so with no listener the dialog stays open after a confirm
     * tap.
     */
    private void onConfirmClicked(View view) {
        if (listener != null) {
            listener.onConfirm(workItem, position);
            dismiss();
        }

    }

    /**
     * As with confirm, this dismisses only when a listener is set.
     */
    private void onCancelClicked(View view) {
        if (listener != null) {
            listener.onCancel();
            dismiss();
        }

    }

    private void configureWindow() {
        // Pins the dialog to the bottom edge at full width and content height, using
        // DialogAnimation.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setAttributes(layoutParams);
    }


    public void setOnVideoDeleteListener(VideoDeleteListener onVideoDeleteActionCallListener) {
        this.listener = onVideoDeleteActionCallListener;
    }

    /**
     * onConfirm receives exactly the item and position given to the constructor. onCancel carries
     * no data.
     */
    public interface VideoDeleteListener {

        void onConfirm(UserWorkListBean workItem, int position);

        void onCancel();
    }
}
