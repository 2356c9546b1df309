/*
 * Records selected app crashes in a properties file and resets the local store when three such
 * crashes fall within five minutes. install creates a handler that saves the current default
 * uncaught-exception handler, replaces it with itself, and then picks a crash directory. On each
 * uncaught exception, uncaughtException checks whether the printed stack trace contains a fixed
 * decoded marker. Only matching crashes go to recordCrash, which updates a count and a time in the
 * file. Every crash, matched or not, is then passed on to the saved handler.
 */
package mediation.sdk.core.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.msdk.adapter.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import ads.settings.SdkManager;

/**
 * 崩溃捕捉器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Captured before the replacement in the constructor, so crashes keep reaching the handler
     * that was installed earlier.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String crashDir;

    private CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        initCrashDir();
    }

    /**
     * Each call makes a new handler chained to whatever was the default at that moment; no single
     * instance is kept.
     */
    public static CrashHandler install() {
        return new CrashHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        boolean filter = false;

        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter writer = new PrintWriter(stringWriter);
            ex.printStackTrace(writer);
            String exception = stringWriter.toString();
            if (exception != null) {
                // Matches against the whole printed trace, including causes, so the marker may
                // appear in any frame or message.
                filter = exception.contains(decode(259, 277, -32139));
            }
        } catch (Throwable t) {
            /* Do nothing */
        }

        if (filter) {
            recordCrash(thread, ex);
        }

        // The check against this stops the handler from calling itself, which would recurse
        // without end.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Prefers a subdirectory of the app-specific external files dir when the external storage
     * state equals the decoded value; otherwise it uses a subdirectory of the internal files dir.
     * Leaves crashDir null when no app context exists yet.
     */
    private void initCrashDir() {
        Context mContext = SdkManager.getAppContext();
        if (mContext == null) {
            return;
        }
        try {
            String status = Environment.getExternalStorageState();
            if (decode(238, 245, 4094).equals(status)) {
                File parent = mContext.getExternalFilesDir(decode(245, 252, 2743));
                if (parent != null) {
                    parent.mkdirs();
                    crashDir = parent.getPath();
                }
            }
            if (TextUtils.isEmpty(crashDir)) {
                File parent = mContext.getFilesDir();
                File file = new File(parent, decode(252, 259, 5374));
                file.mkdirs();
                crashDir = file.getPath();
            }
        } catch (Throwable ignored) {
        }
    }

    private void recordCrash(Thread thread, Throwable ex) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            // Retried here because the constructor may run before SdkManager has a context.
            if (TextUtils.isEmpty(crashDir)) {
                initCrashDir();
            }
            if (TextUtils.isEmpty(crashDir)) {
                return;
            }
            File file = new File(crashDir, decode(0, 35, 4047));
            Logger.e(decode(35, 49, 7691), decode(49, 63, 7780) + file.getPath());
            boolean needNotify = false;
            int count = 1;
            boolean newPeriod = false;
            // Example starting with no file: count 1 and the current time are written. A second
            // crash 60 s later gives count 2 and keeps the stored time. A third crash at 120 s
            // reaches 3, deletes the file and resets the store.
            if (file.exists() && file.isFile() && file.canRead()) {
                Properties props = new Properties();
                in = new FileInputStream(file);
                props.load(in);
                String countStr = props.getProperty(decode(63, 74, 4071), decode(74, 75, 4502));
                String lastTimeStr = props.getProperty(decode(75, 90, 3982), decode(90, 91, 3492));
                // A stored value that is not a number throws here; the outer catch logs it, and
                // the file is left as it was.
                int currentCount = Integer.valueOf(countStr);
                long lastTime = Long.valueOf(lastTimeStr);
                long now = System.currentTimeMillis();

                long timeWindowMillis = 300000L;
                // The stored time is rewritten only when a new period starts. The 300000 ms
                // (five-minute) window is therefore measured from the first crash of the period,
                // not from the latest.
                if (now - lastTime < timeWindowMillis) {
                    count = currentCount + 1;
                    newPeriod = false;
                } else {
                    count = 1;
                    newPeriod = true;
                }

                needNotify = count >= 3;
                if (needNotify) {
                    // Only the log below sees this 0, because the file is deleted in this case.
                    count = 0;
                }
                Logger.e(decode(91, 114, 2371), decode(114, 116, 1647) + count + decode(116, 118, 751) + needNotify + decode(118, 120, 4882) + newPeriod);
                if (needNotify) {
                    try {
                        file.delete();
                    } catch (Throwable ignored) {
                    }
                } else {
                    props.setProperty(decode(120, 131, 298), String.valueOf(count));
                    if (newPeriod) {
                        props.setProperty(decode(131, 146, 160), String.valueOf(System.currentTimeMillis()));
                    }
                    out = new FileOutputStream(file);
                    props.store(out, decode(146, 159, 6051));
                }
            } else {
                Properties props = new Properties();
                props.setProperty(decode(159, 170, 5826), String.valueOf(count));
                props.setProperty(decode(170, 185, 9039), String.valueOf(System.currentTimeMillis()));
                out = new FileOutputStream(file);
                props.store(out, decode(185, 198, 6447));
            }

            // Runs after the file has been deleted, so the next matching crash starts a fresh
            // count at 1.
            if (needNotify) {
                reportCrashes();
            }
        } catch (Throwable t) {
            Logger.e(decode(198, 221, 9872), decode(221, 238, 7354), t);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignored) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Failures while resetting are ignored, so the crash path still reaches the saved handler.
     */
    private void reportCrashes() {
        try {
            SdkManager.getLocalStore().reset();
        } catch (Throwable ignored) {
        }
    }

    private static short[] encoded;

    static {
        short[] sArr = {4027, 4027, 3984, 4002, 4010, 4011, 4006, 4014, 4027, 4006, 4000, 4001, 3984, 4012,
                4029, 4014, 4028, 4007, 3984, 4012, 4000, 4026, 4001, 4027, 4065, 4031, 4029, 4000, 4031, 4010, 4029,
                4027, 4006, 4010, 4028, 7775, 7775, 7750, 7790, 7791, 7778, 7786, 7807, 7778, 7780, 7781, 7768, 7759,
                7744, 7682, 7693, 7688, 7681, 7748, 7748, 7748, 7774, 7748, 7748, 7748, 7748, 7748, 7748, 3972, 3989,
                3974, 3988, 3983, 4024, 3972, 3976, 3986, 3977, 3987, 4518, 4077, 4092, 4079, 4093, 4070, 4049, 4066,
                4079, 4093, 4090, 4049, 4090, 4071, 4067, 4075, 3476, 2327, 2327, 2318, 2342, 2343, 2346, 2338, 2359,
                2346, 2348, 2349, 2304, 2353, 2338, 2352, 2347, 2315, 2338, 2349, 2343, 2351, 2342, 2353, 1618, 1618,
                707, 719, 4926, 4914, 329, 344, 331, 345, 322, 373, 329, 325, 351, 324, 350, 195, 210, 193, 211, 200,
                255, 204, 193, 211, 212, 255, 212, 201, 205, 197, 6103, 6103, 6140, 6080, 6097, 6082, 6096, 6091,
                6140, 6090, 6093, 6085, 6092, 5793, 5808, 5795, 5809, 5802, 5789, 5793, 5805, 5815, 5804, 5814, 9004,
                9021, 9006, 9020, 8999, 8976, 8995, 9006, 9020, 9019, 8976, 9019, 8998, 8994, 9002, 6491, 6491, 6512,
                6476, 6493, 6478, 6492, 6471, 6512, 6470, 6465, 6473, 6464, 9924, 9924, 9949, 9973, 9972, 9977, 9969,
                9956, 9977, 9983, 9982, 9939, 9954, 9969, 9955, 9976, 9944, 9969, 9982, 9972, 9980, 9973, 9954, 7385,
                7368, 7387, 7369, 7378, 7322, 7385, 7381, 7375, 7380, 7374, 7322, 7391, 7368, 7368, 7381, 7368, 3987,
                3985, 3979, 3984, 3978, 3995, 3994, 2787, 2787, 2804, 2774, 2772, 2783, 2770, 5290, 5290, 5309, 5279,
                5277, 5270, 5275, -32234, -32230, -32232, -32165, -32233, -32244, -32255, -32240, -32239, -32236,
                -32229, -32234, -32240, -32165, -32232, -32250, -32239, -32226};
        encoded = sArr;
    }

    private static String decode(int start, int end, int key) {
        int i = 0;
        final char[] strChars1 = new char[end - start];
        while (start < end) {
            strChars1[i++] = (char) (encoded[start] ^ key);
            start++;
        }
        return new String(strChars1);
    }
}
