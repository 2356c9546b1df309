/*
 * Handles a request that failed with an IOException. It logs the exception message, lets the
 * reporter retry or wait, then records failure in the callback's shared arrays and sends the
 * load-flag report if no earlier completion has. All its state is reached through the
 * RequestCallback it is built with.
 */
package ads.sdk.core.settings.config;

import app.ads.core.report.AdReporter;

import com.bytedance.msdk.adapter.util.Logger;

import java.io.IOException;

class ErrorHandler implements Runnable {
    final RequestCallback callback;
    final IOException exception;
    /**
     * Slices of this table become the log text through decode.
     */
    private static short[] encodedStrings = {-17530, -17530, -17530, -17530, -15110, -14985, 11954, 12356, 17575,
            -9050, -5878, -4669, -8629, -4250, -6849, 17575, -15962, -4187, -2895, -6218, 12414, 10854, -8677, -9886,
            -6019, 10982, -15163, -17530, -17530, -17530, -17530, 17575, -17448, -17458, -17441, -17441, -17470,
            -17467, -17460, -17525, -17447, -17458, -17446, -17442, -17458, -17448, -17441, -17525, -17459, -17462,
            -17470, -17465, -17458, -17457, -17531, -17531, -17531, -25745, -25768, -25769, -25745, -25767, -25784,
            -25784, -25771, -25774, -25765, -25777, -25740, -25767, -25776, -25780, -25767, -25778, -23940, -23989,
            -23996, -23940, -23990, -23973, -23973, -23994, -23999, -23992, -23972, -23961, -23990, -23997, -23969,
            -23990, -23971, -19705, -19705, -19705, -19705, -13189, -12810, 9779, 14533, 19494, 8935, -10598, -11805,
            -7940, 8807, -13244, -5605, 15887, -19705, -19705, -19705, -19705, 19494, -19692, -19692, -19692, -19692,
            -19692, -19702, -19624, -19633, -19618, -19624, -19629, -19610, -19643, -19637, -19634, -19591, -19633,
            -19618, -19618, -19645, -19644, -19635, -19602, -19637, -19618, -19637};

    @Override
    public void run() {
        String msg = decode(0, 57, -17493) + this.exception.getMessage();
        Logger.e(decode(57, 74, -25796), msg);
        try {
            // retryOrWait clears requesting itself; the later set(false) also covers a throw
            // before it got that far.
            this.callback.reporter.retryOrWait();
            Logger.e(decode(74, 91, -24017), decode(91, 139, -19670));
        } catch (Throwable e) {
        }
        this.callback.reporter.requesting.set(false);
        this.callback.successFlag[0] = 0;
        // The code -2 marks a transport failure in the reported result, apart from server codes
        // such as 20000.
        this.callback.resultCode[0] = -2;
        if (!ConfigReporter.reported) {
            ConfigReporter.reported = true;
            AdReporter.reportAdLoadFlag(this.callback.successFlag[0], this.callback.resultCode[0], System.currentTimeMillis() - this.callback.startTime, this.callback.adultMode);
        }
    }

    ErrorHandler(RequestCallback a, IOException e) {
        this.callback = a;
        this.exception = e;
    }

    /**
     * Same slicing and XOR as ConfigReporter.decode, over this class's own table.
     */
    private static String decode(int s, int e, int k) {
        char[] buf = new char[e-s];
        for(int i=0; i < e-s; i++) {
            buf[i] = (char)(encodedStrings[s + i] ^ k);
        }
        return new String(buf);
    }

}
