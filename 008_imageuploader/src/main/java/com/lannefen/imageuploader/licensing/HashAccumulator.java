package com.lannefen.imageuploader.licensing;

/**
 * Stand-in for the key hash that KeyHasher feeds, which is not in the source tree: it has no hash
 * to give, so accumulator() throws. LicenseKeyParser.splitAndVerify turns that into a
 * WrongLicenseKeyException, and every key is refused like a malformed one.
 */
final class HashAccumulator {

  final void append(byte[] bytes) {
  }

  final long accumulator() {
    throw new UnsupportedOperationException("the key hash is not in the source tree");
  }

}
