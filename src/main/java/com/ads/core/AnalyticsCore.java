package com.ads.core;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * The one analytics session that AnalyticsManager forwards to: its mode, the activity that is
 * resumed, and the foreground time summed over resume/pause pairs. There is no analytics server
 * here, so each event is only logged.
 */
public class AnalyticsCore {

    private static final String TAG = "AnalyticsCore";

    private AnalyticsManager.AnalyticsMode mode;
    private String resumedActivity;
    private long resumedAt;
    private long foregroundTime;

    public void init(Context context, AnalyticsManager.AnalyticsMode mode) {
        this.mode = mode;
        Log.i(TAG, String.format("session start: mode %s (%d)", mode, mode.getCode()));
    }

    public void onResume(Context context) {
        resumedActivity = context.getClass().getName();
        resumedAt = SystemClock.elapsedRealtime();
        Log.i(TAG, String.format("resume: %s, mode %s", resumedActivity, mode));
    }

    public void onPause(Context context) {
        if (resumedActivity != null) {
            foregroundTime += SystemClock.elapsedRealtime() - resumedAt;
            resumedActivity = null;
        }
        Log.i(TAG, String.format("pause: %s, foreground %d ms", context.getClass().getName(), foregroundTime));
    }
}
