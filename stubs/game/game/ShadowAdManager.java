/* The game's native side of com.zenrilix.wordcation.advertising.AdManager (see Game). */
package game;

import com.zenrilix.wordcation.advertising.AdManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each method only appends its call to Game.calls.
 */
@Implements(AdManager.class)
public class ShadowAdManager {
    @Implementation
    protected static void onInterstitialAdClosed() {
        Game.record("AdManager.onInterstitialAdClosed");
    }

    @Implementation
    protected static void onShowRewardAdResult() {
        Game.record("AdManager.onShowRewardAdResult");
    }

    @Implementation
    protected static void onShowRewardAdFailure() {
        Game.record("AdManager.onShowRewardAdFailure");
    }
}
