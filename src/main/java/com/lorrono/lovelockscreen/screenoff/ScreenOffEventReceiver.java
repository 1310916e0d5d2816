/*
 * On any broadcast it receives, registers one ScreenOffPhoneListener for call-state changes and
 * keeps it in a static field, so later broadcasts in the same process skip registration. The
 * listener gets the application context, which outlives this receiver.
 */
package com.lorrono.lovelockscreen.screenoff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class ScreenOffEventReceiver extends BroadcastReceiver {
    private static PhoneStateListener phoneListener;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        TelephonyManager tmgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // One call-state listener serves the process; later broadcasts find it listening already.
        if (phoneListener == null) {
            phoneListener = new ScreenOffPhoneListener(context.getApplicationContext());
            tmgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

    }
}
