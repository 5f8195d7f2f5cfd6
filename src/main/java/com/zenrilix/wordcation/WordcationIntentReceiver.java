/*
 * Re-schedules every stored notification when the device finishes booting. For any other
 * broadcast, it shows the notification named by the id extra, but only if that id is one of the
 * game's three known ones.
 */
package com.zenrilix.wordcation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrilix.wordcation.data.Notification;

import java.util.Date;

public class WordcationIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            for (Notification item : NotificationManager.getAllNotifications(context)) {
                Date currentTime = new Date();
                Date reminderDate = new Date(item.reminderDate);
                // A reminder whose time has already passed is moved to 600000 ms (10 minutes) from
                // now. For example, one due at 08:00 with boot at 09:00 fires at 09:10.
                if (currentTime.after(reminderDate)) {
                    reminderDate.setTime(currentTime.getTime() + 600000);
                }
                NotificationManager.schedule(context, item.notificationId, reminderDate, item.interval, item.message, item.action, item.sound, item.recurring);
            }
        }
        else {
            // A missing id extra gives 0, which matches none of the three ids, so nothing is
            // shown.
            int notificationId = intent.getIntExtra(NotificationManager.NOTIFICATION_ID_KEY, 0);
            if (notificationId == WordcationActivity.DAILY_REWARD_NOTIFICATION_ID || notificationId == WordcationActivity.LEVEL_HELP_NOTIFICATION_ID || notificationId == WordcationActivity.DAILY_LEVEL_AVAILABLE_NOTIFICATION) {
                NotificationManager.showNotification(
                        context,
                        notificationId,
                        intent.getStringExtra(NotificationManager.NOTIFICATION_MESSAGE_KEY),
                        intent.getStringExtra(NotificationManager.NOTIFICATION_SOUND_KEY),
                        false);
            }
        }
    }
}
