/*
 * Constants for when the waiting action runs relative to an interstitial; AdManager hands
 * RUN_ON_CLOSE to the helper it creates.
 */
package com.mivorio.dev230101.app312265;

/**
 * When the action waiting on an interstitial runs: before the ad, with it, once it shows, or once
 * it is closed.
 */
public final class AdConfig {

    public static final int RUN_BEFORE_AD = 0;
    public static final int RUN_WITH_AD = 1;
    public static final int RUN_ON_SHOW = 2;
    public static final int RUN_ON_CLOSE = 3;

    private AdConfig() {}
}
