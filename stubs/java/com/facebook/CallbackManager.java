/*
 * Stand-in for Facebook's callback manager, a sign-in service that is not rebuilt: it hands an
 * activity result to the callback registered for its request code.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Returns whether a callback was registered for the request code and consumed the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
