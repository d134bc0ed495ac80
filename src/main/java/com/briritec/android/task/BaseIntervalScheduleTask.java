package com.briritec.android.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.briritec.android.BriritecLogger;

public abstract class BaseIntervalScheduleTask extends BaseTask {

    private final String intervalKey;

    private String countKey;

    private boolean runFirst = false;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private static final String[] lookupStrings;
    static {
        String encoded = "k;\u000bt*fH[+\u001de\r@?\u0000z\u0016PE@;\u0001g(U\r@?\u0000z\u0016PE@;\u0001g(U";
        int total = encoded.length();
        int index = -1;
        String[] res = new String[3];
        int j = 0;
        char c = 11;
        while (true) {
            int start = index + 1;
            char[] chars = encoded.substring(start, start + c).toCharArray();
            int length = chars.length;
            int i2 = 0;

            // each char is XOR-ed with a key picked by its position
            do {
                int key;
                switch (i2 % 7) {
                    case 0:
                        key = 52;
                        break;
                    case 1:
                        key = 94;
                        break;
                    case 2:
                        key = 115;
                        break;
                    case 3:
                        key = 17;
                        break;
                    case 4:
                        key = 73;
                        break;
                    case 5:
                        key = 57;
                        break;
                    default:
                        key = 43;
                        break;
                }
                chars[i2] = (char) (key ^ chars[i2]);
                i2 += 1;
            } while (i2 < length);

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

    public BaseIntervalScheduleTask(Context context,
                                    String taskName) {
        super(context);
        this.intervalKey = lookupStrings[1];
        this.countKey = lookupStrings[0];
        this.runFirst = false;
        int flow = instanceCount;

        this.countKey = taskName.toUpperCase() + countKey;
        prefs =
                PreferenceManager.getDefaultSharedPreferences(
                        context);
        editor =
                prefs.edit();

        if (flow != 0)
        {
            BriritecLogger.counter++;
        }
    }

    public BaseIntervalScheduleTask doEvery(int interval) {
        setInterval(interval);
        return this;
    }

    public BaseIntervalScheduleTask doFirst() {
        runFirst = true;
        return this;
    }

    public abstract void doTask();

    public void execute() {
        int flow = instanceCount;
        int cnt = runFirst
                ? 1
                : 0;
        if (flow == 0) {
            if (cnt != 0)
            {
                cnt = getCount();
                if (flow == 0) {
                    // first run of a task marked with doFirst()
                    if (cnt == 0) {
                        incrementCount();
                        doTask();
                        return;
                    }
                    cnt = getCount();
                }
            }
            else
            {
                cnt = getCount();
            }
        }
        if (flow == 0) {
            if (cnt >= Integer.MAX_VALUE)
            {
                resetCounter();
            }

            incrementCount();
            cnt = canDoTask()
                    ? 1
                    : 0;
        }
        if (cnt != 0) {
            doTask();
            if (flow == 0) {
                return;
            }
        }

        onNotYet();
    }

    protected int getCount() {
        return prefs.getInt(countKey, 0);
    }

    public Context getContext() {
        return context;
    }

    public int getInterval() {
        return prefs.getInt(
                lookupStrings[2], 0);
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }

    protected void incrementCount() {
        setCount(getCount() + 1);
    }

    public abstract void onNotYet();

    protected void resetCounter() {
        setCount(0);
    }

    protected void setCount(int count) {
        if (count > 0) {
            editor.putInt(countKey, count).commit();
        }
    }

    protected void setInterval(int interval) {
        editor.putInt(
                lookupStrings[1],
                interval <= 0 ? 0 : interval).commit();
    }

    public boolean canDoTask()
    {
        return getCount() % Math.max(getInterval(), 1) == 0;
    }
}
