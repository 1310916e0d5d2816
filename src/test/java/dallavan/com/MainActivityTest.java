/*
 * Opens MainActivity from the package's launch Intent and checks it against the SharedPreferences
 * file it shares with the app. Its three buttons start the PIN, name and wallpaper screens. With
 * KEY_PASSWORD stored, the lock switch writes KEY_ENABLE and starts or stops LockScreenService.
 * Without a PIN, the switch starts the PIN screen for a result and starts no service. It then
 * shows what that result left in the preferences.
 */
package dallavan.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.lockscreen.SetMyNameActivity;
import com.example.lockscreen.SetPasswordActivity;
import com.example.lockscreen.WallpaperActivity;
import com.lorrono.lovelockscreen.customview.MySwitch;
import com.lorrono.lovelockscreen.lock.screen.LockScreenService;
import com.smartsecure.keypad.lock.screen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The launcher screen, opened from the launcher Intent as the phone opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Robolectric gives each test a fresh application, so these preferences start empty in every
     * test.
     */
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The file name must match the one the app reads, or the values written here would never
        // reach the activity.
        prefs = app.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new activity through create, start and resume, so it reads whatever the
     * preferences hold at that moment.
     */
    private MainActivity open() {
        // The Intent comes from the manifest's launcher entry, so the activity gets the same
        // action and categories as a start from the home screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void entriesOpenThePinNameAndWallpaperScreens() {
        MainActivity main = open();
        main.findViewById(R.id.btn_set_password).performClick();
        ShadowActivity shadow = shadowOf(main);
        // The PIN screen is started for a result, so it is read from the for-result queue, while
        // the name and wallpaper screens below are plain starts.
        ShadowActivity.IntentForResult pin = shadow.getNextStartedActivityForResult();
        assertEquals(SetPasswordActivity.class.getName(), pin.intent.getComponent().getClassName());
        main.findViewById(R.id.btn_set_name).performClick();
        assertEquals(SetMyNameActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_wallpaper).performClick();
        assertEquals(WallpaperActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchTurnsTheLockOnAndOffWithAPinStored() {
        // commit writes synchronously, so the PIN is stored before open() reads it.
        prefs.edit().putString("KEY_PASSWORD", "1234").commit();
        MainActivity main = open();
        MySwitch lockSwitch = (MySwitch) main.findViewById(R.id.switch_lock);
        // A PIN is stored but KEY_ENABLE is absent, so the switch starts unchecked.
        assertFalse(lockSwitch.isChecked());

        lockSwitch.setChecked(true);
        assertTrue(prefs.getBoolean("KEY_ENABLE", false));
        // getNextStartedService removes the entry, which is why the stop is checked below in the
        // separate stopped-service queue.
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        lockSwitch.setChecked(false);
        assertFalse(prefs.getBoolean("KEY_ENABLE", true));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Opened again, the screen shows the stored state.
        prefs.edit().putBoolean("KEY_ENABLE", true).commit();
        // A second, freshly created activity must restore the switch from KEY_ENABLE alone.
        assertTrue(((MySwitch) open().findViewById(R.id.switch_lock)).isChecked());
    }

    @Test
    public void switchWithNoPinOpensThePinScreenAndShowsItsResult() {
        MainActivity main = open();
        MySwitch lockSwitch = (MySwitch) main.findViewById(R.id.switch_lock);
        // No KEY_PASSWORD is stored in this test, so turning the switch on takes the PIN-screen
        // path.
        lockSwitch.setChecked(true);
        ShadowActivity.IntentForResult pin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SetPasswordActivity.class.getName(), pin.intent.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        // The lock stays off until a PIN exists: no service is queued and no KEY_ENABLE is
        // written.
        assertFalse(prefs.getBoolean("KEY_ENABLE", false));

        // Backing out of the PIN screen leaves the lock off.
        shadowOf(main).receiveResult(pin.intent, Activity.RESULT_CANCELED, null);
        assertFalse(lockSwitch.isChecked());
        // A PIN set there enables the lock, and the switch shows it.
        prefs.edit().putString("KEY_PASSWORD", "1234").putBoolean("KEY_ENABLE", true).commit();
        // The returned Intent carries no extras, so the checked state can only come from the
        // preferences written just above.
        shadowOf(main).receiveResult(pin.intent, Activity.RESULT_OK, new Intent());
        assertTrue(lockSwitch.isChecked());
        // Even an OK result must not start the service here.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
