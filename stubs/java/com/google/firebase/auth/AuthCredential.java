/*
 * Stand-in for Firebase Auth's credential, which is not served here. Two credentials are equal
 * when their provider and token are equal.
 */
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    private final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AuthCredential)) {
            return false;
        }
        AuthCredential credential = (AuthCredential) other;
        return provider.equals(credential.provider)
                && (token == null ? credential.token == null : token.equals(credential.token));
    }

    @Override
    public int hashCode() {
        return provider.hashCode() * 31 + (token == null ? 0 : token.hashCode());
    }
}
