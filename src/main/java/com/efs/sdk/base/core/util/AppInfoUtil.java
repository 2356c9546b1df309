package com.efs.sdk.base.core.util;

import android.content.Context;

public final class AppInfoUtil {
    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
