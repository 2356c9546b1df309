/*
 * Runs a background looper thread that collects events for one channel, keeps them in a persistent
 * cache and uploads them in batches through an EventValidator. All work runs as handler messages:
 * 1 adds an event, 2 is the periodic flush, 3 retries after a network or upload failure, 4 reloads
 * pending events from the cache, and 5 performs the first load. The in-memory list mirrors pending
 * cache rows, and each upload outcome decides whether rows are marked sent, the worker pauses with
 * a growing back-off, or a later retry is queued. The handler exists only after onLooperPrepared,
 * so messages can be posted only once the thread has started.
 */
package app.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import ads.settings.SdkManager;
import app.cache.CacheApi;
import app.network.report.EventValidator;
import mediation.sdk.core.util.ExternalMarkerChecker;
import mediation.sdk.core.util.AdListHelper;

import com.bytedance.msdk.adapter.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The Event bound supplies getId, which mergeItems uses to skip events already held in memory.
 */
public class EventWorker<T extends Event> extends HandlerThread implements Handler.Callback {
    
    /**
     * Start of the current flush window; shouldFlush measures elapsed time from here against
     * refreshIntervalMs.
     */
    public long lastLoadTime;
    
    /**
     * Set after a 509 result, or restored from the cache at init. While true, addItem only
     * persists events, and refresh and timeout messages do nothing. Only reset clears it.
     */
    public boolean paused;
    
    /**
     * Starts as a string built from the table, and the constructor appends the channel name and a
     * suffix to it.
     */
    public String logTag = $(0, 15, 7790);

    /**
     * Synchronized list of events awaiting upload, oldest at the head, so trimItems drops from the
     * front.
     */
    public final List<T> items;
    
    public final PrivacyCheck networkChecker;
    
    /**
     * Counts consecutive 509 results. It is saved with store.setLimit and restored at init, and
     * computeDelay uses it to pick the back-off length.
     */
    public int retryCount;
    /**
     * True only when the constructor's name argument equals one fixed string. getMode turns it
     * into cache mode 2, otherwise 1.
     */
    private boolean isSecondaryChannel;
    
