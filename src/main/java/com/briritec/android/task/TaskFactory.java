package com.briritec.android.task;

import android.content.Context;

/**
 * Makes the task that a job tag names: each tag starts with the simple name of its task's class.
 */
public final class TaskFactory {
    private static final TaskFactory instance = new TaskFactory();

    public static TaskFactory get() {
        return instance;
    }

    public ITask createTask(Context context, String tag) {
        if (tag.startsWith(ConfigFetchTask.class.getSimpleName())) {
            return new ConfigFetchTask(context);
        } else if (tag.startsWith(IdentifyTask.class.getSimpleName())) {
            return new IdentifyTask(context);
        } else if (tag.startsWith(InstallTrackTask.class.getSimpleName())) {
            return new InstallTrackTask(context);
        } else if (tag.startsWith(ReferrerTask.class.getSimpleName())) {
            return new ReferrerTask(context);
        }
        return null;
    }
}
