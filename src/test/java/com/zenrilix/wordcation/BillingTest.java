/*
 * Plays the store's side of GoogleBillingV3 by calling its listener methods directly with
 * hand-built BillingResult, Purchase and SkuDetails objects. It then checks what follows: the
 * calls the game hears through IapManager, BillingState, the banner and the interstitial. startApp
 * launches the app and drains the start-up calls, so each test begins with nothing recorded. No
 * store connection exists in these tests, so any real purchase launch fails at once.
 */
package com.zenrilix.wordcation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.getStaticField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.view.View;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.zenrilix.wordcation.advertising.AdManager;
import com.zenrilix.wordcation.billing.BillingState;
import com.zenrilix.wordcation.billing.Feature;
import com.zenrilix.wordcation.billing.google_v3.GoogleBillingV3;
import com.zenrilix.wordcation.gdprmanager.GdprManager;

import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;

public class BillingTest extends AppTest {
    private GoogleBillingV3 billing;

    @Before
    public void startApp() {
        start();
        // The cast holds because this build starts the Google Play backend.
        billing = (GoogleBillingV3) WordcationActivity.sBillingInterface;
        newCalls();
    }

    /**
     * Only the response code is set; the listeners under test branch on nothing else.
     */
    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /** What the store hands back for a bought product. */
    private static List<Purchase> bought(Feature feature) throws JSONException {
        // Builds a one-purchase list for the feature's sku, or for an sku that no Feature maps to
        // when feature is null. The purchase is unacknowledged and uses a fixed token and
        // signature.
        return List.of(new Purchase("{\"productId\":\"" + (feature == null ? "com.zenrilix.wordcation.unknown" : feature.getSku())
                + "\",\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":false}", "signature"));
    }

    @Test
    public void boughtAdFreeIsOwnedHidesTheBannerAndTellsTheGame() throws JSONException {
        // Going through deliver, the non-consumable is acknowledged and reported as a success, and
        // it then counts as unlocked with the banner gone.
        billing.onPurchasesUpdated(result(BillingResponseCode.OK), bought(Feature.AD_FREE_PRODUCT));
        assertEquals(List.of("IapManager.onProductPurchased(0, 4)"), newCalls());
        assertTrue(IapManager.isAdFreeProductUnlocked());
        assertEquals(View.GONE, activity.findViewById(R.id.banner_ad).getVisibility());
    }

    @Test
    public void boughtCoinPackTellsTheGameAndIsNotOwned() throws JSONException {
        billing.onPurchasesUpdated(result(BillingResponseCode.OK), bought(Feature.HUGE_COIN_PRODUCT));
        // The unknown sku adds no call, because deliver skips any sku that Feature.getFeature
        // cannot map.
        billing.onPurchasesUpdated(result(BillingResponseCode.OK), bought(null));
        assertEquals(List.of("IapManager.onProductPurchased(0, 2)"), newCalls());
        // A coin pack is consumable, so buying it never marks it owned, and the banner stays
        // visible.
        assertFalse(BillingState.isFeaturePurchased(Feature.HUGE_COIN_PRODUCT));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_ad).getVisibility());
    }

    @Test
    public void unavailableStoreFailsThePurchase() {
        // The store has offered no product details, so purchaseFeature finds none and fails before
        // launching anything.
        IapManager.purchaseProduct(Feature.AD_FREE_PRODUCT.ordinal());
        assertEquals(List.of("IapManager.onProductPurchased(1, 4)"), newCalls());
        assertFalse(IapManager.isAdFreeProductUnlocked());
    }

    @Test
    public void cancelledAndAlreadyOwnedReachTheGameForThePendingPurchase() {
        // Starting a purchase records the pending product. The cancelled and already-owned answers
        // carry no feature, and the game hears both for that pending product.
        IapManager.purchaseProductFromId(Feature.IapProductStarterPack.getSku());
        newCalls();
        billing.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        billing.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertEquals(List.of("IapManager.onProductPurchased(2, 5)", "IapManager.onProductPurchased(1, 5)"), newCalls());
    }

    @Test
    public void restoreMarksAdFreeOwnedAndTheNextStartKeepsIt() throws JSONException {
        // Restore marks ad-free owned, sets BillingState initialized and reports success. The game
        // hears the restore and then the end of platform start-up.
        billing.onQueryPurchasesResponse(result(BillingResponseCode.OK), bought(Feature.AD_FREE_PRODUCT));
        assertEquals(List.of("IapManager.onPurchasesRestored(true)", "PlatformManager.postInitializeManagerFinish()"), newCalls());
        assertTrue(BillingState.isInitialized());

        // The store does not answer on this machine: the next start hears it from BillingState.
        controller.pause().stop().destroy();
        setStaticField(AdManager.class, "interstitialAd", null);
        assertNull(getField(billing, "billingClient"));
        // freshProcess does not reset BillingState, so the restart still sees ad-free owned. No
        // banner view is created, and no interstitial loads even after idle.
        start();
        assertTrue(newCalls().contains("IapManager.onPurchasesRestored(true)"));
        assertNull(activity.findViewById(R.id.banner_ad));
        assertFalse(AdManager.isInterstitialAdReady());
        idle();
        assertFalse(AdManager.isInterstitialAdReady());
    }

    @Test
    public void productDetailsSetPricesAndMakeProductsBuyable() throws JSONException {
        // A price is empty until the store's details for that product arrive.
        assertEquals("", IapManager.getProductPrice(Feature.MEDIUM_COIN_PRODUCT.ordinal()));
        billing.onSkuDetailsResponse(result(BillingResponseCode.OK), List.of(
                new SkuDetails("{\"productId\":\"com.zenrilix.wordcation.medium_coin_add\",\"type\":\"inapp\",\"price\":\"$4.99\"}"),
                new SkuDetails("{\"productId\":\"com.zenrilix.wordcation.unknown\",\"type\":\"inapp\",\"price\":\"$1.00\"}")));
        assertEquals("$4.99", IapManager.getProductPrice(Feature.MEDIUM_COIN_PRODUCT.ordinal()));
        // Only products named in the details get a price; the unknown sku is skipped.
        assertEquals("", IapManager.getProductPrice(Feature.SMALL_COIN_PRODUCT.ordinal()));

        // Now offered, the purchase goes to the store, which is not connected here.
        IapManager.purchaseProduct(Feature.MEDIUM_COIN_PRODUCT.ordinal());
        assertEquals(List.of("IapManager.onProductPurchased(1, 1)"), newCalls());
    }

    @Test
    public void signatureMismatchQueuesTheSecurityEventAndStillAllowsPurchases() {
        // One task is queued for consent while purchases stay allowed.
        Collection<?> queue = getStaticField(GdprManager.class, "pendingTasks");
        int queued = queue.size();
        assertTrue(IapManager.canMakePurchases("shop"));
        assertEquals(queued + 1, queue.size());
    }
}
