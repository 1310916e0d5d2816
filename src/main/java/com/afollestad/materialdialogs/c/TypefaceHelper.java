package com.afollestad.materialdialogs.c;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

/**
 * Allows multiple views to share the same font instances while also caches as needed.
 */
public class TypefaceHelper {

    /**
     * Cache key is the path given by the caller, relative to assets/fonts.
     */
    private static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<>();

    public static Typeface get(Context context, String fontPath) {
        // Locking on the cache stops two threads from loading the same font at once.
        synchronized (cache) {
            Typeface typeface = null;
            if (!cache.containsKey(fontPath)) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", fontPath));
                    cache.put(fontPath, typeface);
                } catch (RuntimeException e) {
                    // Font could not be loaded
                }
            } else {
                typeface = cache.get(fontPath);
            }

            return typeface;
        }
    }
}
