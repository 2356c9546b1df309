package com.efs.sdk.base.core.pipeline.handler;

import com.efs.sdk.base.core.data.NetworkRequest2;
import com.efs.sdk.base.core.process.stage.CompressHandler;
import com.efs.sdk.base.core.process.stage.EncryptHandler;
import com.efs.sdk.base.core.process.stage.StageHandler;

/**
 * Turns the records read back from an appended file into an upload body: compressed, then
 * encrypted.
 */
public final class RecordParser {
    private final StageHandler chain;

    public RecordParser() {
        CompressHandler compress = new CompressHandler();
        compress.next = new EncryptHandler();
        this.chain = compress;
    }

    public void handle(NetworkRequest2 request) {
        chain.handle(request);
    }
}
