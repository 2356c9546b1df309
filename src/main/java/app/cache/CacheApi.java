package app.cache;

import java.util.List;

/**
 * The event store behind an event worker: events are kept per channel type until sent, with the
 * channel's paused flag, retry count and send statistics.
 */
public interface CacheApi<T> {

    void markSent(int type, List<T> items);

    List<T> queryPending(int type, int maxCount, String sortBy);

    void insert(int type, T item);

    boolean isEnabled(int type);

    void setEnabled(int type, boolean enabled);

    void setLimit(int type, int count);

    int getLimit(int type);

    void flushBatch(int type, List<T> events, int count, long lastSent);

    void reportStats(int type, int count, long lastReport);
}
