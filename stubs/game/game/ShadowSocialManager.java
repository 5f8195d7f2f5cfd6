/* The game's native side of com.zenrilix.wordcation.SocialManager (see Game). */
package game;

import com.zenrilix.wordcation.SocialManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Only records both arguments in Game.calls.
 */
@Implements(SocialManager.class)
public class ShadowSocialManager {
    @Implementation
    protected static void onCreateDynamicLink(boolean isSuccessful, String uri) {
        Game.record("SocialManager.onCreateDynamicLink", isSuccessful, uri);
    }
}
