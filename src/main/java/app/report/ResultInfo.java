/*
 * Holds the outcome of one report attempt: a success flag, a numeric code, a message and whether a
 * retry is allowed, each final and set once in the constructor, with toString building a readable
 * summary from XOR-encoded labels.
 */
package app.report;

/**
 * 上报结果详情
 */
public class ResultInfo {
    public ResultInfo(boolean success, int code, String msg, boolean retryable) {
        this.success = success;
        this.code = code;
        this.message = msg;
        this.retryable = retryable;
    }

    final boolean success;
    final int code;
    final String message;
    final boolean retryable;

    @Override
    public String toString() {
        // The four decrypt calls cover consecutive ranges of encoded, 0 to 29, 29 to 43, 43 to 51
        // and 51 to 66, using all 66 entries, so changing the array means updating these bounds.
        return decrypt(0, 29, 17070) + success + decrypt(29, 43, 20627) + code + decrypt(43, 51, 23497) + message + '\'' + decrypt(51, 66, 24192) + retryable + '}';
    }

    private static short[] encoded = {
            17135,17098,17131,17112,17099,17088,17114,17147,
            17118,17090,17089,17103,17098,17148,17099,17117,
            17115,17090,17114,17109,17091,17149,17115,17101,
            17101,17099,17117,17117,17043,20671,20659,20734,
            20672,20711,20722,20711,20710,20704,20688,20732,
            20727,20726,20654,23525,23529,23460,23428,23482,
            23470,23540,23534,24236,24224,24301,24265,24307,
            24260,24289,24308,24289,24261,24306,24306,24303,
            24306,24253
    };

    private static String decrypt(int start, int end,int key) {
        char[] d = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            d[i] = (char)(encoded[i + start] ^key);
        }
        return new String(d);
    }
}
