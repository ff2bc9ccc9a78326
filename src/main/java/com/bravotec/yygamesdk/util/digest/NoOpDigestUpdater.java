package com.bravotec.yygamesdk.util.digest;

import com.bravotec.yygamesdk.lib.key.DigestUpdater;

import java.security.MessageDigest;

/**
 * Stateless updater that adds nothing to the digest, so one shared instance serves every caller.
 */
public final class NoOpDigestUpdater implements DigestUpdater {

  private static final NoOpDigestUpdater instance = new NoOpDigestUpdater();

  /**
   * Returns an instance of the updater that does nothing.
   */
  public static NoOpDigestUpdater getInstance() {
    return instance;
  }

  private NoOpDigestUpdater() {
    // Singleton.
  }

  @Override
  public void update(MessageDigest md) {
    // Do nothing.
  }
}
