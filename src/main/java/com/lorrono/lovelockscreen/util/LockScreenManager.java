package com.lorrono.lovelockscreen.util;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * The system keyguard, through one KeyguardLock that all the app's screens share. The app's own
 * lock screen stands in for it once a PIN is set.
 */
public class LockScreenManager {
    private static KeyguardManager.KeyguardLock keyguardLock;

    public LockScreenManager(Context context) {
        if (keyguardLock == null) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getApplicationContext()
                    .getSystemService(Context.KEYGUARD_SERVICE);
            keyguardLock = keyguardManager.newKeyguardLock("LockScreen");
        }
    }

    /**
     * Turns the system keyguard on again.
     */
    public void enableKeyguard() {
        keyguardLock.reenableKeyguard();
    }

    /**
     * Turns the system keyguard off.
     */
    public void release() {
        keyguardLock.disableKeyguard();
    }
}
