// Stand-in for the GDT ad SDK, which is not served here. There is no ad server: every load and
// the splash answer onNoAD with this error.
package com.qq.e.comm.util;

public class AdError {

    private final String errorMsg;

    public AdError(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** Posts the stand-in's one answer, "no ad", to the main thread. */
    public static void postNoAd(final Callback callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onNoAD(new AdError("no ad: this is a stand-in with no ad server"));
            }
        });
    }

    public interface Callback {
        void onNoAD(AdError error);
    }
}
