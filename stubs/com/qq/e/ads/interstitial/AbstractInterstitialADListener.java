// Stand-in for the GDT ad SDK (see com.qq.e.comm.util.AdError).
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public abstract class AbstractInterstitialADListener {

    public abstract void onADReceive();

    public abstract void onNoAD(AdError error);
}
