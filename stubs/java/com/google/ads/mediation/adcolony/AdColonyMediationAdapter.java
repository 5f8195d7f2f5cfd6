/*
 * Stand-in for the AdColony mediation adapter, an ad service that is not served here: it hands out
 * the one set of AdColony app options for the process.
 */
package com.google.ads.mediation.adcolony;

import com.adcolony.sdk.AdColonyAppOptions;

public final class AdColonyMediationAdapter {
    private static AdColonyAppOptions appOptions;

    private AdColonyMediationAdapter() {
    }

    public static AdColonyAppOptions getAppOptions() {
        if (appOptions == null) {
            appOptions = new AdColonyAppOptions();
        }
        return appOptions;
    }
}
