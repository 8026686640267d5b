/*
 * A confirmation float window with two buttons. Cancel only removes the window. Confirm removes
 * it, posts 102 on the RxBus, clears Constants.isOpenZhuBo and, 100 ms later, opens the main
 * screen.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.capture2.FloatWindowHelper;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.utils.Utils;

/**
 * @Description: 提示弹窗
 */
public class StorageFloatWindow extends LinearLayout {

    private WindowManager windowManager;
    private WindowManager.LayoutParams mParams;
    private Context mContext;

    public StorageFloatWindow(Context context) {
        super(context);
        mContext = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.float_storage_window_layout, this);
        view.findViewById(R.id.bt_cancel).setOnClickListener(v -> FloatWindowHelper.removeStorageFloatWindow(mContext));
        // The jump is queued before the removal runs, so the main screen opens only after this
        // window is already gone.
        view.findViewById(R.id.bt_sure).setOnClickListener(v -> {
            // The no-argument Handler binds to the calling thread's Looper, so this listener must
            // run on a Looper thread such as the UI thread.
            new Handler().postDelayed(() -> Utils.jumpToMain(mContext,0), 100);
            FloatWindowHelper.removeStorageFloatWindow(mContext);
            RxBus.getInstance().post(102);
            Constants.isOpenZhuBo = false;
        });


    }

    public void setParams(WindowManager.LayoutParams mParams) {
        this.mParams = mParams;
    }


}
