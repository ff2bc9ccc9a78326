/*
 * Wraps a stream whose total length is known and throws an IOException when it ends early. Each
 * read passes its result through countBytes, which adds the bytes read. At end of stream it throws
 * if fewer than expectedLength bytes arrived: for example, expecting 100 but getting -1 after 80
 * throws, while -1 after 100 is returned as is.
 */
package com.bravotec.yygamesdk.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ExpectedLengthInputStream extends FilterInputStream {

  private final long expectedLength;
  private int bytesRead;

  public static InputStream wrap(InputStream in, long length) {
    return new ExpectedLengthInputStream(in, length);
  }

  ExpectedLengthInputStream(InputStream in, long expectedLength) {
    super(in);
    this.expectedLength = expectedLength;
  }

  private int countBytes(int read) throws IOException {
    if (read >= 0) {
      bytesRead += read;
    } else if ((expectedLength - bytesRead) > 0) {
      throw new IOException(
          "Failed to read all expected data"
              + ", expected: " + expectedLength
              + ", but read: " + bytesRead);
    }
    return read;
  }

  @Override
  public synchronized int available() throws IOException {
    // Reports at least the bytes still expected. With 100 expected, 30 read and 10 buffered below,
    // the result is 70.
    return (int) Math.max(expectedLength - bytesRead, in.available());
  }

  @Override
  public synchronized int read() throws IOException {
    return countBytes(super.read());
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    // Routes through the three-argument read, so these bytes are counted once, there.
    return read(buffer, 0 /*offset*/, buffer.length);
  }

  @Override
  public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
    return countBytes(super.read(buffer, offset, length));
  }
}
