/*
 * A started, unbound service that keeps a screen-state receiver registered for as long as it lives
 * and counts screen-off events. onCreate registers that receiver with this service as its listener
 * and publishes the static instance; onDestroy unregisters it and, when the KEY_ENABLE setting is
 * true, starts the service again. Removing the app's task schedules a broadcast that
 * ScreenStateReceiver turns into another start under the same setting.
 */
package com.lorrono.lovelockscreen.lock.screen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;

import com.lorrono.lovelockscreen.util.LockScreenManager;

public class LockScreenService extends Service implements
        ScreenStateReceiver.ScreenStateListener {

    private SharedPreferences prefs = null;

    /**
     * Set on the first onStartCommand and cleared in onDestroy; being static, it belongs to the
     * process rather than to one service object.
     */
    private static boolean running = false;
    private Intent serviceIntent = null;
    private LockScreenManager lockHelper = null;
    private ScreenStateReceiver screenReceiver;

    int openLockCount = 0;

    public static LockScreenService getInstance() {
        // Set in onCreate, so this returns null until the service has been created.
        return instance;
    }

    private static LockScreenService instance;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("SettingPreference",
                MODE_PRIVATE);
        // Starts from the stored numberOpenLock value, or 1 when none is stored; onScreenOff adds
        // one per screen-off.
        openLockCount = prefs.getInt("numberOpenLock", 1);
        prefs.getBoolean("KEY_ENABLE", false);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("com.example.lockscreen.action.EXIT_LOCK_ACTIVITY");
        filter.addAction(ACTION_RESTART_SERVICE);
        screenReceiver = new ScreenStateReceiver(this);
        registerReceiver(screenReceiver, filter);
        instance = this;
    }

    public static final String ACTION_RESTART_SERVICE = "com.lorrono.lovelockscreen.lock.screen.action.RESTART_SERVICE";

    @Override
    public void onDestroy() {
        running = false;
        boolean isEnable = prefs.getBoolean("KEY_ENABLE", false);
        unregisterReceiver(screenReceiver);
        // The setting is read before the receiver is unregistered; when it is true the service
        // asks to be started again as it is destroyed.
        if (isEnable) {
            startService(new Intent(this, LockScreenService.class));
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
        }

        // START_STICKY asks the system to recreate the service after its process is killed,
        // possibly with a null intent, which this method does not use.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Schedules a restart broadcast one second after the task is removed
        AlarmManager alm = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), ScreenStateReceiver.class);
        intent.setAction(ACTION_RESTART_SERVICE);
        // Request code 9 with flags 0 reuses any matching PendingIntent; the ELAPSED_REALTIME
        // alarm fires 1000 ms after removal and does not wake the device.
        PendingIntent pintent = PendingIntent.getBroadcast(getApplicationContext(), 9, intent, 0);
        alm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000L, pintent);
        super.onTaskRemoved(rootIntent);
    }

    public class OutgoingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }

    }

    OutgoingReceiver receiver;

    private void resetState() {
    }

    @Override
    public void onScreenOn() {
    }


    @Override
    public void onScreenOff() {
        openLockCount += 1;
        resetState();
    }


}
