/*
 * Stand-in for Facebook's exception, a sign-in service that is not rebuilt: an unchecked exception
 * with a message.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
