/*
 * The backing array of a ByteBuffer together with the offset and length of its remaining bytes,
 * so a caller can match on whether the bytes start at zero and use the array without a copy.
 */
package i2.dedup

import java.nio.ByteBuffer

case class ByteBufferArray(array: Array[Byte], offset: Int, length: Int)

object ByteBufferArray {
  def apply(buffer: ByteBuffer): ByteBufferArray =
    ByteBufferArray(buffer.array, buffer.arrayOffset + buffer.position(), buffer.remaining)
}
