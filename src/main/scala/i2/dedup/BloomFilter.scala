/*
 * A Bloom filter over byte keys: a bit array sized from the expected number of keys and the
 * wanted false-positive rate. It has no false negatives, and keys can only be added. The hash
 * function says how a key's bit positions are found: Murmur hashes the key's bytes, while SHA1
 * takes a key that is already a SHA-1 hash and uses its own bytes.
 */
package i2.dedup

import java.nio.ByteBuffer

import scala.util.hashing.MurmurHash3

object BloomFilterHashFunction extends Enumeration {
  type BloomFilterHashFunction = Value
  val Murmur, SHA1 = Value
}

import i2.dedup.BloomFilterHashFunction._

final class BloomFilter(maxKeys: Long, errorRate: Double) {
  /**
   * m = -n ln p / (ln 2)^2 bits and k = (m / n) ln 2 positions per key.
   */
  private[this] val bits =
    math.max(1L, math.ceil(-maxKeys * math.log(errorRate) / (math.log(2) * math.log(2))).toLong)
  private[this] val positionsPerKey =
    math.max(1, math.round(bits.toDouble / math.max(1L, maxKeys) * math.log(2)).toInt)
  private[this] val words = new Array[Long](((bits + 63) / 64).toInt)

  def insert(key: Array[Byte], f: BloomFilterHashFunction) {
    positions(key, f) foreach { bit => words((bit >>> 6).toInt) |= 1L << bit }
  }

  def maybeContained(key: Array[Byte], f: BloomFilterHashFunction): Boolean =
    positions(key, f) forall { bit => (words((bit >>> 6).toInt) & (1L << bit)) != 0 }

  /**
   * Double hashing: the i-th position is h1 + i * h2. For SHA1, h1 is read from the first eight
   * bytes of the hash and h2 from the next eight.
   */
  private[this] def positions(key: Array[Byte], f: BloomFilterHashFunction): Iterator[Long] = {
    val (h1, h2) = f match {
      case Murmur => (MurmurHash3.bytesHash(key, 0).toLong, MurmurHash3.bytesHash(key, 1).toLong)
      case SHA1 =>
        val hash = ByteBuffer.wrap(key)
        (hash.getLong(0), hash.getLong(8))
    }
    Iterator.range(0, positionsPerKey).map(i => java.lang.Math.floorMod(h1 + i * h2, bits))
  }
}

object BloomFilter {
  def apply(maxKeys: Long, errorRate: Double) = new BloomFilter(maxKeys, errorRate)
}
