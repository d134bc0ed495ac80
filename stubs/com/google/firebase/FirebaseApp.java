// Stand-in for Firebase's FirebaseApp: the default app, which the host initializes at its start.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    public static FirebaseApp initializeApp(Context context) {
        return initializeApp(context, new FirebaseOptions(""));
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        instance = new FirebaseApp(options);
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        // Makes a default app with empty options here; the real getInstance throws
        // IllegalStateException when none was initialized.
        if (instance == null) {
            instance = new FirebaseApp(new FirebaseOptions(""));
        }
        return instance;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