    public final ConfigSource config;
    public static String threadName = ("ttad_bk");
    /**
     * Shared short table that $ turns, slice by slice, into the tag and log strings.
     */
    private static short[] $ = {7727, 7690, 7723, 7704, 7691, 7680, 7706, 7738, 7686, 7708, 7691, 7695, 7690, 7747,
            11902, 9785, 1948, 2041, 2653, 2632, 2638, 2580, 30875, 18053, 30257, 31392, 20839, 21423, 16664, -8683,
            22509, 17084, -20787, 30663, 8503, 8503, 8503, 8503, 8503, 8503, 8503, 8564, 8528, 8554, 8522, 8572, 8555,
            8559, 8572, 8555, 8539, 8556, 8554, 8544, 8484, 5799, 5798, 5760, 5801, 5798, 5804, 5796, 5805, 5786, 5805,
            5803, 5805, 5793, 5822, 5805, 5804, 5769, 5804, 5773, 5822, 5805, 5798, 5820, 5218, 5219, 5189, 5228, 5219,
            5225, 5217, 5224, 5215, 5224, 5230, 5224, 5220, 5243, 5224, 5225, 5196, 5225, 5192, 5243, 5224, 5219, 5241,
            5165, 5240, 5245, 5217, 5218, 5228, 5225, 8442, 8445, 8424, 8443, 8445, 8361, 8424, 8423, 8429, 8361, 8443,
            8428, 8445, 8444, 8443, 8423, 8357, 8361, 8426, 8417, 8428, 8426, 8418, 8392, 8423, 8429, 8397, 8428, 8421,
            8428, 8445, 8428, 8396, 8447, 8428, 8423, 8445, 8361, 8421, 8422, 8426, 8424, 8421, 8361, 8442, 8416, 8435,
            8428, 8371, 22157, 17420, 2744, 935, 928, 949, 934, 928, 1012, 951, 956, 945, 951, 959, 917, 954, 944, 912,
            945, 952, 945, 928, 945, 913, 930, 945, 954, 928, 1012, 952, 955, 951, 949, 952, 1012, 935, 957, 942, 945,
            1016, 944, 945, 952, 945, 928, 945, 919, 954, 928, 1006, 6104, 2466, 2473, 2467, 2535, 2468, 2479, 2466,
            2468, 2476, 2438, 2473, 2467, 2435, 2466, 2475, 2466, 2483, 2466, 2434, 2481, 2466, 2473, 2483, 2535, 2475,
            2472, 2468, 2470, 2475, 2535, 2484, 2478, 2493, 2466, 2557, 7580, 7563, 7554, 7553, 7567, 7562, 7597, 7567,
            7565, 7558, 7563, 7586, 7559, 7581, 7578, 7630, 7567, 7562, 7595, 7576, 7563, 7552, 7578, 7586, 7559, 7581,
            7578, 7630, 7559, 7581, 7630, 7563, 7555, 7582, 7578, 7575, 7635, 7635, 7635, 7635, 7635, 7635, 28764,
            -31192, 20227, -25833, 5650, -5826, -24620, 17891, -30721, -25113, 28936, 17412, -5848, 29831, 26302, 19298,
            8012, -29023, -27463, 8002, 8002, 8002, 8002, 8002, 8033, 8042, 8023, 8042, 8048, 8049, 8044, 8043, 8032,
            8016, 8053, 8041, 8042, 8036, 8033, 7973, 8043, 8042, 7973, 8043, 8032, 8049, 7977, 7973, 8050, 8036, 8044,
            8049, 7973, 8055, 8032, 8049, 8055, 8060, 7051, 7040, 7101, 7040, 7066, 7067, 7046, 7041, 7050, 7098, 7071,
            7043, 7040, 7054, 7051, 7119, 7068, 7066, 7052, 7052, 7050, 7068, 7068, 7125, 7119, 2905, 2844, 2831, 2844,
            2839, 2829, 2826, 1898, 1889, 1884, 1889, 1915, 1914, 1895, 1888, 1899, 1883, 1918, 1890, 1889, 1903, 1898,
            1838, 1917, 1899, 1916, 1912, 1899, 1916, 1900, 1915, 1917, 1911, 27938, 22670, 28864, -31237, 23793, 2635,
            2638, 2651, 2638, 2575, 2634, 2653, 2653, 2624, 2653, 2575, 26804, 21804, 28511, 26945, 2575, 2563, 2575,
            25642, 28757, 27907, 24846, 28618, 22008, -2781, -25630, 30017, 17445, 17679, 30873, 27182, 2561, 2561,
            2561, 2561, 2771, 2776, 2789, 2776, 2754, 2755, 2782, 2777, 2770, 2786, 2759, 2779, 2776, 2774, 2771, 2711,
            2777, 2770, 2755, 2711, 2769, 2774, 2782, 2779, 2711, 2757, 2770, 2755, 2757, 2766, 31845, 18889, 19712,
            25897, 17585, -7068, 26975, 31590, 22202, -29329, -29960, -27783, -30367, 664, 24039, 20729, -27783, -30367,
            27029, 26564, -594, 729, 743, 721, 710, 706, 721, 710, 758, 705, 711, 717, 742, 721, 704, 710, 717, 759,
            731, 705, 730, 704, 649, -1352, 1497, 1511, 1489, 1478, 1474, 1489, 1478, 1526, 1473, 1479, 1485, 1510,
            1489, 1472, 1478, 1485, 1526, 1493, 1479, 1489, 1533, 1498, 1472, 1489, 1478, 1498, 1493, 1496, 1417, 5656,
            5686, 5652, 5654, 5661, 5648, 5689, 5660, 5638, 5633, 5723, 5638, 5660, 5647, 5648, 5725, 5724, 5711, 6391,
            6326, 6283, 6324, 6327, 6322, 6328, 6306, 6389, 6326, 6294, 6330, 6307, 6296, 6330, 6328, 6323, 6334, 6296,
            6324, 6318, 6325, 6319, 6374, 9627, 9700, 9678, 9668, 9667, 9682, 9690, 9625, 9684, 9666, 9669, 9669, 9682,
            9689, 9667, 9699, 9694, 9690, 9682, 9722, 9694, 9691, 9691, 9694, 9668, 9631, 9630, 9623, 9626, 9623, 9690,
            9723, 9686, 9668, 9667, 9700, 9666, 9684, 9684, 9682, 9668, 9668, 9698, 9671, 9691, 9688, 9686, 9683, 9699,
            9694, 9690, 9682, 9623, 9610, 1810, 1875, 1902, 1873, 1874, 1879, 1885, 1863, 1808, 1875, 1907, 1887, 1862,
            1917, 1887, 1885, 1878, 1883, 1898, 1879, 1875, 1883, 1795, 8860, 8861, 8891, 8850, 8861, 8855, 8863, 8854,
            8890, 8861, 8858, 8839, 8886, 8837, 8854, 8861, 8839, 8915, 28910, 31544, 29157, 18198, 32036, 23607, 27653,
            8925, 8925, 8925, 8925, 8925, 23628, 22776, 28139, 29627, 23636, -8727, 6783, 6782, 6744, 6769, 6782, 6772,
            6780, 6773, 6745, 6782, 6777, 6756, 6741, 6758, 6773, 6782, 6756, 6704, 6755, 6773, 6754, 6758, 6773, 6754,
            6738, 6757, 6755, 6761, 6716, 6704, 6754, 6773, 6756, 6754, 6761, 6739, 6783, 6757, 6782, 6756, 6704, 6701,
            6704, 1731, 1781, 1784, 2302, 2303, 2265, 2288, 2303, 2293, 2301, 2292, 2264, 2303, 2296, 2277, 2260, 2279,
            2292, 2303, 2277, 2225, 2290, 2288, 2290, 2297, 2292, 2261, 2288, 2277, 2288, 2225, 2290, 2302, 2276, 2303,
            2277, 2225, 2220, 2225, 23244, 25810, 21606, 22775, 29488, 29176, 25423, -958, 30138, 24811, -29542, 21904,
            866, 878, 22727, 21030, -29127, -30065, -29545, -28030, 20842, 26339, 19790, 19781, 866, 803, 775, 829, 797,
            811, 828, 824, 811, 828, 780, 827, 829, 823, 883, 7298, 7299, 7333, 7308, 7299, 7305, 7297, 7304, 7359,
            7298, 7320, 7321, 7300, 7299, 7304, 7359, 7304, 7321, 7327, 7316, 7336, 7323, 7304, 7299, 7321, 18683,
            30437, 18001, 19136, 24839, 25551, 29048, -4491, 26509, 29404, -24915, 18343, 4437, 4441, 19184, 16401,
            -25586, -26440, -24928, -32587, 17245, 29908, 24441, 24434, 4437, 4372, 4400, 4362, 4394, 4380, 4363, 4367,
            4380, 4363, 4411, 4364, 4362, 4352, 4420, 9078, 9079, 9041, 9080, 9079, 9085, 9077, 9084, 9035, 9078, 9068,
            9069, 9072, 9079, 9084, 9036, 9065, 9077, 9078, 9080, 9085, 9052, 9071, 9084, 9079, 9069, 243, 242, 212,
            253, 242, 248, 240, 249, 207, 249, 238, 234, 249, 238, 222, 233, 239, 229, 206, 249, 232, 238, 229, 217,
            234, 249, 242, 232, 176, 188, 242, 243, 188, 242, 249, 232, 8160, 8150, 8155, 25774, 25264, 24397, 26171,
            -30148, 20516, 26299, 30554, 429, 439, 420, 443, 483, 9788, 9789, 9755, 9778, 9789, 9783, 9791, 9782, 9728,
            9782, 9761, 9765, 9782, 9761, 9745, 9766, 9760, 9770, 9729, 9782, 9767, 9761, 9770, 9750, 9765, 9782, 9789,
            9767, 9855, 9843, 9782, 9790, 9763, 9767, 9770, 9843, 9791, 9786, 9760, 9767, 9843, 9760, 9767, 9778, 9761,
            9767, 9843, 9761, 9788, 9766, 9767, 9786, 9789, 9782, 7965, 7964, 7994, 7955, 7964, 7958, 7966, 7959, 7969,
            7959, 7936, 7940, 7959, 7936, 7984, 7943, 7937, 7947, 7968, 7959, 7942, 7936, 7947, 7991, 7940, 7959, 7964,
            7942, 8030, 8018, 7937, 7943, 7953, 7953, 7959, 7937, 7937, 1568, 1569, 1543, 1582, 1569, 1579, 1571, 1578,
            1564, 1578, 1597, 1593, 1578, 1597, 1549, 1594, 1596, 1590, 1565, 1578, 1595, 1597, 1590, 1546, 1593, 1578,
            1569, 1595, 1635, 1647, 1596, 1578, 1597, 1593, 1578, 1597, 1581, 1594, 1596, 1590, 1635, 1647, 1580, 1568,
            1594, 1569, 1595, 1647, 1650, 1647, 4146, 4147, 4117, 4156, 4147, 4153, 4145, 4152, 4110, 4152, 4143, 4139,
            4152, 4143, 4127, 4136, 4142, 4132, 4111, 4152, 4137, 4143, 4132, 4120, 4139, 4152, 4147, 4137, 4209, 4221,
            4208, 4208, 4208, 8278, 4221, 4153, 4156, 4137, 4156, 4221, 4120, 4143, 4143, 4146, 4143, 26281, 29688,
            29382, 20318, 29997, 29491, 4221, 3068, 3069, 3035, 3058, 3069, 3063, 3071, 3062, 3008, 3062, 3041, 3045,
            3062, 3041, 3025, 3046, 3040, 3050, 3009, 3062, 3047, 3041, 3050, 3030, 3045, 3062, 3069, 3047, 3007, 2995,
            3069, 3062, 3047, 2995, 3061, 3058, 3066, 3071, 6981, 7027, 7038, 30800, 32334, 17331, 30917, 17143, 30800,
            -29457, 7450, 7424, 538, 534, 23313, 19640, 31103, 19640, 596, 599, 578, 597, 606, 613, 607, 588, 595, 537,
            516, -706, -9452, -9455, 23290, 23280, 27159, 27453, 9267, 24632, 26150, 23515, 24749, 23199, 24632, -27513,
            1394, 1384, 8126, 8114, 17309, 20764, 8176, 8179, 8166, 8177, 8186, 8129, 8187, 8168, 8183, 8125, 8096,
            -8038, -6017, -6022, 18218, 31764, 22908, 22614, -6022, 27711, 18675, 29382, 22993, 25193, 25074, 23037,
            22912, 16781, 18323, 31342, 16664, 31530, 16781, -19150, 9415, 9437, 9421, 9425, 9437, 30962, 27251, 9375,
            9372, 9353, 9374, 9365, 9390, 9364, 9351, 9368, 9426, 9423, -9227, -5209, -5214, 17650, 32716, 23204, 23438,
            -5214, 28647, 19243, 28958, 23049, 25009, 25130, 23077, 23128, -7633, 14360, 3268, 14696, 15777, 5512,
            13328, -1532, -8164, 3315, 14847, 27623, 27623, 27623, 27623, 27623, 31251, 31246, 31252, 31253, 31240,
            31247, 31236, -3193, 10672, 9040, -2236, -5204, -3660, 31311, 31311, 31311, 31311, 31311};
    /**
     * Persistent event cache; every call is keyed by getMode so the two channels keep separate
     * rows.
     */
    public final CacheApi<T> store;
    /**
     * Uploader. It may start null, and applyFilter then tries to fill it from SdkManager.
     */
    public EventValidator<T> filter;
    
