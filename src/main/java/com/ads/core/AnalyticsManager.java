/*
 * Static facade that forwards lifecycle events to one shared AnalyticsCore instance: startSession
 * passes the context and chosen mode to its init, and pauseSession and resumeSession relay pause
 * and resume. A null context on resume is logged and not passed on.
 */
package com.ads.core;

import android.content.Context;

import com.ads.core.log.AdLogger;

public class AnalyticsManager {

    private static final AnalyticsCore impl = new AnalyticsCore();

    /**
     * 当 Activity 发生 Pause 时调用
     */
    public static void pauseSession(Context context) {
        impl.onPause(context);
    }

    public enum AnalyticsMode {
        /**
         * 用于非游戏场景
         */
        E_UM_NORMAL(0),
        /**
         *  用于游戏场景
         */
        E_UM_GAME(1),
        /**
         * oem 非游戏场景
         */
        E_UM_ANALYTICS_OEM(0xe0),
        /**
         * oem 游戏场景
         */
        E_UM_GAME_OEM(0xe1);

        /**
         * Numeric code for each mode; the two OEM modes carry the game and non-game values offset
         * by 0xe0.
         */
        private int code;

        AnalyticsMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static void startSession(Context context, AnalyticsMode mode) {
        impl.init(context, mode);
    }

    /**
     * 当 Activity 发生 Resume 时调用
     */
    public static void resumeSession(Context context) {
        // Only resume checks for null; start and pause pass the context through as given.
        if (context == null) {
            AdLogger.error("unexpected null context in onResume");
        } else {
            impl.onResume(context);
        }
    }
}
