/*
 * Caches the current process name, builds a per-process suffix from a digest of that name, and
 * copies a plugin file from the app's assets to a destination file. copyAssetPlugin also writes an
 * info file that holds a version and a signature. getProcessName fills the shared static
 * processName. addDigest only appends anything after processName has been filled; before that it
 * returns its input unchanged. copyAssetPlugin either copies the asset as-is or XORs it with a
 * configured key from byte 64 onward, and it throws if nothing was written.
 */
package com.qq.e.comm.managers.plugin;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.qq.e.comm.constants.CustomPkgConstants;
import com.qq.e.comm.constants.Sig;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.GDTLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

class PluginAssetManager {
  /**
   * Written only by getProcessName and read by addDigest. It is volatile, and both methods that
   * touch it are synchronized on the class.
   */
  private static volatile String processName;
  private static short[] ENCODED_STRINGS = {64, 66, 85, 72, 87, 72, 85, 88, 8028, 9423, 9266, 9275, 9290, 1197, 1196, 1214, 1237,
      1216, 3208, 3211, 3227, 3248, 3231, 3203, 3226, 3208, 3206, 3201, 6784, 6787, 6803, 6790, 6787, 6801, 6869,
      6857, 6797, 6790, 6805, 2515, 2512, 2496, 2539, 2500, 2520, 2497, 2515, 2525, 2522, 2161, 2162, 2146, 2167,
      2162, 2144, 2084, 2104, 2172, 2167, 2148, 7030, 7030, 7030, 7030, 7030, 6799, 6798, 6812, 6903, 6882, 4234,
      4278, 4271, 4285, 4275, 4276, 4346, 4266, 4264, 4287, 4266, 4283, 4264, 4287, 4346, 4284, 4283, 4275, 4278,
      4287, 4286, 25505, 20101, 21203, -28914, 22850, -29354};

  /**
   * Builds a string of i2 - i chars by XORing each short in ENCODED_STRINGS[i..i2) with i3. Each
   * class in this package uses the same scheme over its own table.
   */
  private static String decodeString(int i, int i2, int i3) {
    char[] cArr = new char[(i2 - i)];
    int i4 = 0;
    while (i4 < i2 - i) {
      cArr[i4] = (char) (ENCODED_STRINGS[i + i4] ^ i3);
      i4++;
    }
    return new String(cArr);
  }

  /**
   * Returns str unchanged when str is empty or no process name has been cached yet. Otherwise it
   * appends a separator, which is skipped when the process name already ends with a particular
   * char, and then the encoded digest of the process name.
   */
  public static synchronized String addDigest(String str) {
    if (TextUtils.isEmpty(str)) {
      return str;
    }
    String str3 = processName;
    if (TextUtils.isEmpty(str3)) {
      return str;
    }
    boolean endsWith = str3.endsWith(decodeString(8, 9, 7939));
    StringBuilder sb = new StringBuilder();
    sb.append(str);
    sb.append(endsWith ? "" : decodeString(9, 10, 9360));
    String str4 = null;
    try {
      // The copy is assigned before digesting. If getInstance or the digest throws, the raw
      // process name is appended instead of its digest.
      str4 = new String(str3);
      // 摘要失败时保留原始进程名
      str4 = HexEncoder.toHexString(MessageDigest.getInstance(decodeString(10, 13, 9343)).digest(str4.getBytes(decodeString(13, 18, 1272))));
    } catch (Exception e) {
      // Empty catch block
    }
    sb.append(str4);
    return sb.toString();
  }

