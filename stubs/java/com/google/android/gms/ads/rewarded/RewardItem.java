/*
 * Stand-in for the Google Mobile Ads reward item, an ad service that is not served here: the
 * reward a shown rewarded ad hands to its listener. With no ad server, it carries no type or
 * amount.
 */
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
    RewardItem() {
    }
}
