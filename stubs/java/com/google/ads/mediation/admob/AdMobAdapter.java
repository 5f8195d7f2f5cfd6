/*
 * Stand-in for the AdMob mediation adapter, an ad service that is not served here: only its class
 * is used, as the key for network extras in an ad request.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
