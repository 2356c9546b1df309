package sdk.monitor.crash.core.db.model;

/**
 * One row of the crash record table: the record's id and when it was stored.
 */
public class CrashRecord {
    public String id;
    public long time;

    public CrashRecord(String id, long time) {
        this.id = id;
        this.time = time;
    }

    /**
     * A record for a report file, keyed by the file's path.
     */
    public static CrashRecord fromPath(String path) {
        return new CrashRecord(path, System.currentTimeMillis());
    }
}
