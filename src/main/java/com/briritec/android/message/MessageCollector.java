package com.briritec.android.message;

import android.content.Context;
import android.os.Bundle;

import com.briritec.android.BriritecLogger;
import com.briritec.android.data.EventStore;
import com.briritec.android.data.LogRecord;
import com.briritec.android.task.BaseDateTimeScheduleTask;
import com.briritec.android.util.DataUtil;
import com.briritec.android.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class MessageCollector extends BaseDateTimeScheduleTask {

    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[2];
        int encodedLength = "sp-$iWi`q\u000cXl8\u0004cdwp|+(~".length();
        int position = -1;
        int count = 0;
        char chunkLength = '\t';
        while (true) {
            int start = position + 1;
            char[] chars = "sp-$iWi`q\u000cXl8\u0004cdwp|+(~".substring(start, start + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int key;
                switch (charIndex % 7) {
                    case 0:
                        key = 21;
                        break;
                    case 1:
                        key = 31;
                        break;
                    case 2:
                        key = 95;
                        break;
                    case 3:
                        key = 71;
                        break;
                    case 4:
                        key = 12;
                        break;
                    case 5:
                        key = 8;
                        break;
                    default:
                        key = 27;
                        break;
                }
                chars[charIndex] = (char) (key ^ chars[charIndex]);
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            position = start + chunkLength;
            if (position < encodedLength) {
                // each chunk is preceded by its length
                chunkLength = "sp-$iWi`q\u000cXl8\u0004cdwp|+(~".charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }
    
    public MessageCollector(Context appContext) {
        super(appContext, strings[1]);
    }

    private List<LogRecord> queryTodayRecords() {
        return EventStore.getInstance(context).queryToday();
    }

    private int scheduleTasks() {
        EventStore.getInstance(context).deleteExpired();
        List<LogRecord> records = queryTodayRecords();
        if (records == null || records.isEmpty()) {
            return 0;
        }
        int timeInterval = 1;
        for (LogRecord record : records) {
            try {
                Date futureDate = DateUtil.addMinutes(new Date(), timeInterval);
                new ScheduledTaskBuilder()
                    .withId(record.getName())
                    .withData(DataUtil.json2Map(record.getValue()))
                    .withContext(context)
                    .withExecuteTime(futureDate.getTime())
                    .build()
                    .schedule();
                
                timeInterval += 10;
            } catch (Exception e) {
                BriritecLogger.error(e.getMessage(), e);
            }
        }
        return records.size();
    }

    @Override
    protected void runTask() {
        scheduleTasks();
        scheduleNextTime(1, Calendar.HOUR, new Bundle());
        if (listener != null) {
            listener.onFinished();
        }
    }

    public void doTask(Bundle data) {
        if (listener != null) {
            listener.onStart();
        }
        if (data == null || data.isEmpty()
                || !data.getBoolean(strings[0], false)) {
            execute();
            return;
        }
        runTask();
    }

    @Override
    public void onNotYet() {
        if (listener != null) {
            listener.onFinished();
        }
    }
}
