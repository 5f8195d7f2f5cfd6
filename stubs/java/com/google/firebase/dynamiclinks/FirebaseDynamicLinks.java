/*
 * Stand-in for Firebase Dynamic Links, a link service that is not served here. Short links made
 * by its builders are remembered in memory, and an intent whose data is one of them resolves to
 * the deep link it holds.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {
    private static final String PATH_CHARACTERS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static FirebaseDynamicLinks instance;

    private final Map<String, Uri> shortLinks = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private FirebaseDynamicLinks() {
    }

    @NonNull
    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    @NonNull
    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    /**
     * Only short links built by this process resolve; the real service asks its server, so links
     * from other devices or earlier runs give null here.
     */
    @NonNull
    public Task<PendingDynamicLinkData> getDynamicLink(@NonNull Intent intent) {
        Uri data = intent.getData();
        Uri link = data == null ? null : shortLinks.get(data.toString());
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(link));
    }

    ShortDynamicLink addShortLink(String domainUriPrefix, int pathLength, Uri link) {
        String prefix = domainUriPrefix.replaceAll("/+$", "");
        String shortLink;
        do {
            StringBuilder path = new StringBuilder();
            for (int i = 0; i < pathLength; i++) {
                path.append(PATH_CHARACTERS.charAt(random.nextInt(PATH_CHARACTERS.length())));
            }
            shortLink = prefix + "/" + path;
        } while (shortLinks.containsKey(shortLink));
        shortLinks.put(shortLink, link);
        Uri uri = Uri.parse(shortLink);
        return new ShortDynamicLink(uri);
    }
}
