/*
 * Stand-in for Facebook's app events logger, a sign-in service that is not rebuilt: events logged
 * through any logger are kept in one list for the process (each a Bundle of its parameters plus
 * "_eventName" and, when given, "_valueToSum"); the user id and properties are kept, and a
 * properties update answers its callback on the main looper.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    private static final List<Bundle> loggedEvents = Collections.synchronizedList(new ArrayList<>());
    private static final Bundle userProperties = new Bundle();
    private static String userID;

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        loggedEvents.add(makeEvent(eventName, parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Bundle event = makeEvent(eventName, parameters);
        event.putDouble("_valueToSum", valueToSum);
        loggedEvents.add(event);
    }

    public static void setUserID(String userID) {
        AppEventsLogger.userID = userID;
    }

    public static void updateUserProperties(Bundle properties, GraphRequest.Callback callback) {
        synchronized (userProperties) {
            userProperties.putAll(properties);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse()));
        }
    }

    private static Bundle makeEvent(String eventName, Bundle parameters) {
        Bundle event = parameters != null ? new Bundle(parameters) : new Bundle();
        event.putString("_eventName", eventName);
        return event;
    }
}
