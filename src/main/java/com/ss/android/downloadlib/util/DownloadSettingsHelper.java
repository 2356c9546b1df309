/*
 * Reads typed setting values from a per-id DownloadSettings, from one built from a model's JSON,
 * or from the global JSON in DownloadConfigHolder.getSettings(). Each lookup key is decoded at
 * call time from a shared XOR table. getSettingsForAd and getModelSettings choose which source
 * applies to a model. The int and long getters turn a stored 1 into true and fall back to 0 or a
 * fixed default when the key is absent.
 */
package com.ss.android.downloadlib.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import org.json.JSONObject;

public class DownloadSettingsHelper {
   /**
    * Holds several key strings back to back, and each getter passes its own start, end and key to
    * decodeString. Any edit here must keep every slice boundary used below in step.
    */
   private static short[] encodedChars = {9749, 9754, 9747, 9751, 9752, 9769, 9755, 9759, 9752, 9769, 9759, 9752, 9733, 9730,
            9751, 9754, 9754, 9769, 9733, 9759, 9740, 9747, 7856, 7853, 7841, 7856, 7847, 7867, 7860, 7865, 7818, 7846,
            7841, 7866, 7847, 7860, 7858, 7856, 7818, 7845, 7856, 7847, 7864, 7868, 7846, 7846, 7868, 7866, 7867, 7818,
            7845, 7860, 7841, 7869, 7818, 7841, 7852, 7845, 7856, 6154, 6159, 2472, 2479, 2484, 2473, 2490, 2492, 2494,
            2436, 2486, 2482, 2485, 2436, 2472, 2482, 2465, 2494, 5535, 5520, 5505, 5542, 5527, 5526, 5517, 5520, 5535,
            5520, 5530, 5528, 5517, 5520, 5526, 5527, 5542, 5528, 5527, 5515, 514, 531, 519, 513, 535, 557, 512, 535,
            513, 535, 512, 516, 535, 557, 541, 540, 557, 517, 539, 532, 539, 9600, 9607, 9607, 9600, 9652, 9605, 9614,
            9614, 9615, 9652, 9625, 9614, 9605, 9610, 9606, 9614, 9652, 9610, 9627, 9600, 2261, 2266, 2259, 2263, 2264,
            2281, 2256, 2259, 2242, 2261, 2270, 2281, 2263, 2246, 2269, 2281, 2270, 2259, 2263, 2258, 2281, 2242, 2271,
            2267, 2259, 2281, 2265, 2243, 2242, 7309, 7319, 7355, 7297, 7306, 7301, 7302, 7304, 7297, 7355, 7319, 7312,
            7301, 7318, 7312, 7355, 7309, 7306, 7319, 7312, 7301, 7304, 7304, 7355, 7301, 7299, 7301, 7309, 7306, 3121,
            3126, 3107, 3120, 3126, 3101, 3115, 3116, 3121, 3126, 3107, 3118, 3118, 3101, 3115, 3116, 3126, 3111, 3120,
            3124, 3107, 3118, 4384, 4399, 4390, 4386, 4397, 4380, 4389, 4390, 4407, 4384, 4395, 4380, 4386, 4403, 4392,
            4380, 4400, 4404, 4394, 4407, 4384, 4395, 5803, 5792, 5821, 5809, 5786, 5804, 5803, 5814, 5809, 5796, 5801,
            5801, 5786, 5800, 5804, 5803, 5786, 5804, 5803, 5809, 5792, 5815, 5811, 5796, 5801, 4999, 5000, 4993, 4997,
            5002, 5051, 5015, 5012, 4997, 4999, 4993, 5051, 4998, 4993, 4994, 5003, 5014, 4993, 5051, 4992, 5003, 5011,
            5002, 5000, 5003, 4997, 4992, 5051, 5015, 5011, 5005, 5008, 4999, 5004, 8691, 8700, 8693, 8689, 8702, 8655,
            8675, 8672, 8689, 8691, 8693, 8655, 8675, 8679, 8697, 8676, 8691, 8696, 8798, 8785, 8792, 8796, 8787, 8802,
            8796, 8781, 8781, 8802, 8798, 8796, 8798, 8789, 8792, 8802, 8793, 8788, 8783};

   public static boolean isDownloaderSettingTrue(int id) {
      // A missing key yields 0, so the result is true only when the stored int is exactly 1.
      return DownloadSettings.forId(id).getIntOr(decodeString(317, 336, 8765), 0) == 1;
   }

   public static long getDownloaderLongSetting(int id) {
      return DownloadSettings.forId(id).getLongOr(decodeString(61, 77, 2523), 0L);
   }

