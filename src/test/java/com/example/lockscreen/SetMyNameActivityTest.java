/*
 * Checks SetMyNameActivity's name editing. The screen opens with the rename dialog already
 * showing, since the first rename uses the latest dialog without any tap, and the name text starts
 * as the i_love_you string. Pressing the positive button with a non-empty name stores it as
 * MY_NAME in SettingPreference and shows it; an empty name changes neither.
 */
package com.example.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.smartsecure.keypad.lock.screen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SetMyNameActivityTest {

    /**
     * Fills edtRename in the most recent dialog, presses the positive button and drains the main
     * looper, then requires the dialog to have closed, for an empty name too.
     */
    private static void rename(String name) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtRename)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void renameDialogSavesAndShowsTheNameAndAnEmptyOneChangesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        SetMyNameActivity screen = Robolectric.buildActivity(SetMyNameActivity.class).setup().get();
        TextView name = (TextView) screen.findViewById(R.id.txtMyName);
        assertEquals(app.getString(R.string.i_love_you), name.getText().toString());

        rename("Maria");
        assertEquals("Maria", name.getText().toString());
        assertEquals("Maria", prefs.getString("MY_NAME", null));

        // Tapping the edit icon opens a new dialog whose field is filled in with the current name.
        screen.findViewById(R.id.imgEditName).performClick();
        EditText field = (EditText) ShadowAlertDialog.getLatestDialog().findViewById(R.id.edtRename);
        assertEquals("Maria", field.getText().toString());
        rename("");
        // The empty name is ignored: both the shown text and the stored value keep "Maria".
        assertEquals("Maria", name.getText().toString());
        assertEquals("Maria", prefs.getString("MY_NAME", null));
    }
}
