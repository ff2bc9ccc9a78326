/*
 * Keeps reads after mark within the mark's read limit, so a later reset stays valid. markLimit
 * holds the bytes still allowed since the last mark. read, skip and available cap their counts to
 * it, and read and skip subtract what they consumed. Once it reaches 0, reads return -1 and skip
 * returns 0 until reset.
 */
package com.bravotec.yygamesdk.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MarkLimitInputStream extends FilterInputStream {

  /**
   * Integer.MIN_VALUE means no mark is active, and then no cap applies.
   */
  private int markLimit = Integer.MIN_VALUE;

  public MarkLimitInputStream(InputStream in) {
    super(in);
  }

  private long getAllowedCount(long byteCount) {
    if (markLimit == 0) {
      return -1;
    }
    // Example: after mark(10), read(buf, 0, 25) asks for only 10 bytes; when those come back,
    // markLimit is 0 and the next read returns -1.
    if (markLimit != Integer.MIN_VALUE && byteCount > markLimit) {
      return markLimit;
    }
    return byteCount;
  }

  private void consumeLimit(long bytes) {
    // End of stream (-1) is not subtracted, so it can't raise the remaining limit.
    if (markLimit != Integer.MIN_VALUE && bytes != -1) {
      markLimit -= bytes;
    }
  }

  @Override
  public void mark(int readlimit) {
    super.mark(readlimit);
    markLimit = readlimit;
  }

  @Override
  public int read() throws IOException {
    if (getAllowedCount(1) == -1) {
      return -1;
    }
    int result = super.read();
    consumeLimit(1);
    return result;
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    int visibleCount = (int) getAllowedCount(byteCount);
    if (visibleCount == -1) {
      return -1;
    }
    int result = super.read(buffer, byteOffset, visibleCount);
    consumeLimit(result);
    return result;
  }

  @Override
  public void reset() throws IOException {
    super.reset();
    // After reset reads are uncapped again until the next mark.
    markLimit = Integer.MIN_VALUE;
  }

  @Override
  public long skip(long byteCount) throws IOException {
    long visibleCount = getAllowedCount(byteCount);
    if (visibleCount == -1) {
      return 0;
    }
    long result = super.skip(visibleCount);
    consumeLimit(result);
    return result;
  }

  @Override
  public int available() throws IOException {
    return markLimit == Integer.MIN_VALUE ? super.available() :
        Math.min(markLimit, super.available());
  }
}
