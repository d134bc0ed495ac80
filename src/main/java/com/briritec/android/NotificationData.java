/*
 * Parcelable holder for one notification key and value, created through the shared CREATOR.
 */
package com.briritec.android;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A key and value of a notification, passed as a {@link Parcelable}.
 */
public class NotificationData implements Parcelable {
    public static final Creator<NotificationData> CREATOR = new NotificationDataCreator();

    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Key is written before value, so whatever reads the parcel back must read them in that
        // order.
        out.writeString(key);
        out.writeString(value);
    }
}
