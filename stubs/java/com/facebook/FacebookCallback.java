/*
 * Stand-in for Facebook's result callback, a sign-in service that is not rebuilt: hears success,
 * cancellation or an error.
 */
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
