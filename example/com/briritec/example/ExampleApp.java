package com.briritec.example;

import android.app.Application;

import com.briritec.android.Briritec;
import com.briritec.android.CryptoUtils;

/** The example host app: it initializes the SDK with its dev key. */
public class ExampleApp extends Application {
    static final String DEV_KEY = CryptoUtils.generateKeyBase64().trim();

    @Override
    public void onCreate() {
        super.onCreate();
        Briritec.initialize(this, DEV_KEY);
    }
}
