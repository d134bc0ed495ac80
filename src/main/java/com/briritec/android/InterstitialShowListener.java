/*
 * Shows an interstitial ad as soon as it finishes loading, by listening for the load callback on
 * the ad passed in at construction.
 */
package com.briritec.android;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

class InterstitialShowListener extends AdListener {

    final InterstitialAd interstitialAd;

    final Briritec briritec;

    InterstitialShowListener(Briritec briritec, InterstitialAd interstitialAd) {
        this.briritec = briritec;
        this.interstitialAd = interstitialAd;

    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Showing from the load callback means display waits until the ad has loaded.
        interstitialAd.show();
    }
}
