/*
 * Keeps, per owner, an expiry record for a cached page so callers can ask whether that page is
 * still fresh. setConfigs supplies each owner's list of matching URLs and a ttl. cachePage checks
 * a url against that list and, on a match, stores an entry that expires ttl milliseconds from now.
 * isExpired then compares the current time with that entry's expiry. One shared instance is
 * reached through getInstance, so both maps are shared by every caller. Nothing is cached until
 * setConfigs has supplied a config for the owner.
 */
package app.ads.frequency;

import android.text.TextUtils;

import com.bytedance.msdk.adapter.util.Logger;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageCache {

    private static short[] encoded = {9892, 9906, 9891, 9878, 9907, 9913, 9874, 9893, 9893, 9912, 9893, 9975, 9910, 9907,
            9913, 9881, 9910, 9914, 9906, 9975, 9962, 9975, 2011, 1928, 1943, 1940, 1935, 1970, 1951, 2011, 1990, 2011,
            4404, 4465, 4454, 4454, 4475, 4454, 4404, 4393, 4404, 4877, 4877, 4884, 4924, 4925, 4912, 4920, 4909, 4912,
            4918, 4919, 4874, 4893, 4882, 4870, 4888, 4925, 4919, 4874, 4913, 4918, 4910, 4890, 4918, 4919, 4909, 4907,
            4918, 4917, 6316, 6330, 6315, 6302, 6331, 6321, 6298, 6317, 6317, 6320, 6317, 6399, 19618, 22258, 6330,
            6317, 6317, 6320, 6317, 6300, 6320, 6331, 6330, 6399, 6370, 6399, 6308, 6308, 6333, 6293, 6292, 6297, 6289,
            6276, 6297, 6303, 6302, 6307, 6324, 6331, 6319, 6321, 6292, 6302, 6307, 6296, 6303, 6279, 6323, 6303, 6302,
            6276, 6274, 6303, 6300, 9594, 9580, 9597, 9544, 9581, 9575, 9548, 9595, 9595, 9574, 9595, 9513, 17405,
            16569, 16639, -20227, 9513, 9524, 9513, 3246, 3246, 3255, 3231, 3230, 3219, 3227, 3214, 3219, 3221, 3220,
            3241, 3262, 3249, 3237, 3259, 3230, 3220, 3241, 3218, 3221, 3213, 3257, 3221, 3220, 3214, 3208, 3221, 3222,
            809, 831, 814, 795, 830, 820, 799, 808, 808, 821, 808, 890, 823, 795, 830, 820, 793, 821, 820, 814, 808,
            821, 822, 791, 827, 810, 890, 871, 890, 9962, 9962, 9971, 9947, 9946, 9943, 9951, 9930, 9943, 9937, 9936,
            9965, 9978, 9973, 9953, 9983, 9946, 9936, 9965, 9942, 9937, 9929, 9981, 9937, 9936, 9930, 9932, 9937, 9938,
            5990, 5962, 5999, 5989, 5960, 5988, 5989, 6015, 6009, 5988, 5991, 5958, 5994, 6011, 5931, 5942, 5931, 3999,
            3999, 3974, 4014, 4015, 4002, 4010, 4031, 4002, 4004, 4005, 3992, 3983, 3968, 3988, 3978, 4015, 4005, 3992,
            4003, 4004, 4028, 3976, 4004, 4005, 4031, 4025, 4004, 4007, 5553, 5553, 5544, 5504, 5505, 5516, 5508, 5521,
            5516, 5514, 5515, 5558, 5537, 5550, 5562, 5540, 5505, 5515, 5558, 5517, 5514, 5522, 5542, 5514, 5515, 5521,
            5527, 5514, 5513, 9056, 9036, 9065, 9059, 9038, 9058, 9059, 9081, 9087, 9058, 9057, 9024, 9068, 9085, 9005,
            9060, 9086, 9005, 9059, 9080, 9057, 9057, 9005, 3938, 3945, 3940, 3938, 3946, 3917, 3950, 3936, 3941, 3873,
            3936, 3941, 3951, 3919, 3936, 3948, 3940, 3873, 3900, 3873, 2032, 1955, 1980, 1983, 1956, 1945, 1972, 2032,
            2029, 2032, 9928, 9928, 9937, 9977, 9976, 9973, 9981, 9960, 9973, 9971, 9970, 9935, 9944, 9943, 9923, 9949,
            9976, 9970, 9935, 9972, 9971, 9963, 9951, 9971, 9970, 9960, 9966, 9971, 9968, 1773, 1766, 1771, 1773, 1765,
            1730, 1761, 1775, 1770, 1710, 21848, 22388, 28682, 1789, 1766, 1761, 1785, 1740, 1771, 1775, 1760, 1710,
            1715, 1710, 2891, 2891, 2898, 2938, 2939, 2934, 2942, 2923, 2934, 2928, 2929, 2892, 2907, 2900, 2880, 2910,
            2939, 2929, 2892, 2935, 2928, 2920, 2908, 2928, 2929, 2923, 2925, 2928, 2931, 850, 857, 852, 850, 858, 893,
            862, 848, 853, 785, 23650, 20860, 26311, -26939, 785, 780, 785, 9064, 9064, 9073, 9049, 9048, 9045, 9053,
            9032, 9045, 9043, 9042, 9071, 9080, 9079, 9059, 9085, 9048, 9042, 9071, 9044, 9043, 9035, 9087, 9043, 9042,
            9032, 9038, 9043, 9040, 1164, 1159, 1162, 1164, 1156, 1187, 1152, 1166, 1163, 1231, -29397, 22262, 25574,
            24999, 24857, -28389, 1231, 1234, 1231, 3428, 3428, 3453, 3413, 3412, 3417, 3409, 3396, 3417, 3423, 3422,
            3427, 3444, 3451, 3439, 3441, 3412, 3422, 3427, 3416, 3423, 3399, 3443, 3423, 3422, 3396, 3394, 3423, 3420};

    /**
     * Maps an owner id to that owner's settings; null until setConfigs is called, and while it is
     * null cachePage stores nothing.
     */
    private Map<String,CacheConfig> configs;
    /**
     * Maps an owner id to a map of page id to entry. It is assigned only here, so it is non-null
     * in every method below.
     */
    private Map<String, ConcurrentHashMap<String,CacheEntry>> entries = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the JVM initializes Holder, and so creates the instance, on the first
     * getInstance call, and class initialization runs once even when the first calls are
     * concurrent.
     */
    private static class Holder {
        private static  PageCache instance = new PageCache();
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private PageCache() {
    }

    public static PageCache getInstance() {
        return PageCache.Holder.instance;
    }

    /**
     * Returns false only when an entry exists for this owner and page, its expiry is non-zero and
     * the current time is at or before that expiry. A missing owner, a missing page or a zero
     * expiry all give true.
     */
    public boolean isExpired(String owner, String page) {
        Logger.d(decode(359, 388, 9884), decode(329, 349, 3841)+owner+decode(349, 359, 2000)+page);
        CacheEntry entry = null;
        if(entries!=null){
            ConcurrentHashMap<String, CacheEntry> entryConcurrentHashMap = entries.get(owner);
            if(entryConcurrentHashMap!=null){
                entry = entryConcurrentHashMap.get(page);
                Logger.d(decode(412, 441, 2847), decode(388, 412, 1678)+entry);
            }
        }

        // The comparison is inclusive: with expiry 1000 and now exactly 1000 the page still counts
        // as fresh, and at 1001 it is expired.
        if (entry != null && entry.getExpiry() != 0) {
            long now = new Date().getTime();
            if (now <= entry.getExpiry()) {
                Logger.d(decode(458, 487, 9020), decode(441, 458, 817)+TimeUtils.formatTime(now));
                Logger.d(decode(506, 535, 3376), decode(487, 506, 1263)+TimeUtils.formatTime(entry.getExpiry()));
                return false;
            }
        }
        return true;
    }

    /**
     * Caches the page only if url is one of the owner's configured pages. page is the key the
     * entry is stored under, while url only decides whether anything is cached.
     */
    public void cachePage(String owner, String page,String url) {
        Logger.d(decode(41, 70, 4953), decode(0, 22, 9943)+owner+decode(22, 32, 2043)+page+decode(32, 41, 4372)+url);
        CacheConfig cacheConfig = (configs!=null)?configs.get(owner):null;
        boolean find = false;
        if(cacheConfig!=null){// 存在配置
            // TextUtils.equals also treats two nulls as equal, so a null url matches a null item
            // in the list.
            for(String pageItem : cacheConfig.getPages()){
                if(TextUtils.equals(pageItem,url)){
                    find = true;
                    Logger.d(decode(96, 125, 6384), decode(70, 96, 6367)+pageItem);
                    break;
                }
            }
        }
        if(find){// 匹配到url 维护页面缓存

            // Example: with ttl 300000 and the current time T, expiry is T + 300000, which is five
            // minutes later. A ttl of 0 sets expiry to now, which isExpired treats as fresh only
            // within that same millisecond.
            long expiry = new Date().getTime() + cacheConfig.getTtl();
            Logger.d(decode(144, 173, 3322), decode(125, 144, 9481)+TimeUtils.formatTime(expiry));
            CacheEntry entry = new CacheEntry(owner,page, expiry);
            if(entries!=null){// 存入缓存
                // A new inner map replaces the owner's previous one, so any page cached earlier
                // for this owner is dropped and each owner holds at most one entry at a time.
                ConcurrentHashMap<String, CacheEntry> entryConcurrentHashMap = new ConcurrentHashMap<>();
                entryConcurrentHashMap.put(page,entry);
                entries.put(owner,entryConcurrentHashMap);
                Logger.d(decode(202, 231, 9918), decode(173, 202, 858)+entries );
            }
        }
    }

    /**
     * Replaces the whole configuration, and passing null clears it. While it is null, cachePage
     * caches nothing. Entries already stored keep their expiries either way.
     */
    public void setConfigs(ConcurrentHashMap<String, CacheConfig> configs) {
        this.configs = configs;
        if(configs!=null){
            Logger.d(decode(248, 277, 4043), decode(231, 248, 5899)+configs );
        }else{
            Logger.d(decode(277, 306, 5605), decode(306, 329, 8973));
        }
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
