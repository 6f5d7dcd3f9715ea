// Stand-in for the Google Mobile Ads SDK's listener (see MobileAds): every callback is empty.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
