/*
 * Holds back a download action when the record's last download end time is within a configured
 * interval of now, and reports an event instead of forwarding the record. handle returns false,
 * letting the chain continue, when the record is null, when the per-type switch is not exactly 1,
 * or when more than the interval has passed. In the remaining case it sends one event and returns
 * true without calling the callback, so dispatch stops and the action goes no further. Both
 * settings are read by download type, and strings come from a private XOR-decoded table.
 */
package com.ss.android.downloadlib.addownload.chain;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间窗口事件处理器
 */
public class TimeWindowHandler implements DownloadHandler {

    @Override
    public boolean handle(AdDownloadRecord adModel, int opType, DownloadActionCallback callback) {
        if (adModel == null) return false;
        if (!isSettingEnabled(adModel.getDownloadType())) return false;
        // The difference below is taken in milliseconds against the raw interval setting, so with
        // the default of 300 an end time 200 ms ago is held back and one 301 ms ago passes.
        long lastDownloadEndTime = adModel.getDownloadEndTime();
        // 距该时间不超过配置的间隔则拦截，否则放行
        if (System.currentTimeMillis() - lastDownloadEndTime > getMinIntervalMillis(adModel.getDownloadType()))
            return false;
        JSONObject obj = new JSONObject();
        try {
            // A single key/value pair, and a JSONException is printed without stopping the report.
            obj.putOpt(decrypt(81, 100, 4647), decrypt(100, 113, 5350));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventReporter.getInstance().sendEventWithJson(decrypt(113, 127, 6854), obj, adModel);
        // Returning true while never calling the callback ends the action here.
        return true;
    }

    // 此处需根据settingID从配置中心获取配置值
    private long getMinIntervalMillis(int settingId) {
        // Returns the int setting, defaulting to 300, widened to long.
        return DownloadSettings.forId(settingId).getIntOr(decrypt(0, 37, 4571), 300);
    }

    // 根据传参从配置中心查询settingID对应的value，拦截总开关
    private boolean isSettingEnabled(int settingId) {
        // The switch is on only when the setting is exactly 1, and an absent setting counts as 0.
        return DownloadSettings.forId(settingId).getIntOr(decrypt(37, 81, 3568), 0) == 1;
    }

    // 按异或密钥解码字符串表中的一段
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (strings[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Segments used are 0–37, 37–81, 81–100, 100–113 and 113–127.
     */
    private static short[] strings =
            {4523, 4538, 4526, 4520, 4542, 4484, 4532, 4523, 4527, 4530, 4534, 4530, 4520, 4542, 4484, 4534, 4530, 4520, 4527, 4538, 4528, 4542, 4484, 4536, 4535, 4530, 4536, 4528, 4484, 4530, 4533, 4527, 4542, 4521, 4525, 4538, 4535, 3456, 3473,
                    3461, 3459, 3477, 3503, 3487, 3456, 3460, 3481, 3485, 3481, 3459, 3477, 3503, 3485, 3481, 3459, 3460, 3473, 3483, 3477, 3503, 3475, 3484, 3481, 3475, 3483, 3503, 3481, 3486, 3460, 3477, 3458, 3462, 3473, 3484, 3503, 3459,
                    3463, 3481, 3460, 3475, 3480, 4695, 4678, 4690, 4692, 4674, 4728, 4680, 4695, 4691, 4686, 4682, 4686, 4692, 4674, 4728, 4691, 4702, 4695, 4674, 5259, 5263, 5269, 5266, 5255, 5261, 5251, 5305, 5253, 5258, 5263, 5253, 5261,
                    6838, 6823, 6835, 6837, 6819, 6809, 6825, 6838, 6834, 6831, 6827, 6831, 6837, 6819};
}
