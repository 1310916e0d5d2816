/*
 * Static helpers that turn theme attributes and resources into colors, color state lists, strings,
 * gravity values, drawables, dimensions and booleans. They also do small color math and show or
 * hide the soft keyboard for a dialog's input field. Each attribute reader obtains a one-element
 * TypedArray for the requested attribute and reads index 0 with a fallback. It recycles the array
 * in a finally block, so the array is released even when the read throws. Both action-text
 * resolvers call getActionTextStateList when a theme or resource gives a plain color instead of a
 * state list.
 */
package com.afollestad.materialdialogs.c;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ArrayRes;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

@SuppressWarnings("deprecation")
public class DialogUtils {

    /**
     * Passing a null attribute set means only the context's theme supplies the value; an absent
     * attribute yields 0f.
     */
    public static float resolveFloat(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(null, new int[]{attr});
        try {
            return a.getFloat(0, 0f);
        } finally {
            a.recycle();
        }
    }

    /**
     * Only the alpha channel is scaled; RGB stays as is. Example: an opaque color (alpha 255) with
     * factor 0.4 gets alpha round(102.0) = 102.
     */
    public static int adjustAlpha(int color, float factor) {
        return Color.argb(Math.round(Color.alpha(color) * factor),
                Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int resolveColor(Context context, @AttrRes int attr) {
        return resolveColor(context, attr, 0);
    }

    /**
     * The fallback is returned when the theme does not define the attribute.
     */
    public static int resolveColor(Context context, @AttrRes int attr, int fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, fallback);
        } finally {
            a.recycle();
        }
    }

