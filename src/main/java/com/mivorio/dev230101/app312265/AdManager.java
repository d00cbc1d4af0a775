/*
 * Holds the one interstitial helper and places banners. initialize must run first, as
 * MivorioApplication.onCreate does: it fills InterstitialHelperBase's shared static fields,
 * registers the audio receiver, then builds the helper and starts its first load. showInterstitial
 * and onInterstitialHandled dereference that helper, so calling them earlier fails with a null
 * pointer. Screens reach showInterstitial through Navigator, which passes the start of the next
 * screen as the action.
 */
package com.mivorio.dev230101.app312265;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.LinearLayout;

import adnetwork.StandInAdNetwork;

/**
 * The app's ad layer: banners in the screens' ad layouts and the interstitial shown when a screen
 * is opened.
 */
public final class AdManager {

    /**
     * Null until initialize runs; every screen shares this one helper.
     */
    private static InterstitialHelperBase interstitialHelper;

    private AdManager() {}

    /**
     * Sets up the interstitial helpers' shared state and loads the first interstitial.
     */
    static void initialize(Context context) {
        InterstitialHelperBase.appContext = context.getApplicationContext();
        InterstitialHelperBase.localBroadcastManager = LocalBroadcastManager.getInstance(context);
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The receiver's action, blank as the receiver gives it.
        InterstitialHelperBase.localBroadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver,
                new IntentFilter(""));
        interstitialHelper = new NetworkInterstitialHelper(AdConfig.RUN_ON_CLOSE);
        interstitialHelper.loadAd();
    }

    /**
     * Puts a banner into the layout, unless it holds one already.
     */
    public static void loadBannerAd(Activity activity, LinearLayout layout, BannerAds.Placement placement) {
        // A null layout is skipped, and a layout with any child keeps it, so calling this again
        // from onDelayedAdLoad never stacks a second banner.
        if (layout != null && layout.getChildCount() == 0) {
            layout.addView(StandInAdNetwork.createBanner(activity));
        }
    }

    /**
     * Runs the action around an interstitial, and shows the ad when one is available.
     */
    static void showInterstitial(Activity activity, Runnable action) {
        // tryShowAd is called only when the helper's showInterstitial answers true; the action is
        // handed to the helper in either case.
        if (interstitialHelper.showInterstitial(action)) {
            interstitialHelper.tryShowAd(activity);
        }
    }

    /**
     * An interstitial has been handled: the next one is loaded.
     */
    public static void onInterstitialHandled() {
        // NetworkInterstitialHelper.loadAd ignores this while an ad is loaded or still loading.
        interstitialHelper.loadAd();
    }
}
