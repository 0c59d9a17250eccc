/*
 * Builds a pair of closures that share one captured summary. The store closure reads the latest
 * summary, and the eventer closure folds each event through the logger and records the result.
 */
package i2.dedup.streaming.fsck

import i2.dedup.streaming.thrift.FsckSummary
import i2.dedup.streaming.fsck.FsckEvents._

object FsckSummaryStore {
  def apply(logger: FsckProgressLogger[FsckSummary], zero: FsckSummary) = {
    var summary: FsckSummary = zero
    val store = () => summary
    val eventer = (s: FsckSummary, e: Event) => {
      val newVal = logger(s, e)
      // The stored copy carries the logger's lastStatus, but the caller gets back the logger's
      // plain result.
      summary = newVal.copy(lastStatus = logger.lastStatus)
      newVal
    }
    (store, eventer)
  }
}
