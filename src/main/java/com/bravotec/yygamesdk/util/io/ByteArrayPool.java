package com.bravotec.yygamesdk.util.io;

import android.util.Log;

import java.util.Queue;

/**
 * Process-wide pool of 64 KiB scratch buffers that keeps at most 32 idle arrays.
 */
public final class ByteArrayPool {
  private static final String TAG = "ByteArrayPool";
  private static final int TEMP_BYTES_SIZE = 64 * 1024;

  private static final ByteArrayPool instance = new ByteArrayPool();

  private final Queue<byte[]> buffers = QueueFactory.createQueue(0);

  /**
   * Returns the singleton instance for this class.
   */
  public static ByteArrayPool getInstance() {
    return instance;
  }

  private ByteArrayPool() {
    // Singleton.
  }

  /**
   * Returns a 64kb byte array, reusing a pooled one when available.
   */
  public byte[] acquire() {
    byte[] result = null;
    // Only the queue access is locked. When the pool is empty, a new array is allocated outside
    // the lock.
    synchronized (buffers) {
      result = buffers.poll();
    }
    if (result == null) {
      result = new byte[TEMP_BYTES_SIZE];
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, "Created temp bytes");
      }
    }
    return result;
  }

  /**
   * Releases a used byte array.
   */
  public boolean release(byte[] bytes) {
    boolean accepted = false;
    // Arrays of any other length are refused, so acquire always hands out exactly 64 KiB. A full
    // pool also refuses. Returns whether the array was kept.
    if (bytes.length == TEMP_BYTES_SIZE) {
      synchronized (buffers) {
        if (buffers.size() < 32) {
          accepted = true;
          buffers.offer(bytes);
        }
      }
    }
    return accepted;
  }
}
