/*
 * Checks three helpers of the dialog library under Robolectric, each test using the activity built
 * when its test instance is made. TypefaceHelper must give back the same Typeface object for
 * repeated requests of one asset name, and null for a name with no asset. DialogUtils must scale
 * only the alpha byte, judge darkness, and build an action text ColorStateList with a faded
 * disabled entry, falling back to the theme's primary text colour for 0. MaterialSimpleListAdapter
 * must bind each row's title and icon, also when a row view is reused.
 */
package com.afollestad.materialdialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.b.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.c.DialogUtils;
import com.afollestad.materialdialogs.c.TypefaceHelper;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's own material-dialogs parts: the typeface cache, the colour rules and the list adapter. */
@RunWith(RobolectricTestRunner.class)
public class DialogPartsTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own activity,
     * already driven through setup() to the resumed state.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void typefaceIsLoadedOnceAndAMissingOneIsNull() {
        assertNotNull(TypefaceHelper.get(activity, "Roboto-Medium.ttf"));
        // The identity check, not equality, is what shows the font is loaded once per name and
        // then handed out again.
        assertSame(TypefaceHelper.get(activity, "Roboto-Medium.ttf"), TypefaceHelper.get(activity, "Roboto-Medium.ttf"));
        assertNull(TypefaceHelper.get(activity, "None.ttf"));
    }

    /**
     * Worked example for the first check: 0xFF is 255, 255 × 0.5 = 127.5, which rounds to 128 =
     * 0x80, while the colour bytes 0x12, 0x34 and 0x56 pass through unchanged.
     */
    @Test
    public void colourRules() {
        // Only alpha is scaled, rounded.
        assertEquals(0x80123456, DialogUtils.adjustAlpha(0xFF123456, 0.5f));
        // Dark by perceived luminance.
        assertTrue(DialogUtils.isColorDark(Color.RED));
        assertFalse(DialogUtils.isColorDark(Color.WHITE));
        // Disabled is the colour at 40% alpha; enabled is the colour itself.
        ColorStateList states = DialogUtils.getActionTextStateList(activity, 0xFF112233);
        // An empty state set carries no state_enabled, so it falls to the disabled entry; 40% of
        // 255 is 102, which is 0x66.
        assertEquals(0x66112233, states.getColorForState(new int[]{}, 0));
        assertEquals(0xFF112233, states.getColorForState(new int[]{android.R.attr.state_enabled}, 0));
        // No colour means the theme's primary text colour.
        int primary = DialogUtils.resolveColor(activity, android.R.attr.textColorPrimary);
        // Passing 0 as the colour is the no-colour case; the enabled entry then equals whatever
        // textColorPrimary resolves to in this activity's theme.
        assertEquals(primary, DialogUtils.getActionTextStateList(activity, 0).getColorForState(new int[]{android.R.attr.state_enabled}, 0));
    }

    @Test
    public void simpleListRowsShowTheirIconAndText() {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(activity);
        adapter.add(new MaterialSimpleListItem.Builder(activity).content("Share").icon(new ColorDrawable(Color.BLUE)).build());
        adapter.add(new MaterialSimpleListItem.Builder(activity).content("Delete").build());
        // The adapter is handed to a MaterialDialog, with a null callback, before any row is
        // requested; the dialog is built but never shown.
        new MaterialDialog.Builder(activity).adapter(adapter, null).build();
        ListView parent = new ListView(activity);

        View withIcon = adapter.getView(0, null, parent);
        assertEquals("Share", ((TextView) withIcon.findViewById(android.R.id.title)).getText().toString());
        ImageView icon = (ImageView) withIcon.findViewById(android.R.id.icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNotNull(icon.getDrawable());
        View noIcon = adapter.getView(1, null, parent);
        assertEquals("Delete", ((TextView) noIcon.findViewById(android.R.id.title)).getText().toString());
        // GONE rather than INVISIBLE, so the missing icon takes no room in the row.
        assertEquals(View.GONE, noIcon.findViewById(android.R.id.icon).getVisibility());
        // A row that hid its icon shows it again when recycled for an item with one.
        assertEquals(View.VISIBLE, adapter.getView(0, noIcon, parent).findViewById(android.R.id.icon).getVisibility());
    }
}
