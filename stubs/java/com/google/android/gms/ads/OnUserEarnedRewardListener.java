/*
 * Stand-in for the Google Mobile Ads reward listener, an ad service that is not served here: hears
 * the reward a rewarded ad gives.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(@NonNull RewardItem rewardItem);
}
