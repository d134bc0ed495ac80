package com.briritec.android.measurement;

import com.firebase.jobdispatcher.JobParameters;
import com.briritec.android.BriritecLogger;
import com.briritec.android.task.ITaskListener;

class JobFinishListener implements ITaskListener {
    final MeasurementService service;
    final JobParameters jobParameters;

    JobFinishListener(MeasurementService service, JobParameters jobParameters) {
        boolean enabled = MeasurementService.enabled;
        this.service = service;
        this.jobParameters = jobParameters;
        if (BriritecLogger.counter != 0) {
            MeasurementService.enabled = !enabled;
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinished() {
        service.jobFinished(jobParameters, false);
    }
}
