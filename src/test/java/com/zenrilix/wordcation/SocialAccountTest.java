/*
 * Checks the social features. Invite links round-trip through deep links, share actions hand text
 * and files to a chooser, and a Facebook login links the cloud user or switches to it. Shared
 * files are read back through the app's file provider. Logins are answered by sending a result to
 * the activity that started them, and the game side is seen through the recorded calls.
 */
package com.zenrilix.wordcation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SocialAccountTest extends AppTest {

    /** The intent that the share chooser just opened offers. */
    private Intent shared() {
        // Every share goes through a chooser; what is shared is the intent wrapped inside it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private String uid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Answers the Facebook login that the app started, as the login screen would. */
    private void answerLogin(int resultCode, Intent data) {
        // Replies to the last activity started for a result, as the login screen would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
        idle();
    }

    @Test
    public void inviteLinkIsMadeAndOpensTheAppWithTheExternalId() {
        start();
        newCalls();
        SocialManager.createDynamicLink("friend42");
        String call = newCalls().get(0);
        // The game is told of success together with the new short link.
        assertTrue(call, call.startsWith("SocialManager.onCreateDynamicLink(true, https://invite.example/"));
        // Cuts the link from its first "https" up to the closing parenthesis of the call.
        Uri shortLink = Uri.parse(call.substring(call.indexOf("https"), call.length() - 1));
        String deepLink = "DynamicLinkManager.handleDynamicLink(https://store.example/app?externalId=friend42)";

        // In a running app the short link resolves to the deep link carrying the external id; a
        // view intent with no data triggers nothing.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, shortLink));
        assertEquals(List.of(deepLink), newCalls());
        controller.newIntent(new Intent(Intent.ACTION_VIEW));
        assertEquals(List.of(), newCalls());
        // A cold start from the same link delivers it too.
        start(new Intent(Intent.ACTION_VIEW, shortLink));
        assertTrue(newCalls().contains(deepLink));
    }

    @Test
    public void sharingOffersTheInviteTextTheQuiltAndTheScreen() throws Exception {
        start();
        SocialManager.shareInviteLink("https://invite.example/ab12");
        assertEquals("Come and play Wordcation with me! https://invite.example/ab12", shared().getStringExtra(Intent.EXTRA_TEXT));

        SocialManager.shareQuilt("My quilt", 2);
        Uri quilt = shared().getParcelableExtra(Intent.EXTRA_STREAM);
        // The quilt is served under the shared path of the app's file provider.
        assertEquals("content://com.zenrilix.wordcation.fileprovider/shared/quilt.png", quilt.toString());
        // Robolectric creates no provider that the manifest declares: this makes the one it declares.
        Robolectric.buildContentProvider(FileProvider.class).create(activity.getPackageManager()
                .resolveContentProvider(quilt.getAuthority(), PackageManager.GET_META_DATA));
        try (InputStream served = activity.getContentResolver().openInputStream(quilt);
             InputStream asset = activity.getAssets().open("images/quilt_2.png")) {
            // For score 2 the served bytes must equal the quilt_2.png asset.
            assertArrayEquals(asset.readAllBytes(), served.readAllBytes());
        }
        // A score without an image shares no earlier quilt.
        SocialManager.shareQuilt("My quilt", 9);
        assertNull(shadowOf(activity).getNextStartedActivity());

        SocialManager.shareScreen("I scored 120!", "Share");
        assertEquals("content://com.zenrilix.wordcation.fileprovider/shared/wordcation.jpg",
                shared().getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The screenshot is written to the app's files directory before being shared.
        assertTrue(new File(activity.getFilesDir(), "wordcation.jpg").length() > 0);
    }

    @Test
    public void facebookLoginLinksTheCloudUserAndALaterLoginSwitchesBackToIt() {
        start();
        // A result that nothing asked for, as the update flow's, ends at the activity.
        activity.onActivityResult(WordcationActivity.UPDATE_REQUEST_CODE, Activity.RESULT_OK, null);
        // The user present at start, before any Facebook link.
        String linked = uid();
        newCalls();

        AccountManager.onFacebookLogin();
        answerLogin(Activity.RESULT_OK, new Intent());
        // 0 is the code the game gets for a successful login.
        assertEquals(List.of("AccountManager.onFacebookLoginCallback(0)"), newCalls());
        assertTrue(AccountManager.isFacebookConnected());

        AccountManager.onFacebookLogout();
        // Logout moves to a new anonymous user, reported to analytics and the user manager before
        // the logout callback.
        String anonymous = uid();
        assertNotEquals(linked, anonymous);
        assertEquals(List.of("AnalyticsManager.setFirebaseUserId(" + anonymous + ")",
                "AccountManager.initializeUserManagerWithId(" + anonymous + ")",
                "AccountManager.onFacebookLogoutCallback(0)"), newCalls());
        assertFalse(AccountManager.isFacebookConnected());

        // The same Facebook account is already linked to the first user: the app switches to it.
        AccountManager.onFacebookLogin();
        answerLogin(Activity.RESULT_OK, new Intent());
        // Logging in again returns to the first user rather than linking the anonymous one.
        assertEquals(linked, uid());
        assertEquals(List.of("AccountManager.initializeUserManagerWithId(" + linked + ")",
                "AccountManager.onFacebookLoginCallback(0)"), newCalls());
    }

    @Test
    public void cancelledAndFailedFacebookLoginsReachTheGame() {
        start();
        newCalls();
        AccountManager.onFacebookLogin();
        answerLogin(Activity.RESULT_CANCELED, null);
        AccountManager.onFacebookLogin();
        answerLogin(Activity.RESULT_CANCELED, new Intent().putExtra("error", "network"));
        // A cancel without data reports 2; a cancel carrying an error reports 1.
        assertEquals(List.of("AccountManager.onFacebookLoginCallback(2)", "AccountManager.onFacebookLoginCallback(1)"), newCalls());
        assertFalse(AccountManager.isFacebookConnected());
    }
}
