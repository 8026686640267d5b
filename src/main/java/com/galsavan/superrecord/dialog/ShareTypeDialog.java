/*
 * Bottom-anchored dialog offering two share targets. Tapping either target closes the dialog and
 * then reports the choice as a position to the registered listener. The window is full width, uses
 * the DialogAnimation style, and can be cancelled by back or an outside touch.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;

/**
 * 分享类型选择弹窗
 */

public class ShareTypeDialog extends Dialog {


  private LinearLayout actionLayout;
  private TextView qqText;
  private TextView wechatText;


  ShareTypeListener listener;

  private Context context;

  public ShareTypeDialog(Context context) {
    super(context, R.style.MaterialDesignDialog);
    // Requested before any content is set, which the window requires.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.context = context;
  }

  private void initViews() {
    actionLayout = findViewById(R.id.action_ly);
    qqText = findViewById(R.id.type_qq);
    wechatText = findViewById(R.id.type_wechat);

    qqText.setOnClickListener(v -> onQqClick(v));
    wechatText.setOnClickListener(v -> onWechatClick(v));

  }

  /**
   * Reports position 0 for the QQ control; the dialog is dismissed first, so the listener runs
   * after the dialog has been told to close.
   */
  private void onQqClick(View view) {
    dismiss();
    if (listener != null) {
      listener.onShareTypeSelected(0);
    }
  }

  /**
   * Reports position 1 for the WeChat control, following the same dismiss-then-notify order.
   */
  private void onWechatClick(View view) {
    dismiss();
    if (listener != null) {
      listener.onShareTypeSelected(1);
    }
  }

  private void initWindow() {
    Window win = this.getWindow();
    win.setGravity(Gravity.BOTTOM);
    win.setWindowAnimations(R.style.DialogAnimation);

    getWindow().getWindowManager().getDefaultDisplay();

    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

    setCancelable(true);
    setCanceledOnTouchOutside(true);

    win.setAttributes(lp);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  public void setListener(ShareTypeListener listener) {
    this.listener = listener;
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The flag lets the transparent status bar colour take effect. Content must be set before
    // initViews looks up its controls.
    Window window = getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(Color.TRANSPARENT);

    setContentView(R.layout.dialog_buy_voideo_tx);
    initViews();
    initWindow();
  }


  /**
   * Positions are 0 for QQ and 1 for WeChat, and this dialog sends no other values.
   */
  public interface ShareTypeListener {

    void onShareTypeSelected(int position);

  }

}
