package ads.sdk.core.settings.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ads.frequency.CacheGroup;
import app.ads.frequency.FileEntry;

/**
 * One strategy (waterfall) of the config: its keys, timings, limits and the network slots it
 * loads, grouped by waterfall level (rank).
 */
public class BidParams {
    private double score;
    private String key;
    private String name;
    private long lastUpdate;
    private int status;
    private int order;
    private long startTime;
    private long endTime;
    private long timeout;
    private long interval;
    private long delay;
    private int threshold;
    private int priority;
    private String label;
    private String group;
    private int repeat;
    private int offset;
    private int limit;
    private int type;
    private int quota;
    private int visible;
    private int position;
    private String tag;
    private int rank;
    private boolean enabled;
    private boolean defaultItem;
    private FileEntry bidInfo;
    private CacheGroup bidGroup;
    private List<AdInfo> items = new ArrayList<>();
    private final Map<Integer, List<AdInfo>> groupMap = new ConcurrentHashMap<>();

    /**
     * The strategy's id: its key.
     */
    public String getId() {
        return key;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getBidPrice() {
        return score;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdnName() {
        return name;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isStatusActive() {
        return status == 1;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getBidCount() {
        return limit;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Type 1 strategies keep their slots as one list, without levels.
     */
    public boolean isTypeSpecial() {
        return type == 1;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getRequestTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getBidRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDefaultItem(boolean defaultItem) {
        this.defaultItem = defaultItem;
    }

    public void setBidInfo(FileEntry bidInfo) {
        this.bidInfo = bidInfo;
    }

    public void setBidGroup(CacheGroup bidGroup) {
        this.bidGroup = bidGroup;
    }

    public List<AdInfo> getItems() {
        return items;
    }

    public List<AdInfo> getAdInfoList() {
        return items;
    }

    public void setItems(List<AdInfo> items) {
        this.items = items == null ? new ArrayList<AdInfo>() : items;
    }

    /**
     * Takes the slots and groups them by waterfall level.
     */
    public void replaceItems(List<AdInfo> list) {
        setItems(list);
        groupMap.clear();
        for (AdInfo adInfo : items) {
            List<AdInfo> level = groupMap.get(adInfo.getRank());
            if (level == null) {
                level = new ArrayList<>();
                groupMap.put(adInfo.getRank(), level);
            }
            level.add(adInfo);
        }
    }

    public Map<Integer, List<AdInfo>> getGroupMap() {
        return groupMap;
    }

    public AdInfo findAdInfo(String slotKey) {
        for (AdInfo adInfo : items) {
            if (TextUtils.equals(adInfo.getSlotKey(), slotKey)) {
                return adInfo;
            }
        }
        return null;
    }
}
