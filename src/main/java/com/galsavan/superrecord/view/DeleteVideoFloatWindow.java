/*
 * Shows a two-button confirmation for one RecordVideoModel. The left button only closes the
 * window. The right one deletes the recording through RecordRepository, posts RxBus event 407 and
 * then closes the window. Touches on the window are consumed, so they stay with it.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.capture2.FloatWindowHelper;
import com.galsavan.superrecord.data.RecordRepository;
import com.galsavan.superrecord.utils.RxBus;

/**
 * 悬浮删除视频弹框
 */
public class DeleteVideoFloatWindow extends RelativeLayout implements View.OnClickListener {

    private WindowManager.LayoutParams mParams;
    private Context context;
    private RecordVideoModel model;
    private View rootView;
    private TextView leftBtn, rightBtn;

    public DeleteVideoFloatWindow(Context context, RecordVideoModel model) {
        super(context);
        this.context = context;
        this.model = model;
        rootView = LayoutInflater.from(context).inflate(R.layout.float_delete_video_window, this);
        leftBtn = rootView.findViewById(R.id.left_btn);
        rightBtn = rootView.findViewById(R.id.right_btn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                FloatWindowHelper.removeDeleteVideoWindow(context);
                break;
            case R.id.right_btn:
                // Deletion is requested before event 407 is posted, so receivers of the event run
                // after the delete call has returned.
                RecordRepository.deleteRecordByPath(context.getContentResolver(), model, true);
                RxBus.getInstance().post(407);
                FloatWindowHelper.removeDeleteVideoWindow(context);
                break;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch reaching this view, so taps outside the buttons are
        // not passed to its parent.
        event.getAction();
        return true;
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }
}
