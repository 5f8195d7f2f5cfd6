package com.zenrilix.wordcation.billing.amazon;

import android.app.Activity;
import android.content.Intent;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.zenrilix.wordcation.billing.BillingInterface;
import com.zenrilix.wordcation.billing.BillingState;
import com.zenrilix.wordcation.billing.Feature;
import com.zenrilix.wordcation.billing.OnFeaturePurchasedListener;
import com.zenrilix.wordcation.billing.OnInitializationCompleteListener;
import com.zenrilix.wordcation.billing.PurchaseResult;

import java.util.HashSet;
import java.util.Set;

/**
 * Amazon Appstore backend over the Appstore SDK's PurchasingService, whose answers come back
 * through this class as its PurchasingListener.
 */
public class AmazonBilling implements BillingInterface, PurchasingListener {

	private OnInitializationCompleteListener initializationCompleteListener;
	private OnFeaturePurchasedListener featurePurchasedListener;

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The Appstore runs its own purchase screen, so no result is meant for this class.
		return false;
	}

	/**
	 * Registers with the Appstore, then asks it for prices and for every owned product.
	 */
	@Override
	public void initialize(Activity activity) {
		PurchasingService.registerListener(activity.getApplicationContext(), this);
		Set<String> skus = new HashSet<>();
		for (Feature feature : Feature.values())
			skus.add(feature.getSku());
		PurchasingService.getProductData(skus);
		PurchasingService.getPurchaseUpdates(true);
	}

	@Override
	public void onUserDataResponse(UserDataResponse userDataResponse) {
	}

	@Override
	public void onProductDataResponse(ProductDataResponse response) {
		if (response.getRequestStatus() != ProductDataResponse.RequestStatus.SUCCESSFUL)
			return;
		for (Product product : response.getProductData().values()) {
			// A product this build does not know is left alone.
			Feature feature = Feature.getFeature(product.getSku());
			if (feature != null)
				BillingState.setFeaturePrice(feature, product.getPrice());
		}
	}

	/**
	 * Restore: owned non-consumables are marked in BillingState, page by page.
	 */
	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		if (response.getRequestStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
			notifyInitializationComplete(false);
			return;
		}
		for (Receipt receipt : response.getReceipts()) {
			Feature feature = Feature.getFeature(receipt.getSku());
			if (feature != null && !feature.isConsumable())
				BillingState.setFeaturePurchased(feature, !receipt.isCanceled());
		}
		if (response.hasMore()) {
			PurchasingService.getPurchaseUpdates(false);
		} else {
			BillingState.setInitialized();
			notifyInitializationComplete(true);
		}
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		// A null feature tells the activity to fall back to the purchase it started.
		switch (response.getRequestStatus()) {
			case SUCCESSFUL:
				Receipt receipt = response.getReceipt();
				Feature feature = Feature.getFeature(receipt.getSku());
				if (feature == null)
					break;
				// Fulfilled at once; a consumable can then be bought again.
				PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
				notifyFeaturePurchased(feature, PurchaseResult.SUCCESS);
				break;
			case ALREADY_PURCHASED:
				notifyFeaturePurchased(null, PurchaseResult.ALREADY_OWNED);
				break;
			default:
				notifyFeaturePurchased(null, PurchaseResult.FAILURE);
				break;
		}
	}

	@Override
	public boolean isFeaturePurchased(Feature feature) {
		return BillingState.isFeaturePurchased(feature);
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	/**
	 * Opens the Appstore's purchase screen; the outcome arrives in onPurchaseResponse.
	 */
	@Override
	public void purchaseFeature(Feature feature) {
		if (feature == null) {
			notifyFeaturePurchased(null, PurchaseResult.FAILURE);
			return;
		}
		PurchasingService.purchase(feature.getSku());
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
