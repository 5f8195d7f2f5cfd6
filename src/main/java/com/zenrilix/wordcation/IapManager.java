/*
 * Connects native purchase calls to the billing layer, identifying products by Feature ordinals in
 * both directions. A purchase records sPendingPurchase before handing the Feature to
 * WordcationActivity.sBillingInterface. Results come back through the callback methods, which hop
 * to the GL thread before calling native code.
 */
package com.zenrilix.wordcation;

import com.zenrilix.wordcation.billing.BillingState;
import com.zenrilix.wordcation.billing.Feature;
import com.zenrilix.wordcation.data.IapResponseState;

import org.cocos2dx.lib.Cocos2dxActivity;

public class IapManager {
    /**
     * Set by both purchase methods just before billing starts.
     */
    public static Feature sPendingPurchase = null;


    public static int getProductFromIdentifier(String productIdentifier) {
        return Feature.getFeature(productIdentifier).ordinal();
    }
    /**
     * featureId must be a valid Feature ordinal; otherwise the array index throws.
     */
    public static String getProductPrice(int featureId) {
        Feature feature = Feature.values()[featureId];
        return BillingState.getFeaturePrice(feature);
    }
    public static boolean isAdFreeProductUnlocked() {
        return BillingState.isAppUpgraded();
    }
    public static void restorePurchases() {
        // Restoring re-initializes the billing interface with the activity.
        WordcationActivity.sBillingInterface.initialize(WordcationActivity.sActivity);
    }
    public static boolean canMakePurchases(String signature) {
        // The verification result is ignored; purchases are always allowed.
        SecurityManager.verifySigningCertificate(Cocos2dxActivity.getContext(), signature);
        return true;
    }

    public static void purchaseProduct(int featureId) {
        sPendingPurchase = Feature.values()[featureId];
        WordcationActivity.sBillingInterface.purchaseFeature(sPendingPurchase);
    }

    public static void purchaseProductFromId(String sku) {
        sPendingPurchase = Feature.getFeature(sku);
        WordcationActivity.sBillingInterface.purchaseFeature(sPendingPurchase);
    }

    private static native void onProductPurchased(int result, int featureId);
    private static native void onPurchasesRestored(boolean adFree);

    /**
     * runOnGLThread queues the native call on the renderer thread, so it runs after this method
     * returns.
     */
    public static void onProductPurchasedCallback(Cocos2dxActivity activity, final IapResponseState result, final Feature feature) {
        activity.runOnGLThread(() -> onProductPurchased(result.ordinal(), feature.ordinal()));
    }

    public static void onPurchasesRestoredCallback(Cocos2dxActivity activity, final boolean adFreeUnlocked) {
        activity.runOnGLThread(() -> onPurchasesRestored(adFreeUnlocked));
    }
}
