/*
 * Runs a request through a chain of StageHandlers whose head a subclass supplies through
 * createHandler. The head is built lazily on the first process call and reused for every later
 * request.
 */
package com.efs.sdk.base.core.process;

import com.efs.sdk.base.core.data.NetworkRequest2;
import com.efs.sdk.base.core.process.stage.StageHandler;
import com.efs.sdk.base.core.util.Log;

public abstract class LogProcessor {
    private static short[] ENCODED = {7372, 7375, 7386, 7303, 7385, 7387, 7366, 7370, 7372, 7386, 7386, 7366, 7387, 6701,
            6702, 6694, 6753, 6697, 6688, 6703, 6693, 6701, 6692, 6753, 6692, 6707, 6707, 6702, 6707};
    /**
     * 链的头结点
     */
    private StageHandler handler;

    public final void process(NetworkRequest2 networkRequest2) {
        try {
            // Double-checked under the instance lock so that concurrent first calls build the
            // chain once. A null head drops this request, and the next call tries again.
            if (this.handler == null) {
                synchronized (this) {
                    if (this.handler == null) {
                        this.handler = createHandler();
                        if (this.handler == null) {
                            return;
                        }
                    }
                }
            }
            this.handler.handle(networkRequest2);
        } catch (Throwable th) {
            Log.e(decode(0, 13, 7337), decode(13, 29, 6721), th);
        }
    }

    // 按位异或还原字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * 实现类实现这个类，用来指定具体的链
     *
     * @return 链头
     */
    public abstract StageHandler createHandler();
}
