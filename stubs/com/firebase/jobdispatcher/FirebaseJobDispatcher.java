// Stand-in for the Firebase JobDispatcher library: builds jobs and hands them to its driver.
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {
    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        if (driver.schedule(job) != GooglePlayDriver.SCHEDULE_RESULT_SUCCESS) {
            throw new IllegalStateException("job not scheduled: " + job.getTag());
        }
    }

    public int cancel(String tag) {
        return driver.cancel(tag);
    }
}
