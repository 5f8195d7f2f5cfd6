/*
 * Loads, tracks and shows AdMob interstitial, rewarded and banner ads, and reports their outcomes
 * to native code. Two static slots hold at most one loaded interstitial and one loaded rewarded
 * ad: load callbacks fill them, a failed load empties them, and each show empties its slot before
 * displaying. Every request is marked non-personalized unless GdprManager is initialized and
 * reports consent for personalized advertising. Interstitial and reward loads and shows run on
 * WordcationActivity.sActivity's UI thread, and the full-screen callbacks start the next load once
 * an ad ends.
 */
package com.zenrilix.wordcation.advertising;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.zenrilix.wordcation.R;
import com.zenrilix.wordcation.WordcationActivity;
import com.zenrilix.wordcation.billing.BillingState;
import com.zenrilix.wordcation.gdprmanager.GdprManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Arrays;

public class AdManager {

	/**
	 * Ad unit ids; the constructor copies the interstitial and reward ids into the static fields
	 * that the loads read.
	 */
	public static final String BANNER_MEDIATION_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_UNIT_ID";
	public static final String INTERSTITIAL_MEDIATION_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_UNIT_ID";
	public static final String REWARD_MEDIATION_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARD_UNIT_ID";

	/**
	 * Loaded ads waiting to be shown, where null means none is ready; set in the load callbacks
	 * and cleared when a load fails or the ad is shown.
	 */
	private static InterstitialAd interstitialAd = null;
	private static RewardedAd rewardAd = null;

	private static String interstitialUnitId;
	private static String rewardUnitId;

	/**
	 * Whether the interstitial was dismissed or failed to show, native code is told it closed and
	 * the next one starts loading at once.
	 */
	private static FullScreenContentCallback interstitialCallback = new FullScreenContentCallback() {
		@Override public void onAdDismissedFullScreenContent() {
			notifyInterstitialAdClosed();
			loadInterstitialAd();
		}

		@Override public void onAdFailedToShowFullScreenContent(AdError adError) {
			notifyInterstitialAdClosed();
			loadInterstitialAd();
		}
	};

	/**
	 * Dismissal only reloads, because the reward is reported by the listener passed to show; a
	 * failure to show is reported as a reward failure before reloading.
	 */
	private static FullScreenContentCallback rewardCallback = new FullScreenContentCallback() {
		@Override public void onAdDismissedFullScreenContent() {
			loadRewardAd();
		}

		@Override public void onAdFailedToShowFullScreenContent(AdError adError) {
			notifyRewardAdFailure();
			loadRewardAd();
		}
	};

	/**
	 * Devices in this list get test ads instead of live ones once the constructor registers them
	 * with MobileAds.
	 */
	private String[] testDeviceIds = new String[] {
		"DD1394C801E435C46A9A892DDA1C708C",
		"F0CC9F16E2E81C8D95234C0FB3E23970",
		"4866B4E03B923F1A5D0B287950B53CA8",
		"CFA6956A152DB298F810D50F75D10036",
		"855878E234AFD46C02A728F9B4AB4EF1",
		"281C16619A51C571114540D2EFA7CB91",
		"4A7895972CC4DD1EF4767F94D1CAD1EE",
		"FB3DC93DCAE8445AAA5CBDB716B0BE4B",
		"C0D215A9FA273943F1680F5E23C63D81",
		"3A7AB4B7D366C3024D70C2EEFDA2D81E"
	};

	/**
	 * Must run before any interstitial or reward load, since it sets the unit ids those loads pass
	 * to the SDK; the test-device configuration covers requests made after it.
	 */
	public AdManager() {
		RequestConfiguration config = new RequestConfiguration.Builder()
			.setTestDeviceIds(Arrays.asList(testDeviceIds)).build();
		MobileAds.setRequestConfiguration(config);
		interstitialUnitId = INTERSTITIAL_MEDIATION_ID;
		rewardUnitId = REWARD_MEDIATION_ID;
	}

	public void destroy() { }

	/**
	 * Forwards to native code, which hears the same signal whether an interstitial was shown and
	 * closed or was never available.
	 */
	static void notifyInterstitialAdClosed() {
		onInterstitialAdClosed();
	}

	static void notifyRewardAdFailure() {
		onShowRewardAdFailure();
	}

	/**
	 * Converts the screen size from pixels to density-independent units and returns the smaller
	 * side, truncated; e.g. 1080x1920 px at density 2.625 gives about 411.4 and 731.4, so 411.
	 */
	public static int getShortestWidth(Activity activity) {
		DisplayMetrics ds = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(ds);

		int widthPixels = ds.widthPixels;
		int heightPixels = ds.heightPixels;
		float density = ds.density;

		int shortestWidth = (int) Math.min(widthPixels/density, heightPixels/density);
		return shortestWidth;
	}

