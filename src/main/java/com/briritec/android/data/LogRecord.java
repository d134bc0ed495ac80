package com.briritec.android.data;

import android.content.ContentValues;
import android.text.TextUtils;

import com.briritec.android.util.DateUtil;

import java.sql.Timestamp;
import java.util.Date;

/**
 * stores one record in the database
 */
public class LogRecord {

    private static final String[] COLUMN_NAMES = unmaskColumnNames();
    public static final String COLUMN_LABEL = COLUMN_NAMES[4];
    public static final String COLUMN_EXTRA = COLUMN_NAMES[10];
    public static final String COLUMN_FLAG = COLUMN_NAMES[8];
    public static final String COLUMN_TIMESTAMP = COLUMN_NAMES[3];
    public static final String COLUMN_SIZE = COLUMN_NAMES[5];
    public static final String COLUMN_ORDER = COLUMN_NAMES[9];

    private String name;
    private String value;
    private String dateText;
    private Integer count;

    public LogRecord() {
    }

    /**
     * Constructor to set value pair data.
     *
     * @param key the record name
     * @param value the record value
     * @param date the record date
     * @param logCount the record count
     */
    public LogRecord(String key, String value, Date date, Integer logCount) {
        this.name = key;
        this.value = value;
        this.dateText = DateUtil.dateToStr(date);
        this.count = logCount;
    }

    public String getName() {
        return name;
    }

    public void setCount(Integer logCount) {
        this.count = logCount;
    }

    public void setName(String key) {
        this.name = key;
    }

    public void setDate(Date date) {
        this.dateText = DateUtil.dateToStr(date);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Date getDate() {
        return DateUtil.strToDate(dateText);
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public Integer getCount() {
        return count;
    }

    /**
     * utility method for generating content for database
     * @return - a content value holding the columns of this record
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        if (TextUtils.isEmpty(name))
            throw new NullPointerException(COLUMN_NAMES[6]);

        values.put(COLUMN_NAMES[2], name);
        values.put(COLUMN_NAMES[1], value);

        if (!TextUtils.isEmpty(dateText)) {
            values.put(COLUMN_NAMES[7], dateText);
        } else {
            // without a date the record is stamped with the current time
            Timestamp now = new Timestamp(new Date().getTime());
            values.put(COLUMN_NAMES[3], now.toString());
        }
        values.put(COLUMN_NAMES[0], count);

        return values;
    }

    // The column names are stored XOR-masked in two strings.
    private static String[] unmaskColumnNames() {
        String[] names = new String[11];
        int next = unmask("\u000f\nU<a ^\u0013\u0010D\n\u000f\nU<a5P\n\u000bU\u0009\u000f\nU<a-P\u000b\u001b\u0009\u000f\nU<a'P\u0012\u001b\n\u000f\nU<a/P\u0004\u001b\\\u0009\u000f\nU<a0X\u001c\u001b", 10, names, 0);
        unmask("'^|>Y\u0011T\u0005\u0011B5\u001e-T\u0003\u001aCq_c_\u0007\u0013Uk\u001e7Y\u0003^[4Gc^\u0000^Y%McC\u0009\u0009\u001cqI+X\u0005\u0016\u00108P0T\u0014\n\u0018x\u001e1T\u0016\u0012Q2[0\u0011\u0007\u0010TqZ&]\u0003\nU\u0013G\u0008T\u001fV\u0019qL&\\\u0009\u0008U\"\u0009\u000f\nU<a'P\u0012\u001b\u0009\u000f\nU<a%]\u0007\u0019\n\u000f\nU<a,C\u0002\u001bB\n\u000f\nU<a&I\u0012\u000cQ", 95, names, next);
        return names;
    }

    // Every chunk after the first is prefixed by its length; returns the next free index.
    private static int unmask(String masked, int firstLength, String[] target, int offset) {
        int[] mask = {102, 126, 48, 81, 62, 67, 49};
        int start = 0;
        int length = firstLength;
        while (true) {
            char[] chars = masked.substring(start, start + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (mask[j % 7] ^ chars[j]);
            }
            target[offset++] = new String(chars).intern();
            start += length;
            if (start >= masked.length()) {
                return offset;
            }
            length = masked.charAt(start++);
        }
    }

}
