package com.sigmob.sdk.common.utils;

import com.sigmob.logger.SigmobLog;

/**
 * Argument checks: ArgChecks throws on a failed check, NoThrow only logs it.
 */
public class Preconditions {

    public static class ArgChecks {
        public static void checkNotNull(Object object) {
            if (object == null) {
                throw new NullPointerException("Object can not be null.");
            }
        }
    }

    public static class NoThrow {
        public static boolean checkNotNull(Object object) {
            if (object == null) {
                SigmobLog.e("Object can not be null.");
                return false;
            }
            return true;
        }
    }
}
