package app.cache;

/**
 * Persists file entries, found by url and file hash or by the hash alone.
 */
public interface StrategyItem<T> {

    void remove(String subStr);

    void save(String subStr, String fileHash);

    T getItem(String subStr, String fileHash);

    void write(T entry);

    T queryItem(String fileHash);

    void updateTime(String fileHash, long timestamp);

    void saveWithTime(String url, String name, long timestamp);
}
