/* The game's native side of com.zenrilix.wordcation.RemoteConfigManager (see Game). */
package game;

import com.zenrilix.wordcation.RemoteConfigManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Only records the flag in Game.calls.
 */
@Implements(RemoteConfigManager.class)
public class ShadowRemoteConfigManager {
    @Implementation
    protected static void setConfigFetched(boolean isFromServer) {
        Game.record("RemoteConfigManager.setConfigFetched", isFromServer);
    }
}
