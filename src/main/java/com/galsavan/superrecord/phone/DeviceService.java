package com.galsavan.superrecord.phone;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.galsavan.superrecord.bean.RecordTypeEvent;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.utils.RecordStateUtils;
import com.galsavan.superrecord.utils.RxBus;

/**
 * Runs while "stop recording when the screen turns off" is switched on: a screen-off during a
 * recording (running or paused) posts the stop events 102.
 */
public class DeviceService extends Service {

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
                    && AppPrefs.getScreenOutStatus(context)
                    && (RecordStateUtils.isRecord() || RecordStateUtils.isPause())) {
                RxBus.getInstance().post(102);
                RxBus.getInstance().post(new RecordTypeEvent(102));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_SCREEN_OFF reaches only receivers registered at run time.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }
}
