/*
 * The events of an fsck run, and the logger that folds them into a progress value. The caller
 * defines its events and hands its logger to FsckSummaryStore.
 */
package i2.dedup.streaming.fsck

import i2.dedup.streaming.fsck.FsckEvents.Event

object FsckEvents {
  trait Event
}

trait FsckProgressLogger[T] {
  /**
   * Folds e into the progress value s.
   */
  def apply(s: T, e: Event): T

  /**
   * The status the logger reported last, if any.
   */
  def lastStatus: Option[String]
}
