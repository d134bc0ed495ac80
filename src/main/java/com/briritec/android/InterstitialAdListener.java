/*
 * Wraps an optional AdListener around an InterstitialAd, forwarding ad events to it and showing
 * the ad as soon as it loads. Most callbacks call the AdListener base method first, then the
 * wrapped listener when it is non-null.
 */
package com.briritec.android;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

class InterstitialAdListener extends AdListener {

    private final AdListener listener;
    private final InterstitialAd interstitialAd;
    final Briritec briritec;

    InterstitialAdListener(Briritec briritec, InterstitialAd interstitialAd, AdListener listener) {
        this.briritec = briritec;
        this.interstitialAd = interstitialAd;
        this.listener = listener;
    }
    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (listener != null) listener.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (listener != null) listener.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        int flag = BriritecProperties.flag;
        super.onAdFailedToLoad(errorCode);
        // Returns early when BriritecProperties.flag is 0 and no listener was given; onAdLoaded
        // and onAdOpened use the same guard.
        if (flag == 0 && listener == null) return;
        listener.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        if (listener != null) listener.onAdImpression();
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        if (listener != null) listener.onAdLeftApplication();
    }

    /**
     * Shows the interstitial immediately on load and, unlike the other callbacks, never calls
     * super.onAdLoaded.
     */
    @Override
    public void onAdLoaded() {
        int flag = BriritecProperties.flag;
        interstitialAd.show();
        if (flag == 0 && listener == null) return;
        listener.onAdLoaded();
    }

    @Override
    public void onAdOpened() {
        int flag = BriritecProperties.flag;
        super.onAdOpened();
        if (flag == 0 && listener == null) return;
        listener.onAdOpened();
    }
}
