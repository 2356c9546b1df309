/*
 * Records how long the looper dispatches messages and reports it as JSON. installPrinters
 * registers a start and an end printer with PrinterRegistry. The first start-printer call launches
 * a sampler on another thread that moves sampleCounter forward once per samplePeriod ms. Each
 * printer turns the counter into tick gaps, classifies the gap by length and by how many messages
 * it covered, and writes a Sample into a fixed-size ring. Readers copy that ring, walk the main
 * MessageQueue's pending messages by reflection, and report the current timing state. All state is
 * static and shared by the printer thread, the sampler thread and readers; init must run first so
 * that samples exists before any printer fires.
 */
package anr.monitor;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

import app.runtime.internal.base.util.DebugLog;
import app.runtime.monitor.core.collect.AdConfig;
import app.runtime.monitor.core.collect.ClockSource;
import app.runtime.monitor.core.collect.PrinterRegistry;
import app.runtime.monitor.core.collect.ThreadProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the monitor; it has only static members, so there is a single instance of its
 * state per process.
 */
public class LooperMonitor {

    /**
     * Character data for this class's decrypt; each string is the slice [start, end) with every
     * entry XORed by a key given at the call site.
     */
    private static short[] encodedStrings = {7082, 7077, 7087, 7097, 7076, 7074, 7087, 7141, 7076, 7096, 7141, 7046, 7086, 7096, 7096, 7082, 7084, 7086, 1010, 1017, 996, 1000, 3158, 3189, 3189, 3178, 3199, 3176, 3159, 3189, 3188, 3187, 3182, 3189, 3176, 5719, 5739, 5737, 5752, 5698, 5737, 5748, 5752, 5697, 5737, 5759, 5759, 5741, 5739, 5737, 5713, 5676, 5759, 5753, 5743, 5743, 5737, 5759, 5759, 5676, 5739, 5737, 5752, 5676, 5730, 5737, 5748, 5752, 5676, 5729, 5759, 5739, 5676, 5686, 1711, 1696, 1706, 1724, 1697, 1703, 1706, 1760, 1697, 1725, 1760, 1667, 1707, 1725, 1725, 1711, 1705, 1707, 1695, 1723, 1707, 1723, 1707, 46, 14, 38, 48, 48, 34, 36, 38, 48, 2171, 2166, 7422, 7393, 7404, 7399, 4865, 4867, 4878, 4878, 4864, 4867, 4865, 4873, 9633, 9662, 9655, 9634, 2420, 2401, 2418, 2407, 2405, 2420, 6026, 6025, 6042, 6042, 6017, 6029, 6042, 9915, 9896, 9917, 9963, 997, 1014, 995, 950, 7412, 7417, 7409, 1536, 1544, 1566, 1566, 1548, 1546, 1544, 7552, 7574, 7569, 7569, 7558, 7565, 7575, 7598, 7558, 7568, 7568, 7554, 7556, 7558, 7584, 7564, 7568, 7575, 9376, 9398, 9393, 9393, 9382, 9389, 9399, 9358, 9382, 9392, 9392, 9378, 9380, 9382, 9344, 9395, 9398, 8134, 8144, 8151, 8151, 8128, 8139, 8145, 8177, 8140, 8134, 8142, 403, 397, 409, 8277, 8262, 8259, 8306, 8259, 8260, 8279, 8258, 8287, 8281, 8280, 7775, 7758, 7753, 7770, 7759, 7762, 7764, 7765, 6266, 6247, 6253, 6245, 3858, 3871, 3862, 3843, 5541, 5545, 5555, 5544, 5554, 6110, 6099, 2563, 2623, 2587, 2571, 2587, 2571};

