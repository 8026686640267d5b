/*
 * Shows how many likes the user received, over an animated GIF, with a cancel text that closes the
 * dialog. The count is passed to the two-argument constructor and read in onCreate. The other
 * constructors leave it null, and it is then shown as 0.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.bumptech.glide.Glide;

public class PraiseDialog extends Dialog {

    private Context context;

    private String priseNum;

    public PraiseDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prise);
        TextView tv_prise_num = findViewById(R.id.tv_prise_num);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        ImageView iv_prise_bg = findViewById(R.id.iv_prise_bg);
        tv_cancel.setOnClickListener(this::onCancelClicked);
        // A null or empty priseNum is shown as "0". The value is inserted at %s as given, with no
        // number formatting.
        tv_prise_num.setText(String.format("\u83b7\u5f97%s\u4e2a\u8d5e\u54e6!", TextUtils.isEmpty(priseNum)?"0":priseNum));
        // Glide decodes the drawable as a GIF and plays it in the background image, tied to the
        // stored context.
        Glide.with(context).asGif().load(R.drawable.icon_prise_num).into(iv_prise_bg);
    }

    /**
     * Only this constructor applies the MaterialDesignDialog style and sets the count.
     */
    public PraiseDialog(@NonNull Context context, String priseNum) {
        super(context, R.style.MaterialDesignDialog);
        this.context = context;
        this.priseNum = priseNum;
    }

    protected PraiseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }
}
