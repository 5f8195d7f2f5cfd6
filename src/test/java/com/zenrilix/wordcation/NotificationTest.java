/*
 * Checks local reminders and push messages. Scheduling stores a reminder and sets an alarm, and
 * firing the alarm posts the notification. Boot re-arms the stored reminders, and push payloads
 * and tokens are forwarded to the game. Alarms and posted notifications are read from
 * Robolectric's shadows of the system services, stored reminders through the manager's own list.
 * Each test starts the app first, because stored() reads through the running activity.
 */
package com.zenrilix.wordcation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class NotificationTest extends AppTest {

    private AlarmManager alarms() {
        return (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    }

    private android.app.NotificationManager notifications() {
        return (android.app.NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<com.zenrilix.wordcation.data.Notification> stored() {
        // Reads through the live activity, so start() must have run first.
        return NotificationManager.getAllNotifications(WordcationActivity.sActivity);
    }

    @Test
    public void reminderIsStoredAndItsAlarmShowsTheNotificationOnce() throws Exception {
        start();
        long now = System.currentTimeMillis();
        // The delay is 90500 ms; the check below accepts any trigger from now+89000 to now+91000,
        // so 500 ms over 90000 passes.
        NotificationManager.scheduleLocalNotification(WordcationActivity.DAILY_REWARD_NOTIFICATION_ID, 90500,
                "Your daily reward is ready", "open", "chime.mp3");
        assertEquals(1, stored().size());
        assertEquals("Your daily reward is ready", stored().get(0).message);
        ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
        assertEquals(now + 90000, alarm.getTriggerAtMs(), 1000);

        // Sending the alarm's pending intent acts as the alarm going off.
        alarm.operation.send();
        idle();
        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Wordcation", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.layout.custom_push, notification.contentView.getLayoutId());
        // The notification is posted on a channel named "Daily reminders".
        assertEquals("Daily reminders", notifications().getNotificationChannel(notification.getChannelId()).getName());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WordcationActivity.class.getName(), tap.getComponent().getClassName());
        // A one-off reminder is removed from storage once shown.
        assertTrue(stored().isEmpty());

        // An id the game does not know shows nothing.
        new WordcationIntentReceiver().onReceive(activity, new Intent().putExtra(NotificationManager.NOTIFICATION_ID_KEY, 7));
        // The count stays at the one notification already posted.
        assertEquals(1, shadowOf(notifications()).size());

        // Coming back to the app clears what it posted.
        controller.pause().resume();
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void reschedulingReplacesAndRecurringRemindersStayAfterShowing() {
        start();
        // Scheduling the same id twice leaves one stored entry with the latest message and one
        // alarm.
        NotificationManager.scheduleLocalNotification(WordcationActivity.LEVEL_HELP_NOTIFICATION_ID, 60000, "first", "", "");
        NotificationManager.scheduleLocalNotification(WordcationActivity.LEVEL_HELP_NOTIFICATION_ID, 60000, "second", "", "");
        assertEquals(1, stored().size());
        assertEquals("second", stored().get(0).message);
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());

        // 86400000 ms is a one-day interval and the final true marks the reminder recurring; after
        // it is shown it stays stored, which makes two entries.
        NotificationManager.schedule(activity, WordcationActivity.DAILY_LEVEL_AVAILABLE_NOTIFICATION,
                new java.util.Date(System.currentTimeMillis() + 1000), 86400000, "daily", "", "", true);
        NotificationManager.showNotification(activity, WordcationActivity.DAILY_LEVEL_AVAILABLE_NOTIFICATION, "daily", null, true);
        assertEquals(2, stored().size());

        // A reminder a month ahead goes off a month ahead.
        long now = System.currentTimeMillis();
        // 30L keeps the product a long: 30 × 86400000 = 2592000000, above the int maximum of
        // 2147483647, so int arithmetic would wrap.
        NotificationManager.scheduleLocalNotification(WordcationActivity.DAILY_REWARD_NOTIFICATION_ID, 30L * 86400000, "later", "", "");
        // Takes the latest alarm, since the earlier reminders still hold theirs.
        assertEquals(now + 30L * 86400000, shadowOf(alarms()).getScheduledAlarms().stream()
                .mapToLong(ScheduledAlarm::getTriggerAtMs).max().getAsLong(), 1000);
    }

    @Test
    public void bootSchedulesEveryReminderAgainAndMovesPastOnesTenMinutesAhead() {
        start();
        long now = System.currentTimeMillis();
        // One reminder already 5 s overdue and one an hour ahead.
        NotificationManager.addNotification(activity, WordcationActivity.DAILY_REWARD_NOTIFICATION_ID, now - 5000, 0, "past", "", "", false);
        NotificationManager.addNotification(activity, WordcationActivity.LEVEL_HELP_NOTIFICATION_ID, now + 3600000, 0, "later", "", "", false);

        // The boot broadcast is addressed to this package so that the app's receiver gets it.
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(activity.getPackageName()));
        idle();
        List<ScheduledAlarm> scheduled = shadowOf(alarms()).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        long past = scheduled.stream().mapToLong(ScheduledAlarm::getTriggerAtMs).min().getAsLong();
        long later = scheduled.stream().mapToLong(ScheduledAlarm::getTriggerAtMs).max().getAsLong();
        // The overdue one moves to now+600000, ten minutes ahead, within a second; the future one
        // keeps its exact time.
        assertEquals(now + 600000, past, 1000);
        assertEquals(now + 3600000, later);
    }

    @Test
    public void pushPayloadsAndTokensReachTheGame() {
        // A payload in the launch intent is forwarded to the game.
        start(Start.launcherIntent().putExtra("payload", "{\"open\":\"shop\"}"));
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        List<String> calls = newCalls();
        assertTrue(calls.contains("NotificationManager.handleAwsSnsRemoteNotification({\"open\":\"shop\"})"));
        assertTrue(calls.contains("DynamicLinkManager.setDeviceId(" + token + ")"));
        // The handled payload is removed, so the resume below cannot forward it again, and an
        // empty payload forwards nothing.
        assertFalse(activity.getIntent().hasExtra("payload"));
        controller.pause().resume();
        controller.newIntent(new Intent().putExtra("payload", ""));
        assertEquals(List.of(), newCalls());
        controller.newIntent(new Intent().putExtra("payload", "{\"open\":\"daily\"}"));
        assertEquals(List.of("NotificationManager.handleAwsSnsRemoteNotification({\"open\":\"daily\"})"), newCalls());

        // The messaging service forwards a data message's payload and then a refreshed token, in
        // that order.
        NotificationManager service = Robolectric.setupService(NotificationManager.class);
        Bundle message = new Bundle();
        message.putString("from", "sender");
        message.putString("payload", "{\"open\":\"level\"}");
        service.onMessageReceived(new RemoteMessage(message));
        service.onNewToken("refreshed-token");
        assertEquals(List.of("NotificationManager.handleAwsSnsRemoteNotification({\"open\":\"level\"})",
                "DynamicLinkManager.setDeviceId(refreshed-token)"), newCalls());
    }
}