    /**
     * Ring of reused Sample objects; it grows to sampleCapacity and then old entries are
     * overwritten in place by nextSample.
     */
    private static List<Sample> samples;
    private static int sampleCapacity;
    /**
     * Slot most recently handed out by nextSample; it is -1 before the first sample.
     */
    private static int sampleIndex = -1;
    // 采样线程按周期推进的计数
    private static volatile AtomicLong sampleCounter = new AtomicLong(-1);
    // 一个tick 100ms
    private static long samplePeriod = 100;
    /**
     * currentTick() value at the last recorded sample; it is subtracted from the next reading to
     * fill Sample.tickCount.
     */
    private static long lastSampleTick;
    /**
     * Uptime at the last recorded sample; it is used the same way to fill Sample.wallTimeMs.
     */
    private static long lastSampleUptime;
    /**
     * Count of messages merged into the current sample: the start printer raises it when gaps stay
     * inside one tick, resets it to 1 after a start sample and to 0 after an end sample.
     */
    private static int msgCount;
    /**
     * When false, init and the start printer do nothing.
     */
    private static boolean active = true;
    /**
     * sampleCounter value when the current dispatch started; -1 while no dispatch is in progress.
     */
    public static long dispatchStart = -1;
    /**
     * sampleCounter value when the last dispatch ended; -1 until the first end printer call.
     */
    public static long dispatchEnd = -1;
    /**
     * Last string passed to the start printer, reported by snapshotState.
     */
    private static volatile String lastMessage = null;
    private static HandlerThread samplerThread;
    private static Handler samplerHandler;
    /**
     * Uptime when the sampler started; tick indexes and elapsedSinceStart count from here.
     */
    private static long startUptime;
    private static boolean tidRecorded;
    /**
     * Thread id of the thread that first called the start printer, passed to
     * ClockSource.parseCounter.
     */
    private static int mainTid = -1;
    /**
     * Set while snapshotSamples copies the ring; printers skip writing a sample during that time
     * but still move lastSampleTick and lastSampleUptime forward.
     */
    private static volatile boolean snapshotting = false;

    /**
     * Cached queue of the main looper, filled lazily by getMainQueue.
     */
    private static MessageQueue mainQueue = null;
    /**
     * Cached reflected fields used by getMessages and getNextMessage; both stay null until the
     * first successful lookup.
     */
    private static Field msgField = null;
    private static Field nextField = null;
    private static boolean logEnabled;

    /**
     * Copies the ring into a new list so callers can read it while printers keep writing; returns
     * null if init has not run.
     */
    public static List<Sample> snapshotSamples() {
        if (samples == null) return null;

        snapshotting = true;
        List<Sample> snapshot = new ArrayList<>();
        // When the ring is full, copying starts at sampleIndex and wraps around to the slots
        // before it; a ring that is not yet full is copied in insertion order.
        if (samples.size() == sampleCapacity) {
            for (int i = sampleIndex; i < samples.size(); ++i) {
                snapshot.add(samples.get(i));
            }
            for (int i = 0; i < sampleIndex; ++i) {
                snapshot.add(samples.get(i));
            }
        } else {
            snapshot.addAll(samples);
        }
        snapshotting = false;
        return snapshot;
    }

    /**
     * Sets up the monitor: cap and period are applied only when above 10, otherwise the current
     * values stay. Calling it again replaces the sample list.
     */
    public static void init(int cap, int period) {
        if (!active) return;
        if (cap > 10) {
            sampleCapacity = cap;
        }
        if (period > 10) {
            samplePeriod = period;
        }
        samples = new ArrayList<>();
        // The printers read samples, so they are installed only after the list has been created.
        installPrinters();
        // Only loads and caches the reflected message field; the returned message is discarded.
        getMessages(getMainQueue());
    }

    /**
     * Gives the ms elapsed since the tick at which the current dispatch began, or since the tick
     * of the last dispatch end when none is in progress. Example: startUptime 1000, now 5350,
     * dispatchStart 40, period 100 gives 4350 - 4000 = 350.
     */
    public static long elapsedSinceStart() {
        if (dispatchStart < 0) {
            return (SystemClock.uptimeMillis() - startUptime) - dispatchEnd * samplePeriod;
        } else {
            return (SystemClock.uptimeMillis() - startUptime) - dispatchStart * samplePeriod;
        }
    }

