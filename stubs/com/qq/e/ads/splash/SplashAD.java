// Stand-in for the GDT ad SDK (see com.qq.e.comm.util.AdError): the splash fetches at once and
// answers onNoAD.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    public SplashAD(Activity activity, ViewGroup container, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        AdError.postNoAd(new AdError.Callback() {
            @Override
            public void onNoAD(AdError error) {
                listener.onNoAD(error);
            }
        });
    }
}
