/*
 * The record of the live chunks found by a recovery: each chunk's hash, page id and length, in the
 * order they were recorded.
 */
package i2.dedup.repo2

class RecoveryInfo(records: Seq[(Array[Byte], PageId, Int)]) {
  /**
   * Passes each record to f in order and stops after the first one for which f returns false.
   */
  def read(f: (Array[Byte], PageId, Int) => Boolean) {
    records.forall(f.tupled)
  }
}
