// Stand-in for the Google Mobile Ads SDK's interstitial (see MobileAds): show() displays nothing,
// it only opens and closes the loaded ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answerLoad(listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