    /**
     * Assigned in onLooperPrepared; every scheduling method posts through it.
     */
    public Handler handler;

    private void log(String msg) {
        Logger.i(logTag, msg);
    }

    /**
     * Thread priority -4 is a more favourable Android priority than the default 0. The items list
     * is created empty here, and cached events are only merged in when message 5 runs init.
     */
    public EventWorker(String str, CacheApi<T> cacheApi, EventValidator<T> aVar, ConfigSource configSource, PrivacyCheck networkChecker) {
        super(threadName, -4);
        logTag += str + $(15, 16, 5672);
        this.isSecondaryChannel = $(16, 18, 1994).equals(str);
        log($(18, 22, 2601) + str);
        this.config = configSource;
        this.networkChecker = networkChecker;
        this.store = cacheApi;
        this.filter = aVar;
        this.items = Collections.synchronizedList(new LinkedList<T>());
    }

    // 初始化事件处理器
    @Override
    protected void onLooperPrepared() {
        // Starting the window here makes the first time-based flush count from thread start.
        this.lastLoadTime = System.currentTimeMillis();
        this.handler = new Handler(getLooper(), this);
    }

    
    /**
     * Handles message 5. It first purges cache rows past retryLimit or expiryMs, then restores the
     * persisted pause flag and retry count so a restarted process resumes its back-off. If paused,
     * it schedules message 4 and loads nothing. Otherwise it reads up to getMaxCount pending rows,
     * merges them into items without duplicate ids and runs decideNextAction.
     */
    private void init() {
        log($(663, 699, 8947) + android.os.Process.getThreadPriority(0));
        // 清理过期及超过重试上限的缓存
        this.store.reportStats(2, this.config.retryLimit, this.config.expiryMs);
        // isEnabled reads the flag that markFinished sets true and reset sets false through
        // setEnabled.
        this.paused = this.store.isEnabled(getMode());
        this.retryCount = this.store.getLimit(getMode());
        // 暂停状态下按重试间隔再次拉取
        if (this.paused) {
            log($(699, 742, 6672) + this.retryCount);
            scheduleRetry();
            return;
        }
        // 从缓存中读取未上报事件
        List<T> tempValues = this.store.queryPending(getMode(), this.config.getMaxCount(), $(742, 745, 1692));
        if (Logger.isDebug()) {
            for (T t : tempValues) {
            }
        }
        // 合并
        mergeItems(tempValues);
        log($(745, 781, 2193) + this.items.size());
        decideNextAction();
    }

