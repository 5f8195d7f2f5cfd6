/*
 * Stand-in for the Google Mobile Ads load error, an ad service that is not served here: the error
 * an ad load reports when it fails.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
