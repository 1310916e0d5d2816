/*
 * Walks SetPasswordActivity's PIN setup. A new PIN is typed as four digits, the title switches to
 * set_passwd_again_title, and the same four digits again store it as KEY_PASSWORD, set KEY_ENABLE,
 * start LockScreenService, set RESULT_OK and finish. A mismatch drops both entries and returns to
 * set_passwd_title. With a PIN already stored, the screen first asks for it under
 * pattern_draw_unlock and stays there until the right one is typed. Each test builds its screen
 * through open(), after any preferences it needs are written.
 */
package com.example.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.lorrono.lovelockscreen.lock.screen.LockScreenService;
import com.smartsecure.keypad.lock.screen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {
    private Application app;
    private SharedPreferences prefs;
    private SetPasswordActivity screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
    }

    private void open() {
        screen = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
    }

    private void type(String keys) {
        for (char key : keys.toCharArray()) {
            // The key 'x' stands for the delete button, whose id is named txtXBtn_Xoa; any other
            // character c clicks the view named "txtNum" + c.
            String name = key == 'x' ? "txtXBtn_Xoa" : "txtNum" + key;
            screen.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName())).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title() {
        return ((TextView) screen.findViewById(R.id.txt_set_passwd_title)).getText().toString();
    }

    @Test
    public void pinTypedTwiceIsStoredAndStartsTheLock() {
        open();
        type("1234");
        assertEquals(app.getString(R.string.set_passwd_again_title), title());
        // Nothing is stored until the confirmation matches.
        assertNull(prefs.getString("KEY_PASSWORD", null));
        type("1234");
        assertEquals("1234", prefs.getString("KEY_PASSWORD", null));
        assertTrue(prefs.getBoolean("KEY_ENABLE", false));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mismatchEmptiesTheEntryAndStartsOverFromTheFirst() {
        open();
        type("1234");
        type("4321");
        assertNull(prefs.getString("KEY_PASSWORD", null));
        assertEquals(app.getString(R.string.set_passwd_title), title());
        type("5555");
        assertEquals(app.getString(R.string.set_passwd_again_title), title());
        type("5555");
        assertEquals("5555", prefs.getString("KEY_PASSWORD", null));
    }

    @Test
    public void storedPinComesFirstAndAWrongOneIsRefused() {
        // Written with commit() before open(), so the activity sees the stored PIN when it starts.
        prefs.edit().putString("KEY_PASSWORD", "1234").commit();
        open();
        assertEquals(app.getString(R.string.pattern_draw_unlock), title());
        type("9999");
        assertEquals(app.getString(R.string.pattern_draw_unlock), title());
        type("1234");
        assertEquals(app.getString(R.string.set_passwd_title), title());
        // One string types the new PIN and its confirmation, since each group of four digits
        // completes a step: 6789, then 6789 again.
        type("67896789");
        assertEquals("6789", prefs.getString("KEY_PASSWORD", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deleteRemovesTheLastDigitAndDoesNothingOnNone() {
        open();
        // Trace: x on no digits is ignored, 1 and 2 are typed, x removes the 2, then 3, 4 and 5
        // make the four digits 1345, which end the first entry.
        type("x12x345");
        assertEquals(app.getString(R.string.set_passwd_again_title), title());
        type("1345");
        assertEquals("1345", prefs.getString("KEY_PASSWORD", null));
    }
}