    // 处理消息
    @Override
    public boolean handleMessage(Message msg) {
        // Unknown message codes are ignored, and the method returns true for every message, so no
        // other callback handles them.
        switch (msg.what) {
            case 1: // 添加事件
                // Unchecked cast: senders of message 1 must put an event of type T in obj.
                addItem((T) msg.obj);
                break;
            case 2: // 达到时间阈值时上报事件
                onRefresh();
                break;
            case 3: // 超时
                log($(1327, 1345, 31329));
                onLoadTimeout();
                break;
            case 4: // 重新拉取事件
                log($(1311, 1327, 27593));
                retryLoad();
                break;
            case 5: // 初始化
                init();
                break;
        }
        return true;
    }

    
    /**
     * Selects the cache partition: 2 for the secondary channel, 1 for any other name.
     */
    private int getMode() {
        return this.isSecondaryChannel ? 2 : 1;
    }

    
    /**
     * The event is written to the cache before the pause check, so it is kept even while paused
     * and a later message 4 reload picks it up. When not paused it joins items, which is trimmed
     * to getMaxCount by dropping the oldest, and an upload starts only when the size or time
     * threshold is met.
     */
    private void addItem(T t) {
        this.store.insert(getMode(), t);
        if (this.paused) {
            log($(22, 55, 8473) + this.paused);
            return;
        }
        log($(55, 78, 5832));
        this.items.add(t);
        trimItems(this.items);
        if (shouldFlush()) {
            log($(78, 108, 5133));
            decideNextAction();
        }
    }

    
    /**
     * Handles message 2, posted by scheduleRefresh after refreshIntervalMs or at once by loadMore.
     */
    private void onRefresh() {
        if (this.paused) {
            log($(845, 884, 4473) + this.paused);
            return;
        }
        log($(884, 910, 8985));
        decideNextAction();
    }

    
    /**
     * Handles message 3, which scheduleFailureRetry posts after timeoutMs.
     */
    private void onLoadTimeout() {
        if (this.paused) {
            log($(781, 820, 846) + this.paused);
            return;
        }
        log($(820, 845, 7405));
        decideNextAction();
    }

    
    /**
     * Used after a batch is finished: it opens a new flush window, clears any pause and pending
     * message 4, and queues the next message 2.
     */
    private void restartTimer() {
        this.lastLoadTime = System.currentTimeMillis();
        reset();
        scheduleRefresh();
    }

    
    /**
     * Handles message 4 and works only from the cache, not from items. With no network it re-posts
     * itself after timeoutMs. An empty cache unpauses the worker. On success the rows are marked
     * sent and loadMore refills items. A 509 increments the persisted retry count, lets flushBatch
     * apply retryLimit and expiryMs to the batch, and keeps the worker paused with a longer delay.
     * A retryable result also marks the rows sent. Any other failure retries after timeoutMs.
     */
    private void retryLoad() {
        if (!this.networkChecker.isAvailable()) {
            sendDelayed(4, this.config.timeoutMs);
            log($(910, 946, 156));
            return;
        }
        List<T> events = this.store.queryPending(getMode(), this.config.getMaxCount(), $(946, 949, 8127));
        trimItems(events);
        // Logs zero rather than failing when the query returns null.
        log($(949, 962, 478) + (events != null ? events.size() : 0));
        if (AdListHelper.isEmpty(events)) {
            log($(962, 1016, 9811));
            reset();
            scheduleRefresh();
            return;
        }
        ResultInfo ResultInfo = applyFilter(events);
        if (ResultInfo != null) {
            if (ResultInfo.success) {
                log($(1016, 1053, 8050));
                // The batch sent here was read from the store, not held in items, so it is the
                // one removed.
                this.store.markSent(getMode(), events);
                restartTimer();
                loadMore();
            } else if (isRateLimited(ResultInfo)) {
                this.retryCount++;
                this.store.setLimit(getMode(), this.retryCount);
                this.store.flushBatch(getMode(), events, this.config.retryLimit, this.config.expiryMs);
                scheduleRetry();
                log($(1053, 1103, 1615) + this.retryCount);
            } else if (needsRetry(ResultInfo)) {
                log($(1103, 1155, 4189));
                this.store.markSent(getMode(), events);
                restartTimer();
            } else {
                sendDelayed(4, this.config.timeoutMs);
                log($(1155, 1193, 2963));
            }
        }
    }

    
    /**
     * With maxCount 20, a list of 20 items flushes at once, and a list of 3 waits until
     * refreshIntervalMs has passed since lastLoadTime. A paused worker always answers false.
     */
    private boolean shouldFlush() {
        log($(544, 562, 5749) + this.items.size() + $(562, 586, 6363) + this.config.getMaxCount() + $(586, 640, 9655) + (System.currentTimeMillis() - this.lastLoadTime) + $(640, 663, 1854) + this.config.refreshIntervalMs);
        return !this.paused && (this.items.size() >= this.config.getMaxCount() ||
                System.currentTimeMillis() - this.lastLoadTime >= this.config.refreshIntervalMs);
    }

