// Stand-in for the GDT ad SDK (see com.qq.e.comm.util.AdError): an empty view that shows no ad.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {

    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    /**
     * Never fetches: always posts onNoAD, where the GDT SDK requests an ad.
     */
    public void loadAD() {
        AdError.postNoAd(new AdError.Callback() {
            @Override
            public void onNoAD(AdError error) {
                if (listener != null) listener.onNoAD(error);
            }
        });
    }
}
