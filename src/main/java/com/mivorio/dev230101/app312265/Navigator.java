/*
 * launch wraps startActivity for the intent in a Runnable and gives it to
 * AdManager.showInterstitial, whose helper decides when the screen starts relative to the ad.
 */
package com.mivorio.dev230101.app312265;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens screens through the interstitial flow: the start of the screen is the action that runs
 * before, with or after the ad, as the ad state says.
 */
public final class Navigator {

    private Navigator() {}

    public static void launch(final Activity activity, final Intent intent) {
        AdManager.showInterstitial(activity, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
