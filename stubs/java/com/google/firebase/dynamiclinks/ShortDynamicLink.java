/*
 * Stand-in for a Firebase Dynamic Links short link, a link service that is not served here.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import androidx.annotation.Nullable;

public class ShortDynamicLink {
    private final Uri shortLink;
    private final Uri previewLink;

    ShortDynamicLink(Uri shortLink, Uri previewLink) {
        this.shortLink = shortLink;
        this.previewLink = previewLink;
    }

    @Nullable
    public Uri getShortLink() {
        return shortLink;
    }

    @Nullable
    public Uri getPreviewLink() {
        return previewLink;
    }

    public @interface Suffix {
        int SHORT = 2;
    }
}
