// Stand-in for the Java face of the crash reporter's native library (not served by any registry).
// It keeps the values set on it, answers commands from them, and does the file work in Java.
package com.uc.crashsdk;

import android.util.Log;

import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

public class JNIBridge {
    private static final Map<Integer, Object> values = new HashMap<>();
    private static final Map<Integer, RandomAccessFile> files = new HashMap<>();
    private static final Map<Integer, FileLock> locks = new HashMap<>();
    private static int nextFd = 3;
    private static boolean foreground;

    public static synchronized void set(int key, boolean value) {
        values.put(key, value);
    }

    public static synchronized void set(int key, long value) {
        values.put(key, value);
    }

    public static synchronized void set(int key, String value) {
        values.put(key, value);
    }

    public static synchronized void nativeSet(int key, long value, String text, Object extra) {
        values.put(key, new Object[]{value, text, extra});
    }

    /** Answers with the number last set under the same key, else 0. */
    public static synchronized long cmd(int command) {
        Object value = values.get(command);
        if (value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        return 0L;
    }

    public static synchronized long nativeCmd(int command, long arg, String text, Object extra) {
        values.put(command, arg);
        return cmd(command);
    }

    public static void nativeLog(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static synchronized int nativeOpenFile(String path) {
        try {
            RandomAccessFile file = new RandomAccessFile(path, "rw");
            int fd = nextFd++;
            files.put(fd, file);
            return fd;
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean nativeLockFile(int fd, boolean lock) {
        RandomAccessFile file;
        synchronized (JNIBridge.class) {
            file = files.get(fd);
        }
        if (file == null) {
            return false;
        }
        try {
            if (lock) {
                FileLock fileLock = file.getChannel().lock();
                synchronized (JNIBridge.class) {
                    locks.put(fd, fileLock);
                }
            } else {
                FileLock fileLock;
                synchronized (JNIBridge.class) {
                    fileLock = locks.remove(fd);
                }
                if (fileLock != null) {
                    fileLock.release();
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static synchronized void nativeCloseFile(int fd) {
        RandomAccessFile file = files.remove(fd);
        if (file != null) {
            try {
                file.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Writes the state at the start of the file; recreate asks for a fresh file. */
    public static boolean nativeChangeState(String path, String state, boolean recreate) {
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            if (recreate) {
                file.setLength(0);
            }
            file.seek(0);
            file.write(state.getBytes());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static synchronized void nativeSetForeground(boolean value) {
        foreground = value;
    }

    /** The native side crashes only with the Java side here, so it answers from there. */
    public static boolean nativeIsCrashing() {
        return CrashSdkHelper.isCrashing();
    }
}
