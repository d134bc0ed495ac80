package com.briritec.android.job;

import android.content.Context;

import com.firebase.jobdispatcher.Driver;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.briritec.android.BriritecLogger;

public class JobDispatcherHolder {
    private static JobDispatcherHolder instance;
    private static final String MESSAGE;
    private FirebaseJobDispatcher dispatcher;

    static {
        char[] chars = "%XA$\u000eM\u001f\u000eC@\u0008\u0002L'\u0000[G\u0005\u0015\u0010\u0006\u0001^WH\u0004Q\u0001\u001bR[\u0014N\u001e\u0018\u000eD\u0003\u000e\u0008JO\u000cVO\u000c\u0002Z".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 96;
                    break;
                case 4:
                    key = 103;
                    break;
                case 5:
                    key = 62;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        } while (i < chars.length);
        MESSAGE = new String(chars).intern();
    }

    private JobDispatcherHolder(Context context) {
        Driver driver = new GooglePlayDriver(context);
        dispatcher = new FirebaseJobDispatcher(driver);
    }

    public static JobDispatcherHolder get() {
        if (JobScheduler.counter != 0 || instance != null) {
            return instance;
        }
        throw new NullPointerException(MESSAGE);
    }

    public static void init(Context context) {
        int mode = JobScheduler.counter;
        synchronized (JobDispatcherHolder.class) {
            if (mode == 0 && instance == null) {
                instance = new JobDispatcherHolder(context);
            }
        }
        if (BriritecLogger.counter != 0) {
            JobScheduler.counter = mode + 1;
        }
    }

    public FirebaseJobDispatcher getDispatcher() {
        return dispatcher;
    }
}
