/*
 * Checks start-up and network recovery. After launch the game gets its start-up calls, the engine
 * view and banner are up and consent is initialized. When a network with internet becomes
 * available, sign-in and the interstitial are restored; the app's connectivity probe is answered
 * by a small HTTP server on loopback that the test sets as the proxy.
 */
package com.zenrilix.wordcation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getStaticField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.zenrilix.wordcation.advertising.AdManager;
import com.zenrilix.wordcation.gdprmanager.GdprManager;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class StartupTest extends AppTest {

    @Test
    public void startSetsUpTheEngineTheBannerAndTellsTheGame() {
        start();
        List<String> calls = newCalls();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertTrue(calls.indexOf("IapManager.onPurchasesRestored(false)") >= 0);
        // Purchase restoration is reported immediately before the post-initialization call.
        assertEquals(calls.indexOf("IapManager.onPurchasesRestored(false)") + 1,
                calls.indexOf("PlatformManager.postInitializeManagerFinish()"));
        assertTrue(calls.contains("RemoteConfigManager.setConfigFetched(true)"));
        assertTrue(calls.contains("AnalyticsManager.setFirebaseUserId(" + uid + ")"));
        assertTrue(calls.contains("AccountManager.initializeUserManagerWithId(" + uid + ")"));
        // The device id reaches the game as one run of word characters.
        assertTrue(calls.stream().anyMatch(call -> call.matches("DynamicLinkManager\\.setDeviceId\\(\\w+\\)")));

        assertTrue(activity.getGLSurfaceView() instanceof Cocos2dxGLSurfaceView);
        AdView banner = activity.findViewById(R.id.banner_ad);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(GdprManager.isInitialized());
    }

    @Test
    public void reachableNetworkReloadsAdsAndSignsInAgain() throws Exception {
        start();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // The app is left signed out with the flag raised and no interstitial, so the network
        // callback has both to restore.
        WordcationActivity.ignoreAuthenticationChanges = true;
        auth.signOut();
        idle();
        WordcationActivity.ignoreAuthenticationChanges = false;
        setStaticField(AdManager.class, "interstitialAd", null);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network callback the app registered.
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();

        // The connectivity probe goes through this machine's HTTP proxy, here a server of the
        // test's own on loopback that answers as the open internet does.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread server = new Thread(() -> {
                try (Socket socket = proxy.accept(); OutputStream out = socket.getOutputStream()) {
                    // Reads one request, up to 4096 bytes, and answers 204 with an empty body.
                    socket.getInputStream().read(new byte[4096]);
                    out.write("HTTP/1.1 204 No Content\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                            .getBytes(StandardCharsets.US_ASCII));
                } catch (Exception ignored) {
                }
            });
            server.start();
            // The old port is restored in finally so that later code sees the original proxy
            // setting.
            String port = System.getProperty("http.proxyPort");
            System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
            try {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            } finally {
                System.setProperty("http.proxyPort", port);
            }
            // Waits until the probe has been answered.
            server.join();
        }
        assertTrue(WordcationActivity.networkReachable);
        // Sign-in is not immediate: no user right after the callback, one after 3000 ms more.
        assertNull(auth.getCurrentUser());
        idleFor(3000);
        assertNotNull(auth.getCurrentUser());
        assertNotNull(getStaticField(AdManager.class, "interstitialAd"));
    }

    @Test
    public void launchThatFinishesAtOnceIsDestroyedCleanly() {
        ActivityController<WordcationActivity> launch = Robolectric.buildActivity(WordcationActivity.class, Start.launcherIntent());
        // Finishing before create must still let create and destroy complete.
        launch.get().finish();
        launch.create().destroy();
        assertTrue(launch.get().isDestroyed());
    }

    @Test
    public void networkWithoutInternetIsNotReachable() {
        start();
        // A bare network without capabilities, and a null one, both count as having no internet.
        assertFalse(activity.networkHasInternetConnection(ShadowNetwork.newInstance(1)));
        assertFalse(activity.networkHasInternetConnection(null));
    }
}