    /**
     * Lazily takes the SDK provider as the uploader through an unchecked cast, and any exception
     * during lookup is dropped. It returns null when no uploader is available, and callers then
     * take no branch for that batch.
     */
    private ResultInfo applyFilter(List<T> list) {
        try {
            if (this.filter == null) {
                this.filter = (EventValidator<T>) SdkManager.getSdkProvider();
            }
        } catch (Exception ex) {
        }
        EventValidator<T> aVar = this.filter;
        if (aVar == null) {
            return null;
        }
        return aVar.upload(list);
    }

    
    /**
     * Runs after a successful upload and prefetches up to half of maxCount from the cache, with a
     * minimum of 1. For example, maxCount 20 gives a page of 10, and maxCount 1 gives 1 / 2 = 0,
     * which is raised to 1. A full page suggests more rows are waiting, so message 2 is posted at
     * once, after removing any queued one so only one runs. A partial page just waits in items for
     * the next trigger.
     */
    private void loadMore() {
        ConfigSource configSource = this.config;
        int i = configSource.getMaxCount() / 2;
        if (i < 1) {
            i = 1;
        }
        int i2 = i;
        List<T> list = this.store.queryPending(getMode(), i2, $(1193, 1196, 6938));
        if (list != null && list.size() > 0) {
            this.items.addAll(list);
            if (list.size() >= i2) {
                this.handler.removeMessages(2);
                this.handler.sendEmptyMessage(2);
                log($(1196, 1205, 7456) + this.items.size() + $(1205, 1223, 566) + i2 + $(1223, 1230, 9245));
                return;
            }
            log($(1230, 1239, 1352) + this.items.size() + $(1239, 1255, 8082) + i2 + $(1255, 1270, 6006));
            return;
        }
        log($(1270, 1296, 9469) + i2 + $(1296, 1311, 5294));
    }

    
    /**
     * The cache rows must be marked sent before the list is cleared; in the reverse order the call
     * would receive an empty list.
     */
    private void clearStore() {
        this.store.markSent(getMode(), this.items);
        this.items.clear();
    }

    
    /**
     * A result code of 509 is the only code that leads to the pause and back-off branch in both
     * upload paths.
     */
    private static boolean isRateLimited(ResultInfo result) {
        return result.code == 509;
    }

    
    /**
     * When true, both callers mark the batch sent and restart the timer instead of resending it.
     */
    private static boolean needsRetry(ResultInfo result) {
        return result.retryable;
    }

    
    /**
     * Only what is set on the message, so the handlers rely on the message code alone and read obj
     * only for message 1.
     */
    private void sendDelayed(int what, long delay) {
        Message obtainMessage = this.handler.obtainMessage();
        obtainMessage.what = what;
        this.handler.sendMessageDelayed(obtainMessage, delay);
    }

    
    /**
     * Ids already in items are collected first, so events from the cache that are already in
     * memory are not added twice. An empty or null list only writes a log line.
     */
    private void mergeItems(List<T> list) {
        try {
            if (list != null && list.size() != 0) {
                Set set = new HashSet();
                for (T t : this.items) {
                    set.add(t.getId());
                }
                for (T t2 : list) {
                    if (!set.contains(t2.getId())) {
                        this.items.add(t2);
                    }
                }
                return;
            }
            log($(243, 285, 7662));
        } catch (Exception unused) {
        }
    }

    
    /**
     * Queues the periodic flush check, message 2.
     */
    private void scheduleRefresh() {
        sendDelayed(2, this.config.refreshIntervalMs);
    }

    
    /**
     * Queues a cache reload, message 4, after the back-off from computeDelay.
     */
    private void scheduleRetry() {
        long computeDelay = computeDelay();
        sendDelayed(4, computeDelay);
    }

    
    /**
     * Queues message 3 after timeoutMs, which createDefault sets to 60000 ms.
     */
    private void scheduleFailureRetry() {
        log($(285, 298, 5682) + this.config.timeoutMs + $(298, 309, 8044));
        sendDelayed(3, this.config.timeoutMs);
    }

    
    /**
     * The delay cycles through one, two and three times retryBaseMs as retryCount rises. With the
     * default base of 300000 ms, a count of 1 gives (1 % 3 + 1) * 300000 = 600000 ms, a count of 2
     * gives 900000 ms, and a count of 3 wraps back to 300000 ms.
     */
    private long computeDelay() {
        long i = (this.retryCount % 3 + 1) * this.config.retryBaseMs;
        log($(471, 477, 7016) + i + $(477, 514, 692) + this.retryCount + $(514, 544, 1460) + this.config.retryBaseMs);
        return (this.retryCount % 3 + 1) * this.config.retryBaseMs;
    }

    
    /**
     * Removes the oldest entries from the head so that at most getMaxCount remain; for example, 25
     * entries with a max of 20 lose the first 5. The list is changed in place, and a null list is
     * left as it is.
     */
    private void trimItems(List<T> list) {
        int max = this.config.getMaxCount();
        if (list == null) {
            return;
        }
        if (list.size() <= max) {
            log($(108, 157, 8329) + list.size() + $(157, 160, 2690) + max);
            return;
        }
        int size = list.size() - max;
        log($(160, 207, 980) + list.size() + $(207, 208, 6132) + size);
        List<T> arrayList = new ArrayList<>(10);
        for (int i = 0; i < size; i++) {
            arrayList.add(list.get(i));
        }
        // removeAll compares with equals, so any later entry equal to a removed one is dropped as
        // well.
        list.removeAll(arrayList);
        log($(208, 243, 2503) + list.size());
    }

    
    /**
     * Clears both the in-memory and persisted pause state and retry count, and cancels any pending
     * reload so the normal refresh cycle takes over.
     */
    private void reset() {
        this.paused = false;
        this.store.setEnabled(getMode(), false);
        this.retryCount = 0;
        this.store.setLimit(getMode(), 0);
        this.handler.removeMessages(4);
    }

    
    /**
     * Enters the paused state and saves it. Dropping items loses no data, because these events are
     * still unsent rows in the cache, and the back-off reload, message 4, reads them again through
     * retryLoad.
     */
    private void markFinished() {
        this.paused = true;
        this.store.setEnabled(getMode(), true);
        this.items.clear();
        this.handler.removeMessages(3);
        this.handler.removeMessages(2);
        scheduleRetry();
    }

    

