/*
 * Reads an InputStream ahead on a pool thread, so a consumer can take filled chunks while later
 * ones are still being read. The reader loop takes an empty chunk, reads into it and appends it to
 * the filled queue. The consumer takes from that queue and hands chunks back through recycle. Each
 * queue is a linked list guarded by its own lock, and each side drains the whole list at once into
 * a private cache so it locks less often. At most maxSegments chunks exist, which bounds memory
 * and makes the reader wait for recycled chunks.
 */
package com.ss.android.socialbase.downloader.stream;

import android.os.Process;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.segment.Chunk;
import com.ss.android.socialbase.downloader.segment.PauseException;

import java.io.InputStream;
import java.util.concurrent.Future;

/**
 * 实现预读Buffer
 */
public class ReadAheadStream implements BufferSource {

    /**
     * recycledLock guards the recycled list, allocatedCount and the cancel handoff; filledLock
     * guards the filled list and the finished signal, keeping the two queues independent.
     */
    private final Object recycledLock;
    private final Object filledLock;
    //预读的Stream
    private final InputStream input;

    //默认的每个Chunk缓冲区大小
    private final int segmentSize;

    //最大Chunk的缓冲区数量
    private final int maxSegments;

    //可回收的Chunk的头部，用于读取数据之后时，放入到filledHead中
    private Chunk recycledHead;

    //可回收的Chunk的尾部，用于添加回收的Chunk
    private Chunk recycledTail;

    //可回收的Chunk的缓存，用于读取数据时取用
    private Chunk recycledCache;

    //已经填充了数据的Chunk的头部，用于Chunk消费
    private Chunk filledHead;

    //已经填充了数据的Chunk的尾部，用于添加刚刚数据的Chunk
    private Chunk filledTail;

    //已经填充了数据的Chunk的缓存，用于Chunk消费
    private Chunk filledCache;

    //已经分配了Chunk数量，通过并发限制，防止过多的内存分配
    private int allocatedCount;

    //预读任务是否完成，在Input读取到结尾时，此值为true
    private volatile boolean finished;

    //输入流读取错误信息
    private volatile Throwable readError;

    //是否已取消
    private volatile boolean cancelled;

    //预读任务的Future，用于取消
    private volatile Future readTask;

    /**
     * Holds three encoded messages for checkError, sliced by the offset ranges 0-20, 20-30 and
     * 30-54, each with its own XOR key.
     */
    private static short[] encodedChars = new short[]{5591, 5573, 5583, 5592, 5589, 5526, 5572, 5587, 5591, 5586, 5587, 5572, 5526, 5589, 5594, 5593, 5573, 5587, 5586, 5527, 612, 630, 636, 619, 614, 602, 631, 608, 612, 609, 3161, 3147, 3137, 3158, 3163, 3096, 3146, 3165, 3161, 3164, 3165, 3146, 3096, 3148, 3165, 3146, 3157, 3153, 3158, 3161, 3148, 3165, 3164, 3097};

    /**
     * Appends to the filled list and is called only from the reader loop. notify is needed only
     * when the list was empty, because takeFilled waits only then.
     */
    private void addFilled(Chunk chunk) {
        synchronized (this.filledLock) {
            if (this.filledTail == null) {
                this.filledTail = chunk;
                this.filledHead = chunk;
                this.filledLock.notify();
            } else {
                this.filledTail.next = chunk;
                this.filledTail = chunk;
            }
        }
    }

    /**
     * Appends a chunk the consumer returned. notify wakes the reader only on the step from empty
     * to non-empty, matching takeRecycled, which waits only on an empty list.
     */
    private void addRecycled(Chunk chunk) {
        synchronized (this.recycledLock) {
            if (this.recycledTail == null) {
                this.recycledTail = chunk;
                this.recycledHead = chunk;
                this.recycledLock.notify();
            } else {
                this.recycledTail.next = chunk;
                this.recycledTail = chunk;
            }
        }
    }

    private Chunk takeFilled() throws BaseException, InterruptedException {
        // filledCache is read and written only by the consumer, so this fast path needs no lock.
        if (this.filledCache != null) {
            Chunk chunk = this.filledCache;
            this.filledCache = chunk.next;
            chunk.next = null;
            return chunk;
        }
        synchronized (this.filledLock) {
            //尝试获取已填充数据的Chunk,没有数据则等待
            Chunk chunk = this.filledHead;
            // finished is set under this same lock before its notify, so the consumer cannot miss
            // the wake-up between checking and waiting.
            while (chunk == null) {
                //预读结束，且无可用数据，抛出异常
                if (this.finished) {
                    // checkError always throws, so a finished reader with nothing queued never
                    // leads to a wait. Normally the -1 chunk arrives first and the consumer stops
                    // before reaching this.
                    checkError();
                }
                this.filledLock.wait();
                chunk = this.filledHead;
            }
            //将已填充的Chunk放入缓存中，防止频繁加锁
            this.filledCache = chunk.next;
            this.filledTail = null;
            this.filledHead = null;
            chunk.next = null;
            return chunk;
        }
    }

