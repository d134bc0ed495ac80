package com.briritec.android;

import android.os.Parcel;
import android.os.Parcelable;

class NotificationDataCreator implements Parcelable.Creator<NotificationData> {
    NotificationDataCreator() {
    }

    @Override
    public NotificationData createFromParcel(Parcel in) {
        NotificationData vLog = new NotificationData();
        vLog.setKey(in.readString());
        vLog.setValue(in.readString());
        return vLog;
    }

    @Override
    public NotificationData[] newArray(int size) {
        return new NotificationData[size];
    }
}
