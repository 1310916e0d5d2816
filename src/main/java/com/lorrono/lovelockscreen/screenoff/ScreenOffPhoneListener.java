/*
 * Tracks call state and, when a call goes off-hook, starts ScreenOffActivity after a delay on a
 * background thread.
 */
package com.lorrono.lovelockscreen.screenoff;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class ScreenOffPhoneListener extends PhoneStateListener {

    private Context context;
    /**
     * True from RINGING until the next OFFHOOK or IDLE. An answered incoming call goes RINGING
     * then OFFHOOK and waits 400 ms; an outgoing call goes from IDLE straight to OFFHOOK and waits
     * 1200 ms.
     */
    private boolean wasRinging;

    public ScreenOffPhoneListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, final String incomingNumber) {
        switch (state) {

            case TelephonyManager.CALL_STATE_OFFHOOK:
                delayThenShowScreenOff(wasRinging ? 400 : 1200);
                wasRinging = false;
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                wasRinging = true;
                break;

            case TelephonyManager.CALL_STATE_IDLE:
            default:
                wasRinging = false;
                break;
        }
    }

	private void delayThenShowScreenOff(final long delay) {

		// waits on a background thread before showing the screen-off activity
		new Thread() {
			@Override
			public void run() {

				try {
					// An interrupted sleep ends early and the activity still starts.
					sleep(delay);
				} catch (InterruptedException e) {}

				ScreenOffActivity.start(context);
			}
		}.start();
	}
}
