/*
 * Serializable record of one network transfer's stats: status code, body sizes, IP, host, encoding
 * and URL. NetStatManager creates each entry and sets key and createTime, which are
 * package-private. Code in the stream package fills the public fields. toString builds its labels
 * from the decoded short table.
 */
package com.efs.sdk.net.cache;

import java.io.Serializable;

public final class NetEntry implements Serializable {
  String key;
  long createTime;
  public int statusCode;
  /**
   * Set by StreamDecoder to the byte length of the decoded body text, or to 0 when the body is not
   * decoded.
   */
  public long contentLength;
  /**
   * Set by StatCollector to the request body length, or 0 when there is no body or it cannot be
   * read.
   */
  public long size;
  public String ip;
  public String host;
  public String encoding;
  public String url;

    @Override
    public final String toString() {
      // The labels come from consecutive table ranges 0 to 103. The quote character follows key,
      // ip, url, encoding and host, but not statusCode or createTime.
      return decode(0, 35, 30493) + this.key + '\'' + decode(35, 43, 18500) + this.ip + '\'' + decode(43, 54, 16415) + this.url + '\'' + decode(54, 64, 19288) + this.statusCode + decode(64, 80, 17479) + this.encoding + '\'' + decode(80, 94, 19500) + this.createTime + decode(94, 103, 16601) + this.host + '\'' + '}';
    }

    private static short[] encoded = {30546, 30582, 30549, 30569, 30569, 30573, 30548, 30579, 30569, 30584, 30575, 30590, 30584, 30573, 30569, 30578, 30575, 30544, 30578, 30585, 30577, 30584, 30566, 30576, 30543, 30584, 30572, 30568, 30584, 30574, 30569, 30548, 30585, 30496, 30522, 18536, 18532, 18473, 18449, 18486, 18472, 18553, 18531, 16435, 16447, 16498, 16466, 16506, 16491, 16503, 16496, 16507, 16418, 16440, 19316, 19320, 19253, 19211, 19244, 19257, 19244, 19245, 19243, 19301, 17515, 17511, 17450, 17412, 17448, 17449, 17459, 17442, 17449, 17459, 17427, 17470, 17463, 17442, 17530, 17504, 19456, 19468, 19521, 19567, 19550, 19529, 19533, 19544, 19529, 19576, 19525, 19521, 19529, 19473, 16629, 16633, 16564, 16538, 16524, 16523, 16533, 16612, 16638};

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
