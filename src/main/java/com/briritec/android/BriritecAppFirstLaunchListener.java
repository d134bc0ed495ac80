package com.briritec.android;

/**
 * Told once, when the app is launched for the first time.
 */
public interface BriritecAppFirstLaunchListener {
    void onFirstLaunch();
}
