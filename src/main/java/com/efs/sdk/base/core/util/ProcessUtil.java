package com.efs.sdk.base.core.util;

public final class ProcessUtil {
    /**
     * Whether a per-process folder name belongs to this process.
     */
    public static boolean isCurrentProcess(String processName) {
        return processName != null && processName.equals(DeviceUtil.getProcessName());
    }
}
