/*
 * Shows a bottom action sheet with two actions that report 0 or 1 to an OnVideoMoreActionListener,
 * plus two close controls that only dismiss it. It inflates its layout, wires views and sizes the
 * window in the constructor rather than in onCreate, so the views exist as soon as the object is
 * built. Each action tap dismisses first and then notifies the listener if one is set.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.data.AppPrefs;

public class VideoMoreDialog extends Dialog {

    OnVideoMoreActionListener listener;

    public void setListener(OnVideoMoreActionListener listener) {
        this.listener = listener;
    }

    private User user;

    private Context context;
    private TextView closeTextView;

    public VideoMoreDialog(@NonNull Context context) {
        super(context, R.style.MaterialDesignDialog);
        // The no-title feature is requested before setContentView later in this constructor, as
        // Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        this.context = context;
        setContentView(R.layout.layout_tag_more);
        initViews();
        setupWindow();
    }

    private View closeView;
    private LinearLayout bgLayout;
    private LinearLayout closeViewLayout;
    private LinearLayout newLayout;
    private LinearLayout domoreLayout;
    private UserWorkListBean workListBean;
    private boolean checked;
    int anchor;
    private int mode = 0;

    private void initViews() {
        // Reads the stored user from AppPrefs each time the dialog is constructed.
        user = AppPrefs.getUser(context);
        bgLayout = findViewById(R.id.big_bg);
        closeViewLayout = findViewById(R.id.colose_v_ly);
        closeView = findViewById(R.id.colose_v);

        newLayout = findViewById(R.id.new_tv);
        domoreLayout = findViewById(R.id.domore_tv);
        closeTextView = findViewById(R.id.colose_tv);

        // The close text and the close area both just dismiss without notifying the listener.
        closeTextView.setOnClickListener(this::onCloseTextClick);
        closeViewLayout.setOnClickListener(this::onCloseClick);

        newLayout.setOnClickListener(this::onNewClick);
        domoreLayout.setOnClickListener(this::onDomoreClick);
        closeView.setBackground(context.getResources().getDrawable(R.drawable.shape_round_dialog_white));
    }

    private void onCloseTextClick(View view) {
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }


    /**
     * The new option reports action 0 and the domore option reports 1; the dialog is already
     * dismissed when the listener runs.
     */
    private void onNewClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onAction(0);
        }
    }

    private void onDomoreClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onAction(1);
        }
    }


    /**
     * Full width, content height and bottom gravity, with DialogAnimation as the window animation;
     * back or an outside touch cancels.
     */
    private void setupWindow() {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        getWindow().setAttributes(params);
    }

    /**
     * The shown code sends action 0 for the new option and 1 for the domore option, and no other
     * values.
     */
    public interface OnVideoMoreActionListener {
        void onAction(int action);
    }
}
