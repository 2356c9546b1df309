/*
 * Fills caller-supplied JSON objects with download statistics for event reporting, using keys
 * decoded from a shared XOR table. putBasicDownloadInfo writes DownloadInfo fields plus device and
 * network state. putDownloadStats and putDownloadResult call it first and then add values from the
 * AdDownloadRecord found through AdModelLoader. putDownloadStats also increments the record's
 * event count and saves the record. Most methods catch and print their own exceptions, so a failed
 * put leaves the JSON partly filled instead of propagating.
 */
package com.ss.android.downloadlib.util;

import androidx.annotation.NonNull;

import com.ss.android.socialbase.appdownloader.InstallHelper;
import com.ss.android.socialbase.appdownloader.model.DownloadRule;
import com.ss.android.socialbase.appdownloader.DownloadHelper;
import com.ss.android.socialbase.appdownloader.util.DownloadRuleFilter;
import com.ss.android.socialbase.appdownloader.util.RomInfo;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.model.AdInfoStore;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadStatsBuilder {
   /**
    * Each decodeString call site reads one slice of this table, so its start, end and key must
    * stay in step with the contents.
    */
   private static short[] encodedChars = {1987, 2012, 1993, 1986, 2035, 2009, 2014, 1984, 2035, 1986, 1987, 2008, 2035, 1993,
            2004, 1989, 2015, 2008, 1630, 1601, 1620, 1631, 1646, 1604, 1603, 1629, 3172, 3198, 3154, 3197, 3180, 3193,
            3182, 3173, 3154, 3180, 3197, 3197, 3169, 3188, 3154, 3173, 3180, 3171, 3177, 3169, 3176, 3177, 4562, 4559,
            4564, 4570, 4564, 4563, 4578, 4560, 4564, 4560, 4568, 4578, 4553, 4548, 4557, 4568, 8404, 8398, 8418, 8392,
            8397, 8409, 8412, 8393, 8408, 8418, 8409, 8402, 8394, 8403, 8401, 8402, 8412, 8409, 559, 550, 529, 572, 555,
            574, 545, 572, 570, 529, 557, 545, 544, 552, 551, 553, 7595, 7641, 8578, 459, 4212, 4206, 4162, 4200, 4211,
            4214, 4211, 4210, 4202, 4211, 4162, 4206, 4210, 4200, 4207, 4222, 4216, 4162, 4216, 4211, 4220, 4223, 4209,
            4216, 4217, 3911, 3893, 4140, 9174, 9163, 9167, 9159, 9213, 9155, 9156, 9174, 9159, 9168, 9213, 9153, 9166,
            9163, 9153, 9161, 3333, 3338, 3343, 3333, 3341, 3385, 3330, 3337, 3345, 3336, 3338, 3337, 3335, 3330, 3385,
            3349, 3343, 3356, 3331, 649, 642, 666, 643, 641, 642, 652, 649, 690, 641, 648, 643, 650, 665, 645, 5969,
            5978, 5954, 5979, 5977, 5978, 5972, 5969, 5994, 5972, 5957, 5982, 5994, 5958, 5980, 5967, 5968, 2531, 2540,
            2537, 2531, 2539, 2527, 2544, 2529, 2549, 2547, 2533, 2527, 2548, 2537, 2541, 2533, 2547, 6793, 6786, 6810,
            6787, 6785, 6786, 6796, 6793, 6834, 6813, 6792, 6815, 6798, 6792, 6787, 6809, 4186, 4177, 4169, 4176, 4178,
            4177, 4191, 4186, 4193, 4173, 4170, 4191, 4170, 4171, 4173, 9040, 9037, 9033, 9025, 9083, 9026, 9046, 9035,
            9033, 9083, 9047, 9040, 9029, 9046, 9040, 9083, 9024, 9035, 9043, 9034, 9032, 9035, 9029, 9024, 7232, 7261,
            7257, 7249, 7275, 7250, 7238, 7259, 7257, 7275, 7248, 7259, 7235, 7258, 7256, 7259, 7253, 7248, 7275, 7238,
            7249, 7239, 7233, 7257, 7249, 5542, 5537, 5545, 5548, 5535, 5555, 5556, 5537, 5556, 5557, 5555, 1401, 1406,
            1398, 1395, 1344, 1394, 1388, 1400, 5068, 5063, 5087, 5062, 5060, 5063, 5065, 5068, 5111, 5070, 5065, 5057,
            5060, 5069, 5068, 5111, 5084, 5057, 5061, 5069, 5083, 8594, 8592, 8607, 8622, 8578, 8601, 8606, 8582, 8622,
            8607, 8606, 8581, 8600, 8599, 8600, 8594, 8592, 8581, 8600, 8606, 8607, 2247, 2248, 2259, 2258, 2261, 2302,
            2258, 2257, 2244, 2244, 2245, 2302, 2261, 2248, 2252, 2244, 7148, 7137, 7137, 7122, 7150, 7138, 7139, 7139,
            7144, 7150, 7161, 7122, 7161, 7140, 7136, 7144, 6094, 6085, 6109, 6084, 6086, 6085, 6091, 6094, 6133, 6106,
            6104, 6095, 6106, 6091, 6104, 6095, 6133, 6110, 6083, 6087, 6095, 4411, 4400, 4392, 4401, 4403, 4400, 4414,
            4411, 4352, 4395, 4406, 4402, 4410, 653, 662, 653, 664, 661, 678, 667, 640, 653, 668, 650, 1179, 1165, 1162,
            1191, 1178, 1153, 1164, 1181, 1163, 5733, 5742, 5747, 5736, 5741, 5721, 5733, 5737, 5747, 5736, 5746, 5807,
            5822, 5822, 5777, 5792, 5807, 5795, 5803, 775, 780, 797, 798, 774, 795, 770, 822, 792, 796, 776, 773, 768,
            797, 784, 7745, 7763, 7748, 7767, 7789, 7746, 7763, 7750, 7770, 3858, 3869, 3864, 3857, 3883, 3866, 3861,
            3865, 3857, 5, 14, 22, 15, 13, 14, 0, 5, 62, 18, 21, 0, 21, 20, 18, 6568, 6567, 6562, 6568, 6560, 6548,
            6575, 6564, 6588, 6565, 6567, 6564, 6570, 6575, 6548, 6591, 6562, 6566, 6574, 7992, 7991, 7986, 7992, 7984,
            7940, 7999, 7988, 7980, 7989, 7991, 7988, 7994, 7999, 7940, 7976, 7986, 7969, 7998, 5865, 5884, 5867, 5876,
            5872, 5866, 5866, 5872, 5878, 5879, 5830, 5879, 5878, 5869, 5872, 5887, 5872, 5882, 5880, 5869, 5872, 5878,
            5879, 3314, 3321, 3304, 3307, 3315, 3310, 3319, 3267, 3325, 3306, 3325, 3317, 3312, 3325, 3326, 3312, 3321,
            6180, 6191, 6206, 6205, 6181, 6200, 6177, 6165, 6179, 6201, 6165, 6205, 6179, 6188, 6179};

   public static void putDownloadStats(DownloadInfo downloadInfo, JSONObject json) {
      // Nothing is written without a target object or without an ad record matching this download;
      // both cases return silently.
      if (json != null) {
         AdDownloadRecord adDownloadRecord = AdModelLoader.getInstance().findByDownloadInfo(downloadInfo);
         if (adDownloadRecord != null) {
            try {
               putBasicDownloadInfo(downloadInfo, json);
               json.putOpt(decodeString(130, 146, 9122), System.currentTimeMillis() - adDownloadRecord.getDownloadStartTime());
               // putOpt drops the entry when the value is null, so a record without start info
               // just omits this key.
               json.putOpt(decodeString(146, 165, 3430), adDownloadRecord.getDownloadStartInfo());
               json.putOpt(decodeString(165, 180, 749), downloadInfo.getCurBytes());
               json.putOpt(decodeString(180, 197, 5941), downloadInfo.getTotalBytes());
               // The count is increased and saved before it is written, so each call reports the
               // new value. For example, a record at 4 is stored and reported as 5, and every call
               // for the same download raises it again.
               adDownloadRecord.increaseEventCount();
               AdInfoStore.getInstance().save(adDownloadRecord);
               json.put(decodeString(197, 214, 2432), adDownloadRecord.getEventCount());
               long totalBytes = downloadInfo.getTotalBytes();
               long curBytes = downloadInfo.getCurBytes();
               double ratio = 0.0;
               // Guards the division. An unknown or zero total leaves the ratio at 0.0, while 25
               // of 100 bytes gives 0.25.
               if (curBytes >= 0 && totalBytes > 0) {
                  ratio = (double)curBytes / (double)totalBytes;
               }

               json.put(decodeString(214, 230, 6893), ratio);
               json.put(decodeString(230, 245, 4158), downloadInfo.getRealStatus());
               long current = System.currentTimeMillis();
               long createTimeStamp = adDownloadRecord.getCreateTime();
               long timeStamp;
               // Durations are written only when the stored time is positive, so a record without
               // a create time omits the key rather than reporting time since the epoch.
               if (createTimeStamp > 0L) {
                  timeStamp = current - createTimeStamp;
                  json.put(decodeString(245, 269, 8996), timeStamp);
               }

               // timeStamp is reused here to hold the record's start time, and the same current
               // time is used for both durations.
               timeStamp = adDownloadRecord.getStartTime();
               if (timeStamp > 0L) {
                  json.put(decodeString(269, 294, 7220), current - timeStamp);
               }

               json.putOpt(decodeString(294, 305, 5568), adDownloadRecord.getExtraTag());
               json.putOpt(decodeString(305, 313, 1311), adDownloadRecord.getExtraLabel());
               json.put(decodeString(313, 334, 5032), adDownloadRecord.getExtra());
               // Booleans in this class are mostly encoded as 1 for true and 2 for false, not 0
               // and 1.
               json.put(decodeString(334, 355, 8689), DownloadHelper.getInstance().isFeatureEnabled() ? 1 : 2);
               json.put(decodeString(355, 371, 2209), downloadInfo.getFirstSpeedTime());
               json.put(decodeString(371, 387, 7053), downloadInfo.getAllConnectTime());
               json.put(decodeString(387, 408, 6058), downloadInfo.getDownloadPrepareTime());
               // The total is the sum of three phase times read from DownloadInfo. For example,
               // 5000 + 300 + 200 gives 5500.
               json.put(decodeString(408, 421, 4447), downloadInfo.getRealDownloadTime() + downloadInfo.getAllConnectTime() + downloadInfo.getDownloadPrepareTime());
            } catch (Throwable e) {
               e.printStackTrace();
            }

         }
      }
   }

   public static JSONObject putAppVersionInfo(@NonNull JSONObject json, AdModel ad) {
      // The decoded pattern is applied as a regex to the ROM name to form the JSON key. The
      // version code is still looked up with the unmodified ROM name.
      String pattern = decodeString(127, 129, 3867);
      String replacement = decodeString(129, 130, 4211);
      CommonUtils.putJsonSafely(json, RomInfo.getRomName().replaceAll(pattern, replacement), CommonUtils.getInstalledVersionCode(DownloadConfigHolder.getContext(), RomInfo.getRomName()));
      return json;
   }

   public static void putBasicDownloadInfo(DownloadInfo downloadInfo, JSONObject json) {
      try {
         if (downloadInfo != null) {
            // putOpt skips null values, so a download without a title, path or name simply omits
            // those keys.
            json.putOpt(decodeString(421, 432, 761), downloadInfo.getTotalBytes());
            json.putOpt(decodeString(432, 441, 1272), downloadInfo.getCurBytes());
            json.putOpt(decodeString(441, 452, 5638), downloadInfo.getChunkCount());
            json.putOpt(decodeString(452, 460, 5838), downloadInfo.getTitle());
            json.putOpt(decodeString(460, 475, 873), downloadInfo.getNetworkQuality());
            json.putOpt(decodeString(475, 484, 7730), downloadInfo.getSavePath());
            json.putOpt(decodeString(484, 493, 3956), downloadInfo.getName());
            json.putOpt(decodeString(493, 508, 97), downloadInfo.getRealStatus());
            // Here the record is looked up by download id, whereas the other methods use
            // findByDownloadInfo.
            AdDownloadRecord record = AdModelLoader.getInstance().getAdById(downloadInfo.getId());
            if (record != null) {
               json.putOpt(decodeString(508, 527, 6603), record.getDownloadStartTime());
               json.putOpt(decodeString(527, 546, 8027), record.getDownloadStartInfo());
            }
         }

         // These device-level flags are written even when downloadInfo is null.
         json.putOpt(decodeString(546, 569, 5785), DownloadHelper.getInstance().isFeatureEnabled() ? 1 : 2);
         json.putOpt(decodeString(569, 586, 3228), DownloadUtils.isNetworkConnected(DownloadConfigHolder.getContext()) ? 1 : 2);
         json.putOpt(decodeString(586, 601, 6218), DownloadUtils.isWifiConnected(DownloadConfigHolder.getContext()) ? 1 : 2);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void putDownloadResult(DownloadInfo downloadInfo, JSONObject json) {
      try {
         putBasicDownloadInfo(downloadInfo, json);
         AdDownloadRecord adDownloadRecord = AdModelLoader.getInstance().findByDownloadInfo(downloadInfo);
         // Without an ad record, only the basic info is added.
         if (adDownloadRecord == null) {
            return;
         }

         json.put(decodeString(64, 82, 8381), adDownloadRecord.isRetrying() ? 1 : 2);
         putAdRecordFlags(adDownloadRecord, json);
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   public static void putDownloadTrackInfo(JSONObject json, int id) {
      if (json == null) {
         return;
      }
      // Each array entry is a rule name looked up in DownloadRuleFilter, and names with no rule
      // are skipped. The JSON key is the name after a regex replace, and the value joins the rule
      // key and value with a decoded separator. A single failing entry stops the rest of the loop
      // because one try wraps it all.
      JSONArray filters = DownloadSettings.forId(id).getJsonArray(decodeString(82, 98, 590));
      if (filters != null) {
         try {
            for (int i = 0; i < filters.length(); i++) {
               String filter = filters.getString(i);
               DownloadRule ruleItem = DownloadRuleFilter.findRule(filter);
               if (ruleItem != null) {
                  json.put(filter.replaceAll(decodeString(98, 100, 7671), decodeString(100, 101, 8669)),
                        ruleItem.getKey() + decodeString(101, 102, 404) + ruleItem.getValue());
               }
            }
         } catch (Throwable e) {
            e.printStackTrace();
         }
      }
      // Runs even when the filter array is absent or the loop failed; any error here is dropped
      // without printing.
      try {
         boolean enabled = InstallHelper.isInstallPermissionGranted(DownloadSdk.getAppContext());
         json.put(decodeString(102, 127, 4125), enabled ? 1 : 2);
      } catch (Throwable e) {
         // best effort only
      }
   }

   public static JSONObject putAdInfo(@NonNull JSONObject json, AdModel ad) {
      String fallback = decodeString(0, 18, 1964);
      // The ad's extra JSON text and a decoded fallback are passed together to joinStrings, and a
      // null extra puts null in the first slot.
      String value = CommonUtils.joinStrings(new String[]{ad.getExtra() == null ? null : ad.getExtra().toString(), fallback});
      CommonUtils.putJsonSafely(json, decodeString(18, 26, 1585), value);
      return json;
   }

   public static void putAdRecordFlags(AdDownloadRecord record, JSONObject json) {
      if (json == null) {
         return;
      }

      // A null record or a null JSON object makes this a no-op.
      if (record == null) {
         return;
      }

      try {
         // Unlike most flags in this class, this one is encoded as 1 and 0.
         json.put(decodeString(26, 48, 3085), record.isFlagSet() ? 1 : 0);
         json.put(decodeString(48, 64, 4541), record.getFlagExtra());
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   // Decodes the slice [start, end) of the table by XOR-ing each entry with the key.
   private static String decodeString(int start, int end, int key) {
      char[] data = new char[end - start];
      int i = 0;

      while(i < end - start) {
         // Same XOR decoding as in the settings helper: the low 16 bits become one char, and a
         // negative span throws.
         data[i] = (char)(encodedChars[start + i] ^ key);
         ++i;
      }

      return new String(data);
   }
}
