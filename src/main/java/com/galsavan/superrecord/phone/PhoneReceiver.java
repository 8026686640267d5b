/*
 * Attaches the shared CallStateListener to call-state changes on any broadcast whose action is
 * something other than a new outgoing call. It never detaches the listener.
 */
package com.galsavan.superrecord.phone;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneReceiver extends BroadcastReceiver {
    private final static String TAG = "PhoneReceiver";
    private Context context;
    /**
     * All receiver instances share one listener object.
     */
    private static CallStateListener listener = new CallStateListener();

    @Override
    public void onReceive(Context mcontext, Intent intent) {
        context = mcontext;
        // 如果是来电（非拨打电话）
        if (intent.getAction() != null && !intent.getAction().equals(
                Intent.ACTION_NEW_OUTGOING_CALL))
        {
            TelephonyManager tManager = (TelephonyManager) context
                    .getSystemService(Service.TELEPHONY_SERVICE);
            // getSystemService may return null, in which case nothing is attached.
            if (tManager != null) {
                // Listening for call state lets CallStateListener react when an incoming call
                // starts ringing.
                tManager.listen(listener,
                        PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

}
