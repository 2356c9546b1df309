/*
 * Plain mutable record of a strategy's level, name, state, expiry time and last update time.
 * copyFrom overwrites all five fields from another item.
 */
package app.ads.frequency;

public class StrategyItem {
    private int level;
    private long expireTime;
    private String name;
    private long lastUpdate;
    private int state;

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Copies the values field by field into this object rather than replacing the reference, and
     * the argument must be non-null. The name is copied as a reference to the same string.
     */
    public void copyFrom(StrategyItem strategyItem){
        this.level = strategyItem.getLevel();
        this.expireTime = strategyItem.getExpireTime();
        this.name = strategyItem.getName();
        this.lastUpdate = strategyItem.getLastUpdate();
        this.state = strategyItem.getState();
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setState(int state) {
        this.state = state;
    }






    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public int getLevel() {
        return level;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
