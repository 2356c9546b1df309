package com.sigmob.sdk.common.utils;

import android.content.Context;

import com.sigmob.logger.SigmobLog;

/**
 * Local analytics of ad events.
 */
public class Analytics {

    public static class Reporter {
        /**
         * Records one event in the log.
         */
        public static void report(Context context, String event) {
            SigmobLog.d("analytics: " + event);
        }
    }
}
