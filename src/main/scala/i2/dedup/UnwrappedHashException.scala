/*
 * Exception whose message is the given hash value rendered with toString.
 */
package i2.dedup

class UnwrappedHashException(hash: Any) extends Exception(hash.toString) {
}
