/*
 * Defines what each billing back end supplies: setup with an activity, lifecycle hooks, feature
 * purchase and ownership checks, and listeners for initialization and purchase results.
 */
package com.zenrilix.wordcation.billing;

import android.app.Activity;
import android.content.Intent;

public interface BillingInterface {

	boolean handleActivityResult(int requestCode, int resultCode, Intent data);

	void initialize(Activity activity);

	boolean isFeaturePurchased(Feature feature);

	void onDestroy();

	void onPause();

	void onResume();

	void purchaseFeature(Feature feature);

	void setOnInitializationCompleteListener(OnInitializationCompleteListener listener);

	void setOnPurchaseFeatureListener(OnFeaturePurchasedListener listener);

}