    /**
     * Counter value from ClockSource for the recorded main thread id; differences between two
     * readings go into Sample.tickCount.
     */
    private static long currentTick() {
        return ClockSource.parseCounter(mainTid);
    }

    /**
     * Converts a snapshot into a JSON array with one object per Sample; null entries are skipped
     * and do not use up a sequence number.
     */
    public static JSONArray samplesToJson() {
        JSONArray jarr = new JSONArray();
        List<Sample> snapshot = snapshotSamples();
        if (snapshot == null) return jarr;
        int counter = 0;
        for (Sample s : snapshot) {
            if (s == null) continue;
            // Sequence number of the non-null samples starting at 1, stored as the last key of
            // each object.
            counter++;
            JSONObject jsample = new JSONObject();
            try {
                jsample.put(decrypt(201, 204, 510), s.message);
                jsample.put(decrypt(204, 215, 8246), s.tickCount);
                jsample.put(decrypt(215, 223, 7739), s.wallTimeMs);
                jsample.put(decrypt(223, 227, 6158), s.durationMs);
                jsample.put(decrypt(227, 231, 3942), s.type);
                jsample.put(decrypt(231, 236, 5574), s.count);
                jsample.put(decrypt(236, 238, 6071), counter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jarr.put(jsample);
        }
        return jarr;
    }

    /**
     * Reads a Message-typed field from mq by reflection; dumpQueue uses the result as the head of
     * the message chain. The Field is resolved once and cached, and any failure gives null.
     */
    private static Message getMessages(MessageQueue mq) {
        if (msgField == null) {
            String className = decrypt(74, 97, 1742);
            try {
                msgField = Class.forName(className).getDeclaredField(decrypt(97, 106, 67));
                msgField.setAccessible(true);
                return (Message) msgField.get(mq);
            } catch (Exception ignored) {
                return null;
            }
        } else {
            try {
                return (Message) msgField.get(mq);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Registers the two printers and sets the baselines for the first sample; it must run before
     * the printers can see dispatch events.
     */
    public static void installPrinters() {
        AdConfig.apply(4L);
        PrinterRegistry.getInstance().install();
        // Start printer: records dispatchStart and, when the gap since the last dispatchEnd covers
        // at least one tick, records a sample describing that gap.
        PrinterRegistry.getInstance().addPrinter(new Printer() {

            @Override
            public void println(String s) {
                if (!active) return;
                lastMessage = s;
                // The first call records this thread's id and starts the sampler, so ticks only
                // begin to advance once a printer has fired.
                if (!tidRecorded) {
                    tidRecorded = true;
                    mainTid = android.os.Process.myTid();
                    startSampler();
                }
                dispatchStart = sampleCounter.get();
                // No end has been seen yet, so there is no gap to measure.
                if (dispatchEnd == -1) return;

                long tickDelta = dispatchStart - dispatchEnd;
                int type;
                // A gap still inside the same tick is merged: only msgCount grows. Example: end at
                // tick 5 sets msgCount 0, starts at ticks 5 and 5 make it 2, and a start at tick 6
                // then records type 7 with count 2.
                if (tickDelta <= 0) {
                    ++msgCount;
                    return;
                }
                // Type codes: a one-tick gap gives 7, 3 or 0 and a longer gap gives 5, 6 or 1, for
                // more than one, exactly one, or zero merged messages.
                if (tickDelta == 1) {
                    if (msgCount > 1) {
                        type = 7;
                    } else if (msgCount == 1) {
                        type = 3;
                    } else {
                        type = 0;
                    }
                } else {
                    if (msgCount > 1) {
                        type = 5;
                    } else if (msgCount == 1) {
                        type = 6;
                    } else {
                        type = 1;
                    }
                }
                long tick = currentTick();
                long uptime = SystemClock.uptimeMillis();
                // The slot is not filled during a snapshot, but the baselines below still advance,
                // so the time of the skipped interval is left out of every sample.
                if (!snapshotting) {
                    fillSample(
                            nextSample(),
                            tick - lastSampleTick,
                            uptime - lastSampleUptime, // 经过了多少个系统启动之后的ms
                            tickDelta,
                            type,
                            msgCount,
                            null
                    );
                }
                lastSampleTick = tick;
                lastSampleUptime = uptime;
                // The dispatch that is starting now counts as the first message of the next
                // sample.
                msgCount = 1;
            }

        });

        // End printer: records dispatchEnd and, when the dispatch lasted at least one tick,
        // records a sample carrying the printer's string.
        PrinterRegistry.getInstance().addEndPrinter(new Printer() {

            @Override
            public void println(String s) {
                dispatchEnd = sampleCounter.get();
                // Skips when no start was recorded (-1) or the start happened at tick 0.
                if (dispatchStart <= 0) return;
                long tickDelta = dispatchEnd - dispatchStart;
                // A dispatch that ended within its starting tick leaves msgCount and dispatchStart
                // unchanged, so the next start printer merges it.
                if (tickDelta <= 0) return;

                // Codes: one tick gives 9 for several merged messages and 2 for one; more ticks
                // give 4 and 8 in the same way; a msgCount of 0 keeps code 0.
                int type = 0;
                if (tickDelta == 1 && msgCount > 1) {
                    type = 9;
                } else if (tickDelta == 1 && msgCount == 1) {
                    type = 2;
                } else if (tickDelta > 1 && msgCount > 1) {
                    type = 4;
                } else if (tickDelta > 1 && msgCount == 1) {
                    type = 8;
                }
                long tick = currentTick();
                long uptime = SystemClock.uptimeMillis();
                if (!snapshotting) {
                    fillSample(
                            nextSample(),
                            tick - lastSampleTick,
                            uptime - lastSampleUptime,
                            tickDelta,
                            type,
                            msgCount,
                            s
                    );
                }

                lastSampleTick = tick;
                lastSampleUptime = uptime;
                msgCount = 0;
                // Marks that no dispatch is in progress, which switches elapsedSinceStart over to
                // dispatchEnd.
                dispatchStart = -1;
            }

        });

        // Baselines for the first sample, taken at install time.
        lastSampleTick = currentTick();
        lastSampleUptime = SystemClock.uptimeMillis();
    }

    /**
     * Returns the main looper's queue and caches it; if the lookup fails the result stays null and
     * the next call tries again.
     */
    public static MessageQueue getMainQueue() {
        if (mainQueue == null && Looper.getMainLooper() != null) {
            Looper looper = Looper.getMainLooper();
            // On the main thread the queue comes from Looper.myQueue directly.
            if (looper == Looper.myLooper()) {
                mainQueue = Looper.myQueue();
            } else {
                // Looper.getQueue exists from API 23 (M); older releases read the looper's field
                // by reflection.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mainQueue = looper.getQueue();
                } else {
                    try {
                        Class<?> looperClass = looper.getClass();
                        Field field = looperClass.getDeclaredField(decrypt(238, 244, 2670));
                        field.setAccessible(true);
                        mainQueue = (MessageQueue) field.get(looper);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mainQueue;
    }

    /**
     * Reads the Message-typed field that dumpQueue follows from one message to the next; it uses
     * the same cached, null-on-failure lookup as getMessages.
     */
    private static Message getNextMessage(Message msg) {
        if (nextField == null) {
            String className = decrypt(0, 18, 7115);
            try {
                nextField = Class.forName(className).getDeclaredField(decrypt(18, 22, 924));
                nextField.setAccessible(true);
                Message next = (Message) nextField.get(msg);
                if (logEnabled) {
                    Log.i(decrypt(22, 35, 3098), decrypt(35, 74, 5644) + next);
                }
                return next;
            } catch (Exception e) {
                return null;
            }
        } else {
            try {
                return (Message) nextField.get(msg);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Starts the tick source on the thread given by ThreadProvider; the first run comes one
     * samplePeriod after startUptime.
     */
    private static void startSampler() {
        samplerThread = ThreadProvider.getThread();
        startUptime = SystemClock.uptimeMillis();
        samplerHandler = new Handler(samplerThread.getLooper()); // dont refer to current looper
        AdConfig.apply(8L);
        samplerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long uptimeDelta = SystemClock.uptimeMillis() - startUptime;
                // The counter is set from the elapsed time rather than incremented, so a late run
                // does not make ticks drift.
                long index = uptimeDelta / samplePeriod;
                sampleCounter.set(index);
                long remaining = (SystemClock.uptimeMillis() - startUptime) % samplePeriod;
                long nextTick;
                // Within a fixed 95 ms of the next boundary, the counter moves on early and the
                // run after it is scheduled for the boundary after that. Example: period 100,
                // elapsed 1297 gives index 12, remainder 97, counter 13 and a delay of 200-97=103;
                // elapsed 1203 gives a delay of 97.
                if (remaining >= 95) {
                    sampleCounter.incrementAndGet();
                    nextTick = (samplePeriod << 1) - remaining;
                } else {
                    nextTick = samplePeriod - remaining;
                }
                samplerHandler.postDelayed(this, nextTick);
            }
        }, samplePeriod);
    }

    /**
     * Builds a JSON object from the public fields of one message; a null message gives an empty
     * object. Keys come from decrypt.
     */
    private static JSONObject messageToJson(Message msg, long beginTime) {
        JSONObject jsobj = new JSONObject();
        if (msg == null) return jsobj;

        try {
            // Time is stored relative to beginTime, e.g. when 10500 and beginTime 10000 give 500.
            jsobj.put(decrypt(108, 112, 7305), msg.getWhen() - beginTime);
            if (msg.getCallback() != null) {
                jsobj.put(decrypt(112, 120, 4962), msg.getCallback());
            }
            jsobj.put(decrypt(120, 124, 9686), msg.what);
            // When the message has no target, arg1 is stored under another key in its place.
            if (msg.getTarget() != null) {
                jsobj.put(decrypt(124, 130, 2304), msg.getTarget());
            } else {
                jsobj.put(decrypt(130, 137, 6120), msg.arg1);
            }
            jsobj.put(decrypt(137, 141, 9946), msg.arg1);
            jsobj.put(decrypt(141, 145, 900), msg.arg2);
            if (msg.obj != null) {
                jsobj.put(decrypt(145, 148, 7323), msg.obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsobj;
    }

    /**
     * Lists up to maxCount pending messages of the main queue, each with a 1-based index; a
     * maxCount of zero or less, a missing queue or an empty queue gives an empty array.
     */
    public static JSONArray dumpQueue(int maxCount, long beginTime) {
        MessageQueue mq = getMainQueue();
        JSONArray jarr = new JSONArray();
        if (mq == null) return jarr;

        // The walk holds the queue's monitor while it follows the message links.
        synchronized (mq) {

            Message msg = getMessages(mq);

            if (msg == null) return jarr;

            int counter = 0;
            int index = 0;
            while (msg != null) {
                if (counter >= maxCount) {
                    break;
                }
                ++counter;
                ++index;
                JSONObject jsmsg = messageToJson(msg, beginTime);
                try {
                    jsmsg.put(decrypt(106, 108, 2066), index);
                } catch (JSONException ignored) {
                }
                jarr.put(jsmsg);
                // A failed field read gives null here and ends the walk.
                msg = getNextMessage(msg);
            }
            return jarr;
        }
    }

    /**
     * Reports the last printer string, the time since the current or last dispatch, the counter
     * change since the last sample, and the current tick. If one of the first three puts throws,
     * the error is logged and the fields collected so far are returned.
     */
    public static JSONObject snapshotState(long now) {
        JSONObject jmsg = new JSONObject();
        try {
            jmsg.put(decrypt(148, 155, 1645), lastMessage);
        } catch (Throwable t) {
            DebugLog.logError(t);
            return jmsg;
        }
        try {
            jmsg.put(decrypt(155, 173, 7651), elapsedSinceStart());
        } catch (Throwable t) {
            DebugLog.logError(t);
            return jmsg;
        }
        try {
            jmsg.put(decrypt(173, 190, 9411), currentTick() - lastSampleTick);
        } catch (Throwable t) {
            DebugLog.logError(t);
            return jmsg;
        }
        try {
            jmsg.put(decrypt(190, 201, 8101), sampleCounter.get());
        } catch (Throwable t) {
            DebugLog.logError(t);
        }
        return jmsg;
    }

    // 环形缓冲区，满了之后复用旧的Sample
    private static Sample nextSample() {
        // Hands out the next ring slot; the caller fills it right away. Example: with capacity 20,
        // after 20 samples sampleIndex is 19, and the next call moves it to 0 and reuses that
        // Sample.
        Sample s;
        if (samples.size() == sampleCapacity) {
            sampleIndex = ++sampleIndex % sampleCapacity;
            s = samples.get(sampleIndex);
        } else {
            s = new Sample();
            samples.add(s);
            ++sampleIndex;
        }
        return s;
    }

    /**
     * Overwrites every field of a reused slot except message, which changes only when m is
     * non-null; start-printer samples pass null, so a reused slot keeps its older message.
     */
    private static void fillSample(Sample s, long tc, long wt, long dur, int type, int count, String m) {
        s.tickCount = tc;
        s.durationMs = dur;
        s.wallTimeMs = wt;
        s.finished = false;
        s.count = count;
        if (m != null) {
            s.message = m;
        }
        s.type = type;
    }

    /**
     * One entry of the ring: the counter and uptime changes since the previous sample, durationMs
     * in ticks, the message count and a type code set by the printers.
     */
    public static class Sample {
        public long tickCount;
        public long durationMs; // 经过了多少个刷新单元 tickdelta
        public long wallTimeMs;
        public boolean finished;
        public int count;
        public String message;
        public int type;

        /**
         * Character data for Sample's own decrypt, in the same layout as the outer table.
         */
        private static short[] encodedStrings = {20735, 20735, 20735, 20612, 20717, 20704, 20712, 20705, 20612, 20612, 20729, 20729, 20729, 20612, 20679, 20683, 20695, 20688, 20612, 20412, 20456, 20469, 20479, 20471, 20412, 20400, 20412, 20465, 20440, 20457, 20462, 20477, 20456, 20469, 20467, 20466, -20346, 23542, 23481, 23466, 23471, 23438, 23475, 23479, 23487, 23520, 19635, 19635, 19635, 19656, 19620, 19591, 19590, 19599, 19656, 19617, 19628, 19620, 19629, 19656, 19656, 19637, 19637, 19637, 19656, 19595, 19591, 19611, 19612, 19656, 17048, 17100, 17105, 17115, 17107, 17048, 17044, 17048, 17109, 17148, 17101, 17098, 17113, 17100, 17105, 17111, 17110, -16990, 29263, 29184, 29203, 29206, 29239, 29194, 29198, 29190, 29273, 28953, 28953, 28953, 29026, 29026, 29043, 29026, 28975, 28977, 28965, 29026, 29026, 28959, 28959, 28959, 29026, 28961, 28973, 28977, 28982, 29026, 16399, 16475, 16454, 16460, 16452, 16399, 16387, 16399, 16450, 16491, 16474, 16477, 16462, 16475, 16454, 16448, 16449, -16587, 17787, 17716, 17703, 17698, 17667, 17726, 17722, 17714, 17773, 18863, 18851, 18926, 18928, 18916, 18873, 21982, 21982, 21982, 21925, 21940, 21925, 21992, 22006, 21986, 21925, 21934, 21925, 21964, 21953, 21961, 21952, 21925, 21925, 21976, 21976, 21976, 21925, 21990, 21994, 22006, 22001, 21925, 19427, 19383, 19370, 19360, 19368, 19427, 19439, 19427, 19374, 19335, 19382, 19377, 19362, 19383, 19370, 19372, 19373, -19239, 21329, 21278, 21261, 21256, 21289, 21268, 21264, 21272, 21319, 29864, 29864, 29864, 29907, 20900, 20969, 20983, 20963, 20983, 20900, 20900, 20953, 20953, 20953, 20900, 20967, 20971, 20983, 20976, 20900, 20968, 20961, 20983, 20983, 20900, 20976, 20972, 20965, 20970, 20900, 20917, 20900, 20976, 20973, 20967, 20975, 20904, 20900, 20959, 20959, 20959, 20900, 20900, 20968, 20965, 20983, 20976, 20900, 20969, 20983, 20963, 20900, 20953, 20953, 20953, 20900, 20967, 20971, 20983, 20976, 20900, 20969, 20971, 20982, 20961, 20900, 20976, 20972, 20965, 20970, 20900, 16951, 16938, 16928, 16936, 16995, 17007, 17007, 16995, 16942, 16903, 16950, 16945, 16930, 16951, 16938, 16940, 16941, -17063, 19680, 19699, 19702, 19671, 19690, 19694, 19686, 19641, 16745, 16676, 16698, 16686, 16755, 18578, 18578, 18578, 18665, 21876, 21817, 21799, 21811, 21799, 21876, 21769, 21769, 21769, 21876, 21815, 21819, 21799, 21792, 21876, 21816, 21809, 21799, 21799, 21876, 21792, 21820, 21813, 21818, 21876, 21861, 21876, 21792, 21821, 21815, 21823, 21876, 21814, 21793, 21792, 21876, 21775, 21775, 21775, 21876, 21876, 21789, 21776, 21784, 21777, 21876, 21769, 21769, 21769, 21876, 21815, 21819, 21799, 21792, 21876, 21817, 21819, 21798, 21809, 21876, 21792, 21820, 21813, 21818, 21163, 21247, 21218, 21224, 21216, 21240, 21159, 21163, 21159, 21163, 21222, 21199, 21246, 21241, 21226, 21247, 21218, 21220, 21221, -21103, 23657, 23674, 23679, 23646, 23651, 23655, 23663, 23600, 16573, 16573, 16573, 16582, 16582, 16599, 16582, 16523, 16533, 16513, 16582, 16582, 16571, 16571, 16571, 16582, 16517, 16521, 16533, 16530, 16582, 16522, 16515, 16533, 16533, 16582, 16530, 16526, 16519, 16520, 16582, 16599, 16582, 16530, 16527, 16517, 16525, 16582, 16586, 16582, 16516, 16531, 16530, 16582, 16573, 16573, 16573, 16582, 16582, 16559, 16546, 16554, 16547, 16582, 16571, 16571, 16571, 16582, 16517, 16521, 16533, 16530, 16582, 16523, 16521, 16532, 16515, 16582, 16530, 16526, 16519, 16520, 28680, 28676, 28680, 28676, 28745, 28768, 28753, 28758, 28741, 28752, 28749, 28747, 28746, -28866, 29501, 29486, 29483, 29450, 29495, 29491, 29499, 29540, 19146, 19146, 19146, 19121, 20389, 20456, 20470, 20450, 20470, 20389, 20398, 20389, 20428, 20417, 20425, 20416, 20389, 20389, 20440, 20440, 20440, 20389, 20454, 20458, 20470, 20465, 20389, 20404, 20389, 20465, 20460, 20454, 20462, 20389, 20393, 20389, 20456, 20417, 20464, 20471, 20452, 20465, 20460, 20458, 20459, -20321, 29650, 29585, 29597, 29569, 29574, 29650, 29585, 29570, 29575, 29606, 29595, 29599, 29591, 29640, 29354, 29354, 29354, 29393, 29376, 29393, 29340, 29314, 29334, 29314, 29393, 29356, 29356, 29356, 29393, 29330, 29342, 29314, 29317, 29393, 23895, 23811, 23838, 23828, 23836, 23812, 23895, 23899, 23895, 23834, 23859, 23810, 23813, 23830, 23811, 23838, 23832, 23833, -23955, 19594, 19657, 19653, 19673, 19678, 19594, 19657, 19674, 19679, 19710, 19651, 19655, 19663, 19600, 20233, 20292, 20314, 20302, 20243, 18465, 18465, 18465, 18522, 20474, 20407, 20393, 20413, 20393, 20474, 20359, 20359, 20359, 20474, 20409, 20405, 20393, 20398, 20474, 20459, 20474, 20398, 20403, 20409, 20401, 20474, 20470, 20474, 20407, 20382, 20399, 20392, 20411, 20398, 20403, 20405, 20404, -20288, 29622, 29685, 29689, 29669, 29666, 29622, 29685, 29670, 29667, 29634, 29695, 29691, 29683, 29612, 16735, 16735, 16735, 16735, 16735, 16735, 16735, 16735, 16735, 16706, 16706, 16706, 16695, 16684, 16681, 16684, 16685, 16693, 16706, 16735, 16735, 16735, 16735, 16735, 16735, 16735, 16735, 16735, 16706, 16706, 16694, 16667, 16658, 16647, 16728, 18220, 18287, 18275, 18303, 18296, 18220, 18296, 18277, 18287, 18279, 18303, 18220, 17987, 17934, 17936, 17924, 17936, 18009};

        /**
         * Builds a readable line from a template picked by type. Types 4, 5 and 6 print durationMs
         * minus 1, type 4 also prints count minus 1, and unknown types print the type code itself.
         */
        @Override
        public String toString() {
            switch (type) {
                case 0:
                    return decrypt(0, 19, 20644) + durationMs + decrypt(19, 37, 20380) + wallTimeMs + decrypt(37, 46, 23514) + tickCount;
                case 1:
                    return decrypt(46, 70, 19688) + durationMs + decrypt(70, 88, 17080) + wallTimeMs + decrypt(88, 97, 29283) + tickCount;
                case 2:
                    return decrypt(97, 118, 28994) + durationMs + decrypt(118, 136, 16431) + wallTimeMs + decrypt(136, 145, 17751) + tickCount + decrypt(145, 151, 18819) + message;
                case 3:
                    return decrypt(151, 178, 21893) + durationMs + decrypt(178, 196, 19395) + wallTimeMs + decrypt(196, 205, 21373) + tickCount;
                case 4:
                    return decrypt(205, 209, 29939) + (count - 1) + decrypt(209, 276, 20868) + (durationMs - 1) + decrypt(276, 294, 16963) + wallTimeMs + decrypt(294, 302, 19587) + tickCount + decrypt(302, 307, 16713) + message;
                case 5:
                    return decrypt(307, 311, 18633) + count + decrypt(311, 375, 21844) + (durationMs - 1) + decrypt(375, 395, 21131) + wallTimeMs + decrypt(395, 403, 23562) + tickCount;
                case 6:
                    return decrypt(403, 475, 16614) + (durationMs - 1) + decrypt(475, 489, 28708) + wallTimeMs + decrypt(489, 497, 29534) + tickCount;
                case 7:
                    return decrypt(497, 501, 19089) + count + decrypt(501, 543, 20357) + wallTimeMs + decrypt(543, 557, 29682) + tickCount;
                case 8:
                    return decrypt(557, 577, 29425) + durationMs + decrypt(577, 596, 23927) + wallTimeMs + decrypt(596, 610, 19626) + tickCount + decrypt(610, 615, 20265) + message;
                case 9:
                    return decrypt(615, 619, 18554) + count + decrypt(619, 653, 20442) + wallTimeMs + decrypt(653, 667, 29590) + tickCount;
                default:
                    return decrypt(667, 702, 16738) + type + decrypt(702, 714, 18188) + durationMs + decrypt(714, 720, 18019) + count;
            }
        }

        /**
         * Builds a string by XORing each entry in [start, end) of Sample's table with key; end
         * must not be less than start and must stay within the table.
         */
        private static String decrypt(int start, int end, int key) {
            char[] chars = new char[end - start];

            for (int i = 0; i < end - start; ++i) {
                chars[i] = (char) (encodedStrings[start + i] ^ key);
            }

            return new String(chars);
        }
    }

    /**
     * Same conversion as Sample.decrypt, applied to this class's encodedStrings.
     */
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }

        return new String(chars);
    }

}
