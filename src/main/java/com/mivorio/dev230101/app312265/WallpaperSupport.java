/*
 * hasFallbackHandler checks whether any activity resolves ACTION_SET_WALLPAPER,
 * handleMissingChooser starts that intent, and prefersChooser always answers true.
 */
package com.mivorio.dev230101.app312265;

import android.app.Activity;
import android.content.Intent;

/**
 * What the screens fall back on when no "Set as" chooser can be shown: the system's own
 * wallpaper picker (ACTION_SET_WALLPAPER).
 */
public final class WallpaperSupport {

    private WallpaperSupport() {}

    /**
     * Read only below API 9, where the chooser is used too.
     */
    public static boolean prefersChooser() {
        return true;
    }

    public static boolean hasFallbackHandler() {
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        // Uses the application's package manager, so MivorioApplication.onCreate must have run.
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void handleMissingChooser(Activity activity) {
        // Call only after hasFallbackHandler answered true; otherwise startActivity can throw
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
