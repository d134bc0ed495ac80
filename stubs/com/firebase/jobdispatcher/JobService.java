// Stand-in for the Firebase JobDispatcher library: the service a job runs in.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    /**
     * Only logs here; the real one reports completion and reschedules when asked.
     */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        Log.i("JobDispatcher", "finished " + job.getTag());
    }

    static void start(JobService service, Context context, JobParameters job) {
        service.attachBaseContext(context);
        service.onStartJob(job);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
