/*
 * Stand-in for a Firebase Dynamic Links short link, a link service that is not served here.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import androidx.annotation.Nullable;

public class ShortDynamicLink {
    private final Uri shortLink;

    ShortDynamicLink(Uri shortLink) {
        this.shortLink = shortLink;
    }

    @Nullable
    public Uri getShortLink() {
        return shortLink;
    }

    public @interface Suffix {
        int SHORT = 2;
    }
}
