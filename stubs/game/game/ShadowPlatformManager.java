/* The game's native side of com.zenrilix.wordcation.PlatformManager (see Game). */
package game;

import com.zenrilix.wordcation.PlatformManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each method only appends its call to Game.calls.
 */
@Implements(PlatformManager.class)
public class ShadowPlatformManager {
    @Implementation
    protected static void onTrimMemory() {
        Game.record("PlatformManager.onTrimMemory");
    }

    @Implementation
    protected static void onOrientationChanged(boolean isLandscape) {
        Game.record("PlatformManager.onOrientationChanged", isLandscape);
    }

    @Implementation
    protected static void postInitializeManagerFinish() {
        Game.record("PlatformManager.postInitializeManagerFinish");
    }
}
