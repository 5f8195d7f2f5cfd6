/*
 * Gives every test a reset process and shared helpers. freshProcess runs before each test: it
 * clears the recorded game calls, the singleton instances, the consent queue and the activity's
 * static flags. start launches WordcationActivity through Start and keeps the controller and
 * activity for the test. idle and idleFor drain the main looper, and newCalls does so before it
 * reads Game.calls, so that callbacks posted to the looper are counted.
 */
package com.zenrilix.wordcation;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getStaticField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenrilix.wordcation.advertising.AdManager;
import com.zenrilix.wordcation.gdprmanager.GdprManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import game.Game;

/**
 * Starts each test in a fresh process, as Android would: Robolectric keeps the classes, and with
 * them the static state, from one test to the next, so that state is cleared here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Kept so that tests can drive the lifecycle and configuration changes themselves, as in
     * pause().stop().destroy() or configurationChange.
     */
    protected ActivityController<WordcationActivity> controller;
    protected WordcationActivity activity;

    @Before
    public void freshProcess() {
        // Cleared first so that nothing recorded in the previous test reaches this test's first
        // newCalls.
        Game.calls.clear();
        // Clearing each class's static instance field drops the object the previous test used,
        // together with fields read by reflection such as events or logs.
        for (Class<?> singleton : new Class<?>[] {FirebaseAuth.class, FirebaseAnalytics.class, FirebaseCrashlytics.class,
                FirebaseRemoteConfig.class, FirebaseMessaging.class, FirebaseDynamicLinks.class, GoogleAnalytics.class,
                LoginManager.class})
            setStaticField(singleton, "instance", null);
        setStaticField(AccessToken.class, "currentAccessToken", null);
        ((Collection<?>) getStaticField(AppEventsLogger.class, "loggedEvents")).clear();
        ((Collection<?>) getStaticField(GdprManager.class, "pendingTasks")).clear();
        ((Map<?, ?>) getStaticField(GdprManager.class, "permissionConsents")).clear();
        // The consent queue starts unflushed and both ads start unloaded, as on a first launch.
        setStaticField(GdprManager.class, "queueFlushed", false);
        setStaticField(AdManager.class, "interstitialAd", null);
        setStaticField(AdManager.class, "rewardAd", null);
        setStaticField(AccountManager.class, "callbackManager", null);
        IapManager.sPendingPurchase = null;
        // Left null so that the billing backend BillingTest reads after start is the one set by
        // this test's start.
        WordcationActivity.sBillingInterface = null;
        WordcationActivity.ignoreAuthenticationChanges = false;
        WordcationActivity.networkReachable = false;
        // Background work (the country look-up) runs at once, so that each test is repeatable.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected WordcationActivity start() {
        // Starts the app as a launcher tap would.
        return start(Start.launcherIntent());
    }

    protected WordcationActivity start(Intent intent) {
        controller = Start.launch(intent);
        activity = controller.get();
        return activity;
    }

    /**
     * Takes effect only if called before start; every test here that uses it does so.
     */
    protected static void simCountry(String iso) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(iso);
    }

    /**
     * Runs only the tasks already due on the main looper, whereas idleFor also moves the clock
     * forward by millis and runs delayed tasks.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The calls the game has received since the last look, which are then forgotten. */
    protected static List<String> newCalls() {
        // Idles before copying so that calls posted to the main looper are included. Clearing
        // afterwards makes each call appear in only one newCalls result.
        idle();
        List<String> calls = new ArrayList<>(Game.calls);
        Game.calls.clear();
        return calls;
    }
}
