/*
 * Loads ad network credentials and ad-unit groupings from per-app SharedPreferences and caches the
 * parsed results in two static maps. Stored values are decrypted first unless they start with one
 * of two marker characters. loadConfig must run before the getters, which only read those maps:
 * parseConfigs fills adConfigs keyed by network name, and parseGroups fills groupsByType keyed by
 * category id. Each entry is tagged with an icon and label chosen from its name. setPriorityByName
 * changes cached creatives in place, and every string literal is rebuilt from XOR-masked slices of
 * encodedStrings by strval.
 */
package app.adtest.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.mtesttools.base.AdTypeNames;
import com.example.adtesttool.R;

import app.model.AdGroup;
import app.model.AdInfo;
import app.model.Category;
import app.model.Creative;
import mediation.sdk.core.util.CryptoKeys;
import mediation.sdk.core.util.CryptoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告配置存储类 - 管理广告配置数据
 */
public class AdConfigStore {
    // 广告配置缓存
    public static Map<String, AdInfo> adConfigs;

    // 分组数据缓存
    public static Map<Integer, List<Category>> groupsByType;

    static {
        // Both caches start empty, so before any load getConfigList returns an empty list while
        // getGroupList returns null.
        adConfigs = new HashMap<>();
        groupsByType = new HashMap<>();
    }

    /**
     * Sets a display label and mipmap icon on a network config from its extra, which holds the
     * network key. The hash code narrows the name to one candidate and equals confirms it, since
     * unrelated strings can share a hash. A match yields an index from 0 to 8 that the second
     * switch turns into a label and icon. Null info or an empty extra leaves the object untouched.
     */
    private static void applyChannelIcon(AdInfo info) {
        if (info == null || TextUtils.isEmpty(info.getExtra())) {
            return;
        }
        String channel = info.getExtra();
        int index = -1;
        switch (channel.hashCode()) {
            case -1128782217:
                if (channel.equals(strval(48, 54, 2274))) {
                    index = 8;
                }
                break;
            case -995541405:
                if (channel.equals(strval(42, 48, 5281))) {
                    index = 2;
                }
                break;
            case -902468465:
                if (channel.equals(strval(36, 42, 3124))) {
                    index = 7;
                }
                break;
            case 3432:
                if (channel.equals(strval(34, 36, 123))) {
                    index = 6;
                }
                break;
            case 102199:
                if (channel.equals(strval(31, 34, 5669))) {
                    index = 0;
                }
                break;
            case 92668925:
                if (channel.equals(strval(26, 31, 6396))) {
                    index = 1;
                }
                break;
            case 93498907:
                if (channel.equals(strval(21, 26, 3917))) {
                    index = 5;
                }
                break;
            case 111433589:
                if (channel.equals(strval(16, 21, 7049))) {
                    index = 4;
                }
                break;
            case 1126045977:
                if (channel.equals(strval(7, 16, 1151))) {
                    index = 3;
                }
                break;
            default:
                break;
        }
        String description;
        int icon;
        
        // An unmatched name keeps index -1 and falls to default: the raw key becomes the label and
        // the generic custom icon is used, so unknown networks still display.
        switch (index) {
            case 0:
                description = strval(89, 92, 8921);
                icon = R.mipmap.ttt_icon_gdt;
                break;
            case 1:
                description = strval(84, 89, 2408);
                icon = R.mipmap.ttt_icon_admob;
                break;
            case 2:
                description = strval(81, 84, 5270);
                icon = R.mipmap.ttt_icon_pangle;
                break;
            case 3:
                description = strval(72, 81, 0);
                icon = R.mipmap.ttt_icon_mintegral;
                break;
            case 4:
                description = strval(67, 72, 8169);
                icon = R.mipmap.ttt_icon_unity;
                break;
            case 5:
                description = strval(65, 67, 3344);
                icon = R.mipmap.ttt_icon_baidu;
                break;
            case 6:
                description = strval(63, 65, 1091);
                icon = R.mipmap.ttt_icon_ks;
                break;
            case 7:
                description = strval(57, 63, 6120);
                icon = R.mipmap.ttt_icon_sigmob;
                break;
            case 8:
                description = strval(54, 57, 9959);
                icon = R.mipmap.ttt_icon_klevin;
                break;
            default:
                description = info.getExtra();
                icon = R.mipmap.ttt_icon_custom;
                break;
        }
        info.setDescription(description);
        // The icon resource id is stored through setCount, so readers of this AdInfo must treat
        // count as a drawable id.
        info.setCount(icon);
    }
    
