/*
 * Shows a centered feedback dialog with praise, complaint and close buttons inflated from
 * dialog_suggest. Callers register click listeners through the three setters. onCreate attaches
 * whichever listeners are non-null, so the setters must run before the dialog is first created.
 * onCreate also sizes the window to the screen width less a 60-dip margin. When overlay mode is on
 * and the overlay permission check passes, it switches the window to an overlay type.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.utils.DeviceUtil;

/**
 * 意见弹窗
 */

public class SuggestDialog extends Dialog {

    /**
     * Held until onCreate; a listener set after the dialog has been created is never attached to
     * its button.
     */
    private View.OnClickListener praiseListener;
    private View.OnClickListener complaintListener;
    private View.OnClickListener closeListener;

    private ImageView closeButton;
    private TextView complaintButton;
    private TextView praiseButton;

    private Context ownerContext;
    /**
     * When false, onCreate clears the margins of the top container; its layout params are cast to
     * RelativeLayout.LayoutParams, so that container must sit in a RelativeLayout.
     */
    private boolean hasTopBar = true;
    /**
     * The overlay window type is applied only when this is true and the overlay permission check
     * passes; otherwise the dialog keeps its normal window type.
     */
    private boolean useOverlay = false;

    public SuggestDialog(@NonNull Context context) {
        super(context, R.style.MaterialDesignDialog);
        this.ownerContext = context;
    }

    /**
     * 设置关闭按钮的点击事件
     *
     * @param mCloseListener
     */
    public void setCloseListener(View.OnClickListener mCloseListener) {
        closeListener = mCloseListener;
    }

    /**
     * 设置投诉按钮的监听器
     *
     * @param mComplaintClickListener
     */
    public void setComplaintListener(View.OnClickListener mComplaintClickListener) {
        this.complaintListener = mComplaintClickListener;
    }

    /**
     * 设置表扬按钮的监听器
     *
     * @param mPraiseClickListener
     */
    public void setPraiseListener(View.OnClickListener mPraiseClickListener) {
        this.praiseListener = mPraiseClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_suggest);
        if (!hasTopBar) {
            LinearLayout top = findViewById(R.id.top);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) top.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            top.setLayoutParams(params);
        }
        praiseButton = findViewById(R.id.praise_btn);
        complaintButton = findViewById(R.id.complaint_btn);
        closeButton = findViewById(R.id.close_btn);
        // A null listener leaves that button without a click listener from this class.
        if (praiseListener != null) {
            praiseButton.setOnClickListener(praiseListener);
        }
        if (complaintListener != null) {
            complaintButton.setOnClickListener(complaintListener);
        }
        if (closeListener != null) {
            closeButton.setOnClickListener(closeListener);
        }
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Width is the screen width minus dip2px(60): for example, a 1080-pixel width with
        // dip2px(60) giving 180 yields 900. The height wraps its content.
        params.width = DeviceUtil.SCREEN_WIDTH - DeviceUtil.dip2px(60.0F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (useOverlay && OverlayPermission.canDrawOverlays(getContext())) {
            // From Android O on, TYPE_APPLICATION_OVERLAY is the overlay type apps may use; older
            // releases get TYPE_SYSTEM_ALERT instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }
        window.setAttributes(params);
    }
}