   @NonNull
   public static DownloadSettings getModelDownloaderSettings(DownloadModel downloadModel) {
      // The JSON passed on may be null, either for a null model or for an ad model when no ad
      // settings object exists.
      return DownloadSettings.forSettings(getModelSettings(downloadModel));
   }

   public static JSONObject getModelSettings(DownloadModel model) {
      if (model == null) {
         return null;
      } else {
         // Ad models skip their own settings JSON and use the shared ad settings object instead.
         return model.isAd() ? getAdSettings() : model.getDownloadSettings();
      }
   }

   public static boolean isGlobalSettingEnabled() {
      // optInt gives 0 for a missing key, so only a stored 1 enables this.
      return DownloadConfigHolder.getSettings().optInt(decodeString(167, 196, 7396)) == 1;
   }

   @Nullable
   public static JSONObject getAdSettings() {
      return DownloadConfigHolder.getSettings().optJSONObject(decodeString(59, 61, 6251));
   }

   public static int getModelDownloaderSettingInt(@NonNull DownloadModel model) {
      return getDownloaderSettingInt(getModelDownloaderSettings(model));
   }

   public static boolean isDownloaderLongFlagSet(int id) {
      return DownloadSettings.forId(id).getLongOr(decodeString(218, 240, 4419), 0L) == 1L;
   }

   public static boolean isAdDownloadEnabled(AdModel ad) {
      // The stored flag must equal 1 and the model must also report isAd(). The settings source is
      // chosen by getSettingsForAd.
      return getSettingsForAd(ad).getIntOr(decodeString(97, 118, 626), 0) == 1 && ad.isAd();
   }

   public static long getDefaultTimeoutMs() {
      long value = DownloadConfigHolder.getSettings().optLong(decodeString(196, 218, 3138));
      // A missing key and a stored 0 both come back as 0, and either falls back to 300000 ms. A
      // negative stored value is returned as is.
      return value == 0L ? 300000L : value;
   }

   public static boolean isSettingsEnabled(DownloadSettings settings) {
      // A null settings object counts as disabled.
      return settings != null && settings.getIntOr(decodeString(118, 138, 9707), 0) == 1;
   }

   public static long getDownloaderDelayMs(int id) {
      // Unlike the other per-id getters, the fallback here is 800 ms rather than 0.
      return DownloadSettings.forId(id).getLongOr(decodeString(138, 167, 2230), 800L);
   }

   public static boolean isDownloaderLongSettingTrue(int id) {
      return DownloadSettings.forId(id).getLongOr(decodeString(265, 299, 5092), 0L) == 1L;
   }

   public static boolean isDownloaderReady() {
      return DownloadSettings.defaultInstance().isEnabled(decodeString(77, 97, 5625));
   }

   @NonNull
   public static DownloadSettings getSettingsForAd(AdModel ad) {
      // The checks run in order: a null ad gets the defaults, then a nonzero download type wins,
      // then the ad flag, then the model's own JSON. For example, an ad with download type 3 reads
      // DownloadSettings.forId(3), not the shared ad settings.
      if (ad == null) {
         return DownloadSettings.defaultInstance();
      } else if (ad.getDownloadType() != 0) {
         return DownloadSettings.forId(ad.getDownloadType());
      } else if (ad.isAd()) {
         return DownloadSettings.forSettings(getAdSettings());
      } else if (ad.getDownloadSettings() != null) {
         return DownloadSettings.forSettings(ad.getDownloadSettings());
      } else {
         return DownloadSettings.defaultInstance();
      }
   }

   public static double getDownloaderDoubleSetting(int id) {
      return DownloadSettings.forId(id).getDoubleOr(decodeString(0, 22, 9846), 0.0D);
   }

   public static long getDefaultDelayMs() {
      long value = DownloadConfigHolder.getSettings().optLong(decodeString(240, 265, 5829));
      // As with the timeout, 0 or an absent key becomes the 10000 ms default.
      return value == 0L ? 10000L : value;
   }

   public static boolean isDownloaderFlagOn(int id) {
      return DownloadSettings.forId(id).getIntOr(decodeString(299, 317, 8592), 0) == 1;
   }

   public static int getDownloaderSettingInt(@NonNull DownloadSettings setting) {
      return setting.getIntOr(decodeString(22, 59, 7893), 0);
   }

   // Decodes the slice [start, end) of the table by XOR-ing each entry with the key.
   private static String decodeString(int start, int end, int key) {
      char[] data = new char[end - start];
      int i = 0;

      while(i < end - start) {
         // The XOR is done on ints and cast back to char, so only the low 16 bits remain. A
         // negative span makes the array allocation throw.
         data[i] = (char)(encodedChars[start + i] ^ key);
         ++i;
      }

      return new String(data);
   }
}