    /**
     * 根据渠道名称设置图标
     * @param creative 创意对象
     */
    private static void applyNetworkIcon(Creative creative) {
        // Same lookup as applyChannelIcon but keyed on the creative's title, which parseGroups
        // fills from each creative entry; adding a network means editing both tables.
        if (creative == null || TextUtils.isEmpty(creative.getTitle())) {
            return;
        }
        String channel = creative.getTitle();
        int index = -1;
        switch (channel.hashCode()) {
            case -1128782217:
                if (channel.equals(strval(133, 139, 2186))) {
                    index = 8;
                }
                break;
            case -995541405:
                if (channel.equals(strval(127, 133, 6468))) {
                    index = 2;
                }
                break;
            case -902468465:
                if (channel.equals(strval(121, 127, 8186))) {
                    index = 7;
                }
                break;
            case 3432:
                if (channel.equals(strval(119, 121, 6985))) {
                    index = 6;
                }
                break;
            case 102199:
                if (channel.equals(strval(116, 119, 2217))) {
                    index = 0;
                }
                break;
            case 92668925:
                if (channel.equals(strval(111, 116, 9215))) {
                    index = 1;
                }
                break;
            case 93498907:
                if (channel.equals(strval(106, 111, 7860))) {
                    index = 5;
                }
                break;
            case 111433589:
                if (channel.equals(strval(101, 106, 9433))) {
                    index = 4;
                }
                break;
            case 1126045977:
                if (channel.equals(strval(92, 101, 8671))) {
                    index = 3;
                }
                break;
            default:
                break;
        }
        // The roles are swapped relative to applyChannelIcon: the icon id goes into size and the
        // label into imageUrl. Default again falls back to the title and the custom icon.
        int size;
        String imageUrl;
        
        switch (index) {
            case 0:
                size = R.mipmap.ttt_icon_gdt;
                imageUrl = strval(174, 177, 5550);
                break;
            case 1:
                size = R.mipmap.ttt_icon_admob;
                imageUrl = strval(169, 174, 2373);
                break;
            case 2:
                size = R.mipmap.ttt_icon_pangle;
                imageUrl = strval(166, 169, 8782);
                break;
            case 3:
                size = R.mipmap.ttt_icon_mintegral;
                imageUrl = strval(157, 166, 8379);
                break;
            case 4:
                size = R.mipmap.ttt_icon_unity;
                imageUrl = strval(152, 157, 867);
                break;
            case 5:
                size = R.mipmap.ttt_icon_baidu;
                imageUrl = strval(150, 152, 5315);
                break;
            case 6:
                size = R.mipmap.ttt_icon_ks;
                imageUrl = strval(148, 150, 9524);
                break;
            case 7:
                size = R.mipmap.ttt_icon_sigmob;
                imageUrl = strval(142, 148, 6067);
                break;
            case 8:
                size = R.mipmap.ttt_icon_klevin;
                imageUrl = strval(139, 142, 5040);
                break;
            default:
                size = R.mipmap.ttt_icon_custom;
                imageUrl = creative.getTitle();
                break;
        }
        creative.setSize(size);
        creative.setImageUrl(imageUrl);
    }
    /**
     * Rebuilds both caches from SharedPreferences named by a fixed prefix plus the mediation SDK's
     * app id, so each app id reads its own store. A missing or empty value leaves the matching
     * cache as it was.
     */
    public static void loadConfig(Context context) {

        // 从SharedPreferences读取持久化的广告配置
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(strval(280, 296, 2013) + GMMediationAdSdk.getAppId(), Context.MODE_PRIVATE);

        // One try covers both loads, so if the network config fails to decrypt or parse, the group
        // data is never read. All errors are swallowed, and callers cannot tell a failed load from
        // an empty one.
        try {
            // 加载广告平台配置
            String adConfig = preferences.getString(strval(296, 309, 4320), "");
            if (!TextUtils.isEmpty(adConfig)) {
                // 判断是否为加密数据
                if (!adConfig.startsWith(strval(309, 310, 2794)) && !adConfig.startsWith(strval(310, 311, 5))) {
                    adConfig = CryptoUtils.decrypt(adConfig, CryptoKeys.decodeValue());
                }
                JSONObject configObj = new JSONObject(adConfig);
                // parseConfigs clears adConfigs before filling it, so a successfully parsed value
                // replaces all earlier entries.
                parseConfigs(configObj);
            }

            // 加载分组配置数据
            String adsInfo = preferences.getString(strval(311, 319, 6145), "");
            if (!TextUtils.isEmpty(adsInfo)) {
                // 判断是否为加密数据
                if (!adsInfo.startsWith(strval(319, 320, 1350)) && !adsInfo.startsWith(strval(320, 321, 5561))) {
                    adsInfo = CryptoUtils.decrypt(adsInfo, CryptoKeys.decodeValue());
                }
                JSONArray adsArray = new JSONArray(adsInfo);
                // parseGroups clears groupsByType first and can throw partway through, which would
                // leave the cache holding only the categories read so far.
                parseGroups(adsArray);
            }

        } catch (Exception e) {
            // 解析失败时忽略
        }
    }
    
