/*
 * Derives a hash of at most 36 bits from a text and six numeric hash keys. Two strings are built
 * from the text and different key subsets, and each is hashed with HashAccumulator. The first
 * result, XORed with key 4 and cut to 32 bits, forms bits 35..4. The second result, XORed with key
 * 5, supplies only its low 4 bits.
 */
package com.lannefen.imageuploader.licensing;

import java.nio.charset.Charset;

final class KeyHasher {
  
  protected static long hashKey(String domain, long[] hashKeys) {
    String pass = domain + hashKeys[0] + hashKeys[1] + hashKeys[4] + hashKeys[5];
    String str = domain + hashKeys[2] + hashKeys[3];

    HashAccumulator passHasher = new HashAccumulator();
    byte[] passBytes;
    try {
      // ASCII bytes keep the hash independent of the platform charset; the fallback uses the
      // default charset.
      passBytes = pass.getBytes(Charset.forName("ASCII").name());
    }
    catch (Exception e) {
      passBytes = pass.getBytes();
    }
    passHasher.append(passBytes);
    long acc = passHasher.accumulator();
    acc ^= hashKeys[4];
    acc &= 0xffffffffL;

    acc <<= 4;

    HashAccumulator strHasher = new HashAccumulator();
    byte[] strBytes;
    try {
      strBytes = str.getBytes(Charset.forName("ASCII").name());
    }
    catch (Exception e) {
      strBytes = str.getBytes();
    }
    strHasher.append(strBytes);
    long acc2 = strHasher.accumulator();
    acc2 ^= hashKeys[5];
    acc2 &= 0xffffffffL;
    acc2 &= 0xfL;

    acc |= acc2;   
    return acc;
  }
  
}
