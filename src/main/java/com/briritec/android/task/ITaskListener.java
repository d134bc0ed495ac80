/*
 * Listener with a start callback and a finish callback.
 */
package com.briritec.android.task;

public interface ITaskListener {
    void onStart();

    void onFinished();
}
