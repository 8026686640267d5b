/*
 * A float window that warns about low free storage before recording, with two variants chosen by
 * the byte count passed in. At or below 100 MB it shows one dismiss button. Above that it offers
 * cancel or continue, and continue sets Constants.TYPE_IS_JUMP_FLOAT and posts 100 events on the
 * RxBus.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.RecordTypeEvent;
import com.galsavan.superrecord.capture2.FloatWindowHelper;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.RxBus;

/**
 * @Description: 内存提示
 */
public class StorageTipsFloatWindow extends RelativeLayout {

    private WindowManager.LayoutParams mParams;
    private Context mContext;
    private long size = 0;
    private RelativeLayout llFloat;
    private TextView titleTv;
    private TextView commentTv;
    private TextView cancelTv;
    private View bottomView;
    private TextView nextTv;

    /**
     * The rect argument is not read here. The size argument is a byte count that selects the
     * variant.
     */
    public StorageTipsFloatWindow(Context context, Rect rect, long size) {
        super(context);
        mContext = context;
        this.size = size;
        View view = LayoutInflater.from(context).inflate(R.layout.float_storage_tips_layout, this);
        llFloat = view.findViewById(R.id.ll_float);
        titleTv = view.findViewById(R.id.title_tv);
        commentTv = view.findViewById(R.id.comment_tv);
        cancelTv = view.findViewById(R.id.cancel_tv);
        bottomView = view.findViewById(R.id.bottom_view);
        nextTv = view.findViewById(R.id.next_tv);
        // The threshold is 1024 * 1024 * 100 = 104857600 bytes, and it fits in an int before the
        // comparison with the long size. For example, 50 MB (52428800) takes the blocking branch,
        // exactly 104857600 also takes it, and 200 MB (209715200) takes the advisory branch.
        if (size <= 1024 * 1024 * 100) {
            titleTv.setText("录屏提示");
            commentTv.setText(Html.fromHtml("手机<font color = '#3F5DF1' >内存不足100MB</font>，请清理内存后开始录屏"));
            nextTv.setText("我知道了");
            // Hiding both the cancel button and the bottom view leaves one button, which only
            // closes the window.
            cancelTv.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            nextTv.setOnClickListener(v -> FloatWindowHelper.removeStorageTipsFloatWindow(mContext));
        } else {
            titleTv.setText("录屏建议");
            commentTv.setText(Html.fromHtml("您手机<font color = '#3F5DF1' >内存不足500MB</font>，为避免录屏失败，建议清理后开始录屏"));
            cancelTv.setOnClickListener(v -> FloatWindowHelper.removeStorageTipsFloatWindow(mContext));
            // The flag is set and the window removed before both events are posted, so listeners
            // see the flag already set and the window gone. Both the plain integer 100 and a
            // RecordTypeEvent carrying 100 are sent.
            nextTv.setOnClickListener(v -> {
                Constants.TYPE_IS_JUMP_FLOAT = true;
                FloatWindowHelper.removeStorageTipsFloatWindow(mContext);
                RxBus.getInstance().post(100);
                RxBus.getInstance().post(new RecordTypeEvent(100));
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    public void setParams(WindowManager.LayoutParams mParams) {
        this.mParams = mParams;
    }
}
