/*
 * Keeps a CallStateListener attached to call-state changes for as long as the service lives.
 * onCreate attaches a new listener and onDestroy detaches it with LISTEN_NONE. onBind returns
 * null, so the service can only be started, not bound.
 */
package com.galsavan.superrecord.phone;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneListenService extends Service {

    private final static String TAG = "PhoneListenService";
    private TelephonyManager telephonyManager;
    private CallStateListener listener;

    public PhoneListenService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        listener = new CallStateListener();
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The null checks skip detaching if onCreate never ran. Clearing listener makes a second
        // onDestroy a no-op.
        if (telephonyManager != null && listener != null) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
            listener = null;
        }
        super.onDestroy();
    }
}
