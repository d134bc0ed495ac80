package com.briritec.android.task;

import android.os.Bundle;

/**
 * A job's work, run by the measurement service with the job's extras.
 */
public interface ITask {
    void doTask(Bundle extras);

    String api();

    String devKey();
}
