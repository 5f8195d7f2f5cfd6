/* The game's text table, the native side of com.zenrilix.wordcation.StringManager (see Game). */
package game;

import com.zenrilix.wordcation.StringManager;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records each lookup; unlisted names give an empty string.
 */
@Implements(StringManager.class)
public class ShadowStringManager {
    private static final Map<String, String> TEXTS = Map.of(
            "share_invite_link_prefix", "Come and play Wordcation with me! ",
            "play_with_friends", "Play with friends");

    @Implementation
    protected static String getString(String name) {
        Game.record("StringManager.getString", name);
        return TEXTS.getOrDefault(name, "");
    }
}
