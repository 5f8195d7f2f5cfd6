/*
 * Billing implementation in which the lifecycle hooks, purchaseFeature and both listener setters
 * have empty bodies. initialize only constructs an observer around this instance, and purchase
 * checks defer to the shared BillingState.
 */
package com.zenrilix.wordcation.billing.slideme;

import android.app.Activity;
import android.content.Intent;

import com.zenrilix.wordcation.billing.BillingInterface;
import com.zenrilix.wordcation.billing.BillingState;
import com.zenrilix.wordcation.billing.Feature;
import com.zenrilix.wordcation.billing.OnFeaturePurchasedListener;
import com.zenrilix.wordcation.billing.OnInitializationCompleteListener;

public class SlideMeBilling implements BillingInterface {

    public SlideMeBilling() {
    }

    @Override
    public void initialize(Activity activity) {

        // The observer is not stored in a field; its constructor receiving this instance is the
        // only effect.
        new SlideMePurchaseObserver(this);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

        // Returns false for every request code, so no activity result is claimed here.
        return false;
    }

    @Override
    public void purchaseFeature(final Feature feature) {

    }

    @Override
    public boolean isFeaturePurchased(Feature feature) {

        // No purchase state is kept in this class; the answer comes from BillingState for the
        // given feature.
        return BillingState.isFeaturePurchased(feature);
    }

    @Override
    public void setOnPurchaseFeatureListener(OnFeaturePurchasedListener listener) {

    }

    @Override
    public void setOnInitializationCompleteListener(OnInitializationCompleteListener listener) {

    }
}
