/*
 * An abstract DialogFragment frame with a title, content text, close and save buttons, and a
 * container for subclass content. onCreateView binds the frame views and inflates the subclass
 * layout from getLayoutId into the container unless the id is -1. It then calls initView with that
 * container and sizes the window to two thirds of the stored screen width. Close dismisses the
 * dialog and then calls onCloseClicked. Save only calls onSaveClicked, so dismissal is up to the
 * subclass.
 */
package com.galsavan.superrecord.dialog;

import android.os.Bundle;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.utils.DeviceUtil;

/**
 * 对话框
 */
public abstract class RecordFragmentDialog extends DialogFragment implements View.OnClickListener {


    TextView titleView;
    TextView contentView;
    TextView saveButton;
    ImageView closeButton;
    FrameLayout container;

    private void configureWindow() {
        final Window window = getDialog().getWindow();
        getResources().getDisplayMetrics();

        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // For a 1080-pixel SCREEN_WIDTH this gives 1080 * 2 / 3 = 720 pixels.
        lp.width = DeviceUtil.SCREEN_WIDTH * 2 / 3;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * The content and title setters need the views bound in onCreateView, so initView is the
     * earliest safe place to call them.
     */
    protected void setContentSpanned(Spanned spanned) {
        contentView.setText(spanned);
    }

    protected void setContentText(String str) {
        contentView.setText(str);
    }

    protected void setContentVisibility(int visibility) {
        contentView.setVisibility(visibility);
    }

    protected void setSaveButtonColor(int color) {
        saveButton.setTextColor(color);
    }

    protected void setSaveButtonText(String str) {
        saveButton.setText(str);
    }

    protected void setTitleText(String str) {
        titleView.setText(str);
    }


    /**
     * This receives the container, not the root view, so subclasses look up their own views inside
     * the added layout.
     */
    protected abstract void initView(View view);

    /**
     * Return -1 to leave the container empty.
     */
    protected abstract int getLayoutId();

    protected void onSaveClicked() {

    }

    protected void onCloseClicked() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                // dismiss runs before the hook, so onCloseClicked sees a fragment that is already
                // being dismissed.
                dismiss();
                onCloseClicked();
                break;

            case R.id.save_btn:
                onSaveClicked();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 修改样式和主题
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ImportVideoDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_super_record, container, false);
        saveButton = view.findViewById(R.id.save_btn);
        titleView = view.findViewById(com.xm.xmlog.R.id.title);
        contentView = view.findViewById(R.id.content);
        this.container = view.findViewById(R.id.container);
        closeButton = view.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        int layoutId = getLayoutId();
        if (layoutId != -1) {
            // Here container is the onCreateView parameter, which shadows the field. It only
            // supplies layout params, because attachToRoot is false, and the inflated view is then
            // added to this.container.
            this.container.addView(inflater.inflate(layoutId, container, false));
        }
        // 给当前view填充内容
        initView(this.container);
        configureWindow();
        return view;
    }
}
