/*
 * Holds the state every task shares: its context, properties loaded for that context, the
 * developer key read from them once at construction, and a listener set afterwards.
 */
package com.briritec.android.task;

import android.content.Context;

import com.briritec.android.BriritecProperties;

public abstract class BaseTask {
    /**
     * Static, so one value is shared by all tasks; the schedule subclasses' execute methods take a
     * different path whenever it is nonzero.
     */
    public static int instanceCount;
    protected ITaskListener listener;
    protected Context context;
    protected BriritecProperties properties;
    protected String devKey;

    public BaseTask(Context context) {
        this.context = context;

        this.properties =
                BriritecProperties.with(context);

        devKey = properties.getDevKey();
    }

    public void setListener(ITaskListener listener) {
        this.listener = listener;
    }
}