    private Chunk takeRecycled() throws PauseException, InterruptedException {
        //检查是否存在可回收的Chunk缓存
        if (this.recycledCache != null) {
            // Checked on the cached path too, so cancel stops the reader even while it still holds
            // spare chunks.
            if (this.cancelled) {
                throw new PauseException("");
            }
            Chunk chunk = this.recycledCache;
            this.recycledCache = chunk.next;
            chunk.next = null;
            return chunk;
        }
        synchronized (this.recycledLock) {
            if (this.cancelled) {
                throw new PauseException("");
            }
            //尝试获取可回收的Chunk
            Chunk chunk = this.recycledHead;
            //没有可回收的Chunk,则判断当前分配个数是否小于最大配置数量
            if (chunk == null && this.allocatedCount < this.maxSegments) {
                //未分配满，则新建一个
                ++this.allocatedCount;
                return new Chunk(this.segmentSize);
            }
            //无可用Chunk，等待
            while (chunk == null) {
                this.recycledLock.wait();
                //检查是否需要停止
                if (this.cancelled) {
                    throw new PauseException("");
                }
                chunk = this.recycledHead;
            }
            //将可回收的Chunk放入缓存中，防止频繁加锁
            this.recycledCache = chunk.next;
            this.recycledTail = null;
            this.recycledHead = null;
            chunk.next = null;
            return chunk;
        }
    }

    @Override
    public void cancel() {
        synchronized (this.recycledLock) {
            this.cancelled = true;
            this.recycledLock.notify();
        }
        // cancel(true) interrupts a running reader, which ends a wait with InterruptedException;
        // the local copy avoids reading the volatile field twice.
        Future readTask = this.readTask;
        if (readTask != null) {
            try {
                readTask.cancel(true);
            } catch (Throwable ignored) {
            }
            this.readTask = null;
        }
    }

    public ReadAheadStream(InputStream input, int segmentSize, int maxSegments) throws Throwable {
        this.recycledLock = new Object();
        this.filledLock = new Object();
        this.readLoop = new Runnable() {
            @Override
            public void run() {
                // 10 is Android's background priority, so read-ahead yields the CPU to foreground
                // work.
                Process.setThreadPriority(10);
                try {
                    while (true) {
                        Chunk chunk = takeRecycled();
                        // read may fill fewer bytes than data holds; size records how many were
                        // read, or -1 at end of stream.
                        chunk.size = input.read(chunk.data);
                        // The -1 chunk is queued before breaking, so the consumer receives end of
                        // stream as an ordinary chunk.
                        addFilled(chunk);
                        //如果数据已读取完成，则退出循环
                        if (chunk.size == -1) {
                            break;
                        }
                    }
                } catch (Throwable throwable) {
                    //捕获异常
                    readError = throwable;
                    throwable.printStackTrace();
                } finally {
                    //在异常及结束时，通知数据读取完成
                    synchronized (filledLock) {
                        // Set on success as well, so a take after the end chunk throws instead of
                        // waiting forever.
                        finished = true;
                        filledLock.notify();
                    }
                    DownloadUtils.closeQuietly(input);
                }
            }
        };
        this.input = input;
        this.segmentSize = segmentSize;
        // Clamps to the range 1 to 64: 0 becomes 1 and 100 becomes 64, so there is always at least
        // one chunk to read into.
        if (maxSegments < 1) {
            this.maxSegments = 1;
        } else if (maxSegments > 64) {
            this.maxSegments = 64;
        } else {
            this.maxSegments = maxSegments;
        }
        // The reader starts inside the constructor, after every field it uses has been assigned;
        // an exception from submit leaves the constructor.
        startReader();
    }

    private void startReader() throws Throwable {
        this.readTask = DownloadSdk.getChunkThreadPool().submit(this.readLoop);
    }

    //检测预读状态，如果存在异常或被取消，则抛出异常，否则抛出BaseException
    private void checkError() throws BaseException {
        // A PauseException maps to code 1068 and other errors go to handleException. If that call
        // returns, or there was no error, code 1069 is thrown, which covers a take after the end
        // chunk.
        Throwable readError = this.readError;
        if (readError != null) {
            if (readError instanceof PauseException) {
                throw new BaseException(1068, decode(0, 20, 5558));
            } else {
                DownloadUtils.handleException(readError, decode(20, 30, 517));
            }
        }
        throw new BaseException(1069, decode(30, 54, 3128));
    }

    //读取Chunk,因Chunk是连续读取，所以在尝试获取已填充数据的Chunk,没有数据则等待
    @Override
    public Chunk take() throws BaseException, InterruptedException {
        // Blocks until the reader supplies a chunk. The caller must check size for -1 and return
        // chunks through recycle to keep the reader going.
        return takeFilled();
    }

    //回收Chunk供后续的读取
    @Override
    public void recycle(Chunk chunk) {
        addRecycled(chunk);
    }

    /**
     * Assigned in the constructor before startReader submits it.
     */
    private final Runnable readLoop;

    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
