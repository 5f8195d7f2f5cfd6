/* The game's native side of com.zenrilix.wordcation.DynamicLinkManager (see Game). */
package game;

import com.zenrilix.wordcation.DynamicLinkManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each method only appends its call to Game.calls.
 */
@Implements(DynamicLinkManager.class)
public class ShadowDynamicLinkManager {
    @Implementation
    protected static void handleDynamicLink(String path) {
        Game.record("DynamicLinkManager.handleDynamicLink", path);
    }

    @Implementation
    protected static void setDeviceId(String path) {
        Game.record("DynamicLinkManager.setDeviceId", path);
    }

    @Implementation
    protected static void openShopPopup() {
        Game.record("DynamicLinkManager.openShopPopup");
    }
}
