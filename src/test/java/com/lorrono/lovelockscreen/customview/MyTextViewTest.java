/*
 * Builds MyTextView from attribute sets and checks which Typeface its fontName attribute selects.
 * No attribute gives regularTypeface, "Bold" gives boldTypeface and "light" gives lightTypeface,
 * each the very object held in the static field, and these three differ from one another. Any
 * other name leaves a typeface distinct from all three.
 */
package com.lorrono.lovelockscreen.customview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.smartsecure.keypad.lock.screen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyTextViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Typeface typeface(String font) {
        // With a null font the attribute set is empty, so fontName is absent altogether.
        AttributeSet attrs = font == null ? Robolectric.buildAttributeSet().build()
                : Robolectric.buildAttributeSet().addAttribute(R.attr.fontName, font).build();
        return new MyTextView(app, attrs).getTypeface();
    }

    @Test
    public void fontAttributePicksTheTypeface() {
        Typeface regular = typeface(null);
        assertNotNull(regular);
        assertSame(regular, MyTextView.regularTypeface);
        // The names are used exactly as spelled here: "Bold" capitalised, "light" in lower case.
        Typeface bold = typeface("Bold");
        assertSame(bold, MyTextView.boldTypeface);
        Typeface light = typeface("light");
        assertSame(light, MyTextView.lightTypeface);
        assertNotSame(regular, bold);
        assertNotSame(regular, light);
        assertNotSame(bold, light);
        // An unknown name keeps the view's default typeface.
        Typeface other = typeface("italic");
        assertNotSame(regular, other);
        assertNotSame(bold, other);
        assertNotSame(light, other);
    }
}
