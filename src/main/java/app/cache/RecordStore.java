package app.cache;

/**
 * Persists frequency records; a record is found by its group id alone or by origin and package.
 */
public interface RecordStore<T> {

    void insertRecord(T record);

    void updateRecord(T record);

    void saveValue(String key, String value);

    T loadRecord(String origin, String packageName);

    T loadRecordById(String groupId);

    void removeRecord(String groupId);
}
