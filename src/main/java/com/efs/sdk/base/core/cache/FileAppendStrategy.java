/*
 * StatSender that batches records into one growing file per log type on the background looper,
 * then turns each finished file into a single file in the cache directory. save posts message 0,
 * and the handler appends the Base64-encoded record to the log type's current file, rolling over
 * to a new file past 800 KiB. Message 1 closes that file and runs processFile; it comes from a
 * timer armed when the file opens, or from scheduleFlush. processFile decodes the lines, lets
 * RecordParser handle the request and writes the joined body to the cache directory. Appends and
 * closes all run as messages on the one handler thread, so they happen in order.
 */
package com.efs.sdk.base.core.cache;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.config.refresh.ConfigManager;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.data.NetworkRequest2;
import com.efs.sdk.base.core.pipeline.handler.RecordFormatter;
import com.efs.sdk.base.core.pipeline.handler.RecordParser;
import com.efs.sdk.base.core.stat.StatsFacade;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.FileHelper;
import com.efs.sdk.base.core.util.StorageUtils;
import com.efs.sdk.base.core.util.crypto.CodecUtils;
import com.efs.sdk.base.core.util.concurrent.BackgroundThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FileAppendStrategy extends Handler implements StatSender {
    private static short[] encodedChars = {2714, 933, 934, 947, 1006, 931, 929, 931, 936, 933, 6690, 6689, 6701, 6703, 6690, 6766,
            6698, 6699, 6701, 6689, 6698, 6699, 6766, 6699, 6716, 6716, 6689, 6716, 449, 470, 464, 476, 449, 471, 492,
            466, 464, 464, 454, 478, 454, 479, 466, 455, 474, 476, 477, 492, 455, 474, 478, 470, 492, 9939, 9936, 9925,
            9880, 9941, 9943, 9941, 9950, 9939, 4439, 4437, 4420, 4368, 4435, 4433, 4435, 4440, 4437, 4368, 4441, 4446,
            4420, 4437, 4418, 4422, 4433, 4444, 4368, 4437, 4418, 4418, 4447, 4418, 5787, 5773, 9286, 9296, 8275, 8261,
            4357, 4371, 24982, 24981, 24960, 25053, 24976, 24978, 24976, 24987, 24982, 26442, 26447, 26452, 26441,
            26456, 26447, 26397, 26452, 26446, 26397, 26451, 26440, 26449, 26449, 26397, 26459, 26450, 26447, 26397,
            26441, 26436, 26445, 26456, 26397, 31859, 31856, 31845, 31800, 31861, 31863, 31861, 31870, 31859, 18495,
            18490, 18465, 18492, 18477, 18490, 18536, 18465, 18491, 18536, 18470, 18493, 18468, 18468, 18536, 18478,
            18471, 18490, 18536, 18492, 18481, 18488, 18477, 18536, 26563, 19717, 19718, 19731, 19790, 19715, 19713,
            19715, 19720, 19717, 26628, 26630, 26628, 26639, 26626, 26695, 26625, 26638, 26635, 26626, 26695, 26626,
            26645, 26645, 26632, 26645};
    /**
     * One open append stream per log type; an entry lives from getWriter until closeWriter removes
     * it.
     */
    private final ConcurrentHashMap<String, TimestampedFileStream> writers = new ConcurrentHashMap<>();
    private RecordFormatter formatter = new RecordFormatter();
    /**
     * Applied by loadContent to each rebuilt request.
     */
    private RecordParser parser = new RecordParser();

    /**
     * Package-private; CacheStrategyRegistry creates it for body type 1.
     */
    FileAppendStrategy() {
        super(BackgroundThread.handlerThread.getLooper());
    }

    @Override
    public final void processFile(File cacheFile) {
        // The header data comes from the batch file's name, and the cache file name is rebuilt
        // from the loaded request.
        final NetworkRequest2 request2 = FileHelper.parseFileName(cacheFile.getName());
        if (request2 == null) {
            CacheFileManager.InstanceHolder.get();
            CacheFileManager.discardFile(cacheFile);
            return;
        }
        // Only a successful load with a non-empty body is copied into the cache directory; an
        // empty or unreadable file goes through discardFile instead.
        boolean loadDone = loadContent(request2, cacheFile);
        if (loadDone && request2.body != null && request2.body.length > 0) {
            String fileName = FileHelper.buildFileName(request2);
            File file = StorageUtils.getCacheDir(ControllerCenter.getGlobalEnvStruct().mAppContext, ControllerCenter.getGlobalEnvStruct().getAppid());
            File parent = new File(file, fileName);
            FileHelper.write(parent, request2.body);
            // The source is deleted only after the write call has returned.
            FileHelper.delete(cacheFile);
        } else {
            CacheFileManager.InstanceHolder.get();
            CacheFileManager.discardFile(cacheFile);
        }
    }

    /**
     * Returns the open stream for the log type, or opens a new file in the append directory. When
     * two callers race, putIfAbsent keeps one stream; the losing stream is closed, its file
     * deleted, and the winner returned. Only the caller that stored the stream arms a delayed
     * message 1. So each file is closed after getFlushTimeout even if it never reaches the size
     * limit.
     */
    private TimestampedFileStream getWriter(NetworkRequest2 networkRequest2) {
        if (writers.containsKey(networkRequest2.header.logType)) {
            return writers.get(networkRequest2.header.logType);
        }
        String fileName = FileHelper.buildFileName(networkRequest2);
        File file = StorageUtils.getAppendDir(ControllerCenter.getGlobalEnvStruct().mAppContext, ControllerCenter.getGlobalEnvStruct().getAppid());
        File parent = new File(file, fileName);
        TimestampedFileStream autoFlushOutputStream = null;
        try {
            autoFlushOutputStream = new TimestampedFileStream(parent);
            TimestampedFileStream putIfAbsent = writers.putIfAbsent(networkRequest2.header.logType, autoFlushOutputStream);
            if (putIfAbsent != null) {
                FileHelper.closeQuietly(autoFlushOutputStream);
                FileHelper.delete(parent);
                return putIfAbsent;
            }
            Message obtain = Message.obtain();
            obtain.obj = networkRequest2.header.logType;
            obtain.what = 1;
            // The message carries only the log type, so when it fires it closes whichever writer
            // is current for that type at that moment.
            sendMessageDelayed(obtain, getFlushTimeout(networkRequest2.header.logType));
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Creation is counted for every log type except one built-in value.
        if (!decodeString(86, 88, 5868).equalsIgnoreCase(networkRequest2.header.logType)) {
            StatsFacade.EventReporter.getInstance().counter.onFileCreated();
        }

        return autoFlushOutputStream;
    }

    /**
     * Flushes and closes the stream, then runs processFile on its file so the batch becomes a
     * cache file. The map entry is removed in finally, so even when processing fails the next
     * record opens a new file. An absent entry makes this a no-op.
     */
    private void closeWriter(String str) {
        if (!writers.containsKey(str)) {
            return;
        }
        TimestampedFileStream remove = writers.get(str);
        if (remove == null) {
            return;
        }

        try {
            try {
                remove.flush();
                FileHelper.closeQuietly(remove);
                processFile(remove.file);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } finally {
            writers.remove(str);
            // Completion counting skips one built-in log type.
            if (!decodeString(88, 90, 9265).equalsIgnoreCase(str)) {
                StatsFacade.EventReporter.getInstance().counter.onFileCompleted();
            }
        }
    }

    /**
     * Reads the close delay for a log type from config, under a key made of a built-in prefix plus
     * the type. The value is in seconds and becomes milliseconds with a one-second floor: "30"
     * gives 30000, and "0" gives max(0, 1000) = 1000. A missing, empty or unparseable value gives
     * 60000.
     */
    private static long getFlushTimeout(String str) {
        long parseLong;
        Map<String, String> configMap = ConfigManager.getInstance().getConfigMap();
        String sb = new StringBuilder(decodeString(28, 53, 435)).append(String.valueOf(str)).toString();
        if (!configMap.containsKey(sb)) {
            return 60000;
        }
        String str2 = configMap.get(sb);
        if (TextUtils.isEmpty(str2)) {
            return 60000;
        }
        try {
            parseLong = Math.max(Long.parseLong(str2) * 1000, 1000);
        } catch (Throwable th) {
            Log.e(decodeString(53, 62, 9910), decodeString(62, 86, 4400), th);
            parseLong = 60000;
        }

        return parseLong;
    }


    /**
     * 发送消息，关闭并处理该类型当前的写入文件
     */
    @Override
    public final void scheduleFlush(@NonNull String str) {
        // Empty types are ignored. Otherwise the close runs promptly on the handler thread, after
        // any writes already queued.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        Message obtain = Message.obtain();
        obtain.obj = str;
        obtain.what = 1;
        sendMessage(obtain);
    }

    @Override
    public final void handleMessage(@NonNull Message message) {
        switch (message.what) {
            case 0: {
                NetworkRequest2 request2 = (NetworkRequest2) message.obj;
                // Up to three attempts. An exception is logged, and the next attempt starts over
                // by fetching the writer again.
                for (int i = 0; i < 3; i++) {
                    try {
                        TimestampedFileStream writer = getWriter(request2);
                        if (writer == null) {
                            Log.w(decodeString(94, 103, 25075), new StringBuilder(decodeString(103, 127, 26429)).append(request2.header.logType).toString());
                            return;
                        }
                        // 写入后超过 800KB 时，先关闭当前文件再换新文件
                        if (writer.getChannel().position() + request2.body.length > 819200) {
                            // Example: at position 819000, a 300-byte body gives 819300, which
                            // exceeds 819200, so the current file is closed and processed first
                            // and the record goes into a fresh file.
                            closeWriter(request2.header.logType);
                            writer = getWriter(request2);
                            if (writer == null) {
                                Log.w(decodeString(127, 136, 31766), new StringBuilder(decodeString(136, 160, 18504)).append(request2.header.logType).toString());
                                return;
                            }
                        }
                        // Flags 11 combine URL_SAFE, NO_WRAP and NO_PADDING. NO_WRAP keeps each
                        // encoded record free of line breaks, which loadContent relies on as it
                        // decodes line by line. A built-in separator follows each record.
                        writer.write(Base64.encode(request2.body, 11));
                        writer.write(decodeString(160, 161, 26569).getBytes());
                        return;
                    } catch (Throwable e) {
                        Log.e(decodeString(161, 170, 19808), decodeString(170, 186, 26727), e);
                    }
                }
                return;
            }
            case 1: {
                // Payloads that are not a String are ignored.
                if (message.obj instanceof String) {
                    closeWriter(message.obj.toString());
                    break;
                }
                return;
            }
            default:
                break;
        }
    }


    @Override
    public final void save(NetworkRequest2 networkRequest2) {
        // Only queues the request; the append happens later on the handler thread.
        Message obtain = Message.obtain();
        obtain.obj = networkRequest2;
        obtain.what = 0;
        sendMessage(obtain);
    }

    /**
     * Rebuilds a request from a batch file. Each line is Base64-decoded by CodecUtils, lines that
     * decode to empty are skipped, and every kept record is followed by a built-in separator. The
     * joined text becomes the body; the request is then marked sent, passed to RecordParser and
     * tied to the file. Any exception is logged and yields false, and both readers are closed in
     * every case.
     */
    private boolean loadContent(final NetworkRequest2 networkRequest2, final File file) {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        boolean isload = false;
        StringBuilder sb = new StringBuilder();
        try {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            String readLine = bufferedReader.readLine();
            while (readLine != null) {
                String base64Decode2String = CodecUtils.base64Decode(readLine.getBytes());
                if (!TextUtils.isEmpty(base64Decode2String)) {
                    sb.append(base64Decode2String);
                    sb.append(decodeString(0, 1, 2704));
                }
                readLine = bufferedReader.readLine();
            }
            networkRequest2.setBody(sb.toString().getBytes());
            networkRequest2.markSent();
            parser.handle(networkRequest2);
            networkRequest2.file = file;
            isload = true;
        } catch (Throwable th) {
            Log.e(decodeString(1, 10, 960), decodeString(10, 28, 6734), th);
        } finally {
            FileHelper.closeQuietly(bufferedReader);
            FileHelper.closeQuietly(fileReader);
        }
        return isload;
    }

    @Override
    public final boolean verifyFile(File file, NetworkRequest2 networkRequest2) {
        // A request without a path is converted by processFile and false is returned. In
        // CacheFileManager.loadRecord, that false then leads to discardFile on the original path.
        if (!networkRequest2.hasPath()) {
            processFile(file);
            return false;
        }
        boolean verified = false;
        if (!file.exists()) {
            return verified;
        }
        // Otherwise the file is attached as in DirectCacheStrategy: marked sent with body type 1.
        networkRequest2.file = file;
        networkRequest2.markSent();
        networkRequest2.setBodyType(1);
        verified = true;

        return verified;
    }

    /**
     * 按异或还原内置字符串
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Opened in overwrite mode, so an existing file with the same name is truncated. It remembers
     * its file for processFile and its creation time.
     */
    static final class TimestampedFileStream extends FileOutputStream {
        long createdAt;
        File file;

        TimestampedFileStream(@NonNull File file2) throws FileNotFoundException {
            super(file2);
            this.file = file2;
            this.createdAt = System.currentTimeMillis();
        }
    }
}
