/*
 * Shows a non-cancellable retention dialog in which the stay-in control simply closes it and the
 * stay-out control runs a handler supplied by the caller. Views are bound first, then the window
 * is centred and sized to wrap its content.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;

public class MemberStayDialog extends Dialog {

  private TextView stayOutText;
  private TextView stayInText;
  private LinearLayout backContainer;

  private View.OnClickListener stayOutListener;
  private View.OnClickListener stayInListener;
  private View.OnClickListener backListener;

  private Context context;

  public MemberStayDialog(@NonNull Context context) {
    super(context, R.style.MaterialDesignDialog);
    this.context = context;
  }

  private void configureWindow() {
    Window win = this.getWindow();
    //获取window
    WindowManager.LayoutParams layoutParams = win.getAttributes();
    //获取对话框当前的参数值
    layoutParams.gravity = Gravity.CENTER;
    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    win.setAttributes(layoutParams);

    // Back presses do not close the dialog; only the stay-in control or the caller's handler can.
    this.setCancelable(false);
  }


  private void initViews() {
    stayOutText = findViewById(R.id.stay_out);
    stayInText = findViewById(R.id.stay_in);
    // Looked up but given no click handler here.
    backContainer = findViewById(R.id.back_container);

    // onCreate reads the handler once, so it must be set before the first show; without it, the
    // stay-out control does nothing.
    if (stayOutListener != null) {
      stayOutText.setOnClickListener(stayOutListener);
    }

    stayInText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

  }

  public void setStayOutListener(View.OnClickListener mStayOutListener) {
    this.stayOutListener = mStayOutListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_member_stay);
    initViews();
    configureWindow();

  }
}
