/*
 * Tests the ads, analytics, remote-config and platform code from the game's side. Each test sets
 * the country or screen qualifiers first, launches the activity through AppTest.start, and calls
 * the managers' static entry points. It reads the results by reflection from AdManager's static
 * fields and from private fields of the SDK singletons. Calls that reach the game are checked
 * through newCalls, which idles the main looper and then drains the record. Each such check
 * therefore covers only what happened since the previous newCalls.
 */
package com.zenrilix.wordcation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.getStaticField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.appevents.AppEventsLogger;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenrilix.wordcation.advertising.AdManager;
import com.zenrilix.wordcation.gdprmanager.GdprManager;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdsPlatformTest extends AppTest {


    /**
     * Reaches through the ad's stored adRequest to its networkExtras map and returns the
     * AdMobAdapter bundle, or null when the request carried none, which is how the personalized
     * reward request in the next test shows up.
     */
    private static Bundle npaExtras(Object ad) {
        Map<Class<?>, Bundle> extras = getField(getField(ad, "adRequest"), "networkExtras");
        return extras.get(AdMobAdapter.class);
    }

    @Test
    public void interstitialLoadsShowsAndTheNextOneLoads() {
        start();
        // Clearing the ad that start may already have loaded means readiness can only come from
        // the load that idle() then lets finish.
        setStaticField(AdManager.class, "interstitialAd", null);
        assertFalse(AdManager.isInterstitialAdReady());
        idle();
        assertTrue(AdManager.isInterstitialAdReady());
        Object shown = getStaticField(AdManager.class, "interstitialAd");
        // Without advertising consent the request asks for non-personalized ads.
        assertEquals("1", npaExtras(shown).getString("npa"));

        // Drains the start-up calls so the next assertion sees only the close reported by
        // showFullScreenAd.
        newCalls();
        AdManager.showFullScreenAd();
        assertEquals(List.of("AdManager.onInterstitialAdClosed()"), newCalls());
        // Showing the ad replaces the static interstitialAd with a different object, so the one
        // just shown is not kept for the next show.
        assertNotSame(shown, getStaticField(AdManager.class, "interstitialAd"));

        // With no ad loaded at all, the game still hears the same close call as after a real show.
        setStaticField(AdManager.class, "interstitialAd", null);
        AdManager.showFullScreenAd();
        assertEquals(List.of("AdManager.onInterstitialAdClosed()"), newCalls());
    }

    @Test
    public void rewardedAdRewardsTheGameOrReportsThatNoneIsLoaded() {
        // With a "us" SIM the reward request carries no AdMob extras, so npaExtras returns null
        // below.
        simCountry("us");
        start();
        assertTrue(AdManager.isRewardAdAvailable());
        assertNull(npaExtras(getStaticField(AdManager.class, "rewardAd")));
        newCalls();
        AdManager.showRewardAd();
        assertEquals(List.of("AdManager.onShowRewardAdResult()"), newCalls());

        // Dropping the loaded ad makes availability false, and showing then reports failure
        // instead of a reward.
        setStaticField(AdManager.class, "rewardAd", null);
        assertFalse(AdManager.isRewardAdAvailable());
        AdManager.showRewardAd();
        assertEquals(List.of("AdManager.onShowRewardAdFailure()"), newCalls());

        // Before the country is known, reward ads are not personalized, as the other ads.
        setStaticField(GdprManager.class, "initialized", false);
        // The reload is read only after idle(), and it replaces rewardAd with a request that now
        // carries npa "1".
        AdManager.loadRewardAd();
        idle();
        assertEquals("1", npaExtras(getStaticField(AdManager.class, "rewardAd")).getString("npa"));
    }

    @Test
    public void bannerIsStandardBelow600dpAndCanBeHidden() {
        start();
        // At the default qualifiers, which are narrower than 600dp, the banner is the standard
        // size and is anchored at the bottom centre.
        AdView banner = activity.findViewById(R.id.banner_ad);
        assertEquals(AdSize.BANNER, getField(banner, "adSize"));
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // Hiding sets GONE, so the banner also gives up its layout space.
        WordcationActivity.setBannerAdVisible(false);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bannerIsFullFrom600dp() {
        // The qualifiers must be set before start, because the banner size is read when the
        // activity is created.
        RuntimeEnvironment.setQualifiers("w600dp-h960dp");
        start();
        assertEquals(AdSize.FULL_BANNER, getField(activity.findViewById(R.id.banner_ad), "adSize"));
    }

    @Test
    public void analyticsReachEverySdkOnlyWithConsent() {
        simCountry("us");
        start();
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(activity);
        Collection<?> events = getField(firebase, "events");
        Collection<?> appEvents = getStaticField(AppEventsLogger.class, "loggedEvents");
        Collection<?> crashLog = getField(FirebaseCrashlytics.getInstance(), "logs");
        // Firebase events are counted from this point because start may already log some. App
        // Events are counted from zero, since freshProcess clears loggedEvents and start adds none
        // here.
        int before = events.size();
        AnalyticsManager.sendEvent("shop", "open", "title");
        AnalyticsManager.sendLevelStartEvent(3, false);
        AnalyticsManager.sendLevelEndEvent(3, false);
        AnalyticsManager.sendLevelUpEvent(4, true);
        AnalyticsManager.sendSpentCoinsEvent("hint", 50);
        AnalyticsManager.sendTiming("level", "solve", "3", 42);
        AnalyticsManager.sendTutorialBeganEvent();
        AnalyticsManager.sendTutorialCompleteEvent();
        AnalyticsManager.sendScreenView("title");
        AnalyticsManager.setUserID("player-1");
        AnalyticsManager.setUserProperty("tier", "gold");
        // The eleven calls above leave 8 Firebase events, 8 App Events and 9 Crashlytics log
        // lines. setUserID and setUserProperty show up as the userId and userProperties fields
        // checked next.
        assertEquals(before + 8, events.size());
        assertEquals(8, appEvents.size());
        assertEquals(9, crashLog.size());
        assertEquals("player-1", getField(firebase, "userId"));
        assertEquals("gold", ((Map<?, ?>) getField(firebase, "userProperties")).get("tier"));

        // Once analytics consent is withdrawn, the next event adds nothing. A critical memory trim
        // still reaches the game.
        GdprManager.setConsentGiven("app_analytics", false);
        newCalls();
        AnalyticsManager.sendEvent("shop", "open", "title");
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals(before + 8, events.size());
        assertEquals(List.of("PlatformManager.onTrimMemory()"), newCalls());
    }

    @Test
    public void analyticsWaitForConsentAndMemoryEventsAreSent() {
        // With a "de" SIM, analytics wait for consent. The two milder trim levels reach neither
        // the game nor Firebase until consent is given and the queue is run, which adds exactly
        // one event.
        simCountry("de");
        start();
        Collection<?> events = getField(FirebaseAnalytics.getInstance(activity), "events");
        int before = events.size();
        newCalls();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        assertEquals(before, events.size());
        GdprManager.setConsentGiven("app_analytics", true);
        GdprManager.runQueuedTasks();
        assertEquals(before + 1, events.size());
        assertEquals(List.of(), newCalls());
    }

    @Test
    public void remoteConfigReadsDefaultsAndWhatAFetchActivates() {
        start();
        // Each getter takes an index and reads its own default. For example, the free-reward timer
        // is 1800 at index 0, and the sale show timer is 86400 at index 3 but 43200 at index 1.
        assertEquals(100, RemoteConfigManager.getCoinsStarting());
        assertEquals("shop", RemoteConfigManager.getStoreRewardedButtonLocation());
        assertEquals(1800, RemoteConfigManager.getFreeRewardTimer(0));
        assertEquals(4, RemoteConfigManager.getFreeRewardMaxClaims(1));
        assertEquals(10, RemoteConfigManager.getFreeRewardCoins(2));
        assertEquals(0, RemoteConfigManager.getTileThreshold(0));
        assertEquals(100, RemoteConfigManager.getTileThreshold(2));
        assertEquals(20, RemoteConfigManager.getTileCost(1));
        assertEquals(86400, RemoteConfigManager.getSaleShowTimer(3));
        assertEquals(43200, RemoteConfigManager.getSaleShowTimer(1));
        assertEquals(3600, RemoteConfigManager.getSaleExpirationTime(0));
        assertEquals(10800, RemoteConfigManager.getSaleExpirationTime(2));
        assertTrue(RemoteConfigManager.getDailyRewardsEnabled());

        // The server links the free rewards: every source then reads the default keys.
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // The value goes into the fetched map, and fetchAndActivate makes it the one the getters
        // read. After that, index 0's timer changes from 1800 to 3600.
        Map<String, String> server = getField(config, "fetchedValues");
        server.put("free_reward_linked", "true");
        config.fetchAndActivate();
        assertTrue(RemoteConfigManager.isFreeRewardLinked());
        assertEquals(3600, RemoteConfigManager.getFreeRewardTimer(0));
        assertEquals(3, RemoteConfigManager.getFreeRewardMaxClaims(1));
        assertEquals(20, RemoteConfigManager.getFreeRewardCoins(2));
    }

    @Test
    public void platformAnswersTheGame() {
        start();
        // The default test build answers with the Google store's ordinal, and the default screen
        // counts as low resolution, in contrast with fullHdScreenIsNotLowResolution.
        assertEquals(Constants.Version.GOOGLE.ordinal(), PlatformManager.getAppStore());
        assertTrue(PlatformManager.isLowResolution());
        assertFalse(PlatformManager.isZoomEnabled());
        // Turning on the secure magnification setting makes isZoomEnabled true right away, without
        // restarting the activity.
        Settings.Secure.putInt(activity.getContentResolver(), "accessibility_display_magnification_enabled", 1);
        assertTrue(PlatformManager.isZoomEnabled());

        // Mode 1 turns multiple touch on for the GL surface view, and mode 2 turns it off.
        PlatformManager.changeMultiTouch(1);
        assertTrue(getField(activity.getGLSurfaceView(), "mMultipleTouchEnabled"));
        PlatformManager.changeMultiTouch(2);
        assertFalse(getField(activity.getGLSurfaceView(), "mMultipleTouchEnabled"));

        newCalls();
        // Each configuration is copied from the previous one so that only the orientation differs.
        // The game hears true for landscape and then false for portrait.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        assertEquals(List.of("PlatformManager.onOrientationChanged(true)", "PlatformManager.onOrientationChanged(false)"), newCalls());

        // A back press leaves the activity running, and rateApp followed by idle leaves its window
        // in place.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        PlatformManager.rateApp();
        idle();
        assertNotNull(activity.getWindow());
    }

    @Test
    public void fullHdScreenIsNotLowResolution() {
        // At xxhdpi, which is three pixels per dp, 411x891dp is about 1233x2673 pixels, and
        // isLowResolution reports false for that screen.
        RuntimeEnvironment.setQualifiers("w411dp-h891dp-xxhdpi");
        start();
        assertFalse(PlatformManager.isLowResolution());
    }
}
