package com.example.lockscreen.wallpaper;

import java.util.List;

/**
 * Told by a wallpaper tab when its list starts loading and when it has loaded.
 */
public interface WallpaperLoadCallback {
    void onLoadStarted();

    void onLoadFinished(List<String> cacheWallpapers);
}
