/*
 * Reads the theme id from the package manager for activities and from ApplicationInfo for any
 * other context.
 */
package com.mivorio.dev230101.app312265;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Finds the theme resource a context runs with: an activity's own theme from the manifest, which
 * falls back to the application's, or the application's theme for any other context.
 */
public final class ThemeResolver {

    private ThemeResolver() {}

    public static int getThemeId(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                // getThemeResource already returns the application theme when the activity
                // declares none; a NameNotFoundException, for an activity missing from the
                // manifest, drops through to the application theme below.
                return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
                // Not in the manifest: the application's theme applies.
            }
        }
        return context.getApplicationInfo().theme;
    }
}
