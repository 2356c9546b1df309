package com.efs.sdk.base.core.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.efs.sdk.base.core.controller.ControllerCenter;

public final class DeviceUtil {
    /**
     * The current process's name; the package name when the platform gives none.
     */
    public static String getProcessName() {
        String name = Application.getProcessName();
        if (TextUtils.isEmpty(name)) {
            Context context = ControllerCenter.getGlobalEnvStruct().mAppContext;
            name = AppInfoUtil.getPackageName(context);
        }
        return name;
    }
}
