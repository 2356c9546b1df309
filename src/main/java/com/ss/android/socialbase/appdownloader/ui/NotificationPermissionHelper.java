/*
 * Shows one shared confirmation dialog and queues each caller's ConfirmCallback so that all queued
 * callers are answered together. showPermissionDialog adds the callback and only builds a dialog
 * when none is showing. The negative button, the back key or an error calls
 * dismissDialogAndNotify(false), which cancels the dialog and reports cancel to every queued
 * callback. The positive button instead calls showAutoStartFragment, which attaches a headless
 * AutoStartPermissionFragment and asks it to launch a settings activity. If that cannot happen, it
 * confirms the callback directly. All state is static, and the two methods touching the queue and
 * the dialog are synchronized on the class.
 */
package com.ss.android.socialbase.appdownloader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.ss.android.socialbase.appdownloader.ResourceUtils;
import com.ss.android.socialbase.appdownloader.depend.ConfirmCallback;
import com.ss.android.socialbase.appdownloader.view.AutoStartPermissionFragment;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;

import java.util.ArrayList;
import java.util.List;

public class NotificationPermissionHelper {
    private static AlertDialog currentDialog = null;
    private static AutoStartPermissionFragment autoStartFragment = null;
    /**
     * Character codes that decodeString turns into text. Each caller passes its own slice bounds
     * and key.
     */
    private static short[] encodedStrings = {7658, 7658, 7617, 7679, 7662, 7662, 7674, 7665, 7657, 7664, 7666, 7665, 7679, 7674,
            7675, 7660, 7617, 7664, 7665, 7658, 7671, 7672, 7671, 7677, 7679, 7658, 7671, 7665, 7664, 7617, 7660, 7675,
            7663, 7659, 7675, 7661, 7658, 7617, 7658, 7671, 7658, 7666, 7675, 1596, 1596, 1559, 1577, 1592, 1592, 1580,
            1575, 1599, 1574, 1572, 1575, 1577, 1580, 1581, 1594, 1559, 1574, 1575, 1596, 1569, 1582, 1569, 1579, 1577,
            1596, 1569, 1575, 1574, 1559, 1594, 1581, 1593, 1597, 1581, 1595, 1596, 1559, 1573, 1581, 1595, 1595, 1577,
            1583, 1581, 3527, 3527, 3564, 3538, 3523, 3523, 3543, 3548, 3524, 3549, 3551, 3548, 3538, 3543, 3542, 3521,
            3564, 3549, 3548, 3527, 3546, 3541, 3546, 3536, 3538, 3527, 3546, 3548, 3549, 3564, 3521, 3542, 3522, 3526,
            3542, 3520, 3527, 3564, 3537, 3527, 3549, 3564, 3530, 3542, 3520, 9324, 9324, 9287, 9337, 9320, 9320, 9340,
            9335, 9327, 9334, 9332, 9335, 9337, 9340, 9341, 9322, 9287, 9334, 9335, 9324, 9329, 9342, 9329, 9339, 9337,
            9324, 9329, 9335, 9334, 9287, 9322, 9341, 9321, 9325, 9341, 9323, 9324, 9287, 9338, 9324, 9334, 9287, 9334,
            9335, 3118};
    /**
     * The tag under which the AutoStartPermissionFragment is looked up and added, so repeated
     * calls find the same instance.
     */
    private static String autoStartFragmentTag = decodeString(177, 178, 3146);

    /**
     * Callbacks waiting for the dialog's outcome. They are only added and cleared inside the
     * class-synchronized methods.
     */
    private static List<ConfirmCallback> pendingCallbacks = new ArrayList<ConfirmCallback>();

