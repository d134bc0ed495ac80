// Stand-in for Firebase's FirebaseOptions: the sender id of the Firebase project.
package com.google.firebase;

public final class FirebaseOptions {
    private final String gcmSenderId;

    public FirebaseOptions(String gcmSenderId) {
        this.gcmSenderId = gcmSenderId;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }
}
