/*
 * Callback that reports a purchase attempt's feature and outcome.
 */
package com.zenrilix.wordcation.billing;

public interface OnFeaturePurchasedListener {

	void onFeaturePurchased(Feature feature, PurchaseResult result);

}
