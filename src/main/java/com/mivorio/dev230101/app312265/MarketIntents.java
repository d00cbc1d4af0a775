/*
 * Answers one wallpaper-permission question, using the application object from
 * MivorioApplication.getInstance.
 */
package com.mivorio.dev230101.app312265;

import android.app.WallpaperManager;
import android.os.Build;

public final class MarketIntents {

    private MarketIntents() {}

    /**
     * Whether this device forbids the application to set the wallpaper.
     */
    public static boolean isWallpaperRestricted() {
        // isSetWallpaperAllowed exists only from API 24 on; earlier devices always count as
        // unrestricted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        return !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }
}
