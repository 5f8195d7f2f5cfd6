package com.zenrilix.wordcation.gdprmanager;

/**
 * This data class pairs the permission type with the task to execute
 */
public class GdprTask {

    /**
     * Package-private fields; runQueuedTasks reads both directly.
     */
    Runnable task;
    String permission;

    GdprTask(Runnable task, String permission) {

        this.task = task;
        this.permission = permission;
    }
}
