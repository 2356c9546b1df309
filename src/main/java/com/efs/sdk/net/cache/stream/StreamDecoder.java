/*
 * Buffers and measures response bodies. decodeStream records the encoding on the url-keyed
 * NetEntry. When that encoding contains either of two decoded markers, it reads the whole body
 * into memory and sets contentLength from a text reading of it. It then returns a new stream over
 * the buffered raw bytes. Otherwise it returns the stream untouched with contentLength 0. The
 * class also holds the id-to-timestamp map that StatCollector writes and measures request bodies
 * for it.
 */
package com.efs.sdk.net.cache.stream;

import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.net.cache.NetEntry;
import com.efs.sdk.net.cache.NetStatManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class StreamDecoder {
  /**
   * Synchronized so that each put or get on the map is atomic.
   */
  Map<String, Long> timestamps = Collections.synchronizedMap(new HashMap<String, Long>());

  /**
   * Returns the raw buffered bytes; any gunzipping happens only to measure contentLength.
   */
  private static ByteArrayOutputStream readAndDecompress(InputStream inputStream, NetEntry netEntry, String contentEncoding) {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    try {
      while (true) {
        // Reads in 1024-byte chunks until read returns -1, so the whole body is held in memory.
        int read = inputStream.read(buffer);
        if (read < 0) {
          break;
        }
        byteArrayOutputStream.write(buffer, 0, read);
      }
    } catch (IOException e) {
      Log.e(decode(4, 24, 6092), decode(24, 50, 264) + String.valueOf(e));
      // A read failure returns null, which decodeStream turns into a stream that throws.
      return null;
    }
    try {
      byteArrayOutputStream.flush();
      ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
      BufferedReader bufferedReader;

      // The buffer is gunzipped only when contentEncoding exactly equals the decoded marker;
      // otherwise it is read as text in the default charset.
      if (decode(0, 4, 7384).equals(contentEncoding)) {
          bufferedReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(byteArrayInputStream)));
      } else {
          bufferedReader = new BufferedReader(new InputStreamReader(byteArrayInputStream));
      }
      StringBuilder stringBuilder = new StringBuilder();
      while (true) {
          String readLine = bufferedReader.readLine();
          if (readLine == null) {
              break;
          }
          // Every line gets "\n" whatever its original terminator, so a body "a\r\nb\r\n" of 6
          // bytes measures as "a\nb\n", 4 bytes.
          stringBuilder.append(readLine + "\n");
      }

      // contentLength is the default-charset byte length of the rejoined text, not the raw byte
      // count.
      netEntry.contentLength = (long) stringBuilder.toString().getBytes().length;
    } catch (IOException e) {
      // A gunzip or read failure here only skips setting contentLength; the raw buffer is still
      // returned.
      Log.e(decode(4, 24, 6092), decode(24, 50, 264) + String.valueOf(e));
    }

    // These are the original bytes, still compressed if they arrived that way, so the consumer
    // reads the body unchanged.
    return byteArrayOutputStream;
  }

  static long getBodyLength(NetStatListener.RequestInfo requestInfo) {
    long length = 0;
    try {
      byte[] body = requestInfo.getBody();
      if (body != null) {
        length = (long) body.length;
      }
    } catch (OutOfMemoryError | IOException e) {
      e.printStackTrace();
    }
    return length;
  }

  public static InputStream decodeStream(String url, String encoding, String contentEncoding, InputStream inputStream) {
    Log.i(decode(50, 70, 9448), decode(70, 100, 729));
    boolean shouldDecode = true;
    // The entry is keyed by url, so responses for the same url share one entry.
    NetEntry netEntry = NetStatManager.getInstance().getEntry(url);
    netEntry.encoding = encoding;
    String entryEncoding = netEntry.encoding;
    // Decoding happens only when the encoding is non-null and contains one of the two decoded
    // substrings.
    if (entryEncoding == null || (!entryEncoding.contains(decode(100, 104, 259)) && !entryEncoding.contains(decode(104, 108, 3278)))) {
      shouldDecode = false;
    }
    if (!shouldDecode) {
      // Resets contentLength so a value from an earlier response on the same url does not remain.
      netEntry.contentLength = 0;
      return inputStream;
    }
    ByteArrayOutputStream readAndDecompress = readAndDecompress(inputStream, netEntry, contentEncoding);
    if (readAndDecompress == null) {
      return new InputStream() {
        @Override
        public int read() throws IOException {
          throw new IOException();
        }
      };
    }
    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(readAndDecompress.toByteArray());
    try {
      // toByteArray has already copied the bytes, so closing the buffer does not affect the
      // returned stream.
      readAndDecompress.close();
    } catch (IOException e) {
      Log.e(decode(108, 128, 679), decode(128, 165, 5406) + e);
    }
    return byteArrayInputStream;
  }

    private static short[] encoded = {7359, 7330, 7345, 7336, 6018, 6057, 6072, 6040, 6078, 6061, 6063, 6057, 6113, 6021, 6050, 6072, 6057, 6078, 6063, 6057, 6076, 6072, 6051, 6078, 376, 361, 378, 379, 365, 296, 361, 358, 364, 296, 379, 361, 382, 365, 296, 362, 359, 364, 369, 292, 296, 365, 296, 353, 379, 296, 9382, 9357, 9372, 9404, 9370, 9353, 9355, 9357, 9413, 9377, 9350, 9372, 9357, 9370, 9355, 9357, 9368, 9372, 9351, 9370, 682, 696, 687, 700, 761, 688, 695, 685, 700, 683, 681, 683, 700, 685, 761, 683, 700, 682, 681, 694, 695, 682, 700, 761, 682, 685, 683, 700, 696, 692, 375, 358, 379, 375, 3236, 3261, 3233, 3232, 745, 706, 723, 755, 725, 710, 708, 706, 650, 750, 713, 723, 706, 725, 708, 706, 727, 723, 712, 725, 5485, 5503, 5480, 5499, 5438, 5495, 5488, 5482, 5499, 5484, 5486, 5484, 5499, 5482, 5438, 5484, 5499, 5485, 5486, 5489, 5488, 5485, 5499, 5438, 5485, 5482, 5484, 5499, 5503, 5491, 5426, 5438, 5499, 5438, 5495, 5485, 5438};

  private static String decode(int start, int end, int key) {
    char[] chars = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      chars[i] = (char) (encoded[start + i] ^ key);
    }
    return new String(chars);
  }
}
