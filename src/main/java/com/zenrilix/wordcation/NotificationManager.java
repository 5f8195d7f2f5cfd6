/*
 * Schedules local reminders with AlarmManager and records each one as JSON in the default
 * SharedPreferences. It also posts the visible notifications and forwards Firebase Cloud Messaging
 * payload strings to native code. schedule writes the record and arms an alarm whose broadcast
 * intent targets WordcationIntentReceiver. showNotification builds and posts the notification, and
 * it deletes the record when the reminder is not recurring. One integer id ties the parts
 * together: it is the JSON key, the alarm's PendingIntent request code and the id passed to the
 * system notification manager, so reusing an id replaces the earlier entry in each place.
 * getAllNotifications reads the stored records back as Notification objects.
 */
package com.zenrilix.wordcation;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zenrilix.wordcation.data.Notification;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationManager extends FirebaseMessagingService {
    private static final String TAG = "NotificationManager";

    /**
     * These keys name both the alarm intent extras and the fields of each stored JSON record, so
     * renaming one makes records already on disk unreadable by getAllNotifications. The interval
     * and recurring keys are only written to the JSON record, never to the intent.
     */
    public static final String NOTIFICATION_ID_KEY = "notification_id_key";
    public static final String NOTIFICATION_TIME_KEY = "notification_time_key";
    public static final String NOTIFICATION_MESSAGE_KEY = "notification_message_key";
    public static final String NOTIFICATION_INTERVAL_KEY = "notification_interval_key";
    public static final String NOTIFICATION_RECURRING_KEY = "notification_recurring_key";
    public static final String NOTIFICATION_ACTION_KEY = "notification_action_key";
    public static final String NOTIFICATION_SOUND_KEY = "notification_sound_key";
    /**
     * On API 26+ the channel is created only when it does not exist yet, so its sound comes from
     * the first showNotification call that creates it; later calls leave it as it is.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "notification_channel_id";

    /**
     * Forwards the intent's "payload" string extra to native code, then removes the extra so a
     * second call on the same intent finds nothing to forward.
     */
    public static void checkIntentForRemotePayload(Intent intent) {
        if (intent != null && intent.hasExtra("payload")) {
            String payload = intent.getStringExtra("payload");
            Log.d(TAG, "Message Data Payload: " + payload);

            // An empty payload is not forwarded, but the extra is still removed below.
            if (!"".equals(payload)) {
                handleAwsSnsRemoteNotification(payload);
            }

            // Reset the payload from the intent
            intent.removeExtra("payload");
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token");
        DynamicLinkManager.setDeviceId(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Stays "" when the message has no data map, and unlike checkIntentForRemotePayload, this
        // path passes even an empty string to native code. A data map without a "payload" entry
        // makes get return null, and that value is what gets forwarded.
        String payload = "";
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message Data: " + remoteMessage.getData());
            payload = remoteMessage.getData().get("payload");
            Log.d(TAG, "Message Data Payload: " + payload);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Title: " + remoteMessage.getNotification().getTitle());
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            Log.d(TAG, "Message Notification Sound: " + remoteMessage.getNotification().getSound());
        }

        handleAwsSnsRemoteNotification(payload);
    }

    /**
     * Does nothing when date is null. Otherwise it replaces the stored record for notificationId
     * and arms an RTC_WAKEUP alarm at the absolute time date.getTime(). A recurring alarm uses
     * setInexactRepeating with intervalMs between firings, so the system may shift the firing
     * times. A one-shot alarm uses set, which newer Android versions may also deliver late.
     */
    public static void schedule(Context context, int notificationId, Date date,
                                long intervalMs, String message, String actionType,
                                String sound, boolean recurring) {
        if (date != null) {
            Intent intent = new Intent(context, WordcationIntentReceiver.class);
            intent.putExtra(NotificationManager.NOTIFICATION_ID_KEY, notificationId);
            intent.putExtra(NotificationManager.NOTIFICATION_TIME_KEY, date.getTime());
            intent.putExtra(NotificationManager.NOTIFICATION_MESSAGE_KEY, message);
            intent.putExtra(NotificationManager.NOTIFICATION_ACTION_KEY, actionType);
            intent.putExtra(NotificationManager.NOTIFICATION_SOUND_KEY, sound);

            // The record update happens before the alarm is armed, and apply makes the new value
            // visible in memory at once, so getAllNotifications sees it immediately even though
            // the disk write is asynchronous.
            removeNotification(context, notificationId);

            addNotification(context, notificationId, date.getTime(), intervalMs, message, actionType, sound, recurring);

            // notificationId serves as the request code, so alarms with different ids stay
            // separate. FLAG_UPDATE_CURRENT makes a reschedule with the same id reuse the existing
            // PendingIntent with the new extras, and the alarm set below replaces the earlier one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            if (recurring) {
                am.setInexactRepeating(AlarmManager.RTC_WAKEUP, date.getTime(), intervalMs, pendingIntent);
            }
            else {
                am.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
            }
        }
    }

    /**
     * Does a read-modify-write of the whole map stored under "all_notifications_key", with "{}"
     * standing in when nothing has been saved yet. For example, id 7 ends up as {"7":
     * {notification_id_key: 7, notification_time_key: ..., ...}}. If the stored string is not
     * valid JSON, the JSONException is printed and nothing is written.
     */
    public static void addNotification(Context context, int notificationId, long timeMs,
                                        long intervalMs, String message, String actionType,
                                        String sound, boolean recurring) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String strJson = preferences.getString("all_notifications_key", "{}");

        JSONObject data = null;
        try {
            data = new JSONObject(strJson);
            JSONObject notificationData = new JSONObject();

            notificationData.put(NOTIFICATION_ID_KEY, notificationId);
            notificationData.put(NOTIFICATION_TIME_KEY, timeMs);
            notificationData.put(NOTIFICATION_INTERVAL_KEY, intervalMs);
            notificationData.put(NOTIFICATION_MESSAGE_KEY, message);
            notificationData.put(NOTIFICATION_ACTION_KEY, actionType);
            notificationData.put(NOTIFICATION_SOUND_KEY, sound);
            notificationData.put(NOTIFICATION_RECURRING_KEY, recurring);

            // The map key is the decimal string of the id, so id 7 and "7" refer to the same
            // record.
            data.remove(Integer.toString(notificationId));
            data.put(Integer.toString(notificationId), notificationData);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("all_notifications_key", data.toString());
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only the stored record; any armed alarm and any notification already shown stay in
     * place.
     */
    public static void removeNotification(Context context, int notificationId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String strJson = preferences.getString("all_notifications_key", "{}");

        JSONObject data = null;
        try {
            data = new JSONObject(strJson);
            data.remove(Integer.toString(notificationId));

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("all_notifications_key", data.toString());
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list when nothing is stored or the stored string does not parse. The list
     * order follows the JSONObject's key iteration, not the time. A record missing any field
     * throws, which ends the loop, so the list keeps only the records converted before that one.
     */
    public static List<Notification> getAllNotifications(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String strJson = preferences.getString("all_notifications_key", "{}");

        List<Notification> notifications = new ArrayList<>();
        try {
            JSONObject data = new JSONObject(strJson);
            Iterator<String> iterator = data.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                // Top-level values that are not JSON objects are skipped rather than treated as
                // errors.
                if (data.get(key) instanceof JSONObject) {
                    JSONObject notificationData = (JSONObject)data.get(key);

                    int notificationId = notificationData.getInt(NotificationManager.NOTIFICATION_ID_KEY);
                    long notificationTime = notificationData.getLong(NotificationManager.NOTIFICATION_TIME_KEY);
                    long notificationInterval = notificationData.getLong(NotificationManager.NOTIFICATION_INTERVAL_KEY);
                    String notificationMessage = notificationData.getString(NotificationManager.NOTIFICATION_MESSAGE_KEY);
                    String actionType = notificationData.getString(NotificationManager.NOTIFICATION_ACTION_KEY);
                    String sound = notificationData.getString(NotificationManager.NOTIFICATION_SOUND_KEY);
                    boolean recurring = notificationData.getBoolean(NotificationManager.NOTIFICATION_RECURRING_KEY);

                    Notification notification = new Notification(notificationId, notificationTime,
                            notificationInterval, notificationMessage, actionType, sound, recurring);
                    notifications.add(notification);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return notifications;
    }

    /**
     * timeMs is a delay from now, not an absolute time, and it is truncated to whole seconds:
     * 90500 ms schedules the reminder 90 s after the call. It uses WordcationActivity.sActivity as
     * the context and always schedules a one-shot reminder with interval 0.
     */
    public static void scheduleLocalNotification(int notificationId, long timeMs, String message, String actionType, String sound) {
        Calendar calendarTime = Calendar.getInstance();
        calendarTime.add(Calendar.SECOND, (int) (timeMs / 1000));
        NotificationManager.schedule(WordcationActivity.sActivity, notificationId, calendarTime.getTime(), 0, message, actionType, sound, false);
    }

    public static void showNotification(Context context, int notificationId, String message, String soundFileName, boolean recurring){
        if (message == null) {
            message = "";
        }

        if (soundFileName == null) {
            soundFileName = "";
        }
        // lastIndexOf strips only the final extension: "a.b.ogg" becomes "a.b".
        if (soundFileName.contains(".")) {
            soundFileName = soundFileName.substring(0, soundFileName.lastIndexOf('.'));
        }

        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The action is the id as a string. Intents with different actions are not equal, so each
        // id gets its own content PendingIntent even though every one uses request code 0. Tapping
        // the notification brings WordcationActivity forward with CLEAR_TOP|SINGLE_TOP.
        Intent dailyIntent = new Intent(context, WordcationActivity.class);
        dailyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        dailyIntent.setAction(String.valueOf(notificationId));
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, dailyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundResourceLocation = Uri.parse("android.resource://"+context.getPackageName()+"/raw/"+soundFileName);

        // On API 26+ the channel's sound governs playback; on older versions the builder's
        // setSound below does.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            NotificationChannel channel = manager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
            if (channel == null) {
                int importance = android.app.NotificationManager.IMPORTANCE_HIGH;
                channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, context.getString(R.string.daily_channel_name), importance);
                channel.setDescription(context.getString(R.string.daily_channel_name));
                channel.setShowBadge(true);
                channel.setSound(soundResourceLocation, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                manager.createNotificationChannel(channel);
            }
        }

        // The message is placed in the custom_push layout's text view, and it is also set as the
        // standard content text.
        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.custom_push);
        notificationLayout.setTextViewText(R.id.text, message);

        android.app.Notification n  = new NotificationCompat.Builder(context.getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentIntent(contentIntent)
                .setSound(soundResourceLocation)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContent(notificationLayout)
                .build();

        // Posting with an id that is already shown replaces that notification.
        manager.notify(notificationId, n);

        // Records for one-shot reminders are deleted once shown. Recurring records stay, so
        // getAllNotifications keeps listing them.
        if (!recurring) {
            removeNotification(context, notificationId);
        }
    }

    /**
     * Clears every notification this app is showing; stored records and armed alarms are left
     * untouched.
     */
    public static void dismissNotification(Context context) {
        android.app.NotificationManager mgr = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancelAll();
    }

    /**
     * Implemented in native code. Both the FCM callback and checkIntentForRemotePayload feed it.
     */
    private native static void handleAwsSnsRemoteNotification(String dataPayload);

}
