/*
 * Reacts to screen and app broadcasts that drive the lock: screen-off opens the lock screen unless
 * it is already showing, the exit action marks it as gone, and boot or restart broadcasts start
 * LockScreenService when the KEY_ENABLE setting is true. When built with a listener, as
 * LockScreenService does, it also forwards screen-off and, if awaitingUnlock is set, screen-on.
 */
package com.lorrono.lovelockscreen.lock.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.example.lockscreen.PasswordLockService;

public class ScreenStateReceiver extends BroadcastReceiver {
    public static boolean awaitingUnlock = false;
    private ScreenStateListener listener = null;


    public static interface ScreenStateListener {
        public void onScreenOff();

        public void onScreenOn();
    }

    /**
     * The no-argument form leaves the listener null, so only the static effects and service starts
     * run.
     */
    public ScreenStateReceiver() {
        super();
    }

    public ScreenStateReceiver(ScreenStateListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch compares the action string, so the intent must carry a non-null action.
        // Clearing isLockShowing lets the next screen-off show the lock again.
        if (intent.getAction().equals("com.example.lockscreen.action.EXIT_LOCK_ACTIVITY"))
            PasswordLockService.isLockShowing = false;

        else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if (!PasswordLockService.isLockShowing) {
                ScreenStateReceiver.lockScreen(context);
            }
            if (listener != null) {
                listener.onScreenOff();
            }
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            SharedPreferences prefs = context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
            boolean isEnable = prefs.getBoolean("KEY_ENABLE", false);
            if (isEnable) {
                context.startService(new Intent(context, LockScreenService.class));
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            if (awaitingUnlock && listener != null) {
                listener.onScreenOn();
            }

        } else if (intent.getAction().equals(LockScreenService.ACTION_RESTART_SERVICE)) {
            SharedPreferences prefs = context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
            boolean isEnable = prefs.getBoolean("KEY_ENABLE", false);
            if (isEnable) {
                context.startService(new Intent(context, LockScreenService.class));
            }
            Log.d("tag", "RESTART_SERVICE " + 999);

        }
    }

    /**
     * Starts PasswordLockService as an activity; NEW_TASK is needed because receiver and service
     * contexts are not activities, and CLEAR_TASK with it clears any existing task of that
     * activity before it starts.
     */
    static final void lockScreen(Context context) {
        Intent intent = new Intent(context, PasswordLockService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
