/*
 * Shows a centred delete confirmation with a title, a body, two buttons and an optional check box
 * whose ticked state is kept in AppPrefs across dialogs. The setters store texts and handlers, and
 * onCreate applies them once, so they must run before the first show. When a check listener is
 * set, the right button and check box are forced visible. A tap on the right button goes through
 * onConfirmClick, which reports the current tick state and then the right listener. Each tap on
 * the check box flips the state and writes it straight back to the preferences.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.permission.OverlayPermission;

/**
 * <h3>非自定义对话框</h3>
 * 根据需求自定义对话框的内容和样式
 */
public class DeleteDubVideoDialog extends Dialog {

    private CharSequence title = null;
    private CharSequence content = null;

    // 默认存在外边距
    private boolean hasTopMargin = true;

    // 该变量主要的作用为是否弹出悬浮窗式的Dialog
    private boolean overlayWindow = false;


    protected TextView leftButton;
    protected TextView rightButton;

    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    private CharSequence leftText = null;
    private CharSequence rightText = null;
    private TextView titleView;
    private TextView contentView;


    /**
     * When non-null, this forces both the right button and the check box visible in onCreate and
     * routes the right button through onConfirmClick.
     */
    OnCheckChangeListener checkChangeListener;
    private TextView checkView;

    /**
     * Overwritten from AppPrefs in onCreate, so any value set before creation is lost; after that,
     * only onCheckClick changes it.
     */
    boolean checked = false;

    /**
     * Chosen by the two-argument constructor; when true, onCreate swaps the right button's
     * background.
     */
    private boolean blue = false;

    /**
     * Kept for the AppPrefs read in onCreate and the write in onCheckClick.
     */
    private Context context;

    @SuppressWarnings("unused")
    public void setContentRes(@StringRes int contentId) {
        content = getContext().getString(contentId);
    }

    @SuppressWarnings("unused")
    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setLeftButtonRes(@StringRes int textId, View.OnClickListener listener) {
        leftText = getContext().getString(textId);
        leftListener = listener;
    }

    @SuppressWarnings("unused")
    public void setLeftButton(CharSequence text, View.OnClickListener listener) {
        leftText = text;
        leftListener = listener;
    }

    /**
     * Must be set before the first show, since onCreate reads it once to decide check box
     * visibility and the right button's handler.
     */
    @SuppressWarnings("unused")
    public void setCheckChangeListener(OnCheckChangeListener onNextCallListener) {
        checkChangeListener = onNextCallListener;
    }

    public void setRightButtonRes(@StringRes int textId, View.OnClickListener listener) {
        rightText = getContext().getString(textId);
        rightListener = listener;
    }

    @SuppressWarnings("unused")
    public void setRightButton(CharSequence text, View.OnClickListener listener) {
        rightText = text;
        rightListener = listener;
    }

    public void setDialogTitleRes(@StringRes int title) {
        this.title = getContext().getString(title);
    }

    @SuppressWarnings("unused")
    public void setDialogTitle(CharSequence title) {
        this.title = title;
    }


    /**
     * Leaves blue false, so the right button keeps the layout's background.
     */
    public DeleteDubVideoDialog(Context context) {
        super(context, R.style.MaterialDesignDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_dub_video);

        if (!hasTopMargin) {
            LinearLayout linearLayout = findViewById(R.id.top);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            linearParams.setMargins(0, 0, 0, 0);
            linearLayout.setLayoutParams(linearParams);
        }

        // Looked up before the other views because the visibility step and the tick-state step
        // below both use it.
        checkView = findViewById(R.id.check_tv);
        titleView = findViewById(R.id.title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        contentView = findViewById(R.id.content);
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setText(content);
        }
        leftButton = findViewById(R.id.left_btn);
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftText);
        } else {
            leftButton.setVisibility(View.GONE);
        }
        if (leftListener != null) {
            leftButton.setOnClickListener(leftListener);
        }
        rightButton = findViewById(R.id.right_btn);
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        // The right button is shown even when rightText is empty, so it can appear with whatever
        // text the layout gives it.
        if (checkChangeListener != null) {
            rightButton.setVisibility(View.VISIBLE);
            checkView.setVisibility(View.VISIBLE);
        }
        // A single handler serves both listeners, so either one alone is enough to make the right
        // button clickable.
        if (rightListener != null || checkChangeListener != null) {
            rightButton.setOnClickListener(this::onConfirmClick);
        }
        if (blue) {
            applyBlueBackground();
        }

        // The saved state is read on every creation, so a tick made in one dialog shows in the
        // next; setSelected drives the check box's selected drawable.
        checked = AppPrefs.getDialogCheckTag(context);
        checkView.setSelected(checked);
        checkView.setOnClickListener(this::onCheckClick);
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.CENTER;
        // Width wraps the content here, so the layout decides the dialog's size.
        attr.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (overlayWindow && OverlayPermission.canDrawOverlays(getContext())) {
            if (Build.VERSION.SDK_INT >= 26) {
                attr.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                attr.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }
        window.setAttributes(attr);
    }

    /**
     * Same as the one-argument constructor, except that blue = true makes onCreate call
     * applyBlueBackground.
     */
    public DeleteDubVideoDialog(Context context, boolean blue) {
        super(context, R.style.MaterialDesignDialog);
        this.blue = blue;
        this.context = context;
    }

    /**
     * Calls the right listener and the check listener, whichever are set, and never dismisses
     * the dialog itself.
     */
    private void onConfirmClick(View v) {
        if (checkChangeListener != null) {
            checkChangeListener.onCheckChanged(checked);
        }
        if (rightListener != null) {
            rightListener.onClick(v);
        }
    }

    /**
     * Flips the state, saves it at once and updates the selected look, so the preference changes
     * even if the dialog is then closed without confirming.
     */
    private void onCheckClick(View v) {
        checked = !checked;
        AppPrefs.setDialogCheckTag(context, checked);
        checkView.setSelected(checked);
    }

    /**
     * Replaces the right button's background with a selector drawable, so its pressed and normal
     * colours come from that selector resource.
     */
    private void applyBlueBackground() {
        rightButton.setBackground(getContext().getResources().getDrawable(R.drawable.selector_round_color_fe6a9e));
    }

    /**
     * Called from onConfirmClick with the tick state at confirm time, not on each toggle of the
     * check box.
     */
    public interface OnCheckChangeListener {
        void onCheckChanged(boolean checked);
    }
}
