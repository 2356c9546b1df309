/*
 * Output stream that accepts gzip-compressed bytes and writes their decompressed form to a target
 * stream on a background thread. create joins a pipe: writes to this stream go into a
 * PipedOutputStream, and a GunzipTask on the shared pool reads the matching PipedInputStream
 * through GZIPInputStream and copies into the target. close shuts the writing end of the pipe,
 * then blocks until the task ends and rethrows its failure, so worker errors surface at close.
 */
package com.efs.sdk.net.cache.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

public final class AsyncGunzipOutputStream extends FilterOutputStream {
  /**
   * One cached pool shared by all instances; idle threads are reused for later tasks.
   */
  private static final ExecutorService executor = Executors.newCachedThreadPool();
  private final Future<Void> future;

  // Decompresses the piped data into the target stream on a worker thread.
  static final class GunzipTask implements Callable<Void> {
    private final InputStream input;
    private final OutputStream output;

    @Override
    public final Void call() throws IOException {
      // The GZIPInputStream constructor reads the gzip header, so the worker blocks here until the
      // writer has supplied it.
      GZIPInputStream gzipInputStream = new GZIPInputStream(this.input);
      try {
        // Copies in 1024-byte chunks through ShowRecord.copy.
        ShowRecord.copy(gzipInputStream, this.output, new byte[1024]);
      } finally {
        // Both streams are closed even when the copy fails, so the target is closed whenever the
        // task ends.
        gzipInputStream.close();
        this.output.close();
      }
      return null;
    }

    public GunzipTask(InputStream inputStream, OutputStream outputStream) {
      this.input = inputStream;
      this.output = outputStream;
    }
  }

  public static AsyncGunzipOutputStream create(OutputStream outputStream) {
    try {
      PipedInputStream pipedInputStream = new PipedInputStream();
      // The pipe is connected before the task is submitted, so the worker never reads from an
      // unconnected pipe.
      return new AsyncGunzipOutputStream(new PipedOutputStream(pipedInputStream), executor.submit(new GunzipTask(pipedInputStream, outputStream)));
    } catch (IOException e) {
      // An IOException from building the pipe is rethrown unchecked.
      throw sneakyThrow(e);
    }
  }

  @Override
  public final void close() {
    try {
      try {
        // Closing the wrapped PipedOutputStream gives the worker end-of-stream, which lets it
        // finish.
        super.close();
      } catch (Throwable closeError) {
        try {
          // The worker is still awaited when close fails; its own IOException is dropped so the
          // close error is the one thrown.
          awaitFuture(this.future);
        } catch (IOException ignored) {
        }
        throw closeError;
      }
      awaitFuture(this.future);
    } catch (Throwable thrown) {
      // sneakyThrow lets checked exceptions leave close, which declares none.
      throw sneakyThrow(thrown);
    }
  }

  private static <T> T awaitFuture(Future<T> future) throws IOException {
    while (true) {
      try {
        // The wait starts over after each interrupt, so interruption cannot cut it short, and the
        // interrupt status is not restored.
        return future.get();
      } catch (ExecutionException e) {
        Throwable cause = e.getCause();
        // A cause that is an IOException, Error or RuntimeException is rethrown as it is; any
        // other cause is wrapped in a RuntimeException.
        ConfigInfo.throwIfInstanceOf(cause, IOException.class);
        ConfigInfo.throwIfInstanceOf(cause, Error.class);
        ConfigInfo.throwIfInstanceOf(cause, RuntimeException.class);
        throw new RuntimeException(cause);
      } catch (InterruptedException e2) {
      }
    }
  }

  // Rethrows any throwable unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // At a call site written as "throw sneakyThrow(e)", T is inferred as an unchecked type, so the
    // cast hides the checked exception from the compiler; the return type only lets callers write
    // throw.
    throw (T) thrown;
  }

  private AsyncGunzipOutputStream(OutputStream outputStream, Future<Void> future) {
    super(outputStream);
    this.future = future;
  }
}
