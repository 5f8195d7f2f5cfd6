package com.zenrilix.wordcation.billing.google_v3;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zenrilix.wordcation.Constants;
import com.zenrilix.wordcation.billing.BillingInterface;
import com.zenrilix.wordcation.billing.BillingState;
import com.zenrilix.wordcation.billing.Feature;
import com.zenrilix.wordcation.billing.OnFeaturePurchasedListener;
import com.zenrilix.wordcation.billing.OnInitializationCompleteListener;
import com.zenrilix.wordcation.billing.PurchaseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Google Play backend over the Play Billing Library. The store's answers come back through this
 * class's own listeners: connection, product details, owned purchases and purchase updates.
 */
public class GoogleBillingV3 implements BillingInterface, BillingClientStateListener,
		SkuDetailsResponseListener, PurchasesResponseListener, PurchasesUpdatedListener {

	private Activity activity;
	private BillingClient billingClient;
	private OnInitializationCompleteListener initializationCompleteListener;
	private OnFeaturePurchasedListener featurePurchasedListener;
	/**
	 * Product details by feature, known once the store has answered. Only these can be bought.
	 */
	private final HashMap<Feature, SkuDetails> skuDetails = new HashMap<>();

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing library runs its own purchase screen, so no result is meant for this class.
		return false;
	}

	/**
	 * Connects to the store, or asks it again for prices and owned products when connected.
	 */
	@Override
	public void initialize(Activity activity) {
		this.activity = activity;
		if (billingClient == null) {
			billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
		}
		if (billingClient.isReady()) {
			queryStore();
		} else {
			billingClient.startConnection(this);
		}
	}

	@Override
	public void onBillingSetupFinished(BillingResult billingResult) {
		if (billingResult.getResponseCode() == BillingResponseCode.OK) {
			queryStore();
		} else {
			// Without the store, what BillingState holds from earlier runs stands.
			Constants.logError("Billing setup failed: " + billingResult.getDebugMessage());
			notifyInitializationComplete(false);
		}
	}

	@Override
	public void onBillingServiceDisconnected() {
		Constants.logError("Billing service disconnected");
	}

	private void queryStore() {
		List<String> skus = new ArrayList<>();
		for (Feature feature : Feature.values())
			skus.add(feature.getSku());
		billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
				.setSkusList(skus).setType(BillingClient.SkuType.INAPP).build(), this);
		billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this);
	}

	@Override
	public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> detailsList) {
		if (billingResult.getResponseCode() != BillingResponseCode.OK || detailsList == null)
			return;
		for (SkuDetails details : detailsList) {
			// A product this build does not know is left alone.
			Feature feature = Feature.getFeature(details.getSku());
			if (feature != null) {
				skuDetails.put(feature, details);
				BillingState.setFeaturePrice(feature, details.getPrice());
			}
		}
	}

	/**
	 * Restore: owned non-consumables are marked in BillingState.
	 */
	@Override
	public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
		boolean answered = billingResult.getResponseCode() == BillingResponseCode.OK;
		if (answered) {
			for (Purchase purchase : purchases) {
				if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
					continue;
				for (String sku : purchase.getSkus()) {
					Feature feature = Feature.getFeature(sku);
					if (feature != null && !feature.isConsumable()) {
						BillingState.setFeaturePurchased(feature, true);
						acknowledge(purchase);
					}
				}
			}
			BillingState.setInitialized();
		}
		notifyInitializationComplete(answered);
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		// A null feature tells the activity to fall back to the purchase it started.
		switch (billingResult.getResponseCode()) {
			case BillingResponseCode.OK:
				if (purchases != null)
					for (Purchase purchase : purchases)
						deliver(purchase);
				break;
			case BillingResponseCode.USER_CANCELED:
				notifyFeaturePurchased(null, PurchaseResult.USER_CANCELLED);
				break;
			case BillingResponseCode.ITEM_ALREADY_OWNED:
				notifyFeaturePurchased(null, PurchaseResult.ALREADY_OWNED);
				break;
			default:
				notifyFeaturePurchased(null, PurchaseResult.FAILURE);
				break;
		}
	}

	/**
	 * Tells of each product bought. A consumable is consumed so it can be bought again; anything
	 * else is acknowledged, or the store refunds it. A product this build does not know is left
	 * alone.
	 */
	private void deliver(Purchase purchase) {
		if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
			return;
		for (String sku : purchase.getSkus()) {
			Feature feature = Feature.getFeature(sku);
			if (feature == null)
				continue;
			if (feature.isConsumable())
				billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
						(result, token) -> {
							if (result.getResponseCode() != BillingResponseCode.OK)
								Constants.logError("Consume failed: " + result.getDebugMessage());
						});
			else
				acknowledge(purchase);
			notifyFeaturePurchased(feature, PurchaseResult.SUCCESS);
		}
	}

	private void acknowledge(Purchase purchase) {
		if (purchase.isAcknowledged())
			return;
		billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
				.setPurchaseToken(purchase.getPurchaseToken()).build(), result -> {
			if (result.getResponseCode() != BillingResponseCode.OK)
				Constants.logError("Acknowledge failed: " + result.getDebugMessage());
		});
	}

	@Override
	public boolean isFeaturePurchased(Feature feature) {
		return BillingState.isFeaturePurchased(feature);
	}

	@Override
	public void onDestroy() {
		if (billingClient != null)
			billingClient.endConnection();
		billingClient = null;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	/**
	 * Launches the store's purchase screen. Its outcome arrives in onPurchasesUpdated; a product
	 * the store has not offered, as when it is unavailable, fails at once.
	 */
	@Override
	public void purchaseFeature(Feature feature) {
		SkuDetails details = skuDetails.get(feature);
		if (billingClient == null || details == null) {
			notifyFeaturePurchased(feature, PurchaseResult.FAILURE);
			return;
		}
		billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
	}

	private void notifyFeaturePurchased(Feature feature, PurchaseResult result) {
		if (featurePurchasedListener != null)
			featurePurchasedListener.onFeaturePurchased(feature, result);
	}

	private void notifyInitializationComplete(boolean success) {
		if (initializationCompleteListener != null)
			initializationCompleteListener.onInitializationComplete(success);
	}

	@Override
	public void setOnInitializationCompleteListener(OnInitializationCompleteListener listener) {
		initializationCompleteListener = listener;
	}

	@Override
	public void setOnPurchaseFeatureListener(OnFeaturePurchasedListener listener) {
		featurePurchasedListener = listener;
	}
}
