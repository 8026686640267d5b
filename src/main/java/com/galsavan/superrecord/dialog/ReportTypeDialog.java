/*
 * Shows a bottom sheet with two choices. The qqText option checks for a network connection and
 * then opens ReportActivity with is_user set to 3, while the wechatText option only closes the
 * sheet. onCreate inflates the layout and wires the listeners, then sizes the window as an
 * undimmed, full-width bottom panel that back or an outside touch can cancel.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.ReportActivity;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.DeviceUtils;

public class ReportTypeDialog extends Dialog {

    private LinearLayout actionLayout;

    private TextView qqText;
    private TextView wechatText;


    public ReportTypeDialog(@NonNull Context context) {
        super(context, R.style.MaterialDesignDialog1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feedback_more);
        initViews();
        setupWindow();
    }

    /**
     * Transparent background, full width, content height, bottom gravity and zero dim.
     */
    private void setupWindow() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0f;

        window.setAttributes(params);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

    }

    private void initViews() {
        actionLayout = findViewById(R.id.action_ly);

        qqText = findViewById(R.id.type_qq);
        wechatText = findViewById(R.id.type_wechat);
        wechatText.setOnClickListener(this::onWechatClick);
        qqText.setOnClickListener(this::onQqClick);

    }

    private void onWechatClick(View view) {
        dismiss();

    }

    private void onQqClick(View view) {
                // With no network a toast is shown and the sheet stays open, so no activity is
                // launched.
                if (!DeviceUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }
        // The activity is started from the dialog's context before the sheet is dismissed.
        Intent intent = new Intent(getContext(), ReportActivity.class);
        intent.putExtra("is_user", 3);
        getContext().startActivity(intent);
        dismiss();
    }
}
