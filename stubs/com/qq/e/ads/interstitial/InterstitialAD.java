// Stand-in for the GDT ad SDK (see com.qq.e.comm.util.AdError): no ad ever arrives to show.
package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {

    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    /**
     * Never fetches an ad: always posts onNoAD, where the GDT SDK requests one.
     */
    public void loadAD() {
        final AbstractInterstitialADListener requester = listener;
        AdError.postNoAd(new AdError.Callback() {
            @Override
            public void onNoAD(AdError error) {
                if (requester != null) requester.onNoAD(error);
            }
        });
    }

    public void show() {
    }
}
