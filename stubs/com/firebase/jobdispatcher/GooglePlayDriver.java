// Stand-in for the Firebase JobDispatcher library's Play-services driver. It runs each job in this process: at the end of its
// window, on the main looper, in a new instance of the job's service with the context attached.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GooglePlayDriver implements Driver {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int CANCEL_RESULT_SUCCESS = 0;
    public static final int CANCEL_RESULT_NO_JOB = 1;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> pending = new HashMap<>();

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    @Override
    public synchronized int schedule(final Job job) {
        if (pending.containsKey(job.getTag())) {
            if (!job.replaceCurrent) {
                return SCHEDULE_RESULT_SUCCESS;
            }
            cancel(job.getTag());
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (GooglePlayDriver.this) {
                    if (pending.get(job.getTag()) != this) {
                        return;
                    }
                    pending.remove(job.getTag());
                }
                Log.i("JobDispatcher", "run " + job.getTag());
                try {
                    JobService.start(job.service.newInstance(), context, job);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        pending.put(job.getTag(), run);
        // Runs the job in this process once windowEnd seconds pass, ignoring windowStart and any
        // constraints; the real driver hands the job to Google Play services, which starts it
        // somewhere in the window.
        handler.postDelayed(run, job.trigger.windowEnd * 1000L);
        return SCHEDULE_RESULT_SUCCESS;
    }

    @Override
    public synchronized int cancel(String tag) {
        Runnable run = pending.remove(tag);
        if (run == null) {
            return CANCEL_RESULT_NO_JOB;
        }
        handler.removeCallbacks(run);
        return CANCEL_RESULT_SUCCESS;
    }
}
