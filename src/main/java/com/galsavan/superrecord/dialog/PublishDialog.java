/*
 * Centred notice dialog with a title, body text and one optional right-hand button. Callers must
 * set the texts and the button through the setters before the dialog is shown. onCreate reads the
 * stored values once when it inflates the layout, so later setter calls do not change the visible
 * views. An empty title or content keeps the text from the layout, and an empty right text hides
 * the button. Width is two thirds of the screen. The overlay window type is used only when
 * useOverlay is set and overlay permission is granted.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.utils.DeviceUtil;

/**
 * 对话框
 *
 */
public class PublishDialog extends Dialog {

    protected TextView rightButton, leftButton;
    private boolean cancelable = true;
    private boolean useOverlay = false;
    private CharSequence title = null;
    private CharSequence content = null;
    private CharSequence rightText = null;
    private TextView titleView;

    private View.OnClickListener rightClickListener;

    public PublishDialog(Context context) {
        super(context, R.style.MaterialDesignDialog);
    }

    /**
     * Resolves the string at call time, so id must be a valid string resource.
     */
    public void setContentRes(int id) {
        content = getContext().getString(id);
    }

    public void setContentText(CharSequence content) {
        this.content = content;
    }

    /**
     * Replaces any earlier label and listener. onCreate attaches the listener only if it is
     * non-null.
     */
    public void setRightButtonRes(int id, View.OnClickListener onClickListener) {
        rightText = getContext().getString(id);
        rightClickListener = onClickListener;
    }

    public void setRightButtonText(CharSequence content, View.OnClickListener onClickListener) {
        rightText = content;
        rightClickListener = onClickListener;
    }

    /**
     * 标题
     *
     * @param id res id
     */
    public void setTitleRes(int id) {
        title = getContext().getString(id);
    }

    /**
     * 标题
     *
     * @param title title
     */
    public void setTitleText(CharSequence title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pulish);

        // A non-cancelable dialog has the margins of its top area cleared to zero.
        if (!cancelable) {
            LinearLayout top = findViewById(R.id.top);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) top.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            top.setLayoutParams(layoutParams);
        }

        titleView = findViewById(com.xm.xmlog.R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // A null or empty content keeps the notice from the layout.
        if (!TextUtils.isEmpty(content)) {
            ((TextView) findViewById(R.id.content)).setText(content);
        }
        rightButton = findViewById(R.id.right_btn);
        // Example: setRightButtonText("", l) keeps the button hidden, even though l is stored and
        // attached.
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        // A null listener leaves the button with whatever click behaviour the layout gives it.
        if (rightClickListener != null) {
            rightButton.setOnClickListener(rightClickListener);
        }

        Window win = getWindow();
        WindowManager.LayoutParams layoutParams = win.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Same integer two-thirds width as LoadingDialog3: a width of 1080 gives 720.
        layoutParams.width = DeviceUtil.SCREEN_WIDTH * 2 / 3;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if(useOverlay && OverlayPermission.canDrawOverlays(getContext())){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }
        win.setAttributes(layoutParams);
    }

    /**
     * Sets the title at construction. A later setTitleText or setTitleRes overwrites it.
     */
    public PublishDialog(Context context, String title) {
        super(context, R.style.MaterialDesignDialog);
        this.title = title;
    }

}
