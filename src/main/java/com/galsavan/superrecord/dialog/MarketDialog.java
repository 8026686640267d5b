/*
 * Shows a rating prompt with praise, complaint and close controls, and the caller supplies their
 * click handlers. onCreate reads the handlers when it runs on the first show, so setters called
 * after that have no effect. The window is centred, with a width of the screen width minus
 * dip2px(60), and can be raised to a system overlay window type.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.utils.DeviceUtil;

public class MarketDialog extends Dialog {

  private TextView praiseText;
  private TextView complaintText;
  private ImageView closeImage;

  private View.OnClickListener praiseListener;
  private View.OnClickListener complaintListener;
  private View.OnClickListener closeListener;

  /**
   * When false, onCreate sets the top container's margins to zero.
   */
  private boolean showPraise = true;
  /**
   * Takes effect only when the overlay permission check also passes.
   */
  private boolean overlayWindow = false;

  private Context context;

  public MarketDialog(@NonNull Context context) {
    super(context, R.style.MaterialDesignDialog);
    this.context = context;
  }

  public void setCloseListener(View.OnClickListener mCloseListener) {
    this.closeListener = mCloseListener;
  }

  public void setComplaintListener(View.OnClickListener mComplaintClickListener) {
    this.complaintListener = mComplaintClickListener;
  }

  public void setPraiseListener(View.OnClickListener mPraiseClickListener) {
    this.praiseListener = mPraiseClickListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_market);

    if (!showPraise) {
      LinearLayout vTop = findViewById(R.id.top);
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vTop.getLayoutParams();
      params.setMargins(0, 0, 0, 0);
      vTop.setLayoutParams(params);

    }

    praiseText = findViewById(R.id.praise_btn);
    complaintText = findViewById(R.id.complaint_btn);
    closeImage = findViewById(R.id.close_btn);


    // A missing handler leaves that control with no click action, and nothing here dismisses the
    // dialog, so dismissal is left to the supplied handlers.
    if (praiseListener != null) {
      praiseText.setOnClickListener(praiseListener);
    }

    if (complaintListener != null) {
      complaintText.setOnClickListener(complaintListener);
    }

    if (closeListener != null) {
      closeImage.setOnClickListener(closeListener);
    }

    Window win = this.getWindow();
    WindowManager.LayoutParams layoutParams = win.getAttributes();
    layoutParams.gravity = Gravity.CENTER;
    layoutParams.width = DeviceUtil.SCREEN_WIDTH -
        DeviceUtil.dip2px(60);
    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    // Android O and later require TYPE_APPLICATION_OVERLAY for overlay windows, while earlier
    // versions use TYPE_SYSTEM_ALERT. Without the permission the normal dialog window type is
    // kept.
    if (overlayWindow && OverlayPermission.hasPermission(getContext())) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
      } else {
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
      }
    }
    win.setAttributes(layoutParams);

  }
}
