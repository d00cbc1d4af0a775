/*
 * Base for interstitial ad helpers: subclasses report availability and state, load and show ads,
 * while showInterstitial decides when the caller's action runs relative to the ad. The action is
 * stored, then run before the ad, instead of it, with it, when it shows or when it closes,
 * depending on getAdState compared with AdConfig constants. Each handled case notifies
 * AdManager.onInterstitialHandled. Static fields with AudioServiceReceiver keep an audio item
 * delivered in a Paused broadcast while awaitingAudioItem is set.
 */
package com.mivorio.dev230101.app312265;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

	abstract protected boolean isAdAvailable();
	abstract protected int getAdState();
	abstract protected boolean isAdLoaded();
	abstract protected boolean isAdLoading();

	abstract protected void loadAd();

	boolean enabled = true;

	static AudioItem pendingAudioItem;
	static boolean awaitingAudioItem;
	static Context appContext;
	static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
	static AudioServiceReceiver audioReceiver;

	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "".equals(intent.getAction())) {
				String state = intent.getStringExtra("");
				switch (AudioServiceBase.PlaybackStateBase.valueOf(state)) {
					case Paused:
						// Only the first Paused broadcast after awaitingAudioItem is set stores
						// its item, since the flag is then cleared.
						if (awaitingAudioItem) {
							pendingAudioItem = intent.getParcelableExtra("");
							awaitingAudioItem = false;
						}
						break;
					default:
						break;
				}
			}
		}
	}

	private Runnable pendingAction;

	/**
	 * The action is cleared after running, so later calls from showInterstitial, onAdShown or
	 * onAdClosed do nothing and it runs at most once.
	 */
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}

	protected abstract boolean tryShowAd(Activity activity);

	protected final void onAdClosed() {
		// With RUN_ON_SHOW the action normally already ran in onAdShown, making this call a no-op;
		// closing still covers a show callback that never came.
		if (getAdState() == AdConfig.RUN_ON_CLOSE || getAdState() == AdConfig.RUN_ON_SHOW) {
			runPendingAction();
		}
		AdManager.onInterstitialHandled();
	}

	protected final void onAdShown() {
		if (getAdState() == AdConfig.RUN_ON_SHOW) {
			runPendingAction();
		}
		AdManager.onInterstitialHandled();
	}

	/**
	 * Returns whether an ad was available, not whether one was shown; this method never calls
	 * tryShowAd. With no ad available the action runs at once whatever the state.
	 */
	public final boolean showInterstitial(Runnable pendingAction) {
		this.pendingAction = pendingAction;
		if (getAdState() == AdConfig.RUN_BEFORE_AD) {
			runPendingAction();
			AdManager.onInterstitialHandled();
		}
		boolean adAvailable = isAdAvailable();
		if (!adAvailable || getAdState() == AdConfig.RUN_WITH_AD) {
			runPendingAction();
			AdManager.onInterstitialHandled();
		}
		return adAvailable;
	}

	public String getHelperKey() {
		return "developer_forgot_about_this_one";
	}
}
