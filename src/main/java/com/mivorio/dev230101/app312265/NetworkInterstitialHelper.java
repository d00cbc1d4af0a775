/*
 * Adapts StandInAdNetwork.Interstitial to InterstitialHelperBase. Availability is simply the
 * loaded state, and the ad state is fixed at construction; AdManager passes RUN_ON_CLOSE.
 */
package com.mivorio.dev230101.app312265;

import android.app.Activity;

import adnetwork.StandInAdNetwork;

/**
 * The interstitial of the ad network, run by the rules of InterstitialHelperBase.
 */
final class NetworkInterstitialHelper extends InterstitialHelperBase {

    private final StandInAdNetwork.Interstitial interstitial = new StandInAdNetwork.Interstitial();
    private final int adState;

    NetworkInterstitialHelper(int adState) {
        this.adState = adState;
    }

    @Override
    protected boolean isAdAvailable() {
        return isAdLoaded();
    }

    @Override
    protected int getAdState() {
        return adState;
    }

    @Override
    protected boolean isAdLoaded() {
        return interstitial.isLoaded();
    }

    @Override
    protected boolean isAdLoading() {
        return interstitial.isLoading();
    }

    @Override
    protected void loadAd() {
        // Skips the request while an ad is loaded or loading, so repeated calls from AdManager
        // never start a second load.
        if (!isAdLoaded() && !isAdLoading()) {
            interstitial.load();
        }
    }

    @Override
    protected boolean tryShowAd(Activity activity) {
        // Returns whatever the network reports about showing.
        return interstitial.show(activity);
    }
}
