/*
 * Shows a short message in a window and removes it two seconds later: setContent sets the text and
 * schedules the removal through mHandler, while the attach and detach callbacks keep isCreated
 * matching whether the view is in a window.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;

public class ToastWindowView extends LinearLayout {
    private final View rootView;
    private final WindowManager windowManager;
    private final TextView tvContent;
    private boolean isCreated = false;

    public ToastWindowView(Context context) {
        super(context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Inflating with this view as root attaches the layout and returns this view, so rootView
        // and the view itself are the same object.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.toast_float, this);
        this.tvContent = rootView.findViewById(R.id.tv_content);
    }

    public boolean isCreated() {
        return isCreated;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isCreated = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isCreated = false;
    }

    public void setContent(String mess) {
        if (tvContent != null) {
            tvContent.setText(mess);
            // Dropping any pending removal first restarts the timer, so repeated calls keep the
            // toast up until 2000 ms after the last call.
            mHandler.removeMessages(1);
            Message message = mHandler.obtainMessage(1);
            mHandler.sendMessageDelayed(message, 2000);
        }

    }

    // Removes the toast window once the delayed message arrives
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                windowManager.removeView(ToastWindowView.this);
            }

        }
    };


}
