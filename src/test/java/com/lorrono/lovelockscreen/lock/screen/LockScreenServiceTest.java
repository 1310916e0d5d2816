/*
 * Tests LockScreenService and ScreenStateReceiver. Once the service is created, a screen-off
 * broadcast starts PasswordLockService in a new task unless the static isLockShowing flag says a
 * lock is already up. Removing the task schedules an alarm whose PendingIntent sends
 * ACTION_RESTART_SERVICE to ScreenStateReceiver, which starts the service only when KEY_ENABLE is
 * true in SettingPreference; boot completion likewise starts nothing until that flag is set.
 */
package com.lorrono.lovelockscreen.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.example.lockscreen.PasswordLockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {
    private Application app;
    private ShadowApplication shadowApp;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        prefs = app.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        // Reset because the flag is static and decides whether screen-off opens a lock.
        PasswordLockService.isLockShowing = false;
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to registered receivers before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextService() {
        Intent service = shadowApp.getNextStartedService();
        // Returns null when nothing is queued; each call takes one intent off the queue, so
        // repeated calls count the starts.
        return service == null ? null : service.getComponent().getClassName();
    }

    @Test
    public void screenOffOpensTheLockUnlessItShows() {
        // Creating and starting the service sets up its screen-off handling; flags 0 and start id
        // 1 play no part in the checks.
        Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        PasswordLockService.isLockShowing = true;
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(shadowApp.getNextStartedActivity());

        PasswordLockService.isLockShowing = false;
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Intent lock = shadowApp.getNextStartedActivity();
        assertEquals(PasswordLockService.class.getName(), lock.getComponent().getClassName());
        // Masking keeps only the NEW_TASK bit, which starting an activity from a service context
        // needs.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void removedTaskSetsTheRestartAlarmWhichStartsTheServiceWhenEnabled() throws Exception {
        // onTaskRemoved is called directly with a null intent, since only the alarm it schedules
        // is checked.
        Robolectric.buildService(LockScreenService.class).create().get().onTaskRemoved(null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LockScreenService.ACTION_RESTART_SERVICE, restart.getAction());
        assertEquals(ScreenStateReceiver.class.getName(), restart.getComponent().getClassName());

        // Called directly while KEY_ENABLE is unset, the receiver starts nothing.
        new ScreenStateReceiver().onReceive(app, restart);
        assertNull(nextService());
        prefs.edit().putBoolean("KEY_ENABLE", true).commit();
        // send() fires the real PendingIntent, so the broadcast now reaches the receiver through
        // the app with KEY_ENABLE true.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockScreenService.class.getName(), nextService());
    }

    @Test
    public void bootStartsTheLockAndTheServiceOnlyWhenEnabled() {
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(nextService());
        assertNull(shadowApp.getNextStartedActivity());

        prefs.edit().putBoolean("KEY_ENABLE", true).commit();
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(PasswordLockService.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        // Boot with KEY_ENABLE set queues exactly two starts of LockScreenService, as the third
        // call finding nothing shows.
        assertEquals(LockScreenService.class.getName(), nextService());
        assertEquals(LockScreenService.class.getName(), nextService());
        assertNull(nextService());
    }
}
