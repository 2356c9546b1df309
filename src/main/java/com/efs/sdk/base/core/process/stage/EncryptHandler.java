/*
 * Encryption stage: encrypts an in-memory body with the environment secret unless the request is
 * excluded, then forwards it in every case.
 */
package com.efs.sdk.base.core.process.stage;

import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.data.NetworkRequest2;
import com.efs.sdk.base.core.process.LogEncryptor;
import com.efs.sdk.base.processor.action.ILogEncryptAction;

public final class EncryptHandler extends StageHandler {
    private static short[] ENCODED = {8152, 8142, 2364, 2363, 2350, 2365, 2363, 2367, 2346, 2365, 2345};

    /**
     * 加密算法进行加密
     */
    private ILogEncryptAction encryptor;

    /**
     * The encryptor is fixed at construction: the environment's own action if one is set, else
     * LogEncryptor. A later change in the environment does not reach an existing handler.
     */
    public EncryptHandler() {
        if (ControllerCenter.getGlobalEnvStruct().getLogEncryptAction() == null) {
            this.encryptor = new LogEncryptor();
            return;
        }
        this.encryptor = ControllerCenter.getGlobalEnvStruct().getLogEncryptAction();
    }

    @Override
    public void handle(NetworkRequest2 networkRequest2) {
        /**
         * 需要加密时，用算法加密得到结果，然后设置到数据中
         */
        boolean isSkip = 1 != networkRequest2.header.priority
                || decode(0, 2, 8111).equals(networkRequest2.header.logType)
                || decode(2, 11, 2383).equals(networkRequest2.header.logType)
                || 1 == networkRequest2.header.version
                && !networkRequest2.state.sendNow
                || 1 == networkRequest2.header.bodyType;                     // 文件不加密、不管了

        if (isSkip) {
            forward(networkRequest2);
        } else {
            byte[] encryptedData = this.encryptor.encrypt(ControllerCenter.getGlobalEnvStruct().getSecret(), networkRequest2.body);
            // A null result keeps the plain body and priority 1, and the request is still
            // forwarded.
            if (encryptedData != null) {
                networkRequest2.setBody(encryptedData);
                networkRequest2.setPriority(this.encryptor.getDeVal());
            }
            forward(networkRequest2);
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
}
