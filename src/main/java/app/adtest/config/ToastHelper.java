/*
 * Shows a text toast, creating a fresh Toast from the application context on each call that has a
 * context, or logging the message when no toast exists.
 */
package app.adtest.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Toast提示助手
 */

public final class ToastHelper {
    /**
     * Last toast made; reused only when a call passes a null context.
     */
    private static Toast toast;

    @SuppressLint("ShowToast")
    private static Toast getToast(Context context){
        if (context == null) {
            // Returns the previous toast, which stays null until some call has supplied a context.
            return toast;
        }
        toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        return toast;
    }

    public static void showToast(Context context, String message, int duration){
        Toast toast = getToast(context);
        if (toast == null) {
            // The message goes to the info log under a decoded tag and prefix.
            Log.i(strval(11, 17, 4487), strval(0, 11, 5304) + message);
            return;
        }
        toast.setDuration(duration);
        // String.valueOf shows a null message as the text "null" instead of failing.
        toast.setText(String.valueOf(message));
        toast.show();
    }

    public static void showMessage(Context context, String message){
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    private static short[] encodedStrings = {5324, 5335, 5337, 5323, 5324, 5272, 5333, 5323, 5343, 5250, 5272,
            4563, 4563, 4584, 4582, 4596, 4595};

    /**
     * Same XOR slice decoding as in AdConfigStore, over this class's own table.
     */
    private static String strval(int startIndex, int endIndex, int key) {
        char[] charArray = new char[endIndex - startIndex];
        for (int i = 0; i < endIndex - startIndex; ++i) {
            charArray[i] = (char) (encodedStrings[startIndex + i] ^ key);
        }
        return new String(charArray);
    }
}
