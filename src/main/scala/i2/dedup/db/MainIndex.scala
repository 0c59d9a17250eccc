/*
 * An index from keys to Long values (page ids) that keeps only a short fingerprint of each key:
 * its first four bytes. A lookup therefore yields candidates that the caller must confirm, one at a
 * time, through retry tokens. add reads the full key of an entry with the same fingerprint through
 * the caller's hashReader, so the same key can't be added under two values.
 */
package i2.dedup.db

import java.nio.ByteBuffer
import java.util.Arrays

import scala.collection.mutable

import i2.dedup.Hashable

final class MainIndex {
  /**
   * The position of a candidate among the values stored under its fingerprint.
   */
  type RetryToken = Int

  private[this] val entries = mutable.HashMap.empty[Int, Vector[Long]]

  /**
   * Throws when the key is already held under another value; the same key and value is left as it
   * is.
   */
  def add(key: Hashable, value: Long, hashReader: Long => Array[Byte]) {
    val fp = fingerprint(key)
    val values = entries.getOrElse(fp, Vector.empty)
    values.find(v => Arrays.equals(hashReader(v), key.value)) match {
      case Some(v) if v != value =>
        throw new IllegalArgumentException("Key already indexed under value %d, not %d".format(v, value))
      case Some(_) =>
      case None => entries(fp) = values :+ value
    }
  }

  def lookup(key: Hashable): Option[(Long, RetryToken)] = candidate(key, 0)

  def lookup(key: Hashable, token: RetryToken): Option[(Long, RetryToken)] = candidate(key, token + 1)

  /**
   * Removes every entry whose value satisfies p.
   */
  def clean(p: Long => Boolean) {
    for ((fp, values) <- entries.toList) {
      val kept = values.filterNot(p)
      if (kept.isEmpty) entries -= fp else entries(fp) = kept
    }
  }

  private[this] def candidate(key: Hashable, i: Int): Option[(Long, RetryToken)] =
    entries.get(fingerprint(key)).flatMap(_.lift(i)).map(_ -> i)

  private[this] def fingerprint(key: Hashable): Int = ByteBuffer.wrap(key.value).getInt(0)
}
