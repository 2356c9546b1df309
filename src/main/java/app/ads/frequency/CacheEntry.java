/*
 * Records that one owner cached one page, with the epoch-millisecond time at which the record
 * stops counting; PageCache creates it in cachePage and reads only its expiry in isExpired.
 */
package app.ads.frequency;

public class CacheEntry {

    private static short[] encoded = {28991, 28954, 28944, 28978, 28945, 28959, 28954, 28984, 28959, 28951, 28946, 28973,
            28950, 28945, 28937, 28988, 28955, 28959, 28944, 28933, 28941, 28946, 28945, 28938, 28983, 28954, 28995,
            29017, 21307, 21303, 21366, 21363, 21369, 21337, 21366, 21370, 21362, 21290, 21296, 22713, 22709, 22768,
            22771, 22771, 22768, 22774, 22753, 22780, 22755, 22768, 22721, 22780, 22776, 22768, 22696};

    private String page;
    private String owner;
    /**
     * Absolute time in epoch milliseconds; PageCache.isExpired treats zero as having no valid
     * expiry and reports the page as expired.
     */
    private long expiry;

    /**
     * Argument order is owner then page, the reverse of the field declaration order.
     */
    public CacheEntry(String owner,String page,long expiry) {
        this.page = page;
        this.owner = owner;
        this.expiry = expiry;
    }


    public long getExpiry() {
        return expiry;
    }

    @Override
    public String toString() {
        // Each decode call reads its own slice of the encoded array with its own key; the three
        // slices are 0 to 28, 28 to 39 and 39 to 55.
        return decode(0, 28, 29054) + page + '\'' +
                decode(28, 39, 21271) + owner + '\'' +
                decode(39, 55, 22677) + expiry +
                '}';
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
