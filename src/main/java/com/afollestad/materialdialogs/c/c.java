package com.afollestad.materialdialogs.c;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

/**
 * Allows multiple views to share the same font instances while also caches as needed.
 */
public class c {

    /**
     * Cache key is the path given by the caller, relative to assets/fonts.
     */
    private static final SimpleArrayMap<String, Typeface> a = new SimpleArrayMap<>();

    public static Typeface a(Context context, String fontPath) {
        // Locking on the cache stops two threads from loading the same font at once.
        synchronized (a) {
            Typeface typeface = null;
            if (!a.containsKey(fontPath)) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", fontPath));
                    a.put(fontPath, typeface);
                } catch (RuntimeException e) {
                    // Font could not be loaded
                }
            } else {
                typeface = a.get(fontPath);
            }

            return typeface;
        }
    }
}