    /**
     * Uploads the whole in-memory batch. Pending messages 2 and 3 are cancelled first, so that
     * each branch leaves exactly the schedule it sets itself. With no items it only restarts the
     * window. With no network it waits timeoutMs through message 3. Success or a retryable result
     * marks every item sent; success also prefetches more. A 509 pauses the worker. Any other
     * failure retries through message 3 unless the worker is paused, in which case the back-off
     * reload loop takes over.
     */
    private void decideNextAction() {
        this.handler.removeMessages(3);
        this.handler.removeMessages(2);
        if (AdListHelper.isEmpty(this.items)) {
            this.lastLoadTime = System.currentTimeMillis();
            scheduleRefresh();
            return;
        }
        if (!this.networkChecker.isAvailable()) {
            log($(309, 343, 7941));
            scheduleFailureRetry();
            return;
        }
        ResultInfo ResultInfo = applyFilter(this.items);
        if (ResultInfo != null) {
            if (ResultInfo.success) {
                log($(343, 368, 7151) + this.items.size() + $(368, 375, 2937));
                clearStore();
                restartTimer();
                loadMore();
                return;
            } else if (isRateLimited(ResultInfo)) {
                log($(375, 401, 1806));
                markFinished();
                return;
            } else if (needsRetry(ResultInfo)) {
                log($(401, 441, 2607));
                clearStore();
                restartTimer();
                return;
            } else {
                if (!this.paused) {
                    scheduleFailureRetry();
                    log($(441, 471, 2743));
                    return;
                }
                return;
            }
        }
    }