    /**
     * Returns the fallback when the attribute is missing or resolves to no state list.
     */
    public static ColorStateList resolveActionTextColorStateList(Context context, @AttrRes int attr, ColorStateList fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            ColorStateList result = null;
            TypedValue value = a.peekValue(0);
            if (value != null) {
                // A plain color value is wrapped into a state list by getActionTextStateList(). Any
                // other value is loaded as a color state list resource.
                if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    // Integer color
                    result = getActionTextStateList(context, value.data);
                } else {
                    // Color state list resource ID
                    result = a.getColorStateList(0);
                }
            }
            return result != null ? result : fallback;
        } finally {
            a.recycle();
        }
    }

    /**
     * The resource is read with reference resolution on, so an alias to a color is followed to its
     * final value. A plain color becomes a two-state list; anything else is loaded as a state list
     * resource.
     */
    public static ColorStateList getActionTextColorStateList(Context context, @ColorRes int resId) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(resId, value, true);
        ColorStateList result = null;
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            // Integer color
            result = getActionTextStateList(context, value.data);
        } else {
            // Color state list resource ID
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                result = context.getResources().getColorStateList(resId);
            } else {
                result = context.getColorStateList(resId);
            }
        }
        return result;
    }

    public static int getColor(Context context, @ColorRes int resId) {
        // Same API split as above: Resources.getColor up to API 22, Context.getColor afterwards.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return context.getResources().getColor(resId);
        } else {
            return context.getColor(resId);
        }
    }

    public static String resolveString(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        // A fresh TypedValue has a null string, so an attribute that is missing or not a string
        // gives null rather than throwing.
        context.getTheme().resolveAttribute(attr, value, true);
        return (String) value.string;
    }

    private static int gravityEnumToAttrInt(GravityEnum gravity) {
        // Integer codes as stored in the theme attribute: START 0, CENTER 1, END 2; the default
        // label shares START's branch.
        switch (gravity) {
            default:
            case START:
                return 0;
            case CENTER:
                return 1;
            case END:
                return 2;
        }
    }

    public static GravityEnum resolveGravityEnum(Context context, @AttrRes int attr, GravityEnum def) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            // The default enum is turned into its integer code as the fallback and then mapped
            // back. Any code other than 1 or 2 (for example 5) gives START.
            int index = a.getInt(0, gravityEnumToAttrInt(def));
            switch (index) {
                default:
                case 0:
                    return GravityEnum.START;
                case 1:
                    return GravityEnum.CENTER;
                case 2:
                    return GravityEnum.END;
            }
        } finally {
            a.recycle();
        }
    }

    public static Drawable resolveDrawable(Context context, @AttrRes int attr) {
        return resolveDrawable(context, attr, null);
    }

    private static Drawable resolveDrawable(Context context, @AttrRes int attr, Drawable fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            Drawable result = a.getDrawable(0);
            // The fallback replaces only a null drawable; the public overload passes null, so it
            // returns null when nothing resolves.
            if (result == null && fallback != null) {
                result = fallback;
            }
            return result;
        } finally {
            a.recycle();
        }
    }

    public static int resolveDimension(Context context, @AttrRes int attr) {
        // -1 marks "not defined in the theme", because real pixel sizes are never negative.
        return resolveDimension(context, attr, -1);
    }

    private static int resolveDimension(Context context, @AttrRes int attr, int fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDimensionPixelSize(0, fallback);
        } finally {
            a.recycle();
        }
    }

    public static boolean resolveBoolean(Context context, @AttrRes int attr, boolean fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getBoolean(0, fallback);
        } finally {
            a.recycle();
        }
    }

    public static boolean resolveBoolean(Context context, @AttrRes int attr) {
        return resolveBoolean(context, attr, false);
    }

    public static boolean isColorDark(int color) {
        // Darkness is one minus weighted luminance (0.299 R, 0.587 G, 0.114 B) over 255. Pure red
        // gives 1 - 76.2/255 ≈ 0.70, which counts as dark. Gray 128 gives ≈ 0.498, not dark; gray
        // 127 gives ≈ 0.502, dark.
        final double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness >= 0.5;
    }

    @SuppressWarnings("deprecation")
    public static void setBackgroundCompat(View view, Drawable d) {
        // Below API 16 only the deprecated setBackgroundDrawable exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(d);
        } else {
            view.setBackground(d);
        }
    }

    public static void showKeyboard(final DialogInterface di, final MaterialDialog.Builder builder) {
        // di must be a MaterialDialog, or this cast throws.
        final MaterialDialog dialog = (MaterialDialog) di;
        // Does nothing when the dialog has no input field. The focus and keyboard request are
        // posted to the field's queue, so they run after the current UI pass rather than inline.
        if (dialog.getInputEditText() != null) {
            dialog.getInputEditText().post(new Runnable() {
                @Override
                public void run() {
                    dialog.getInputEditText().requestFocus();
                    InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.showSoftInput(dialog.getInputEditText(), InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    public static void hideKeyboard(final DialogInterface di, final MaterialDialog.Builder builder) {
        final MaterialDialog dialog = (MaterialDialog) di;
        // Mirrors showKeyboard; hiding uses the input field's window token, so the field must be
        // attached to a window by the time the posted task runs.
        if (dialog.getInputEditText() != null) {
            dialog.getInputEditText().post(new Runnable() {
                @Override
                public void run() {
                    dialog.getInputEditText().requestFocus();
                    InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.hideSoftInputFromWindow(dialog.getInputEditText().getWindowToken(), 0);
                }
            });
        }
    }

    public static ColorStateList getActionTextStateList(Context context, int color) {
        int[][] states = new int[2][];
        int[] colors = new int[2];
        int i = 0;
        final int defaultColor = resolveColor(context, android.R.attr.textColorPrimary);
        // A color of 0 is replaced by the theme's textColorPrimary, so transparent cannot be
        // passed as an action text color.
        if (color == 0) {
            color = defaultColor;
        }
        // Order matters because a ColorStateList takes the first matching entry. The not-enabled
        // state must come before the empty state set, which matches everything. Example:
        // 0xFF2196F3 becomes 0x662196F3 when disabled.
        states[i] = new int[]{-android.R.attr.state_enabled};
        colors[i] = adjustAlpha(color, 0.4f);
        i++;
        states[i] = new int[]{};
        colors[i] = color;
        return new ColorStateList(states, colors);
    }
    
    /**
     * 解析整型数组
     */
    public static int[] getColorArray(@NonNull Context context, @ArrayRes int arrayResId) {
        // Resource id 0 means no array, and the method returns null instead of an empty array.
        if (arrayResId == 0) {
            return null;
        }

        TypedArray array = context.getResources().obtainTypedArray(arrayResId);
        int[] resolve = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // Entries with no value come back as 0.
            resolve[i] = array.getColor(i, 0);
        }
        array.recycle();
        return resolve;
    }
}
