/* The game's native side of com.zenrilix.wordcation.gdprmanager.GdprManager (see Game). */
package game;

import com.zenrilix.wordcation.gdprmanager.GdprManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Only records the call in Game.calls.
 */
@Implements(GdprManager.class)
public class ShadowGdprManager {
    @Implementation
    protected static void onGdprDialogClosed() {
        Game.record("GdprManager.onGdprDialogClosed");
    }
}
