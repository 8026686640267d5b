/*
 * Shows a bottom-sheet menu of actions for one comment and hands the chosen action back to the
 * caller. The constructor stores the comment, its list position and the video owner's id. It then
 * inflates the layout, wires the views and sizes the window, so the dialog is fully built before
 * show(). initViews reads the signed-in user from AppPrefs once and uses it to choose between the
 * report row and the delete row. Each action row passes the comment and position to the
 * CommentActionListener set through setActionListener, then closes the dialog.
 */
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
import com.galsavan.superrecord.bean.CommentBean;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.data.AppPrefs;

public class CommentMoreDialog extends Dialog {

    private Context context;
    private LinearLayout closeLayout, bigBackground;
    private LinearLayout extraLayout, deleteLayout, copyLayout;
    private TextView closeText;
    private View closeView;
    private CommentBean comment;
    /**
     * Id of the video's owner. It is compared with the signed-in user's id to decide whether
     * deletion is offered.
     */
    long videoUid;
    private User currentUser;
    /**
     * Index of the comment in the caller's list. It is passed back unchanged with each action so
     * the caller can find the item.
     */
    int position;

    public CommentMoreDialog(@NonNull Context context, CommentBean comment, int position, long videoUid) {
        super(context, R.style.MaterialDesignDialog);
        // Must run before setContentView, which comes a few lines below, because window features
        // cannot be requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        this.context = context;
        this.comment = comment;
        this.position = position;
        this.videoUid = videoUid;

        setContentView(R.layout.layout_comment_more);
        // Views are bound in the constructor, but the handlers read actionListener at click time.
        // So setActionListener works whether it is called before or after show().
        initViews();

        configureWindow();
    }

    private void initViews() {
        currentUser = AppPrefs.getUser(context);
        closeLayout = findViewById(R.id.colose_v_ly);
        bigBackground = findViewById(R.id.big_bg);
        closeView = findViewById(R.id.colose_v);
        extraLayout = findViewById(R.id.jubao_tv);
        deleteLayout = findViewById(R.id.delete_tv);
        copyLayout = findViewById(R.id.copy_tv);
        closeText = findViewById(R.id.colose_tv);

        applyTheme();
        updateDeleteVisibility();

        closeText.setOnClickListener(this::onCloseClicked);
        closeLayout.setOnClickListener(this::onOuterClicked);
        extraLayout.setOnClickListener(this::onReportClicked);
        deleteLayout.setOnClickListener(this::onDeleteClicked);
        copyLayout.setOnClickListener(this::onCopyClicked);
    }

    // The comment author or the video owner may delete; everyone else may only report
    private void updateDeleteVisibility() {
        // Example: user id 7, comment uid 7 and videoUid 9 make the first inequality false, so the
        // else branch shows delete. A null user, meaning nobody is signed in, takes the report
        // branch.
        if (currentUser == null || (currentUser.getId() != comment.getUid()
                && currentUser.getId() != videoUid)) {
            extraLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        } else {
            extraLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        }
    }

    private void applyTheme() {
        bigBackground.setBackground(context.getResources().getDrawable(R.drawable.dialog_background1));
        closeView.setBackground(context.getResources().getDrawable(R.drawable.shape_round_dialog_white));
        closeText.setBackground(context.getResources().getDrawable(R.drawable.video_cancel_bg_w));
        closeText.setTextColor(context.getResources().getColor(R.color.color_8c8d92));
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onOuterClicked(View v) {
        dismiss();
    }

    private void onReportClicked(View v) {
        // When no listener is set, a tap on report, delete or copy does nothing and the dialog
        // stays open. The close text and the outer area still dismiss it.
        if (actionListener != null) {
            actionListener.onReport(comment, position);
            dismiss();
        }
    }

    private void onDeleteClicked(View v) {
        if (actionListener != null) {
            actionListener.onDelete(comment, position);
            dismiss();
        }
    }

    private void onCopyClicked(View v) {
        if (actionListener != null) {
            actionListener.onCopy(comment, position);
            dismiss();
        }
    }

    private void configureWindow() {
        Window dialogWindow = getWindow();
        // Anchors the dialog to the bottom edge at full width and content height, using the
        // DialogAnimation style for enter and exit. Back and outside touches cancel it.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.DialogAnimation);
        WindowManager windowManager = getWindow().getWindowManager();
        windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setAttributes(lp);
    }

    /**
     * Receives the chosen action. It is null until setActionListener is called.
     */
    CommentActionListener actionListener;

    public void setActionListener(CommentActionListener onVideoMoreActionCallListener) {
        actionListener = onVideoMoreActionCallListener;
    }

    public interface CommentActionListener {
        void onReport(CommentBean commentBean, int position);
        void onDelete(CommentBean commentBean, int position);
        void onCopy(CommentBean commentBean, int position);
    }

}
