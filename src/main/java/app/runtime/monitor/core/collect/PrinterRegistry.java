/*
 * Watches the main Looper's message logging to see when each main-thread dispatch starts and ends.
 * It runs tasks at fixed delays after each start on a background handler thread. logPrinter sorts
 * lines by prefix and calls onDispatchStart or onDispatchEnd on the singleton. onDispatchStart
 * records the time and posts message 0, and handleMessage then walks scheduledTasks in key order,
 * posting message 2 at dispatchStartTime plus each delay. onDispatchEnd cancels pending message 2
 * and posts message 1, which runs only the group keyed Integer.MAX_VALUE.
 */
package app.runtime.monitor.core.collect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Printer;
import android.util.SparseArray;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

import app.runtime.internal.base.util.DebugLog;

@SuppressWarnings("unused")
public class PrinterRegistry implements Handler.Callback {
    /**
     * This is the printer found on the main Looper before install, kept so its lines still get
     * through. It is null when there was none or when it was already logPrinter.
     */
    private static Printer originalPrinter;
    private static PrinterRegistry instance;
    private static short[] encodedChars = {4866, 4877, 4871, 4881, 4876, 4874, 4871, 4941, 4876, 4880, 4941, 4911, 4876, 4876, 4883, 4870, 4881, 8741, 8708, 8743, 8751, 8751, 8737, 8742, 8751};
    private static final Printer logPrinter = new Printer() {
        private static short[] encodedChars = {-12555, -12555, -12555, -12555, -12555, -12565, -12657, -12638, -12616, -12613, -12630, -12609, -12632, -12637, -12638, -12635, -12628, -13702, -13702, -13702, -13702, -13702, -13722, -13824, -13777, -13784, -13777, -13771, -13778, -13789, -13790};

        @Override
        public void println(String x) {
            if (x == null) {
                return;
            }
            if (x.startsWith(decode(0, 17, -12597))) {
                PrinterRegistry.getInstance().onDispatchStart(x);
            } else if (x.startsWith(decode(17, 31, -13754))) {
                PrinterRegistry.getInstance().onDispatchEnd(x);
            }
            // The identity check keeps logPrinter from calling itself without end if it was read
            // back as the original printer.
            if ((PrinterRegistry.originalPrinter != null) && (PrinterRegistry.originalPrinter != PrinterRegistry.logPrinter)) {
                PrinterRegistry.originalPrinter.println(x);
            }
        }

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encodedChars[start + index] ^ key);
            }
            return new String(chars);
        }
    };
    /**
     * Index in scheduledTasks of the next group to run in the current dispatch. Message 0 resets
     * it.
     */
    private int dispatchIndex = 0;
    private boolean firstDispatchHandled;
    private Handler handler;
    private long dispatchStartTime;
    private final List<Printer> startPrinters = new LinkedList<>();
    /**
     * Maps a delay in ms to its tasks. SparseArray keeps keys in ascending order, and
     * handleMessage relies on that: index 0 holds the smallest delay, and Integer.MAX_VALUE, if
     * present, is the last key.
     */
    private final SparseArray<List<Runnable>> scheduledTasks = new SparseArray<>();
    private final List<Printer> endPrinters = new LinkedList<>();
    private boolean installed = false;

    /**
     * Reads the main Looper's current Printer from a non-public field by reflection. Any failure
     * is logged and returns null, which install treats as no prior printer.
     */
    private Printer readCurrentPrinter() {
        String className = decode(0, 17, 4963);
        try {
            Class<?> looperClass = Class.forName(className);
            Field printerField = looperClass.getDeclaredField(decode(17, 25, 8776));
            printerField.setAccessible(true);
            return ((Printer) printerField.get(Looper.getMainLooper()));
        }
        catch (Exception e) {
            DebugLog.logWarn(e);
            return null;
        }
    }

    /**
     * Adds runnable count times, at delay, delay+interval, and so on. For example, delay 100,
     * count 3 and interval 50 register it at keys 100, 150 and 200. A negative delay registers
     * nothing, and the key is delay cast to int.
     */
    public void schedule(long delay, Runnable runnable, int count, long interval) {
        if (delay < 0) {
            return;
        }
        for (int index = 0; index < count; ++index) {
            int key = ((int) delay);
            List<Runnable> tasks = this.scheduledTasks.get(key);
            if (tasks == null) {
                // The null check is repeated under the array's lock, so two threads creating the
                // same new key end up sharing one list.
                synchronized (this.scheduledTasks) {
                    tasks = this.scheduledTasks.get(key);
                    if (tasks == null) {
                        tasks = new LinkedList<>();
                        this.scheduledTasks.put(key, tasks);
                    }
                }
            }

            tasks.add(runnable);
            delay += interval;
        }
    }

    public void install() {
        // This runs only once per instance. The private constructor calls it, so calling
        // getInstance is enough to hook the Looper.
        if (this.installed) return;
        this.installed = true;
        Printer x = readCurrentPrinter();
        originalPrinter = x;
        if (x == logPrinter) {
            originalPrinter = null;
        }
        // From here on, the main Looper passes each message's start and end line to logPrinter.
        Looper.getMainLooper().setMessageLogging(logPrinter);
    }

    public static PrinterRegistry getInstance() {
        if (instance == null) {
            synchronized (PrinterRegistry.class) {
                if (instance == null) {
                    instance = new PrinterRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * The handler runs on the shared ThreadProvider thread, so every scheduled group executes
     * there rather than on the main thread.
     */
    private PrinterRegistry() {
        HandlerThread thread = ThreadProvider.getThread();
        this.handler = new Handler((thread.getLooper()), this);
        install();
    }

    @Override
    public boolean handleMessage(Message message) {
        // If a message 0 is still queued, a newer dispatch has started, so this message is dropped
        // and the walk restarts from that start.
        if (!this.handler.hasMessages(0)) {
            switch(message.what) {
                case 0: {
                    this.dispatchIndex = 0;
                    // A group keyed 0 runs at once when the dispatch starts, without a delayed
                    // post.
                    if ((this.scheduledTasks.size() != 0) && (this.scheduledTasks.keyAt(0) == 0)) {
                        PrinterRegistry.runAll(this.scheduledTasks.valueAt(0));
                        ++this.dispatchIndex;
                    }
                    break;
                }
                case 1: {
                    // At dispatch end, pending delayed groups are cancelled and only the
                    // Integer.MAX_VALUE group runs. Returning here skips posting any further
                    // group.
                    this.handler.removeMessages(2);
                    if ((this.scheduledTasks.size() != 0) && (this.scheduledTasks.keyAt(this.scheduledTasks.size() - 1) == Integer.MAX_VALUE)) {
                        PrinterRegistry.runAll(this.scheduledTasks.get(Integer.MAX_VALUE));
                    }
                    return true;
                }
                case 2: {
                    // Runs the next group and moves on. With keys {0, 16, 100}, message 0 runs key
                    // 0 and posts message 2 at start+16. That message runs key 16 and then posts
                    // at start+100.
                    PrinterRegistry.runAll(this.scheduledTasks.valueAt(this.dispatchIndex));
                    ++this.dispatchIndex;
                    break;
                }
            }

            if (this.dispatchIndex < this.scheduledTasks.size()) {
                long delay = (long) this.scheduledTasks.keyAt(this.dispatchIndex);
                // tasks keyed with Integer.MAX_VALUE run at the end of the dispatch
                if (delay != 2147483647) {
                    this.handler.sendEmptyMessageAtTime(2, (this.dispatchStartTime + delay));
                }
            }
            return true;
        }
        return true;
    }

    void onDispatchEnd(String message) {
        SystemClock.uptimeMillis();
        try {
            // Cancelling message 2 first stops groups whose time has not yet come from firing
            // after the dispatch has ended.
            this.handler.removeMessages(2);
            this.printAll(this.endPrinters, message);
            this.handler.sendEmptyMessage(1);
        }
        catch (Exception e) {
            DebugLog.logWarn(e);
        }
    }

    public void addPrinter(Printer printer) {
        synchronized (this) {
            this.startPrinters.add(printer);
        }
    }

    /**
     * If one printer throws, the remaining printers in the list are skipped; the exception is
     * logged and not rethrown.
     */
    private void printAll(List<? extends Printer> printers, String message) {
        synchronized (this) {
            if ((printers != null) && (!printers.isEmpty())) {
                try {
                    for (Printer printer : printers) {
                        printer.println(message);
                    }
                }
                catch (Exception e) {
                    DebugLog.logError(e);
                }
                return;
            }
        }
    }

    public void schedule(long delay, Runnable runnable) {
        this.schedule(delay, runnable, 1, 0);
    }

    /**
     * The first task that throws ends the loop, so later tasks in the same group do not run for
     * that dispatch.
     */
    private static void runAll(List<? extends Runnable> tasks) {
        if ((tasks != null) && (!tasks.isEmpty())) {
            try {
                for (Runnable task : tasks) {
                    task.run();
                }
            }
            catch (Exception e) {
                DebugLog.logError(e);
            }
        }
    }

    public void addEndPrinter(Printer printer) {
        this.endPrinters.add(printer);
    }

    void onDispatchStart(String message) {
        // AdConfig.apply(32L) runs only on the first dispatch start seen after install.
        if (!this.firstDispatchHandled) {
            AdConfig.apply(32L);
            this.firstDispatchHandled = true;
        }

        // Every delay handed to message 2 is added to this timestamp, so it must be set before
        // message 0 is posted.
        this.dispatchStartTime = SystemClock.uptimeMillis();
        try {
            this.printAll(this.startPrinters, message);
            this.handler.sendEmptyMessage(0);
        }
        catch (Exception e) {
            DebugLog.logError(e);
        }
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
