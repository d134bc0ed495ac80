// Stand-in for Firebase's RemoteMessage: a push message's id, sender and data.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final String messageId;
    private final String from;
    private final Map<String, String> data;

    /**
     * Takes the fields directly; the real message is built from a Bundle.
     */
    public RemoteMessage(String messageId, String from, Map<String, String> data) {
        this.messageId = messageId;
        this.from = from;
        this.data = data;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