    /**
     * Builds a string from table entries i1 up to, but not including, i2, XORing each entry with
     * i3 to get one char.
     */
    private static String $(int i1, int i2, int i3) {
        char[] cs = new char[i2 - i1];
        for (int i4 = 0; i4 < i2 - i1; i4++) {
            cs[i4] = (char) ($[i1 + i4] ^ i3);
        }
        return new String(cs);
    }

    /**
     * Checked before every upload; while it returns false, uploads are deferred by timeoutMs.
     */
    public interface PrivacyCheck {
        boolean isAvailable();
    }
    // 事件上报配置
    public static class ConfigSource {
        /**
         * Table for this class's own $ method, used only for the log line in createDefault.
         */
        private static short[] $ = {7099, 7070, 7103, 7052, 7071, 7060, 7054, 7086, 7058, 7048, 7071, 7067, 7070, 7127,
                7130, 7050, 7061, 7062, 7059, 7065, 7043, 7104, 7130, 7064, 7067, 7054, 7065, 7058, 7081, 7059, 7040,
                7071, 7104, 7130, 1996, 1984, 1938, 1935, 1941, 1940, 1929, 1934, 1925, 1961, 1934, 1940, 1925, 1938,
                1942, 1921, 1932, 2010, 1984, 8517, 8517, 8540, 8564, 8565, 8568, 8560, 8549, 8568, 8574, 8575, 8514,
                8533, 8538};

