package com.briritec.android.measurement;

import com.firebase.jobdispatcher.JobParameters;
import com.briritec.android.task.ITaskListener;

class MessageFinishListener implements ITaskListener {
    final MeasurementService service;
    final JobParameters jobParameters;

    MessageFinishListener(MeasurementService service, JobParameters jobParameters) {
        this.service = service;
        this.jobParameters = jobParameters;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinished() {
        service.jobFinished(jobParameters, false);
    }
}
