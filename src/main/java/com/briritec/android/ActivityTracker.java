/*
 * Counts the started activities on the shared Briritec instance and runs its startup jobs when the
 * first one starts. A start runs the check and the increment only when BriritecProperties.flag is
 * 0. A stop always decrements, and when the flag is 0 it also clamps a negative count to zero.
 */
package com.briritec.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    final Briritec briritec;

    ActivityTracker(Briritec briritec) {
        this.briritec = briritec;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        int opCode = BriritecProperties.flag;
        if (opCode == 0) {
            // Zero or less means no other activity is started. Resetting before the increment
            // turns a count of -1 into 1, not 0.
            if (briritec.startedActivities <= 0) {
                briritec.runStartupJobs();
                briritec.startedActivities = 0;
            }
            ++briritec.startedActivities;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        int opCode = BriritecProperties.flag;
        --briritec.startedActivities;
        if (opCode == 0 && briritec.startedActivities <= 0) {
            briritec.startedActivities = 0;
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
