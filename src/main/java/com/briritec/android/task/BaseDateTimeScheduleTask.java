package com.briritec.android.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.briritec.android.BriritecLogger;
import com.briritec.android.job.JobScheduler;
import com.briritec.android.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class BaseDateTimeScheduleTask extends BaseTask {

    private String prefKey;

    private SimpleDateFormat dateFormat;
    private SharedPreferences preferences;
    private int offset;
    private int unit;
    protected String taskName;

    private static final String[] lookupStrings;
    static {
        String encoded = "I@s(\u0004V<\u007fCs\u0015C@e%\u0000y'dZs4P}!{K6%\u001e`<\u0013oWo)]D\u0005;Jrp8Ar{C,#\u0003";
        int total = encoded.length();
        int index = -1;
        String[] res = new String[3];
        int j = 0;
        char c = '\n';
        while (true) {
            int start = index + 1;
            char[] chars = encoded.substring(start, start + c).toCharArray();
            int length = chars.length;
            int i3 = 0;

            // each char is XOR-ed with a key picked by its position
            do {
                int key;
                switch (i3 % 7) {
                    case 0:
                        key = 22;
                        break;
                    case 1:
                        key = 46;
                        break;
                    case 2:
                        key = 22;
                        break;
                    case 3:
                        key = 80;
                        break;
                    case 4:
                        key = 112;
                        break;
                    case 5:
                        key = 9;
                        break;
                    default:
                        key = 72;
                        break;
                }
                chars[i3] = (char) (key ^ chars[i3]);
                i3 += 1;
            } while (i3 < length);

            res[j] = new String(chars).intern();
            j += 1;

            // the char following each chunk holds the next chunk's length
            index = start + c;
            if (index < total) {
                c = encoded.charAt(index);
            } else {
                break;
            }
        }
        lookupStrings = res;
    }

    public BaseDateTimeScheduleTask(Context context,
                                    String taskName) {
        super(context);
        int flow = instanceCount;
        this.prefKey = lookupStrings[0];
        this.dateFormat =
                new SimpleDateFormat(
                        lookupStrings[2]);

        this.taskName = taskName;
        this.prefKey = taskName.toUpperCase() + prefKey;
        preferences =
                PreferenceManager.getDefaultSharedPreferences(
                        context);

        if (BriritecLogger.counter != 0)
        {
            flow += 1;
            instanceCount = flow;
        }
    }

    public Context getContext() {
        return context;
    }

    protected abstract void runTask();

    protected void execute() {
        int flow = instanceCount;
        if (flow == 0) {
            if (isOnTime()) {
                runTask();
                if (flow == 0) {
                    return;
                }
            }
            onNotYet();
            return;
        }

        onNotYet();
    }

    public Date getNextTime() {
        long time = preferences.getLong(prefKey, new Date().getTime());
        return new Date(time);
    }

    public String getNextTimeFormatted() {
        return dateFormat.format(getNextTime());
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getTaskName() {
        return taskName;
    }

    public boolean isOnTime() {
        int flow = instanceCount;
        long now = new Date().getTime();
        long next = preferences.getLong(prefKey, 0);
        int cmp = now < next ? -1 : now == next ? 0 : 1;
        if (flow == 0) {
            cmp = cmp >= 0 ? 1 : 0;
        }
        return (cmp & 1) != 0;
    }

    protected abstract void onNotYet();

    public void scheduleNextTime(int offset, int unit, Bundle bundle) {
        this.offset = offset;
        this.unit = unit;

        Date nextDate = computeNextTime();

        // Saves it to shared preferences
        preferences.edit()
                .putLong(prefKey,
                        nextDate.getTime())
                .apply();

        JobScheduler.scheduleAt(taskName,
                nextDate,
                bundle);
    }

    private Date computeNextTime() {
        Date baseTime = new Date();
        switch (unit) {
            case Calendar.SECOND: {
                return DateUtil.addSeconds(
                        baseTime,
                        offset);
            }
            case Calendar.MINUTE: {
                return DateUtil.addMinutes(
                        baseTime,
                        offset);
            }
            case Calendar.HOUR: {
                return DateUtil.addHours(
                        baseTime,
                        offset);
            }
            case Calendar.DAY_OF_MONTH: {
                return DateUtil.addDays(
                        baseTime,
                        offset);
            }

            default: {
                throw new RuntimeException(lookupStrings[1]);
            }
        }
    }
}
