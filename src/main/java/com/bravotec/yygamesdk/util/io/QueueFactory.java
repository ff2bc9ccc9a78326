/*
 * Creates an ArrayDeque queue; size is an initial capacity, not a limit.
 */
package com.bravotec.yygamesdk.util.io;

import java.util.ArrayDeque;
import java.util.Queue;

public final class QueueFactory {

  public static <T> Queue<T> createQueue(int size) {
    return new ArrayDeque<>(size);
  }
}
