/*
 * A TextView that takes one of three Roboto faces from the app's assets, chosen by a font
 * attribute in its layout or set on demand through the static setFont. Each face is created the
 * first time it is needed and kept in a static field, so every instance and setFont share one
 * Typeface object per face.
 */
package com.lorrono.lovelockscreen.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import dallavan.com.config.Config;

public class MyTextView extends TextView {
    public static Typeface regularTypeface;

    public static Typeface boldTypeface;

    public static Typeface lightTypeface;


    /**
     * Gives the view the regular typeface, from the same cache.
     */
    public static void setFont(TextView view) {
        // Only the first call loads the asset; later calls reuse the cached regular face.
        if (regularTypeface == null)
            regularTypeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Roboto-Regular.ttf");
        view.setTypeface(regularTypeface);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontAttribute(attrs);
    }

    private void applyFontAttribute(AttributeSet set) {
        // The font name is the first entry of the Config.Attrs.FontAtr styleable array, read as a
        // string before the TypedArray is recycled.
        TypedArray a = getContext().obtainStyledAttributes(set, Config.Attrs.FontAtr);
        String font = a.getString(0);
        a.recycle();
        // A missing or empty value gives the regular face; "bold" in any case (for example "BOLD")
        // gives Roboto-Medium, "light" gives Roboto-Light, and any other value keeps the
        // TextView's default typeface.
        if (font == null || font.isEmpty()) {
            if (regularTypeface == null)
                regularTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
            setTypeface(regularTypeface);
        } else {
            if (font.equalsIgnoreCase("bold")) {
                if (boldTypeface == null)
                    boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Medium.ttf");
                setTypeface(boldTypeface);
            } else if (font.equalsIgnoreCase("light")) {
                if (lightTypeface == null)
                    lightTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");
                setTypeface(lightTypeface);
            }
        }
    }
}
