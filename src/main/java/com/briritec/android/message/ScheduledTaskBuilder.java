/*
 * Collects a record's id, data and run time, then schedules a job whose extras are the record's
 * data plus the class name of GenericMessage. The tag is the message prefix followed by the id.
 */
package com.briritec.android.message;

import android.content.Context;
import android.os.Bundle;

import com.briritec.android.job.JobScheduler;
import com.briritec.android.measurement.MeasurementService;

import java.util.Date;
import java.util.Map;

/**
 * Builds the message job of a stored record: at its time the measurement service hands the record's data to a
 * {@link GenericMessage}.
 */
final class ScheduledTaskBuilder {
    private String id;
    private Map<String, String> data;
    private Context context;
    private long executeTime;

    ScheduledTaskBuilder withId(String id) {
        this.id = id;
        return this;
    }

    ScheduledTaskBuilder withData(Map<String, String> data) {
        this.data = data;
        return this;
    }

    ScheduledTaskBuilder withContext(Context context) {
        this.context = context;
        return this;
    }

    ScheduledTaskBuilder withExecuteTime(long executeTime) {
        this.executeTime = executeTime;
        return this;
    }

    /**
     * Returns the same builder; nothing is validated, and data must already be set or schedule
     * fails on it.
     */
    ScheduledTaskBuilder build() {
        return this;
    }

    void schedule() {
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        // Put after the data, so this class name wins over any data entry with the same key.
        extras.putString(MeasurementService.MESSAGE_CLASS_KEY, GenericMessage.class.getName());
        // The execute time is milliseconds since the epoch.
        JobScheduler.scheduleAt(MeasurementService.MESSAGE_PREFIX + id, new Date(executeTime), extras);
    }
}
