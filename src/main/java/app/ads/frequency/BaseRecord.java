package app.ads.frequency;

import android.text.TextUtils;

/**
 * A frequency record (a capping group or a file entry): kept under its primary key, or under its
 * primary and secondary key together, with a name, a key of its own and a priority.
 */
public abstract class BaseRecord {
    /**
     * Joins the primary and secondary key in a record's combined key.
     */
    static final String KEY_SEPARATOR = "_";

    protected String primaryKey;
    protected String secondaryKey;
    protected String name;
    protected String key;
    protected int priority;

    protected BaseRecord(String primaryKey, String secondaryKey, String name, String key, int priority) {
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
        this.name = name;
        this.key = key;
        this.priority = priority;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getSecondaryKey() {
        return secondaryKey;
    }

    public boolean hasSecondaryKey() {
        return !TextUtils.isEmpty(secondaryKey);
    }

    /**
     * The key the record is kept under: the primary key, joined with the secondary key when there
     * is one.
     */
    public String getKey() {
        return hasSecondaryKey() ? primaryKey + KEY_SEPARATOR + secondaryKey : primaryKey;
    }

    public String getId() {
        return primaryKey;
    }

    public String getGroupKey() {
        return primaryKey;
    }

    public String getRuleKey() {
        return secondaryKey;
    }

    /**
     * The rule the record was made from; a new rule under the same keys replaces the record.
     */
    public String getRuleId() {
        return name;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(primaryKey);
    }

    public boolean isEnabled() {
        return isValid();
    }

    /**
     * What tells two versions of the record apart.
     */
    public abstract String getHash();
}
