/* The game's native side of com.zenrilix.wordcation.IapManager (see Game). */
package game;

import com.zenrilix.wordcation.IapManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each method only records its arguments in Game.calls.
 */
@Implements(IapManager.class)
public class ShadowIapManager {
    @Implementation
    protected static void onProductPurchased(int result, int featureId) {
        Game.record("IapManager.onProductPurchased", result, featureId);
    }

    @Implementation
    protected static void onPurchasesRestored(boolean adFree) {
        Game.record("IapManager.onPurchasesRestored", adFree);
    }
}