        /**
         * Set from the local store's timeout in createDefault, and compared with the time since
         * lastLoadTime.
         */
        final long refreshIntervalMs;
        final int maxCount;
        final long timeoutMs;

        /**
         * Cache rows older than this are removed by reportStats and flushBatch.
         */
        final long expiryMs;

        /**
         * Passed to the cache so that rows beyond this many attempts are discarded.
         */
        final int retryLimit;
        final long retryBaseMs;

        
        /**
         * Cache size and refresh interval come from the local store. The fixed values are a 60000
         * ms failure retry, 5 attempts, a 7-day expiry of 604800000 ms and a 300000 ms back-off
         * base.
         */
        public static ConfigSource createDefault() {
            Logger.d($(53, 67, 8465), ($(0, 34, 7162) + SdkManager.getLocalStore().getMaxCacheSize() + $(34, 53, 2016) + SdkManager.getLocalStore().getTimeout()));
            return new ConfigSource(SdkManager.getLocalStore().getMaxCacheSize(), SdkManager.getLocalStore().getTimeout(), 60 * 1000L, 5, 7 * 24 * 60 * 60 * 1000L, 5 * 60 * 1000L);
        }

        /**
         * The parameter order differs from the field order, so callers must pass maxCount, refresh
         * interval, timeout, retry limit, expiry and back-off base in that sequence.
         */
        ConfigSource(int maxCount, long refreshIntervalMs, long timeoutMs, int retryLimit, long expiryMs, long retryBaseMs) {
            this.maxCount = maxCount;
            this.refreshIntervalMs = refreshIntervalMs;
            this.timeoutMs = timeoutMs;
            this.retryLimit = retryLimit;
            this.expiryMs = expiryMs;
            this.retryBaseMs = retryBaseMs;
        }

        // 存在标记文件时每次只处理一条
        public int getMaxCount() {

            // Read on every call, so a change to the marker flag takes effect without rebuilding
            // the config. It limits trimming, batch queries and the loadMore page to one event.
            if (ExternalMarkerChecker.hasMarkerFile) {
                return 1;
            }

            return maxCount;
        }

        /**
         * Same decoding as the outer $, applied to this class's table.
         */
        private static String $(int i1, int i2, int i3) {
            char[] cs = new char[i2 - i1];
            for (int i4 = 0; i4 < i2 - i1; i4++) {
                cs[i4] = (char) ($[i1 + i4] ^ i3);
            }
            return new String(cs);
        }
    }
    
}
