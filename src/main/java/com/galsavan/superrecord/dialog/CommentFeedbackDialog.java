/*
 * Shows a bottom-anchored input sheet for writing a comment or feedback with a live character
 * counter and an optional attached image, and reports the result to an OnCommentSubmitListener.
 * The constructor fixes the mode, parent id and hint. onCreate inflates the layout and wires the
 * views before sizing the window. When the host gets onImageClick it picks an image and hands the
 * file back through showSelectedImage. The text watcher, the delete button and showSelectedImage
 * all restyle the send button from two shared values, the current text and imagePath. Send needs
 * at least one of them, passes both to the listener, then dismisses.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.toast.ToastUtils;
import com.bumptech.glide.Glide;

import java.io.File;

public class CommentFeedbackDialog extends Dialog implements View.OnClickListener {

    private LinearLayout actionLayout;

    private TextView numberTips;
    private EditText commentEdit;

    private ImageView showImage;
    private ImageView showImageSecond;
    private ImageView deleteImage;
    private TextView sendButton;
    private RelativeLayout showTop;
    /**
     * Path of the attached image, or null when none is attached. showSelectedImage sets it and the
     * delete button clears it, and both the text watcher and the send button read it.
     */
    String imagePath = null;
    /**
     * Forwarded to the listener only when isCommentFeedback is false; feedback mode sends an empty
     * string instead.
     */
    private String parentId = "";


    OnCommentSubmitListener listener;
    /**
     * True shows the showTop area and keeps the layout's own hint; false hides showTop and uses
     * hintText as the hint.
     */
    private boolean isCommentFeedback;

    public void setListener(OnCommentSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Main-thread handler used only for the delayed focus post; dismiss clears its queue so that
     * post cannot run after the dialog closes.
     */
    private Handler handler;

    /**
     * Only stores the values that initViews reads later from onCreate; no views exist yet at this
     * point.
     */
    public CommentFeedbackDialog(@NonNull Context context,boolean isCommentFeedback,String parentId,String text) {
        super(context, R.style.MaterialDesignDialog1);
        this.isCommentFeedback = isCommentFeedback;
        this.parentId = parentId;
        this.hintText =text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_feedback_comment);
        initViews();
        setupWindow();
    }

    /**
     * Makes the window transparent, full width and content height, pinned to the bottom with no
     * background dim, and lets back or an outside touch cancel it.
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

    private String hintText;

    private void initViews() {
        // The handler is created here and dismiss uses it, so dismiss expects onCreate to have
        // run.
        handler = new Handler(Looper.getMainLooper());
        actionLayout = findViewById(R.id.action_ly);

        showImage = findViewById(R.id.show_image_iv);
        showImageSecond = findViewById(R.id.show_image_iv1);
        showTop = findViewById(R.id.show_top);
        deleteImage = findViewById(R.id.delete_img_iv);
        commentEdit = findViewById(R.id.comment_et);
        numberTips = findViewById(R.id.number_tips_tv);
        sendButton = findViewById(R.id.send_botton);
        // Focus and the keyboard are requested 300 ms after view setup, on the main looper, not
        // synchronously inside onCreate.
        handler.postDelayed(() -> focusCommentInput(), 300);
        showImage.setOnClickListener(this);
        showImageSecond.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        if (isCommentFeedback){
            showTop.setVisibility(View.VISIBLE);
        }else {
            showTop.setVisibility(View.GONE);
        }
        if (!isCommentFeedback) {
            commentEdit.setHint(hintText);
        }
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter shows the current length over 100; for example, 12 typed characters
                // show 12/100.
                numberTips.setText(charSequence.toString().length() + "/100");
                // Send looks active when there is text, or when the text is empty but an image is
                // attached; only empty text with no image greys it out.
                if (charSequence.toString().length() > 0) {
                    sendButton.setBackgroundResource(R.drawable.selector_round_color_fe6a9e);
                    sendButton.setTextColor(getContext().getResources().getColor(R.color.white));
                } else {
                    if (imagePath == null){
                        sendButton.setBackgroundResource(R.drawable.selector_round_color_video_cancel1);
                        sendButton.setTextColor(getContext().getResources().getColor(R.color.text_gray_dialog_content));
                    }else {
                        sendButton.setBackgroundResource(R.drawable.selector_round_color_fe6a9e);
                        sendButton.setTextColor(getContext().getResources().getColor(R.color.white));
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Makes the edit focusable, focuses it and selects any existing text so typing replaces it,
     * then toggles the soft keyboard.
     */
    private void focusCommentInput() {
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        commentEdit.selectAll();
        toggleKeyboard();
    }

    /**
     * Clears pending handler posts so the delayed focus cannot reopen the keyboard after close,
     * hides the keyboard using the edit's window token, then dismisses.
     */
    @Override
    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Both image views share one case, so tapping either the add placeholder or the attached
        // preview asks the listener to pick an image.
        switch (view.getId()) {
            case R.id.show_image_iv1:
            case R.id.show_image_iv:
                if (listener!=null){
                    listener.onImageClick();
                }
                break;
            // Delete restores the placeholder and clears imagePath. It greys send only if the text
            // is also empty, matching the watcher's rule.
            case R.id.delete_img_iv:
                deleteImage.setVisibility(View.GONE);
                showImageSecond.setVisibility(View.GONE);
                showImage.setVisibility(View.VISIBLE);
                imagePath =null;
                if (TextUtils.isEmpty(commentEdit.getText().toString())){
                    sendButton.setBackgroundResource(R.drawable.selector_round_color_video_cancel1);
                    sendButton.setTextColor(getContext().getResources().getColor(R.color.text_gray_dialog_content));
                }
                break;
            case R.id.send_botton:
                // With neither text nor an image, a toast is shown and the dialog stays open.
                if (TextUtils.isEmpty(commentEdit.getText().toString())&&imagePath==null){
                    ToastUtils.show("评论内容不能为空!");
                    return;
                }
                if (listener != null) {
                    // Feedback mode sends an empty parent id and comment mode sends the one given
                    // to the constructor. The dialog dismisses afterwards even when no listener is
                    // set.
                    if (isCommentFeedback){
                        listener.onCommentSubmit(imagePath, commentEdit.getText().toString(), isCommentFeedback,"");
                    }else {
                        listener.onCommentSubmit(imagePath, commentEdit.getText().toString(), isCommentFeedback,parentId );
                    }

                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * onImageClick asks the host to pick an image, which comes back through showSelectedImage.
     * onCommentSubmit receives the image path (null if none), the text, the mode and the parent
     * id.
     */
    public interface OnCommentSubmitListener {
        void onCommentSubmit(String image, String commentContent, boolean isFeedback ,String parentId);
        void onImageClick();
    }

    /**
     * Records the path at any time, but updates the views only when showImage is set, that is,
     * after onCreate. Glide loads the file into the second image view with the add-image drawable
     * as placeholder, then the delete button is shown and send becomes active.
     */
    public void showSelectedImage(String file) {
        Log.i("FILE", "FILE:" + file);

        imagePath = file;
        if (showImage != null) {
            showImage.setVisibility(View.GONE);
            showImageSecond.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(new File(file)).placeholder(R.mipmap.add_image_img).into(showImageSecond);
            deleteImage.setVisibility(View.VISIBLE);

            sendButton.setBackgroundResource(R.drawable.selector_round_color_fe6a9e);
            sendButton.setTextColor(getContext().getResources().getColor(R.color.white));

        }
    }

    /**
     * Toggles the soft keyboard rather than forcing it, so a call made while the keyboard is
     * already up hides it.
     */
    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
