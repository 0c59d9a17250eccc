/*
 * Checks that the eventer from FsckSummaryStore gives back the logger's own result unchanged. The
 * store keeps a separate summary built from the logger's lastStatus. The store starts out holding
 * the initial summary and is read again after one event.
 */
package i2.dedup.streaming.fsck

import org.junit.Assert._
import org.junit.Test

import i2.dedup.streaming.fsck.FsckEvents.Event
import i2.dedup.streaming.thrift.FsckSummary

class FsckSummaryStoreTest {
  @Test def eventerReturnsTheLoggersResultAndStoresItWithTheLastStatus() {
    val logger = new FsckProgressLogger[FsckSummary] {
      var events = 0
      def lastStatus = Some(s"$events events")
      def apply(s: FsckSummary, e: Event) = { events += 1; FsckSummary(Some("from logger")) }
    }
    val (store, eventer) = FsckSummaryStore(logger, FsckSummary(None))
    assertEquals(FsckSummary(None), store())
    // The eventer returns "from logger", but the store below gets the status string instead.
    assertEquals(FsckSummary(Some("from logger")), eventer(FsckSummary(None), new Event {}))
    assertEquals(FsckSummary(Some("1 events")), store())
  }
}
