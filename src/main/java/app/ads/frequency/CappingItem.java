package app.ads.frequency;

/**
 * One capping rule of a group: the rule's key, its show limit and period as the config gives
 * them, and the running show count and expiry of the current period.
 */
public class CappingItem {
    private String key;
    private int count;
    private long timestamp;
    private int intValue;
    private long longValue;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRuleId() {
        return key;
    }

    /**
     * The show limit of a period.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMaxCount() {
        return count;
    }

    /**
     * The length of a period.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getPeriod() {
        return timestamp;
    }

    /**
     * Shows in the current period.
     */
    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public int getShowCount() {
        return intValue;
    }

    /**
     * When the current period ends.
     */
    public long getLongValue() {
        return longValue;
    }

    public void setLongValue(long longValue) {
        this.longValue = longValue;
    }

    public long getExpireTime() {
        return longValue;
    }

    /**
     * Keeps the running count and expiry of the stored rule under the new rule's limits.
     */
    public void mergeFrom(CappingItem stored) {
        this.intValue = stored.intValue;
        this.longValue = stored.longValue;
    }
}
