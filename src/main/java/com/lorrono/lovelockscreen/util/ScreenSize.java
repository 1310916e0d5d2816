/*
 * Reads the default display's size from the window manager into a new Point.
 */
package com.lorrono.lovelockscreen.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenSize {

    /**
     * The display's size in pixels.
     */
    public static Point getSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // This size can leave out space taken by system decorations.
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }
}