	/**
	 * Returns true only when an interstitial is loaded; otherwise, for users without the ad-free
	 * upgrade, it starts a load and still returns false because the load finishes later.
	 */
	public static boolean isInterstitialAdReady() {
		if (interstitialAd != null) {
			return true;
		} else {
			if (BillingState.isAppUpgraded())
				return false;
			else
				loadInterstitialAd();
		}
		return false;
	}

	public static boolean isRewardAdAvailable() {
		return rewardAd != null;
	}

	/**
	 * The load is asynchronous: interstitialAd stays null when this returns and is filled only by
	 * the callback.
	 */
	public static void loadInterstitialAd() {

		// Create the ad request
		AdRequest.Builder builder = new AdRequest.Builder();

		// The "npa" extra set to "1" asks AdMob for non-personalized ads, both when consent is
		// missing and when GdprManager has not been initialized.
		if (!GdprManager.isInitialized() || !GdprManager.hasGivenConsentFor(WordcationActivity.sActivity.getString(R.string.permission_personalized_advertising))) {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}

		AdRequest adRequest = builder.build();

		// Make the ad load on the UI thread
		WordcationActivity.sActivity.runOnUiThread(() -> InterstitialAd.load(WordcationActivity.sActivity, interstitialUnitId, adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull InterstitialAd ad) {
				interstitialAd = ad;
				interstitialAd.setFullScreenContentCallback(interstitialCallback);
			}

			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError error) {
				// A failed load leaves the slot empty without retrying; the next attempt comes
				// from isInterstitialAdReady or showFullScreenAd.
				interstitialAd = null;
			}
		}));
	}

	/**
	 * Same consent rule and asynchronous fill as the interstitial load, but for the reward slot;
	 * it does not check the upgrade state.
	 */
	public static void loadRewardAd() {

		AdRequest.Builder builder = new AdRequest.Builder();

		if (!GdprManager.isInitialized() || !GdprManager.hasGivenConsentFor(WordcationActivity.sActivity.getString(R.string.permission_personalized_advertising))) {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}

		AdRequest adRequest = builder.build();

		// Make the ad load on the UI thread
		WordcationActivity.sActivity.runOnUiThread(() -> RewardedAd.load(WordcationActivity.sActivity, rewardUnitId, adRequest, new RewardedAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull RewardedAd ad) {
				rewardAd = ad;
				rewardAd.setFullScreenContentCallback(rewardCallback);
			}

			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError error) {
				rewardAd = null;
			}
		}));

	}

	/**
	 * Loads into the given banner view on the caller's thread, reading the consent string from the
	 * passed activity instead of the shared one.
	 */
	public static void requestNewBannerAd(Activity activity, AdView adView) {

		AdRequest.Builder builder = new AdRequest.Builder();

		if (!GdprManager.isInitialized() || !GdprManager.hasGivenConsentFor(activity.getString(R.string.permission_personalized_advertising))) {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}

		AdRequest adRequest = builder.build();
		adView.loadAd(adRequest);
	}

	public static void showFullScreenAd() {

		if (interstitialAd == null) {
			// With no ad, native code is told at once that the ad closed, so the flow waiting on
			// it can go on, and a load starts for next time.
			notifyInterstitialAdClosed();
			loadInterstitialAd();
		} else {
			// A shown ad is used up, so it is no longer counted as ready.
			InterstitialAd ad = interstitialAd;
			interstitialAd = null;
			// The close is reported later through interstitialCallback, which also triggers the
			// reload.
			WordcationActivity.sActivity.runOnUiThread(() -> ad.show(WordcationActivity.sActivity));
		}

	}

	public static void showRewardAd() {

		if (rewardAd != null) {
			// A shown ad is used up, so it is no longer counted as available.
			RewardedAd ad = rewardAd;
			rewardAd = null;
			WordcationActivity.sActivity.runOnUiThread(() -> {
				// The listener fires only when the user earns the reward; closing early reports
				// nothing to native code.
				ad.show(WordcationActivity.sActivity, rewardItem -> onShowRewardAdResult());
			});
		} else {
			// With no loaded ad, failure is reported at once and no load is started here.
			onShowRewardAdFailure();
		}

	}

	/**
	 * Implemented in native code and bound through JNI; these three calls carry every ad outcome
	 * back to it.
	 */
	private static native void onInterstitialAdClosed();
	private static native void onShowRewardAdResult();
	private static native void onShowRewardAdFailure();

}
