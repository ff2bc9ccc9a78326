/*
 * Wraps another InputStream so that reads and skips never throw. Such a call stores the
 * IOException and returns -1 (read) or 0 (skip), and the caller checks getException afterwards.
 * Instances are pooled: obtain takes a pooled instance or makes a new one and attaches the stream,
 * and recycle clears it and puts it back. available, close, mark, markSupported and reset delegate
 * directly and can still throw.
 */
package com.bravotec.yygamesdk.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public class CatchingInputStream extends InputStream {
  /**
   * Shared by all threads; each poll and offer synchronizes on the queue itself.
   */
  private static final Queue<CatchingInputStream> POOL = QueueFactory.createQueue(0);

  public static CatchingInputStream obtain(InputStream other) {
    CatchingInputStream result = null;
    synchronized (POOL) {
      result = POOL.poll();
    }
    if (result == null) {
      result = new CatchingInputStream();
    }
    result.init(other);
    return result;
  }

  private IOException exception;
  private InputStream inputStream;

  CatchingInputStream() {
    // Do nothing.
  }

  void init(InputStream other) {
    this.inputStream = other;
  }

  @Override
  public int available() throws IOException {
    return inputStream.available();
  }

  @Override
  public void close() throws IOException {
    inputStream.close();
  }

  @Override
  public void mark(int readlimit) {
    inputStream.mark(readlimit);
  }

  @Override
  public boolean markSupported() {
    return inputStream.markSupported();
  }

  @Override
  public int read(byte[] buffer) {
    int bytesRead;
    try {
      bytesRead = inputStream.read(buffer);
    } catch (IOException e) {
      // A later failure replaces an earlier stored one, so getException reports only the most
      // recent.
      this.exception = e;
      bytesRead = -1;
    }
    return bytesRead;
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) {
    int bytesRead;
    try {
      bytesRead = inputStream.read(buffer, byteOffset, byteCount);
    } catch (IOException e) {
      this.exception = e;
      bytesRead = -1;
    }
    return bytesRead;
  }

  @Override
  public synchronized void reset() throws IOException {
    inputStream.reset();
  }

  @Override
  public long skip(long byteCount) {
    long skipped;
    try {
      skipped = inputStream.skip(byteCount);
    } catch (IOException e) {
      this.exception = e;
      // A failed skip reports 0 bytes skipped, not end of stream.
      skipped = 0;
    }
    return skipped;
  }

  @Override
  public int read() {
    int returned;
    try {
      returned = inputStream.read();
    } catch (IOException e) {
      this.exception = e;
      returned = -1;
    }
    return returned;
  }

  public IOException getException() {
    return exception;
  }

  /**
   * The wrapped stream is not closed here. After recycle the caller must drop this instance,
   * because obtain may give it to someone else.
   */
  public void recycle() {
    inputStream = null;
    exception = null;
    synchronized (POOL) {
      POOL.offer(this);
    }
  }
}
