/*
 * Holds one owner's page-cache settings: the URLs that PageCache.cachePage matches against, and
 * the time-to-live it adds to the current time to set an entry's expiry.
 */
package app.ads.frequency;

import java.util.List;

public class CacheConfig {

    private static short[] encoded = {16735, 16762, 16752, 16722, 16753, 16767, 16762, 16728, 16767, 16759, 16754, 16717,
            16758, 16753, 16745, 16733, 16753, 16752, 16760, 16759, 16761, 16732, 16763, 16767, 16752, 16741, 16764,
            16748, 16763, 16767, 16762, 16716, 16763, 16751, 16747, 16763, 16749, 16746, 16731, 16748, 16748, 16753,
            16748, 16733, 16753, 16762, 16763, 16675};

    /**
     * URLs compared by exact string equality in PageCache.cachePage; a page is cached only when
     * its url appears in this list.
     */
    private List<String> pages;

    /**
     * Milliseconds added to the current epoch time to get a cached entry's expiry; 60000 gives one
     * minute.
     */
    private long ttl;

    @Override
    public String toString() {
        // The decoded prefix spans the whole encoded array; ttl does not appear in the text.
        return decode(0, 48, 16670) +
                pages +
                '}';
    }

    public List<String> getPages() {
        return pages;
    }

    public void setPages(List<String> pages) {
        this.pages = pages;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public long getTtl() {
        return ttl;
    }

    // Each string is stored XOR-ed with a key; returns the characters between start and end
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
