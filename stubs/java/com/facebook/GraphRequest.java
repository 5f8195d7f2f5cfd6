/*
 * Stand-in for Facebook's Graph API request, a sign-in service that is not rebuilt: only its
 * completion callback type is used.
 */
package com.facebook;

public final class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private GraphRequest() {
    }
}
