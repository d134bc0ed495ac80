/*
 * Rebuilds NotificationData from a Parcel as two strings, key then value, and allocates typed
 * arrays for unparceling.
 */
package com.briritec.android;

import android.os.Parcel;
import android.os.Parcelable;

class NotificationDataCreator implements Parcelable.Creator<NotificationData> {
    NotificationDataCreator() {
    }

    @Override
    public NotificationData createFromParcel(Parcel in) {
        NotificationData data = new NotificationData();
        // Parcel strings are read in sequence, so the key must have been written before the value.
        data.setKey(in.readString());
        data.setValue(in.readString());
        return data;
    }

    @Override
    public NotificationData[] newArray(int size) {
        return new NotificationData[size];
    }
}
