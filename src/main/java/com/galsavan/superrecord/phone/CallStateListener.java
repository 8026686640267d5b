package com.galsavan.superrecord.phone;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.bean.RecordTypeEvent;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.utils.RecordStateUtils;
import com.galsavan.superrecord.utils.RxBus;

public class CallStateListener extends PhoneStateListener {

    private static final String TAG = "MyPhoneCallListener";

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Only RINGING does work. OFFHOOK and IDLE only log.
        switch (state) {
            //响铃
            case TelephonyManager.CALL_STATE_RINGING:
                // 正在录音或暂停时来电，通过 RxBus 发出通知
                // Only with "来电停止录屏" switched on, whichever path attached this listener.
                if ((RecordStateUtils.isRecord() || RecordStateUtils.isPause())
                        && AppPrefs.getCallInStatus(SuperRecordApplication.getInstance())){
                    // While recording or paused, a ring posts the stop request 102, both as a raw
                    // value and as a RecordTypeEvent. No other state posts anything.
                    RxBus.getInstance().post(102);
                    RxBus.getInstance().post(new RecordTypeEvent(102));
                }
                break;
            //接听
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.e(TAG, "当前状态：通话中");
                break;
            //挂断
            case TelephonyManager.CALL_STATE_IDLE:
                Log.e(TAG, "当前状态：挂断");
                break;
        }
    }
}
