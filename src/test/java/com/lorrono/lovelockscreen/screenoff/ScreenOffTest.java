/*
 * Checks under Robolectric that a phone call going from idle through ringing to off-hook makes the
 * app start one ScreenOffActivity as a new task, that this activity blanks the screen through its
 * window brightness, and that Back finishes it.
 */
package com.lorrono.lovelockscreen.screenoff;

import static com.example.lockscreen.WallpaperActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class ScreenOffTest {

    @Test
    public void answeredCallOpensOneBlackScreenWhichBackCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // This first broadcast goes out while the shadow still reports its default idle state, so
        // the receiver sees idle before any call.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Idling the main looper delivers the queued broadcast before the state is changed on the
        // next line.
        shadowOf(Looper.getMainLooper()).idle();
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        // Each state change is broadcast too, and reaches the receiver again.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Ringing alone must start nothing; peek leaves the queue untouched.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Polls with peek, so the started Intent stays queued for the get below.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent started = shadowOf(app).getNextStartedActivity();
        // Waits for any delayed or repeated start, so the next assertion can show that exactly one
        // screen was opened.
        Thread.sleep(600);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(ScreenOffActivity.class.getName(), started.getComponent().getClassName());
        // Masking keeps only the NEW_TASK bit, so other flags on the Intent don't fail the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity is built from the very Intent that was started, so it sees the same extras
        // and flags.
        ScreenOffActivity screen = Robolectric.buildActivity(ScreenOffActivity.class, started).setup().get();
        // A delta of 0f asks for an exact match with the constant.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF, screen.getWindow().getAttributes().screenBrightness, 0f);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
