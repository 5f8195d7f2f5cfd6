/* The game's native side of com.zenrilix.wordcation.AccountManager (see Game). */
package game;

import com.zenrilix.wordcation.AccountManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each method only appends its call and argument to Game.calls.
 */
@Implements(AccountManager.class)
public class ShadowAccountManager {
    @Implementation
    protected static void onFacebookLoginCallback(int result) {
        Game.record("AccountManager.onFacebookLoginCallback", result);
    }

    @Implementation
    protected static void onFacebookLogoutCallback(int result) {
        Game.record("AccountManager.onFacebookLogoutCallback", result);
    }

    @Implementation
    protected static void initializeUserManagerWithId(String cloudId) {
        Game.record("AccountManager.initializeUserManagerWithId", cloudId);
    }
}
