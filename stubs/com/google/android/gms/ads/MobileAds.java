// Stand-in for the Google Mobile Ads SDK, which is not served here. There is no ad server: every
// load answers "no fill" unless a test's own call to setFillForTests(true) lets loads fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {

    private static boolean fill = false;

    public static void initialize(Context context, String applicationId) {
    }

    /** For tests only: lets every later load fill (true) or answer no fill (false). */
    public static void setFillForTests(boolean fillLoads) {
        fill = fillLoads;
    }

    /**
     * Answers a load on the main thread: onFill (if any) and onAdLoaded when loads fill, else
     * error 3 (no fill).
     */
    static void answerLoad(final AdListener listener, final Runnable onFill) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    if (onFill != null) onFill.run();
                    if (listener != null) listener.onAdLoaded();
                } else if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
