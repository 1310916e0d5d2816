/*
 * Checks PasswordLockService's page, PIN entry and closing. setUp stores the PIN "2580" and the
 * name "Ann" in SettingPreference, clears the static isLockShowing flag, builds the activity and
 * drains the main looper before looking up the page. The page sits among the window manager's
 * views, so lockView searches those; SetWallpaperActivityTest reuses it. Typing clicks the keypad
 * views found by the id names txtNum0 to txtNum9, and a right PIN closes the lock only after a
 * delay, which the tests cover by advancing the looper 600 ms.
 */
package com.example.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.lovelockscreen.lock.screen.LockScreenService;
import com.smartsecure.keypad.lock.screen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The lock screen, PasswordLockService, opened as the screen-off broadcast opens it. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private Application app;
    private ActivityController<PasswordLockService> controller;
    private PasswordLockService lock;
    private View root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The flag is static and so can outlive a test; resetting it gives every test the same
        // start.
        PasswordLockService.isLockShowing = false;
        app.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE).edit()
                .putString("KEY_PASSWORD", "2580").putString("MY_NAME", "Ann").commit();
        controller = Robolectric.buildActivity(PasswordLockService.class).setup();
        lock = controller.get();
        // Runs what the activity posted to the main looper while starting, so that work is done
        // before lockView looks for the page.
        shadowOf(Looper.getMainLooper()).idle();
        root = lockView();
    }

    /** The newest lock page, which is added to the WindowManager rather than set as the content. */
    public static View lockView() {
        View lockView = null;
        // Later matches overwrite earlier ones, so the last attached view holding a view_pager
        // wins; null means no lock page is showing, which the closing tests rely on.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.findViewById(R.id.view_pager) != null && view.isAttachedToWindow()) lockView = view;
        }
        return lockView;
    }

    private void type(String digits) {
        for (char digit : digits.toCharArray()) {
            // Each digit character c maps to the id named "txtNum" + c, looked up by name at run
            // time.
            int id = app.getResources().getIdentifier("txtNum" + digit, "id", app.getPackageName());
            root.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsNameTimeDateAndBattery() {
        assertTrue(PasswordLockService.isLockShowing);
        assertEquals("Ann", ((TextView) root.findViewById(R.id.txtMyName)).getText().toString());
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), ((TextView) root.findViewById(R.id.txt_time)).getText().toString());
        assertEquals(new SimpleDateFormat("EEE, dd MMM").format(new Date()), ((TextView) root.findViewById(R.id.txt_date)).getText().toString());
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50));
        shadowOf(Looper.getMainLooper()).idle();
        // Worked example: level 45 on a scale of 50 is 45 × 100 / 50 = 90, shown as "90%".
        assertEquals("90%", ((TextView) root.findViewById(R.id.txtPercentage)).getText().toString());
    }

    @Test
    public void rightPinClosesTheLockAndCountsTheOpening() {
        type("2580");
        // Advancing the clock by 600 ms runs the delayed close that the right PIN schedules.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(lock.isFinishing());
        assertFalse(PasswordLockService.isLockShowing);
        assertNull(lockView());
        // The getInt default is 0, so the 2 read back was written by the lock.
        assertEquals(2, app.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE).getInt("numberOpenLock", 0));
    }

    @Test
    public void wrongPinEmptiesTheDotsAndVibrates() {
        ImageView dot1 = (ImageView) root.findViewById(R.id.txtPass1);
        type("1");
        // One digit fills the first dot with lockedDrawable; three more make the wrong four-digit
        // entry "1234", after which the first dot is back to emptyDrawable.
        assertSame(lock.lockedDrawable, dot1.getDrawable());
        type("234");
        assertSame(lock.emptyDrawable, dot1.getDrawable());
        // The wrong entry also vibrates for 200 ms, as the Vibrator shadow records.
        assertEquals(200, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertFalse(lock.isFinishing());
        // The entry starts again: the right PIN now opens the lock.
        type("2580");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void deleteKeyRemovesTheLastDigitAndDoesNothingOnNone() {
        // Trace: delete with no digits does nothing, "27" fills two dots, delete removes the 7,
        // and "580" completes 2580, so the lock opens.
        root.findViewById(R.id.txtXBtn).performClick();
        type("27");
        root.findViewById(R.id.txtXBtn).performClick();
        assertSame(lock.lockedDrawable, ((ImageView) root.findViewById(R.id.txtPass1)).getDrawable());
        assertSame(lock.emptyDrawable, ((ImageView) root.findViewById(R.id.txtPass2)).getDrawable());
        type("580");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void destroyedOtherwiseLeavesNoOverlayFlagOrCallListener() {
        // Drives the full pause, stop and destroy path instead of calling finish(), so the checks
        // cover what that path leaves behind: no window view, the flag false, and no phone state
        // events requested.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lockView());
        assertFalse(PasswordLockService.isLockShowing);
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getEventFlags());
    }

    @Test
    public void incomingCallClosesTheLockSoTheNextScreenOffShowsItAgain() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
        assertFalse(PasswordLockService.isLockShowing);
        assertNull(lockView());

        // Creating the service registers its screen-off handling; earlier started-activity intents
        // are cleared so the one asserted comes from this broadcast.
        Robolectric.buildService(LockScreenService.class).create();
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Because the call cleared isLockShowing, the screen-off broadcast starts a new lock.
        assertEquals(PasswordLockService.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
