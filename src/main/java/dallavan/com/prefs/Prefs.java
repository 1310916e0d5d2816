package dallavan.com.prefs;

import android.content.Context;

import com.smartsecure.keypad.lock.screen.R;

/**
 * Settings shared by the lock screen's views. The primary colour is read once from the
 * "SettingPreference" file and kept until reload().
 */
public class Prefs {
    private static final String PRIMARY_COLOR_KEY = "PRIMARY_COLOR";

    private static Integer primaryColor = null;

    /**
     * Glide keys a loaded file on this value, so a new one makes it read the wallpaper file again.
     * It starts new with each process, so no cached picture of an earlier run is served. The
     * download thread sets it, so it is volatile.
     */
    private static volatile String glideSignature = String.valueOf(System.currentTimeMillis());

    public static int getPrimaryColor(Context context) {
        if (primaryColor == null) {
            primaryColor = context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE)
                    .getInt(PRIMARY_COLOR_KEY, context.getResources().getColor(R.color.primary_color));
        }
        return primaryColor;
    }

    public static void reload() {
        primaryColor = null;
    }

    public static String getGlideSignature() {
        return glideSignature;
    }

    public static void setGlideSignature(String signature) {
        glideSignature = signature;
    }
}
