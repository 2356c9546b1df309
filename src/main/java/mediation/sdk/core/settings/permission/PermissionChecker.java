package mediation.sdk.core.settings.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Whether the app holds a permission: PackageManager.PERMISSION_GRANTED (0) or
 * PERMISSION_DENIED (-1); denied without a context or permission name.
 */
public class PermissionChecker {

    public static int checkPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return PackageManager.PERMISSION_DENIED;
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
