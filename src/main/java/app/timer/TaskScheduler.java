/*
 * Holds DelayedTasks and starts them on demand. The constructor registers one PollingTask with no
 * initial delay and a 15000 ms retry interval, posted to the given Handler. Instances come only
 * from create, and nothing runs until runAll is called.
 */
package app.timer;

import android.content.Context;
import android.os.Handler;

import app.runtime.internal.base.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public final class TaskScheduler {

    private List<DelayedTask> tasks = new ArrayList<>(3);

    public void runAll() {
        // The logged count is the number of registered tasks, which the constructor makes one.
        DebugLog.logInfo(decode(0, 41, 5792) + tasks.size());
        for (DelayedTask task : tasks) {
            try {
                // A Throwable from one task's start is swallowed so that the remaining tasks still
                // start.
                task.start();
            } catch (Throwable e) {
            }
        }
    }

    private TaskScheduler(Handler handler, Context context) {
        tasks.add(new PollingTask(handler, 0, 15000));
    }

    public static TaskScheduler create(Handler handler, Context context) {
        return new TaskScheduler(handler, context);
    }
    private static short[] encodedStrings = {5883, 5875, 5827, 5832, 5829, 5828, 5845, 5836, 5829, 5876, 5825, 5843, 5835, 5869, 5825, 5838, 5825, 5831, 5829, 5842, 5885, 5760, 5829, 5848, 5829, 5827, 5845, 5844, 5829, 5772, 5760, 5844, 5825, 5843, 5835, 5760, 5843, 5833, 5850, 5829, 5789};

    private static String decode(int start, int end, int xorVal) {
        char[] codes = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            codes[i] = (char) (encodedStrings[start + i] ^ xorVal);
        }
        return new String(codes);
    }
}
