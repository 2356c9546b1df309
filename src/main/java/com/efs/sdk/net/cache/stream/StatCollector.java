/*
 * Singleton NetStatListener that records per-request stats into NetStatManager entries as
 * callbacks arrive. nextId hands out sequential string ids. onRequestFinished stores a timestamp
 * in the StreamDecoder and fills the entry's ip, url and request-body size. onResponse stores the
 * status code, and decodeStream passes the body to StreamDecoder. Each callback first logs with a
 * tag and message decoded from the class's short table.
 */
package com.efs.sdk.net.cache.stream;

import android.text.TextUtils;

import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.net.cache.NetEntry;
import com.efs.sdk.net.cache.NetStatManager;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.Nullable;

public final class StatCollector implements NetStatListener {
  private static StatCollector instance;
  private StreamDecoder decoder = new StreamDecoder();
  /**
   * A static counter starting at 0, so ids run "0", "1", "2" for the life of the process.
   */
  private static AtomicInteger sequence = new AtomicInteger(0);

  @Override
  public final void onRequestFinished(RequestInfo requestInfo) {
    Log.d(decode(74, 94, 7794), decode(94, 114, 4053));
    StreamDecoder streamDecoder = this.decoder;
    try {
      String id = requestInfo.getId();
      // The timestamp is stored under the request id in the decoder's synchronized map.
      streamDecoder.timestamps.put(requestInfo.getId(), System.currentTimeMillis());
      Log.i(decode(114, 134, 4901), decode(134, 146, 6244));
      // getEntry creates the entry if needed, so it exists whatever order the callbacks arrive in.
      NetEntry entry = NetStatManager.getInstance().getEntry(id);
      String ip = requestInfo.getIp();
      // A null or empty IP leaves any earlier value in place.
      if (!TextUtils.isEmpty(ip)) {
        entry.ip = ip;
      }
      entry.url = requestInfo.getUrl();
      entry.size = StreamDecoder.getBodyLength(requestInfo);
    } catch (Throwable th) {
      th.printStackTrace();
    }
  }

  @Override
  public final String nextId() {
    Log.d(decode(224, 244, 205), decode(244, 259, 5476));
    // getAndIncrement is atomic, so concurrent calls never get the same id; the first call returns
    // "0".
    return String.valueOf(sequence.getAndIncrement());
  }

  public static synchronized StatCollector getInstance() {
    if (instance == null) {
      instance = new StatCollector();
    }
    return instance;
  }

  @Override
  @Nullable
  public final InputStream decodeStream(String url, @Nullable String encoding, @Nullable String contentEncoding, @Nullable InputStream inputStream) {
    Log.d(decode(0, 20, 7663), decode(20, 45, 3618));
    // StreamDecoder keys its NetEntry by the url argument, while the other callbacks key by
    // request id.
    return StreamDecoder.decodeStream(url, encoding, contentEncoding, inputStream);
  }

  private StatCollector() {
  }

  @Override
  public final void onResponse(ResponseInfo responseInfo) {
    Log.d(decode(146, 166, 970), decode(166, 191, 201));
    StreamDecoder streamDecoder = this.decoder;
    Log.i(decode(191, 211, 266), decode(211, 224, 2333));
    String id = responseInfo.getId();
    // timestamps is set when StreamDecoder is constructed, so this check fails only if the field
    // is later set to null.
    if (streamDecoder.timestamps != null) {
      NetEntry entry = NetStatManager.getInstance().getEntry(id);
      entry.statusCode = responseInfo.getStatusCode();
    }
  }


  @Override
  public final void onStart() {
    Log.d(decode(45, 65, 232), decode(65, 74, 1392));
  }


    private static short[] encoded = {7585, 7562, 7579, 7611, 7581, 7566, 7564, 7562, 7618, 7590, 7553, 7579, 7562, 7581, 7564, 7562, 7583, 7579, 7552, 7581, 3659, 3660, 3670, 3655, 3664, 3666, 3664, 3655, 3670, 3586, 3664, 3655, 3665, 3666, 3661, 3660, 3665, 3655, 3586, 3665, 3670, 3664, 3655, 3651, 3663, 166, 141, 156, 188, 154, 137, 139, 141, 197, 161, 134, 156, 141, 154, 139, 141, 152, 156, 135, 154, 1300, 1297, 1284, 1297, 1360, 1283, 1301, 1310, 1284, 7740, 7703, 7686, 7718, 7680, 7699, 7697, 7703, 7775, 7739, 7708, 7686, 7703, 7680, 7697, 7703, 7682, 7686, 7709, 7680, 4007, 4016, 4004, 4000, 4016, 4006, 4001, 4085, 4002, 4028, 4025, 4025, 4085, 4023, 4016, 4085, 4006, 4016, 4027, 4001, 4971, 4928, 4945, 4977, 4951, 4932, 4934, 4928, 4872, 4972, 4939, 4945, 4928, 4951, 4934, 4928, 4949, 4945, 4938, 4951, 6167, 6149, 6162, 6145, 6212, 6166, 6145, 6165, 6161, 6145, 6167, 6160, 900, 943, 958, 926, 952, 939, 937, 943, 999, 899, 932, 958, 943, 952, 937, 943, 954, 958, 933, 952, 187, 172, 186, 185, 166, 167, 186, 172, 233, 161, 172, 168, 173, 172, 187, 186, 233, 187, 172, 170, 172, 160, 191, 172, 173, 324, 367, 382, 350, 376, 363, 361, 367, 295, 323, 356, 382, 367, 376, 361, 367, 378, 382, 357, 376, 2414, 2428, 2411, 2424, 2365, 2415, 2424, 2414, 2413, 2418, 2419, 2414, 2424, 131, 168, 185, 153, 191, 172, 174, 168, 224, 132, 163, 185, 168, 191, 174, 168, 189, 185, 162, 191, 5386, 5377, 5404, 5392, 5444, 5398, 5377, 5397, 5393, 5377, 5399, 5392, 5444, 5389, 5376};

    /**
     * XORs entries start to end-1 of this class's table with key; each call site's range and key
     * must match how the table was written.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
