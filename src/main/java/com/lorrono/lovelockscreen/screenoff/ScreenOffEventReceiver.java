package com.lorrono.lovelockscreen.screenoff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class ScreenOffEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        TelephonyManager tmgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneStateListener phoneListener = new ScreenOffPhoneListener(context);
        // Each broadcast registers a fresh call-state listener; earlier ones are not removed here.
        tmgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

    }
}
