/*
 * Shows a dialog telling the user which phone number is currently bound. Its cancel control closes
 * the dialog, and its submit control only notifies a registered callback. Only the two-argument
 * constructor stores the number and context; the other constructors leave the number null, which
 * String.format renders as the text null.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.upload.VoidCallback;

public class ChangePhoneDialog extends Dialog {

  private String phoneNum;
  private Context context;

  private VoidCallback changePhoneListener = null;

  protected ChangePhoneDialog(@NonNull Context context, boolean cancelable,
      @Nullable DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
  }

  public ChangePhoneDialog(@NonNull Context context) {
    super(context);
  }

  public ChangePhoneDialog(@NonNull Context context, String phoneNum) {
    super(context, R.style.MaterialDesignDialog);
    this.context = context;
    this.phoneNum = phoneNum;
  }

  private void onCancelClick(View view) {
    dismiss();
  }

  /**
   * Submit does not dismiss the dialog, so closing after submit is up to the callback; with no
   * callback set, the tap does nothing.
   */
  private void onSubmitClick(View view) {
    if(changePhoneListener != null) {
      changePhoneListener.onEvent();
    }
  }

  public void setChangePhoneListener(VoidCallback mChangePhoneListener) {
    this.changePhoneListener = mChangePhoneListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before the findViewById lookups below, because they search the
    // dialog's content view.
    setContentView(R.layout.dialog_change_phone);


    TextView phoneText = findViewById(R.id.tv_change_phone);
    TextView cancelText = findViewById(R.id.tv_change_cancel);
    TextView submitText = findViewById(R.id.tv_change_submit);

    phoneText.setText(String.format("当前绑定的手机号码为%s", phoneNum));

    cancelText.setOnClickListener(v -> onCancelClick(v));
    submitText.setOnClickListener(v -> onSubmitClick(v));


  }
}
