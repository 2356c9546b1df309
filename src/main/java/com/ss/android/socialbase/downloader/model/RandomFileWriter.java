/*
 * Writes download data into a file at arbitrary positions. A RandomAccessFile supplies seeking,
 * resizing and the file descriptor, while a BufferedOutputStream over a FileOutputStream on that
 * same descriptor carries the bytes. Because both share one file position, bytes still in the
 * buffer land wherever the position is when they are flushed, so they must be flushed before a
 * seek to stay at the old position. sync and flushAndSync force written data to storage through
 * the descriptor.
 */
package com.ss.android.socialbase.downloader.model;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomFileWriter implements Closeable {

    private RandomAccessFile randomAccessFile;

    private FileDescriptor fileDescriptor;

    private BufferedOutputStream outputStream;

    private static short[] encodedChars = {6047, 6042};


    /**
     * chunkCount sets the buffer size. A value of 0 or less uses the BufferedOutputStream default,
     * 1 to 8191 gives 8192, 8192 to 131072 is used as is, and anything larger gives 131072; for
     * example, 50000 yields a 50000-byte buffer. Any IOException while opening is rethrown as
     * BaseException 1039.
     */
    public RandomFileWriter(File file, int chunkCount) throws BaseException {
        try {
            randomAccessFile = new RandomAccessFile(file, decode(0, 2, 6125));
            fileDescriptor = randomAccessFile.getFD();
            if (chunkCount > 0) {
                int bufferSize = 131072;
                if (chunkCount < 8192) {
                    bufferSize = 8192;
                } else if (chunkCount <= 131072) {
                    bufferSize = chunkCount;
                }
                outputStream = new BufferedOutputStream(new FileOutputStream(randomAccessFile.getFD()), bufferSize);
            } else {
                outputStream = new BufferedOutputStream(new FileOutputStream(randomAccessFile.getFD()));
            }
        } catch (IOException e) {
            throw new BaseException(1039, e);
        }

    }

    /**
     * Resizes the file directly, without flushing the buffer.
     */
    public void setLength(long contentLength) throws IOException {
        randomAccessFile.setLength(contentLength);
    }

    /**
     * Forces data to storage but does not flush the buffer first; flushAndSync does both.
     */
    public void sync() throws IOException {
        if (fileDescriptor != null) {
            fileDescriptor.sync();
        }
    }

    public void seek(long offset) throws IOException {
        randomAccessFile.seek(offset);
    }

    public void write(byte[] bytes, int offset, int len) throws IOException {
        outputStream.write(bytes, offset, len);
    }

    public void flush() throws IOException {
        if (outputStream != null) {
            outputStream.flush();
        }
    }

    /**
     * Flushing comes before sync so the buffered bytes reach the file before it is forced to
     * storage.
     */
    public void flushAndSync() throws IOException {
        if (outputStream != null) {
            outputStream.flush();
        }

        if (fileDescriptor != null) {
            fileDescriptor.sync();
        }
    }

    @Override
    public void close() throws IOException {
        // The stream is listed before the file so it is closed first, while the shared descriptor
        // is still open.
        DownloadUtils.closeQuietly(new Closeable[]{outputStream, randomAccessFile});
    }

    /**
     * Returns the entries of encodedChars from offset up to, but not including, length, each XORed
     * with xor.
     */
    private static String decode(int offset, int length, int xor) {
        char[] array = new char[length - offset];
        for (int i = 0; i < length - offset; i++) {
            array[i] = (char) (encodedChars[offset + i] ^ xor);
        }
        return new String(array);
    }
}
