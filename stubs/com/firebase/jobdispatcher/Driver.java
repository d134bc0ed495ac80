// Stand-in for the Firebase JobDispatcher library: what schedules and cancels jobs.
package com.firebase.jobdispatcher;

public interface Driver {
    int schedule(Job job);

    int cancel(String tag);
}
