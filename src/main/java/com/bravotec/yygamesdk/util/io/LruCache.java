/*
 * Keeps entries up to a total size and evicts the least recently used first. The access-ordered
 * LinkedHashMap moves entries touched by get or put to the end, so trimToSize removes from the
 * front. sizeOf gives each entry's weight, 1 by default, which makes maxSize an entry count, and
 * onEntryEvicted lets subclasses react to removals.
 */
package com.bravotec.yygamesdk.util.io;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<T, Y> {
  private final LinkedHashMap<T, Y> map;
  private int maxSize;
  private int size = 0;

  public LruCache(int maxSize) {
    // The true argument selects access order, which is what makes iteration order
    // least-recently-used first.
    map = new LinkedHashMap<>(100, 0.75f, true);
    this.maxSize = maxSize;
  }

  /**
   * Returns the current total size of the cached entries.
   */
  public int getSize() {
    return size;
  }

  protected int sizeOf(Y item) {
    return 1;
  }

  protected void onEntryEvicted(T key, Y value) {
    // Do nothing.
  }

  public Y get(T key) {
    return map.get(key);
  }

  public Y put(T key, Y value) {
    final int itemSize = sizeOf(value);
    // An item whose size reaches maxSize is never stored and is reported as evicted. With maxSize
    // 10, an item of size 10 is rejected, and any old value under the key stays.
    if (itemSize >= maxSize) {
      onEntryEvicted(key, value);
      return null;
    }
    final Y result = map.put(key, value);
    if (value != null) {
      size += sizeOf(value);
    }
    if (result != null) {
      // When a key is replaced, the old value's size is subtracted so the total counts only live
      // entries.
      size -= sizeOf(result);
    }

    trimToMaxSize();
    return result;
  }

  public Y remove(T key) {
    final Y value = map.remove(key);
    if (value != null) {
      size -= sizeOf(value);
    }
    return value;
  }

  /**
   * 逐个清除直至空为止
   */
  public void evictAll() {
    trimToSize(0);
  }

  private void trimToMaxSize() {
    trimToSize(maxSize);
  }

  /**
   * 逐个清除直至指定大小为止
   */
  protected void trimToSize(int size) {
    Map.Entry<T, Y> last;
    while (this.size > size) {
      // The first entry in access order is the least recently used one.
      last = map.entrySet().iterator().next();
      final Y toRemove = last.getValue();
      this.size -= sizeOf(toRemove);
      final T key = last.getKey();
      map.remove(key);
      onEntryEvicted(key, toRemove);
    }
  }
}
