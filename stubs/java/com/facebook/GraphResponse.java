/*
 * Stand-in for Facebook's Graph API response, a sign-in service that is not rebuilt: the answer
 * handed to a request's callback, carrying nothing here.
 */
package com.facebook;

public final class GraphResponse {
    public GraphResponse() {
    }
}
