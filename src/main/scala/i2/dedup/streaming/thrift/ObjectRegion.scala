/*
 * A region of an object: its offset and its length, as a Long and as an Int capped at Int.MaxValue.
 */
package i2.dedup.streaming.thrift

case class ObjectRegion(offset: Long, lengthInt: Option[Int], length: Long)
