package com.bravotec.yygamesdk.lib.key;

import java.security.MessageDigest;

/**
 * Adds data to a message digest.
 */
public interface DigestUpdater {

  /**
   * Implementations feed their bytes into md; the caller produces the digest.
   */
  void update(MessageDigest md);
}
