/*
 * Forwards every write to the wrapped stream and adds the number of bytes written to a running
 * count.
 */
package com.efs.sdk.net.cache.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class CountingOutputStream extends FilterOutputStream {
  private long count;

  @Override
  public final void write(byte[] buffer) throws IOException {
    // Goes through the three-argument write, so an array write is counted once.
    write(buffer, 0, buffer.length);
  }

  @Override
  public final void write(int value) throws IOException {
    // Writes straight to out instead of using FilterOutputStream's byte-by-byte loop; the count
    // rises only after the write returns, so a failed write is not counted.
    this.out.write(value);
    this.count += 1;
  }

  @Override
  public final void write(byte[] buffer, int offset, int length) throws IOException {
    this.out.write(buffer, offset, length);
    this.count += (long) length;
  }

  public CountingOutputStream(OutputStream outputStream) {
    super(outputStream);
  }
}
