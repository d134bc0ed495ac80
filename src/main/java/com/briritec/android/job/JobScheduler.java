package com.briritec.android.job;

import android.os.Bundle;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.briritec.android.BriritecLogger;
import com.briritec.android.measurement.MeasurementService;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class JobScheduler {
    public static int counter;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[5];
        int count = 0;
        String[] packed = {"7F]v4U\u000b>RZgUCNsA\\g\u0000SN\u0004}IFd\u0003}F]", "2D]z\u001aO\u007f2@\u00092D]z\u001aO\u007f2@"};
        char[] firstLengths = {'\u0015', '\t'};
        for (int part = 0; part < packed.length; part++) {
            String source = packed[part];
            int start = 0;
            int length = firstLengths[part];
            while (true) {
                strings[count++] = decode(source.substring(start, start + length));
                int next = start + length;
                if (next >= source.length()) {
                    break;
                }
                // each following entry is prefixed by its length
                length = source.charAt(next);
                start = next + 1;
            }
        }
        STRINGS = strings;
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 19;
                    break;
                case 4:
                    key = 117;
                    break;
                case 5:
                    key = 33;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static void schedule(String action, Bundle data) {
        if (data == null) {
            data = new Bundle();
        }
        data.putString(STRINGS[4], action);

        FirebaseJobDispatcher dispatcher = JobDispatcherHolder.get().getDispatcher();
        Job job = dispatcher.newJobBuilder()
                .setService(MeasurementService.class)
                .setTag(action + STRINGS[1])
                .setExtras(data)
                .setTrigger(Trigger.executionWindow(0, 5))
                .setLifetime(Lifetime.FOREVER)
                .setReplaceCurrent(true)
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                .setConstraints(
                        // only run on any network
                        Constraint.ON_ANY_NETWORK
                )
                .build();

        dispatcher.mustSchedule(job);
    }

    public static int cancel(String tag) {
        JobDispatcherHolder holder = JobDispatcherHolder.get();
        return holder.getDispatcher().cancel(tag);
    }

    public static void scheduleAt(String action, Date dateAt, Bundle data) {
        int mode = counter;
        if (mode == 0 && data == null) {
            data = new Bundle();
        }
        data.putString(STRINGS[3], action);

        JobDispatcherHolder holder = JobDispatcherHolder.get();
        FirebaseJobDispatcher dispatcher = holder.getDispatcher();

        Job.Builder builder = dispatcher.newJobBuilder()
                .setService(MeasurementService.class)
                .setTag(action + STRINGS[2])
                .setExtras(data)
                .setReplaceCurrent(true)
                .setLifetime(Lifetime.FOREVER)
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                .setConstraints(
                        // only run on any network
                        Constraint.ON_ANY_NETWORK
                );

        Date now = new Date();
        if (mode == 0 && dateAt == null) {
            throw new NullPointerException(STRINGS[0]);
        }
        int timeWindow = dateAt.compareTo(now);
        if (mode == 0) {
            if (timeWindow < 0) {
                throw new NullPointerException(STRINGS[0]);
            }
            // 当前时间 触发区间 转换为 秒值 触发区间值
            timeWindow = (int) TimeUnit.MILLISECONDS.toSeconds(dateAt.getTime() - now.getTime());
        }

        // ten-second execution window
        builder.setTrigger(Trigger.executionWindow(timeWindow, timeWindow + 10));
        dispatcher.mustSchedule(builder.build());
        if (mode != 0) {
            BriritecLogger.counter++;
        }
    }

}
