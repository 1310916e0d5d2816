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

import com.afollestad.materialdialogs.b.a_2;
import com.afollestad.materialdialogs.c.c;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first commit's own material-dialogs parts: the typeface cache, the colour rules and the list adapter. */
@RunWith(RobolectricTestRunner.class)
public class DialogPartsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void typefaceIsLoadedOnceAndAMissingOneIsNull() {
        assertNotNull(c.a(activity, "Roboto-Medium.ttf"));
        assertSame(c.a(activity, "Roboto-Medium.ttf"), c.a(activity, "Roboto-Medium.ttf"));
        assertNull(c.a(activity, "None.ttf"));
    }

    @Test
    public void colourRules() {
        // Only alpha is scaled, rounded.
        assertEquals(0x80123456, com.afollestad.materialdialogs.c.a_2.a(0xFF123456, 0.5f));
        // Dark by perceived luminance.
        assertTrue(com.afollestad.materialdialogs.c.a_2.a(Color.RED));
        assertFalse(com.afollestad.materialdialogs.c.a_2.a(Color.WHITE));
        // Disabled is the colour at 40% alpha; enabled is the colour itself.
        ColorStateList states = com.afollestad.materialdialogs.c.a_2.i(activity, 0xFF112233);
        assertEquals(0x66112233, states.getColorForState(new int[]{}, 0));
        assertEquals(0xFF112233, states.getColorForState(new int[]{android.R.attr.state_enabled}, 0));
        // No colour means the theme's primary text colour.
        int primary = com.afollestad.materialdialogs.c.a_2.b(activity, android.R.attr.textColorPrimary);
        assertEquals(primary, com.afollestad.materialdialogs.c.a_2.i(activity, 0).getColorForState(new int[]{android.R.attr.state_enabled}, 0));
    }

    @Test
    public void simpleListRowsShowTheirIconAndText() {
        a_2 adapter = new a_2(activity);
        adapter.add(new MaterialSimpleListItem.Builder(activity).content("Share").icon(new ColorDrawable(Color.BLUE)).build());
        adapter.add(new MaterialSimpleListItem.Builder(activity).content("Delete").build());
        new MaterialDialog.Builder(activity).adapter(adapter, null).build();
        ListView parent = new ListView(activity);

        View withIcon = adapter.getView(0, null, parent);
        assertEquals("Share", ((TextView) withIcon.findViewById(android.R.id.title)).getText().toString());
        ImageView icon = (ImageView) withIcon.findViewById(android.R.id.icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNotNull(icon.getDrawable());
        View noIcon = adapter.getView(1, null, parent);
        assertEquals("Delete", ((TextView) noIcon.findViewById(android.R.id.title)).getText().toString());
        assertEquals(View.GONE, noIcon.findViewById(android.R.id.icon).getVisibility());
        // A row that hid its icon shows it again when recycled for an item with one.
        assertEquals(View.VISIBLE, adapter.getView(0, noIcon, parent).findViewById(android.R.id.icon).getVisibility());
    }
}