    public static synchronized void showPermissionDialog(@NonNull final Activity activity, @NonNull final ConfirmCallback callback) {
        // A null callback is ignored even though the parameter is annotated non-null, because
        // there would be no one to answer.
        if (callback == null) {
            return;
        }
        try {
            if (activity != null && !activity.isFinishing()) {
                // The dialog's texts are looked up as string resource ids by name rather than
                // through R fields.
                int titleTextId = ResourceUtils.getStringId(DownloadSdk.getAppContext(), decodeString(0, 43, 7582));
                int messageTextId = ResourceUtils.getStringId(DownloadSdk.getAppContext(), decodeString(43, 88, 1608));
                int positiveTextId = ResourceUtils.getStringId(DownloadSdk.getAppContext(), decodeString(88, 133, 3507));
                int negativeTextId = ResourceUtils.getStringId(DownloadSdk.getAppContext(), decodeString(133, 177, 9240));
                // The callback is queued before the showing check. A call made while the dialog is
                // already open just joins the queue and is answered when that dialog is dismissed.
                pendingCallbacks.add(callback);
                if (currentDialog == null || !currentDialog.isShowing()) {
                    // The dialog is not cancelable, so only its buttons or the key listener can
                    // close it, and each of those paths clears the shared state.
                    currentDialog = new AlertDialog.Builder(activity)
                            .setTitle(titleTextId)
                            .setMessage(messageTextId)
                            .setPositiveButton(positiveTextId, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the callback of the call that built this dialog is
                                    // passed on. The dialog is then cancelled and the field
                                    // cleared so the next request can show a new one.
                                    showAutoStartFragment(activity, callback);
                                    dialog.cancel();
                                    currentDialog = null;
                                }
                            }).setNegativeButton(negativeTextId, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dismissDialogAndNotify(false);
                                }
                            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    // The back key is consumed on both down and up, but
                                    // cancellation is reported only on ACTION_UP, so one press
                                    // notifies once.
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        if (event.getAction() == KeyEvent.ACTION_UP) {
                                            dismissDialogAndNotify(false);
                                        }
                                        return true;
                                    }
                                    return false;
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
                return;
            }
            // Without a usable activity, the callback is cancelled directly and never queued.
            callback.onCancel();
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure while building or showing the dialog cancels every queued callback,
            // including the one just added.
            dismissDialogAndNotify(false);
        }
    }

    public static synchronized void dismissDialogAndNotify(boolean isConfirm) {
        try {
            // Safe to call when no dialog exists, in which case it only notifies and clears the
            // queue.
            if (currentDialog != null) {
                currentDialog.cancel();
                currentDialog = null;
            }
            // Callbacks are removed from the list before they are notified, so each one is
            // notified only once.
            List<ConfirmCallback> callbacks = new ArrayList<ConfirmCallback>(pendingCallbacks);
            pendingCallbacks.clear();
            for (ConfirmCallback callback : callbacks) {
                if (callback != null) {
                    if (isConfirm) {
                        callback.onConfirm();
                    } else {
                        callback.onCancel();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showAutoStartFragment(@NonNull Activity activity, @NonNull ConfirmCallback callback) {
        try {
            // With no usable activity the flow is treated as confirmed, so the caller is not left
            // waiting.
            if (activity == null || activity.isFinishing()) {
                callback.onConfirm();
                return;
            }

            FragmentManager fragmentManager = activity.getFragmentManager();
            // The cached static reference is replaced on every call by whatever the activity's
            // FragmentManager holds under the tag.
            autoStartFragment = (AutoStartPermissionFragment) fragmentManager.findFragmentByTag(autoStartFragmentTag);

            if (autoStartFragment == null) {
                autoStartFragment = new AutoStartPermissionFragment();
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state. executePendingTransactions attaches the fragment right away
                // before launchSettingsActivity is called, and a failure there is only logged.
                fragmentManager.beginTransaction().add(autoStartFragment, autoStartFragmentTag).commitAllowingStateLoss();
                try {
                    fragmentManager.executePendingTransactions();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            autoStartFragment.launchSettingsActivity();
        } catch (Throwable e) {
            try {
                e.printStackTrace();
                // Any failure in this method reports confirm, and a failure inside that callback
                // is only logged.
                callback.onConfirm();
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
    }

    public static boolean isNotificationEnabled() {
        try {
            return NotificationManagerCompat.from(DownloadSdk.getAppContext()).areNotificationsEnabled();
        } catch (Throwable e) {
            e.printStackTrace();
            // If the check throws, notifications are reported as enabled.
            return true;
        }
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String decodeString(int start, int end, int key) {
        // The result has end - start characters. start must not exceed end, and end must not
        // exceed the table length, or the allocation or the indexing throws.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
