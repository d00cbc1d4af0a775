/*
 * Checks when InterstitialHelperBase runs the action handed to showInterstitial. It subclasses the
 * base with a fixed ad state and a fixed answer to whether an ad can be shown, and counts how
 * often one shared Runnable runs. Each test resets the count through runsOnShowing, then drives
 * the ad's life itself by calling onAdShown and onAdClosed in the order a real ad would.
 */
package com.mivorio.dev230101.app312265;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /** An interstitial in the given state, with or without an ad to show. */
    private static final class Helper extends InterstitialHelperBase {
        /**
         * One of the AdConfig RUN_ constants, returned unchanged by getAdState, so it chooses when
         * the base runs the action.
         */
        private final int state;
        /**
         * One flag answers isAdAvailable, isAdLoaded and tryShowAd alike, so true stands for an ad
         * that is loaded and also shows.
         */
        private final boolean available;

        Helper(int state, boolean available) {
            this.state = state;
            this.available = available;
        }

        @Override protected boolean isAdAvailable() { return available; }
        @Override protected int getAdState() { return state; }
        @Override protected boolean isAdLoaded() { return available; }
        @Override protected boolean isAdLoading() { return false; }
        /**
         * No load is ever started and isAdLoading is always false, so the outcome rests only on
         * state and available.
         */
        @Override protected void loadAd() {}
        @Override protected boolean tryShowAd(Activity activity) { return available; }
    }

    /**
     * Shared by action and every test; only runsOnShowing resets it, so a later read also counts
     * runs caused by the callbacks.
     */
    private int runs;

    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            runs++;
        }
    };

    /**
     * Returns only the runs made during the showInterstitial call itself; 1 means the action ran
     * at once, and 0 means it was deferred to a callback.
     */
    private int runsOnShowing(Helper helper) {
        runs = 0;
        helper.showInterstitial(action);
        return runs;
    }

    @Test
    public void theActionRunsAtOnceWithoutAnAdOrBeforeOrWithOne() {
        assertEquals(1, runsOnShowing(new Helper(AdConfig.RUN_ON_CLOSE, false)));
        assertEquals(1, runsOnShowing(new Helper(AdConfig.RUN_BEFORE_AD, true)));
        assertEquals(1, runsOnShowing(new Helper(AdConfig.RUN_WITH_AD, true)));
        assertFalse(new Helper(AdConfig.RUN_WITH_AD, false).showInterstitial(action));
    }

    @Test
    public void theActionWaitsForTheAdToShowOrCloseAndRunsOnce() {
        Helper onShow = new Helper(AdConfig.RUN_ON_SHOW, true);
        assertEquals(0, runsOnShowing(onShow));
        onShow.onAdShown();
        onShow.onAdClosed();
        assertEquals(1, runs);

        Helper onClose = new Helper(AdConfig.RUN_ON_CLOSE, true);
        assertEquals(0, runsOnShowing(onClose));
        onClose.onAdShown();
        assertEquals(0, runs);
        onClose.onAdClosed();
        // A second close leaves the count at 1, so a repeated close callback cannot run the action
        // twice.
        onClose.onAdClosed();
        assertEquals(1, runs);
        // After the close, the same helper accepts a new showing and reports true.
        assertTrue(onClose.showInterstitial(action));
    }
}
