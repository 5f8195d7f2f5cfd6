package com.zenrilix.wordcation.data;

/**
 * Plain holder for one reminder. Every field is public and stored exactly as passed, with no null
 * or range checks.
 */
public class Notification {
    /**
     * Identifies specific notification
     */
    public int notificationId;
    /**
     * time point when notification should appear
     */
    public long reminderDate;
    /**
     * Gap between repeats, read together with recurring. Zero or negative values are stored
     * unchecked.
     */
    public long interval;
    /**
     * Message displayed in notification reminder
     */
    public String message;
    /**
     * Action for the click within the notification dialog.
     */
    public String action;
    /**
     * In case user would like to use particular sound instead of default sound
     */
    public String sound;
    /**
     * If notification to be repeated set it to true.
     */
    public boolean recurring;

    public Notification(int notificationId, long reminderDate, long interval, String message, String action, String sound, boolean recurring) {

        this.notificationId = notificationId;
        this.reminderDate = reminderDate;
        this.interval = interval;
        this.message = message;
        this.action = action;
        this.sound = sound;
        this.recurring = recurring;
    }
}