  public static synchronized String getProcessName(Context context) {
    // A cached name is returned without any system call.
    if (!TextUtils.isEmpty(processName)) {
      String str = processName;
      return str;
    } else if (Build.VERSION.SDK_INT >= 28) {
      // On API 28 and above, the framework reports the name directly.
      processName = Application.getProcessName();
      String str2 = processName;
      return str2;
    } else {
      // On older APIs, the running processes are scanned for one whose pid matches this process.
      // Entries that throw are skipped. If there is no match or the list is null, the method
      // returns null and caches nothing, so the next call scans again.
      int myPid = android.os.Process.myPid();
      List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService(decodeString(0, 8, 33))).getRunningAppProcesses();
      if (runningAppProcesses != null) {
        Iterator it = runningAppProcesses.iterator();
        while (it.hasNext()) {
          try {
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) it.next();
            if (runningAppProcessInfo.pid == myPid) {
              processName = runningAppProcessInfo.processName;
              return processName;
            }
          } catch (Exception e) {
            // Empty catch block
          }
        }
      }
      return null;
    }
  }

  // =======================  复制assets中的插件文件到指定文件  =======================
  static void copyAssetPlugin(Context context, File file, File file2) throws Throwable {

    AssetManager assets = context.getAssets();
    boolean z = false;
    try {
      ConfigStore.prepare();
      String str = decodeString(18, 28, 3311);

      // If list() returns null, binarySearch throws. The catch below logs that and rethrows it.
      String[] list = assets.list(str);

      // A negative result means the plugin name was not found. In that case z stays false and the
      // method ends with the Exception at the bottom.
      if (Arrays.binarySearch(list, decodeString(28, 39, 6887)) >= 0) {
        String str2 = new StringBuilder().append(decodeString(39, 49, 2484)).append(File.separator).append(decodeString(49, 60, 2070)).toString();
        // A null signature constant is stored as an empty string, so the info file still has both
        // parts.
        String str3 = Sig.ASSET_PLUGIN_SIG == null ? "" : Sig.ASSET_PLUGIN_SIG;

        // 写入信息文件，内容为版本号和签名
        ConfigStore.writeToFile(SDKStatus.getBuildInPluginVersion() + decodeString(60, 65, 6997) + str3, file2);
        // A non-empty XOR key selects the transforming copy; otherwise the bytes are copied
        // unchanged.
        if (!TextUtils.isEmpty(CustomPkgConstants.getAssetPluginXorKey())) {
          // 从assets下打开插件文件
          InputStream open = assets.open(str2);
          OutputStream fileOutputStream = new FileOutputStream(file);
          // 异或操作key
          byte[] bytes = CustomPkgConstants.getAssetPluginXorKey().getBytes(Charset.forName(decodeString(65, 70, 6874)));
          byte[] bArr = new byte[1024];
          int length = bytes.length;
          // i counts every byte read across all chunks. i2 counts only the bytes that are XORed,
          // so the key index starts at 0 at byte 64. With a 4-byte key, bytes 64..67 use key[0..3]
          // and byte 68 uses key[0] again.
          int i = 0;
          int i2 = 0;
          while (true) {
            int read = open.read(bArr);
            // 末端处理
            if (read <= 0) {
              break;
            }

            // 与key异或，前64字节保持原样
            for (int i3 = 0; i3 < read; i3++) {
              if (i >= 64) {
                int i4 = i2 % length;
                i2++;
                bArr[i3] = (byte) (bArr[i3] ^ bytes[i4]);
              }
              i++;
            }
            // Only the bytes filled by this read are written; the rest of the buffer holds stale
            // data.
            fileOutputStream.write(bArr, 0, read);
          }
          // Both streams are closed only on this normal path; an exception in the loop skips these
          // lines.
          open.close();
          fileOutputStream.close();
          z = true;
        } else {
          InputStream open2 = assets.open(str2);
          // 拷贝asset主插件文件
          z = ConfigStore.copyToFile(open2, file);
        }
      }

    } catch (Throwable e) {
      // The error is logged and the same throwable is rethrown, so callers still see the original
      // cause.
      GDTLogger.e(decodeString(91, 97, 115), e);
      throw e;
    }
    // z is true only if one of the two copy paths completed; every other path reaches the throw.
    if (z) {
      return;
    }
    throw new Exception(decodeString(70, 91, 4314));
  }
}
