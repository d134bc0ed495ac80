// Stand-in for Firebase Unity's ListenerService: the service that push messages are delivered to.
package com.google.firebase.messaging.cpp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.messaging.RemoteMessage;

public class ListenerService extends Service {
    protected final MessageWriter writer;

    public ListenerService() {
        this(new MessageWriter());
    }

    public ListenerService(MessageWriter writer) {
        this.writer = writer;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
