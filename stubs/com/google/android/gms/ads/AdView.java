// Stand-in for the Google Mobile Ads SDK's banner (see MobileAds): an empty view that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answerLoad(listener, null);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
