/*
 * Pools Chunk objects between a producer and a consumer using two singly linked queues: a free
 * list guarded by writeLock and a ready list guarded by readLock. obtain hands out a free chunk,
 * creating new ones up to maxSegments and then blocking until recycle returns one. write appends a
 * filled chunk to the ready list, and take drains it. take moves the whole ready list into
 * readHead in one locked step, then serves later calls from readHead without locking. close wakes
 * all waiters so that blocked obtain and take calls throw PauseException.
 */
package com.ss.android.socialbase.downloader.segment;

import androidx.annotation.NonNull;

class SegmentBuffer implements ChunkListener, ChunkSource, ChunkWriter {

    private final Object writeLock = new Object();
    private final Object readLock = new Object();

    private final int maxSegments;
    private final int segmentSize;
    /**
     * Counts chunks created by obtain and is never decremented, so at most maxSegments chunks are
     * ever created.
     */
    private int curSegments;

    private volatile boolean isClosed;
    private Chunk blkHead;
    private Chunk blkTail;
    private Chunk readyHead;
    private Chunk readyTail;
    /**
     * Holds chunks already detached from the ready list; only take touches it, and it does so
     * outside any lock.
     */
    private Chunk readHead;

    @Override
    public void recycle(@NonNull Chunk chunk) {
        synchronized (writeLock) {//线程同步，写锁：free的写
            //如果free列表为空，则尾节点与头结点都等于该节点；否则尾节点为该节点
            if (blkTail == null) {
                blkTail = chunk;
                blkHead = chunk;
            } else {
                blkTail.next = chunk;
                blkTail = chunk;
            }
            //唤醒一个等待写锁的线程
            writeLock.notify();
        }
    }

    @Override
    public void write(@NonNull Chunk chunk) {
        synchronized (readLock) {//线程同步，读锁：ready的写
            //如果ready列表为空，则尾节点与头结点都等于该节点（且唤醒等待读锁的线程）；否则尾节点为该节点
            if (readyTail == null) {
                readyTail = chunk;
                readyHead = chunk;
                // Only the empty-to-nonempty transition notifies, because take waits only while
                // readyHead is null.
                readLock.notify();
            } else {
                readyTail.next = chunk;
                readyTail = chunk;
            }
        }
    }

    @NonNull
    @Override
    public Chunk take() throws PauseException, InterruptedException {
        //如果readHead存在，则取出其头节点，readHead后移
        Chunk result = readHead;
        if (result != null) {
            readHead = result.next;
            result.next = null;
            return result;
        }

        //如果readHead对象为空，则从ready列表中获取
        synchronized (readLock) {//线程同步：读锁

            //如果ready列表存在，则将该列表中的数据转而配置为readHead 列表， 同时将ready列表置空
            result = readyHead;
            while (result == null) {
                // Closing stops take only once nothing is ready, so chunks already queued are
                // still returned after close.
                if (isClosed) {
                    throw new PauseException(decodeString(0, 4, 264));
                }
                readLock.wait();
                result = readyHead;
            }
            // The rest of the batch becomes readHead: if A, B and C were written, this call
            // returns A and the next two return B and C without locking.
            readHead = result.next; //给readHead赋值后
            readyTail = null;
            readyHead = null;
            result.next = null;
            return result;//返回ready列表的头节点
        }
    }


    @NonNull
    @Override
    public Chunk obtain() throws PauseException, InterruptedException {
        synchronized (writeLock) {
            if (isClosed) {
                throw new PauseException(decodeString(10, 16, 4461));
            }
            // 如果free列表为空
            Chunk result = blkHead;
            if (result == null) {
                if (curSegments < maxSegments) {
                    curSegments++;//curSegments 当前已创建的块数量
                    return new Chunk(segmentSize);//如果当前块的数量小于最大块数量，则新生成一个Chunk对象
                }

                while (true) {
                    //等待write线程，直到free链表中存在空闲可用的Chunk对象， 赋值给result
                    writeLock.wait();

                    if (isClosed) {
                        throw new PauseException(decodeString(4, 10, 4562));
                    }

                    result = blkHead;
                    if (result != null) {
                        break;
                    }
                }
            }

            //如果free空间不空，取出free链表的头结点赋值给result，头结点后移
            blkHead = result.next;
            // When the last free chunk is removed, the tail is cleared too, so that recycle starts
            // a fresh list.
            if (result == blkTail) {
                blkTail = null;
            }
            result.next = null;
            return result;
        }
    }

    SegmentBuffer(int maxSegments, int segmentSize) {
        // Values below the floors are raised, so new SegmentBuffer(10, 4096) ends up with 64
        // segments of size 8192.
        if (segmentSize < 8192) {//0x2000
            segmentSize = 8192;
        }
        if (maxSegments < 64) {//0x40
            maxSegments = 64;
        }
        this.maxSegments = maxSegments;
        this.segmentSize = segmentSize;
    }

    public void close() {
        // The flag is set before notifying, so a woken waiter sees it and throws instead of
        // waiting again.
        isClosed = true;
        synchronized (writeLock) {
            writeLock.notifyAll();
        }
        synchronized (readLock) {
            readLock.notifyAll();
        }
    }

    private static short[] encodedChars = new short[]{378, 365, 361, 364, 4541, 4528, 4518, 4531, 4539, 4540, 4354, 4367, 4377, 4364, 4356, 4355};
    /**
     * Builds the message by XORing each value in encodedChars from start up to end (exclusive)
     * with key; end must not be less than start.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (key ^ encodedChars[start + index]);
        }
        return new String(chars);
    }

}
