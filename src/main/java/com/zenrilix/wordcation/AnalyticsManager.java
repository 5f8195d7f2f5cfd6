/*
 * Fans each game analytics event out to Crashlytics breadcrumbs, Firebase Analytics, the Facebook
 * app events logger and Flurry. Every public method only wraps that work in a lambda and hands it
 * to GdprManager.addTaskToQueue under the "app_analytics" key, so nothing has been sent when the
 * method returns. The lambda reads WordcationActivity.sActivity when it runs, not when it is
 * queued. Level start and end, and tutorial begin and complete, form pairs through Flurry timed
 * events that share a name.
 */
package com.zenrilix.wordcation;

import android.os.Bundle;

import com.zenrilix.wordcation.gdprmanager.GdprManager;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsManager {
    /**
     * Generic event: category becomes the event name in all three services, and action and label
     * travel as parameters. Firebase and Facebook each get their own Bundle, while Flurry gets a
     * String map.
     */
    public static void sendEvent(final String category, final String action, final String label) {
        GdprManager.addTaskToQueue("app_analytics", () -> {
            FirebaseCrashlytics.getInstance().log("Send Event: category: " + category + " action: " + action + " label: " + label);
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("action", action);
            firebaseBundle.putString("label", label);
            FirebaseAnalytics.getInstance(WordcationActivity.sActivity).logEvent(category, firebaseBundle);
            AppEventsLogger fbLogger = AppEventsLogger.newLogger(WordcationActivity.sActivity);
            Bundle fbBundle = new Bundle();
            fbBundle.putString("action", action);
            fbBundle.putString("label", label);
            fbLogger.logEvent(category, fbBundle);
            Map<String, String> params = new HashMap<>();
            params.put("action", action);
            params.put("label", label);
            FlurryAgent.logEvent(category, params);
        });
    }

    /**
     * Closes the Flurry timed event that sendLevelStartEvent opened under the same daily or normal
     * name, so a start must come first for Flurry to measure a duration. Firebase uses the
     * standard LEVEL_END event in both modes; the daily flag only changes the Crashlytics text and
     * the Facebook and Flurry names.
     */
    public static void sendLevelEndEvent(final int level, final boolean daily) {
        GdprManager.addTaskToQueue("app_analytics", () -> {
            FirebaseCrashlytics.getInstance().log((daily ? "Daily Level End Event " : "Level End Event ") + level);
            Bundle firebaseBundle = new Bundle();
            // Firebase gets the level as a long, while Facebook and Flurry get it as text; for
            // example, level 12 becomes "12".
            firebaseBundle.putLong("level", level);
            FirebaseAnalytics.getInstance(WordcationActivity.sActivity).logEvent(FirebaseAnalytics.Event.LEVEL_END, firebaseBundle);
            AppEventsLogger fbLogger = AppEventsLogger.newLogger(WordcationActivity.sActivity);
            Bundle fbBundle = new Bundle();
            fbBundle.putString("level", String.valueOf(level));
            fbLogger.logEvent(daily ? "daily_level_end" : "level_end", fbBundle);
            Map<String, String> params = new HashMap<>();
            params.put("level", String.valueOf(level));
            FlurryAgent.endTimedEvent(daily ? "daily_level_start" : "level_start", params);
        });
    }

    /**
     * The true argument makes this a Flurry timed event that runs until sendLevelEndEvent calls
     * endTimedEvent with the same name.
     */
    public static void sendLevelStartEvent(final int level, final boolean daily) {
        GdprManager.addTaskToQueue("app_analytics", () -> {
            FirebaseCrashlytics.getInstance().log((daily ? "Daily Level Start Event " : "Level Start Event ") + level);
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putLong("level", level);
            FirebaseAnalytics.getInstance(WordcationActivity.sActivity).logEvent(FirebaseAnalytics.Event.LEVEL_START, firebaseBundle);
            AppEventsLogger fbLogger = AppEventsLogger.newLogger(WordcationActivity.sActivity);
            Bundle fbBundle = new Bundle();
            fbBundle.putString("level", String.valueOf(level));
            fbLogger.logEvent(daily ? "daily_level_start" : "level_start", fbBundle);
            Map<String, String> params = new HashMap<>();
            params.put("level",String.valueOf(level));
            FlurryAgent.logEvent(daily ? "daily_level_start" : "level_start", params, true);
        });
    }

    /**
     * In both modes Firebase gets a "level_up" event and Facebook gets its level-achieved event
     * with an fb_level parameter. Flurry starts a timed event named level_end or daily_level_end.
     */
    public static void sendLevelUpEvent(final int level, final boolean daily) {
        GdprManager.addTaskToQueue("app_analytics", () -> {
            FirebaseCrashlytics.getInstance().log((daily ? "Daily Level Up Event " : "Level Up Event ") + level);
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putLong("level", level);
            FirebaseAnalytics.getInstance(WordcationActivity.sActivity).logEvent("level_up", firebaseBundle);
            AppEventsLogger fbLogger = AppEventsLogger.newLogger(WordcationActivity.sActivity);
            Bundle fbBundle = new Bundle();
            fbBundle.putString("fb_level", String.valueOf(level));
            fbLogger.logEvent("fb_mobile_level_achieved", fbBundle);
            Map<String, String> params = new HashMap<>();
            params.put("level", String.valueOf(level));
            FlurryAgent.logEvent(daily ? "daily_level_end" : "level_end", params, true);
        });
    }

    /**
     * screenName serves as both the Firebase screen name and its class override; Facebook and
     * Flurry get it as a "screen" parameter on a screen_view event.
     */
    public static void sendScreenView(final String screenName) {
        GdprManager.addTaskToQueue("app_analytics", () -> {
            FirebaseCrashlytics.getInstance().log("Screen: " + screenName);
            FirebaseAnalytics.getInstance(WordcationActivity.sActivity).setCurrentScreen(WordcationActivity.sActivity, screenName, screenName);
            AppEventsLogger fbLogger = AppEventsLogger.newLogger(WordcationActivity.sActivity);
            Bundle fbBundle = new Bundle();
            fbBundle.putString("screen", screenName);
            fbLogger.logEvent("screen_view", fbBundle);
            Map<String, String> params = new HashMap<>();
            params.put("screen", screenName);
            FlurryAgent.logEvent("screen_view", params);
        });
    }

    /**
     * coinsCount is the Firebase VALUE and the Facebook value to sum. For example, 50 coins are
     * logged as 50 with currency name "coins", and Flurry receives the string "50".
     */
    public static void sendSpentCoinsEvent(final String itemName, final int coinsCount) {
        GdprManager.addTaskToQueue("app_analytics", () -> {
            FirebaseCrashlytics.getInstance().log("Spent Coins Event " + itemName + " " + coinsCount);
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
            firebaseBundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "coins");
            firebaseBundle.putLong(FirebaseAnalytics.Param.VALUE, coinsCount);
            FirebaseAnalytics.getInstance(WordcationActivity.sActivity).logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, firebaseBundle);
            AppEventsLogger fbLogger = AppEventsLogger.newLogger(WordcationActivity.sActivity);
            Bundle fbBundle = new Bundle();
            fbBundle.putString("fb_content_id", itemName);
            fbBundle.putString("fb_content_type", "product");
            fbLogger.logEvent("fb_mobile_spent_credits", coinsCount, fbBundle);
            Map<String, String> params = new HashMap<>();
            params.put("product", itemName);
            params.put("coins", String.valueOf(coinsCount));
            FlurryAgent.logEvent("spend_coins", params);
        });
    }

    /**
     * timing goes into the Firebase VALUE and the Facebook value to sum, but the Flurry event
     * carries only action and label.
     */
    public static void sendTiming(final String category, final String action, final String label, final int timing) {
        GdprManager.addTaskToQueue("app_analytics", () -> {
            FirebaseCrashlytics.getInstance().log("Send Timing: category: " + category + " action: " + action + " label: " + label + " Timing " + timing);
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("action", action);
            firebaseBundle.putString("label", label);
            firebaseBundle.putLong(FirebaseAnalytics.Param.VALUE, timing);
            FirebaseAnalytics.getInstance(WordcationActivity.sActivity).logEvent(category, firebaseBundle);
            AppEventsLogger fbLogger = AppEventsLogger.newLogger(WordcationActivity.sActivity);
            Bundle fbBundle = new Bundle();
            fbBundle.putString("action", action);
            fbBundle.putString("label", label);
            fbLogger.logEvent(category, timing, fbBundle);
            Map<String, String> params = new HashMap<>();
            params.put("action", action);
            params.put("label", label);
            FlurryAgent.logEvent(category, params);
        });
    }

    /**
     * Opens the Flurry timed event "tutorial_timing" that sendTutorialCompleteEvent ends. Facebook
     * gets no event for the start, and Firebase gets its standard event with no parameters.
     */
    public static void sendTutorialBeganEvent() {
        GdprManager.addTaskToQueue("app_analytics", () -> {
            FirebaseCrashlytics.getInstance().log("Tutorial Began");
            FirebaseAnalytics.getInstance(WordcationActivity.sActivity).logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, null);
            FlurryAgent.logEvent("tutorial_timing", true);
        });
    }

    public static void sendTutorialCompleteEvent() {
        GdprManager.addTaskToQueue("app_analytics", () -> {
            FirebaseCrashlytics.getInstance().log("Tutorial Complete");
            FirebaseAnalytics.getInstance(WordcationActivity.sActivity).logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);
            AppEventsLogger.newLogger(WordcationActivity.sActivity).logEvent("fb_mobile_tutorial_completion", new Bundle());
            FlurryAgent.endTimedEvent("tutorial_timing");
        });
    }

    /**
     * Sets the id in Firebase and Facebook only; Flurry is not told.
     */
    public static void setUserID(String userID) {
        GdprManager.addTaskToQueue("app_analytics", () -> {
            FirebaseAnalytics.getInstance(WordcationActivity.sActivity).setUserId(userID);
            AppEventsLogger.setUserID(userID);
        });
    }

    /**
     * The Facebook update callback is empty, so its response is dropped.
     */
    public static void setUserProperty(String propertyName, String property) {
        GdprManager.addTaskToQueue("app_analytics", () -> {
            FirebaseAnalytics.getInstance(WordcationActivity.sActivity).setUserProperty(propertyName, property);
            Bundle bundle = new Bundle();
            bundle.putString(propertyName, property);
            AppEventsLogger.updateUserProperties(bundle, response -> {
            });
        });
    }

    /**
     * AccountManager calls this with the anonymous uid after logout.
     */
    public static native void setFirebaseUserId(String cloudid);
}
