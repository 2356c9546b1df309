package io.timeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DeadlineTimeoutTest {

  private final List<Long> written = new ArrayList<>();

  private static void pause(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  private static Buffer bufferOf(int size) {
    Segment segment = new Segment();
    segment.limit = size;
    Buffer buffer = new Buffer();
    buffer.head = segment;
    buffer.size = size;
    return buffer;
  }

  /** A sink taking each write after the given pause. */
  private Sink sinkTaking(long millis) {
    return new Sink() {
      @Override public void write(Buffer source, long byteCount) {
        pause(millis);
        written.add(byteCount);
      }
      @Override public void flush() {
      }
      @Override public void close() {
      }
      @Override public Timeout timeout() {
        return new Timeout();
      }
    };
  }

  /** A source answering each read after the given pause, or failing when failure is set. */
  private static Source sourceTaking(long millis, IOException failure) {
    return new Source() {
      @Override public long read(Buffer sink, long byteCount) throws IOException {
        pause(millis);
        if (failure != null) {
          throw failure;
        }
        return byteCount;
      }
      @Override public void close() {
      }
      @Override public Timeout timeout() {
        return new Timeout();
      }
    };
  }

  @Test
  public void sinkTimesOutPastItsTimeoutAndNotWithinIt() throws IOException {
    DeadlineTimeout quick = new DeadlineTimeout();
    quick.timeout(2, TimeUnit.SECONDS);
    Sink sink = quick.sink(sinkTaking(0));
    sink.write(bufferOf(10), 10);
    sink.flush();
    sink.close();
    assertEquals(List.of(10L), written);

    DeadlineTimeout slow = new DeadlineTimeout();
    slow.timeout(50, TimeUnit.MILLISECONDS);
    try {
      slow.sink(sinkTaking(500)).write(bufferOf(10), 10);
      fail("no timeout");
    } catch (InterruptedIOException expected) {
    }
  }

  @Test
  public void sourceTimesOutPastItsDeadlineAndWrapsTheFailureItCausedTo() throws IOException {
    DeadlineTimeout quick = new DeadlineTimeout();
    quick.deadlineNanoTime(System.nanoTime() + TimeUnit.SECONDS.toNanos(2));
    assertEquals(8L, quick.source(sourceTaking(0, null)).read(new Buffer(), 8));

    DeadlineTimeout slow = new DeadlineTimeout();
    slow.deadlineNanoTime(System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(50));
    try {
      slow.source(sourceTaking(500, null)).read(new Buffer(), 8);
      fail("no timeout");
    } catch (InterruptedIOException expected) {
    }

    IOException failure = new IOException("reset");
    slow.deadlineNanoTime(System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(50));
    try {
      slow.source(sourceTaking(500, failure)).read(new Buffer(), 8);
      fail("no timeout");
    } catch (InterruptedIOException expected) {
      assertSame(failure, expected.getCause());
    }
    // within the deadline the failure itself comes through
    quick.deadlineNanoTime(System.nanoTime() + TimeUnit.SECONDS.toNanos(2));
    try {
      quick.source(sourceTaking(0, failure)).read(new Buffer(), 8);
      fail("no failure");
    } catch (IOException e) {
      assertSame(failure, e);
    }
  }

  @Test
  public void base64EncodesWithPadding() {
    assertEquals("", Base64Encoder.encode(new byte[0]));
    assertEquals("Zg==", Base64Encoder.encode("f".getBytes(StandardCharsets.US_ASCII)));
    assertEquals("Zm8=", Base64Encoder.encode("fo".getBytes(StandardCharsets.US_ASCII)));
    assertEquals("Zm9v", Base64Encoder.encode("foo".getBytes(StandardCharsets.US_ASCII)));
    byte[] high = {(byte) 0xfb, (byte) 0xff, (byte) 0x80, 0x7f};
    assertEquals(Base64.getEncoder().encodeToString(high), Base64Encoder.encode(high));
  }
}
