package xyz.taldevio;

import android.content.Context;

/**
 * The GDT ad ids, the time the splash was last shown, and the dp to pixel conversion that the
 * pages use for paddings and margins.
 */
public class AdConfig {

    public static final String appId = "YOUR_GDT_APP_ID";
    public static final String bannerPosId = "YOUR_GDT_BANNER_POS_ID";
    public static final String interstitialPosId = "YOUR_GDT_INTERSTITIAL_POS_ID";
    public static final String splashPosId = "YOUR_GDT_SPLASH_POS_ID";

    /**
     * When the splash was last shown, in milliseconds. GameActivity reads and sets it, so the
     * splash shows at most once per 5 minutes.
     */
    public static long lastSplashTime = 0;

    /**
     * Converts dp to pixels by the display's density, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