    /**
     * 解析分组数据
     */
    private static void parseGroups(JSONArray adsArray) throws JSONException {
        // Turns each array element into a Category with its creatives and appends it to
        // groupsByType under the category id. Categories sharing an id end up in one list in array
        // order. A null array leaves the cache unchanged.
        if (adsArray == null) {
            return;
        }
        
        groupsByType.clear();
        int length = adsArray.length();
        
        for (int i = 0; i < length; i++) {
            // getJSONObject throws JSONException for an element that is not an object, which
            // aborts the rest of the load in loadConfig.
            JSONObject typeObj = adsArray.getJSONObject(i);
            Category category = null;
            if (typeObj != null) {
                category = new Category();
                category.setName(typeObj.optString(strval(177, 183, 7349)));
                category.setId(typeObj.optInt(strval(183, 191, 8937)));
                
                JSONArray creativeArray = typeObj.optJSONArray(strval(191, 203, 3216));
                List<Creative> creatives = new ArrayList<>();
                // A missing creative array gives the category an empty item list.
                if (creativeArray != null) {
                    for (int j = 0; j < creativeArray.length(); j++) {
                        JSONObject creativeObj = creativeArray.getJSONObject(j);
                        Creative creative = new Creative();
                        // optString and optInt give "" and 0 for absent fields, so a partial entry
                        // still becomes a creative.
                        creative.setTitle(creativeObj.optString(strval(203, 211, 7551)));
                        creative.setRank(creativeObj.optInt(strval(211, 220, 3501)));
                        creative.setPlaceholder(creativeObj.optInt(strval(220, 229, 2496)));
                        creative.setLink(creativeObj.optString(strval(229, 240, 1706)));
                        creative.setType(creativeObj.optInt(strval(240, 256, 4135)));
                        creative.setDuration(creativeObj.optInt(strval(256, 267, 5892)));
                        // Each creative carries its parent's id in height and its name in
                        // categoryName, so it can be traced back to its category outside the list.
                        creative.setHeight(category.getId());
                        creative.setCategoryName(category.getName());
                        applyNetworkIcon(creative);
                        creatives.add(creative);
                    }
                }
                // 对创意进行排序
                Collections.sort(creatives);
                category.setItems(creatives);
            }
            if (category != null) {
                int type = category.getId();
                List<Category> group = groupsByType.get(type);
                if (group == null) {
                    group = new ArrayList<>();
                }
                group.add(category);
                // put runs even for an existing list; it then just stores the same reference
                // again.
                groupsByType.put(type, group);
            }
        }
    }
    
