// Stand-in for androidx.core.app.ActivityCompat (androidx.core ships only as an AAR): only the
// permission-result callback interface, which the platform Activity's method already matches.
package androidx.core.app;

public class ActivityCompat {
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
