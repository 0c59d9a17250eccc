/*
 * Feeds a RecoveryStats good and bad chunks in object order, then reads result. Good chunks add to
 * the recovered totals. Bad chunks add to the lower bounds and to the list of regions not
 * recovered. The status depends on whether errors occurred and on the flag passed to result.
 */
package i2.dedup.streaming.fsck

import org.junit.Assert._
import org.junit.Test

import i2.dedup.streaming.thrift.ObjectRegion
import i2.dedup.streaming.thrift.SimulateRecoverResultStatus._

class RecoveryStatsTest {
  @Test def countsChunksAndGroupsConsecutiveErrorsIntoRegions() {
    val stats = new RecoveryStats
    // The recovered side is 10 + 20 = 30 bytes in two chunks.
    stats.okChunk(10)
    // 10 + 5 reaches 15, where the next error starts, so both join into one region at 10 of 12
    // bytes. The error at 42 follows a good chunk and starts a new region.
    stats.errorChunk(10, 5)
    stats.errorChunk(15, 7)
    stats.okChunk(20)
    stats.errorChunk(42, 3)
    val r = stats.result(false)
    assertEquals((30L, 2L), (r.recoveredBytes, r.recoveredChunks))
    assertEquals((15L, 3L, Some(15), Some(3)),
                 (r.dataSizeLowerBoundLong, r.dataChunksLowerBoundLong, r.dataSizeLowerBound, r.dataChunksLowerBound))
    assertEquals(Seq(ObjectRegion(10, Some(12), 12), ObjectRegion(42, Some(3), 3)), r.notRecoveredData)
    assertEquals(Some(DataProblem), r.status)
  }

  @Test def capsSizesOverIntMaxValueInTheIntFields() {
    val stats = new RecoveryStats
    // 3000000000 is above Int.MaxValue (2147483647). The Int fields are capped, and the Long
    // fields and the region's length keep the full value.
    stats.errorChunk(0, 3000000000L)
    val r = stats.result(false)
    assertEquals((Some(Int.MaxValue), 3000000000L), (r.dataSizeLowerBound, r.dataSizeLowerBoundLong))
    assertEquals(Seq(ObjectRegion(0, Some(Int.MaxValue), 3000000000L)), r.notRecoveredData)
  }

  @Test def statusIsOkWithoutErrorsAndStoppedByUserOverErrors() {
    val stats = new RecoveryStats
    stats.okChunk(1)
    // No error yet, so result(false) gives Ok.
    assertEquals(Some(Ok), stats.result(false).status)
    stats.errorChunk(1, 1)
    // result is read a second time on the same stats. With errors present, passing true gives
    // StoppedByUser rather than DataProblem.
    val r = stats.result(true)
    assertEquals((Some(StoppedByUser), true), (r.status, r.stoppedByUser))
  }
}
