/*
 * Holds the Placement enum that AdManager.loadBannerAd takes; it has one value.
 */
package com.mivorio.dev230101.app312265;

public final class BannerAds {

    /**
     * Where on a screen a banner stands.
     */
    public enum Placement {
        CONTENT
    }

    private BannerAds() {}
}
