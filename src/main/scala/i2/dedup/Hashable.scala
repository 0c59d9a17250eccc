/*
 * A key made of hash bytes, as the indexes take it, and its SHA-1 form.
 */
package i2.dedup

trait Hashable {
  def value: Array[Byte]
}

/**
 * Wraps the bytes of a SHA-1 chunk hash without copying them.
 */
class ShaHash(val value: Array[Byte]) extends Hashable
