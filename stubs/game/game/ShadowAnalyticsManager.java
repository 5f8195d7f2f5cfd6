/* The game's native side of com.zenrilix.wordcation.AnalyticsManager (see Game). */
package game;

import com.zenrilix.wordcation.AnalyticsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Only records the call in Game.calls.
 */
@Implements(AnalyticsManager.class)
public class ShadowAnalyticsManager {
    @Implementation
    protected static void setFirebaseUserId(String cloudId) {
        Game.record("AnalyticsManager.setFirebaseUserId", cloudId);
    }
}