    /**
     * 解析广告配置数据
     */
    private static void parseConfigs(JSONObject configObj) {
        // Builds one AdInfo for each top-level key whose value is a JSON object, taking its two
        // string fields; keys holding other value types are skipped. The key becomes both the map
        // key and the entry's extra, which drives applyChannelIcon.
        if (configObj == null) {
            return;
        }
        
        adConfigs.clear();
        Iterator<String> keys = configObj.keys();
        
        if (keys != null) {
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject countryConfig = configObj.optJSONObject(key);
                
                if (countryConfig != null) {
                    // Missing fields give empty strings rather than null.
                    String appId = countryConfig.optString(strval(267, 273, 6102));
                    String appKey = countryConfig.optString(strval(273, 280, 6231));
                    AdInfo adConfig = new AdInfo(appId, appKey);
                    adConfig.setExtra(key);
                    applyChannelIcon(adConfig);
                    adConfigs.put(key, adConfig);
                }
            }
        }
    }


    /**
     * Wraps each category list in an AdGroup named from AdTypeNames plus a fixed suffix. Returns
     * null, not an empty list, when nothing is loaded. Order follows HashMap iteration, so it need
     * not match id order.
     */
    public static List<AdGroup> getGroupList() {
        if (groupsByType == null || groupsByType.size() == 0) {
            return null;
        }
        List<AdGroup> groupList = new ArrayList<>();
        Set<Integer> keys = groupsByType.keySet();
        for (Integer key : keys) {
            // Category id 9 is never listed, though setPriorityByName still searches its
            // creatives.
            if (key == 9){
                continue;
            }
            AdGroup adGroup = new AdGroup();
            adGroup.setIndex(key);
            adGroup.setName(AdTypeNames.getName(key) + strval(5, 7, 2561));
            adGroup.setItems(groupsByType.get(key));
            groupList.add(adGroup);
        }
        return groupList;
    }

    /**
     * Gives the first creative whose link equals name, searching all cached categories, the given
     * weight and then stops, so later creatives with the same link are not touched. A priority of
     * 0 or an empty cache does nothing, and name must be non-null because equals is called on it.
     * Weights live only in memory and are lost when loadConfig reparses the group data.
     */
    public static void setPriorityByName(String name, int priority){
        if (groupsByType == null || groupsByType.size() == 0  || priority == 0) {
            return;
        }
        Set<Integer> keys = groupsByType.keySet();
        for (Integer key : keys) {
            List<Category> categories = groupsByType.get(key);
            if (categories != null && categories.size() > 0) {
                for (Category category : categories) {
                    if (category != null && category.getItems() != null){
                        List<Creative> creatives = category.getItems();
                        for (Creative creative : creatives) {
                            if (name.equals(creative.getLink())){
                                creative.setWeight(priority);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取广告配置列表
     * @return 广告配置列表
     */
    public static List<AdInfo> getConfigList() {
        // Copies the cached configs into a new list in HashMap iteration order. The list is empty,
        // not null, before a load or when the store held no networks.
        if (adConfigs == null) {
            return null;
        }
        List<AdInfo> configList = new ArrayList<>();
        Set<String> keys = adConfigs.keySet();
        for (String key : keys) {
            AdInfo adConfig = adConfigs.get(key);
            if (adConfig != null) {
                configList.add(adConfig);
            }
        }
        return configList;
    }

    /**
     * 获取设备IMEI
     * @param context 上下文
     * @return 设备IMEI，如果获取失败则返回null
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        try {
            // The service name is decoded at run time. The cast and the getDeviceId call sit
            // inside the try, so a missing permission or any other Throwable yields null, as does
            // a null manager.
            TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(strval(0, 5, 1372));
            if (phoneManager != null){
                return phoneManager.getDeviceId();
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Backing data for strval: all strings of this class laid end to end, each read back as a
     * half-open slice and unmasked with its own key.
     */
    private static short[] encodedStrings = {1324, 1332, 1331, 1330, 1337, 21630, 24139, 1042, 1046, 1041, 1035, 1050,
            1048, 1037, 1054, 1043, 7164, 7143, 7136, 7165, 7152, 3887, 3884, 3876, 3881, 3896, 6301, 6296, 6289, 6291,
            6302, 5698, 5697, 5713, 16, 8, 3143, 3165, 3155, 3161, 3163, 3158, 5329, 5312, 5327, 5318, 5325, 5316, 2185,
            2190, 2187, 2196, 2187, 2188, 18655, 29960, -21627, 6075, 6017, 6031, 6021, 6023, 6026, 23464, 26120, 31598,
            21430, 8124, 8071, 8064, 8093, 8080, 77, 105, 110, 116, 101, 103, 114, 97, 108, 28393, 18663, 24996, 2345,
            2316, 2309, 2311, 2314, 28097, -19690, 20126, 8626, 8630, 8625, 8619, 8634, 8632, 8621, 8638, 8627, 9388,
            9399, 9392, 9389, 9376, 7894, 7893, 7901, 7888, 7873, 9118, 9115, 9106, 9104, 9117, 2254, 2253, 2269, 6946,
            6970, 8073, 8083, 8093, 8087, 8085, 8088, 6452, 6437, 6442, 6435, 6440, 6433, 2273, 2278, 2287, 2300, 2275,
            2276, 32136, 16479, -24878, 6112, 6106, 6100, 6110, 6108, 6097, 31455, 18303, 25277, 19045, 822, 781, 778,
            791, 794, 8438, 8402, 8405, 8399, 8414, 8412, 8393, 8410, 8407, 22577, 32319, 22396, 2308, 2337, 2344, 2346,
            2343, 23222, -31647, 31209, 7367, 7388, 7361, 7402, 7388, 7377, 8859, 8832, 8861, 8886, 8861, 8848, 8857,
            8844, 3313, 3316, 3326, 3279, 3298, 3321, 3300, 3279, 3315, 3327, 3326, 3318, 7454, 7451, 7441, 7456, 7441,
            7454, 7442, 7450, 3521, 3522, 3532, 3529, 3570, 3550, 3522, 3551, 3545, 2483, 2472, 2479, 2487, 2463, 2483,
            2479, 2482, 2484, 1739, 1742, 1732, 1781, 1753, 1734, 1733, 1758, 1781, 1731, 1742, 4181, 4162, 4182, 4216,
            4165, 4174, 4163, 4163, 4174, 4169, 4160, 4216, 4179, 4190, 4183, 4162, 5995, 6006, 5997, 5987, 5997, 5994,
            5979, 6000, 6013, 6004, 5985, 6071, 6054, 6054, 6025, 6079, 6066, 6198, 6183, 6183, 6152, 6204, 6194, 6190,
            1961, 1961, 1922, 1966, 1977, 1974, 1922, 1966, 1976, 1961, 1961, 1972, 1971, 1978, 1966, 1922, 4225, 4228,
            4238, 4287, 4233, 4238, 4233, 4244, 4287, 4227, 4239, 4238, 4230, 2737, 126, 6259, 6248, 6261, 6238, 6242,
            6254, 6255, 6247, 1309, 5570};

    /**
     * Rebuilds the string in encodedStrings[startIndex, endIndex) by XOR-ing each entry with key
     * and keeping the low 16 bits as a char. For example, strval(5, 7, 2561) gives a two-character
     * string from entries 5 and 6. Equal indices give an empty string, and an endIndex past the
     * array throws.
     */
    private static String strval(int startIndex, int endIndex, int key) {
        char[] charArray = new char[endIndex - startIndex];
        for (int i = 0; i < endIndex - startIndex; ++i) {
            charArray[i] = (char) (encodedStrings[startIndex + i] ^ key);
        }
        return new String(charArray);
    }
}
