/*
 * Keeps an exclusive lock on a file under the SDK storage root, which UploadHandler checks before
 * uploading, so one process at a time passes that gate. state moves from 0 (not held) to 1 while a
 * background thread blocks on the lock, then to 2 once the lock is held, or back to 0 if
 * acquisition throws. The constructor starts the first attempt, and isLockHeld reports true only
 * in state 2, starting a new attempt when it finds state 0.
 */
package com.efs.sdk.base.core.network;

import android.content.Context;

import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.util.DeviceUtil;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;

public final class LogLock {
    /**
     * Static reference to the FileLock obtained by the acquiring thread.
     */
    static FileLock lock;
    private static short[] encoded = {6667, 6664, 6685, 6720, 6685, 6667, 6656, 6666, 6705, 6658, 6657, 6665, 6080, 6086, 6093, 6130, 6109, 6104, 6097, 6136, 6107, 6103, 6111, 6036, 6087, 6080, 6101, 6086, 6080, 6037, 6036};

    public static final class InstanceHolder {
        private static final LogLock instance = new LogLock();

        public static LogLock getInstance() {
            return instance;
        }
    }

    /**
     * Never blocks. State 1 returns false without starting another thread, and state 0 starts a
     * fresh attempt but still returns false, so callers see true only on a later call.
     */
    public final boolean isLockHeld() {
        if (this.state == 2) {
            return true;
        }
        if (this.state == 0) {
            acquireLock(ControllerCenter.getGlobalEnvStruct().mAppContext);
        }
        return false;
    }

    private static String decode(int start, int end, int key) {
        char[] cArr = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            cArr[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(cArr);
    }

    // 0: not held, 1: acquiring, 2: held
    volatile int state = 0;

    /**
     * state is set to 1 inside the monitor before the thread starts, so a caller reading state
     * meanwhile sees an attempt in progress rather than 0.
     */
    private void acquireLock(final Context context) {
        synchronized (this) {
            Log.w(decode(0, 12, 6766), decode(12, 31, 6068));
            this.state = 1;
            new Thread(new Runnable() {
                private static short[] encoded = {-19743, -19721, -19716, -19722, -19714, -19715, -19727, -19719, -25983, -25982, -25961, -25910, -25961, -25983, -25974, -25984, -25925, -25976, -25973, -25981, -20095, -20089, -20084, -20045, -20068, -20071, -20080, -20039, -20070, -20074, -20066, -20011, -20090, -20080, -20069, -20079, -20071, -20070, -20074, -20066, -20011, -20090, -20096, -20074, -20080, -20090, -20090, -20012, -20011, -20091, -20089, -20070, -20074, -20080, -20090, -20090, -20069, -20076, -20072, -20080, -20017, -20011, -21864, -21861, -21874, -21805, -21874, -21864, -21869, -21863, -21854, -21871, -21870, -21862, -19580, -19582, -19575, -19530, -19559, -19556, -19563, -19524, -19553, -19565, -19557, -19504, -19562, -19567, -19559, -19556, -19503, -19504};

                private static String decode(int start, int end, int key) {
                    char[] cArr = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        cArr[i] = (char) (encoded[start + i] ^ key);
                    }
                    return new String(cArr);
                }

                @Override
                public final void run() {
                    try {
                        File dir = StorageUtils.getRootDir(context);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File file = new File(dir.getPath() + File.separator + decode(0, 8, -19822));
                        if (!file.exists()) {
                            // createNewFile returns false, without failing, when the file already
                            // exists, for instance if another process created it first.
                            file.createNewFile();
                        }
                        // Blocks until an exclusive lock on the file is obtained.
                        do {
                            // FileChannel.lock() blocks until an exclusive lock on the whole file
                            // is granted, waiting while another process holds it; the loop repeats
                            // only if the returned lock is already invalid.
                            LogLock.lock = new FileOutputStream(file).getChannel().lock();
                        } while (!LogLock.lock.isValid());
                        Log.w(decode(8, 20, -25884), decode(20, 62, -19979) + DeviceUtil.getProcessName());
                        LogLock.this.state = 2;
                    } catch (Exception e) {
                        // Any exception, including an IOException, resets state to 0, so the next
                        // isLockHeld call starts another attempt.
                        Log.w(decode(62, 74, -21763), decode(74, 92, -19472) + e.getMessage());
                        LogLock.this.state = 0;
                    }
                }
            }).start();
        }
    }

    private LogLock() {
        acquireLock(ControllerCenter.getGlobalEnvStruct().mAppContext);
    }
}
