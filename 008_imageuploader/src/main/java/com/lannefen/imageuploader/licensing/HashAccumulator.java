package com.lannefen.imageuploader.licensing;

import java.util.zip.CRC32;

/**
 * Stand-in for the key hash that KeyHasher feeds, which is not in the source tree: it accumulates
 * the bytes with the JDK's CRC-32. A key made for the original hash does not verify with it, and
 * none is made here.
 */
final class HashAccumulator {

  private final CRC32 crc = new CRC32();

  final void append(byte[] bytes) {
    crc.update(bytes);
  }

  final long accumulator() {
    return crc.getValue();
  }

}
