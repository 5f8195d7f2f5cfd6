package com.zenrilix.wordcation.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AndroidRuntimeException;

import java.util.HashMap;

public class BillingState {

	private static SharedPreferences preferences;
	private static String defaultPrice;
	/**
	 * Maps each Feature to the preference key of its purchase flag; filled once per initialize.
	 */
	private static HashMap<Feature, String> featureKeys = new HashMap<>();


	/**
	 * Wraps any failure in an unchecked exception, so initialize stops instead of leaving a
	 * feature without a key.
	 */
	private static String encryptPreferenceKey(String key) {
		try {
			return SimpleObfuscation.encrypt(key);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AndroidRuntimeException("Could not encrypt preference key");
		}
	}

	public static String getFeaturePrice(Feature feature) {
		preferences.getAll();
		// Returns an empty string when no price has been stored for the feature.
		return preferences.getString(feature.getSku() + "_price", defaultPrice);
	}

	public static void initialize(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		defaultPrice = "";
		// Repeated calls rebuild the same keys and overwrite the same map entries.
		for (Feature feature : Feature.values())
			featureKeys.put(feature, encryptPreferenceKey(feature.getSku()));
	}

	public static boolean isAppUpgraded() {
		return isFeaturePurchased(Feature.AD_FREE_PRODUCT);
	}

	public static boolean isFeaturePurchased(Feature feature) {
		// Defaults to false, so a feature is only counted as owned after
		// setFeaturePurchased(feature, true).
		return preferences.getBoolean(featureKeys.get(feature), false);
	}

	public static boolean isInitialized() {
		return preferences.getBoolean("init", false);
	}

	public static void setFeaturePrice(Feature feature, String price) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(feature.getSku() + "_price", price);
		editor.apply();
	}

	public static void setFeaturePurchased(Feature feature, boolean purchased) {
		SharedPreferences.Editor editor = preferences.edit();
		// Clearing a purchase removes the key instead of writing false; both read back as not
		// purchased.
		if (purchased)
			editor.putBoolean(featureKeys.get(feature), true);
		else
			editor.remove(featureKeys.get(feature));
		editor.apply();
	}

	public static void setInitialized() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("init", true);
		editor.apply();
	}

}
