/* The game's native side of com.zenrilix.wordcation.NotificationManager (see Game). */
package game;

import com.zenrilix.wordcation.NotificationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Only records the payload in Game.calls.
 */
@Implements(NotificationManager.class)
public class ShadowNotificationManager {
    @Implementation
    protected static void handleAwsSnsRemoteNotification(String dataPayload) {
        Game.record("NotificationManager.handleAwsSnsRemoteNotification", dataPayload);
    }
}
