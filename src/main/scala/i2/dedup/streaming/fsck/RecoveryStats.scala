/*
 * Accumulates per-chunk outcomes of a simulated recovery into a SimulateRecoverResult. Callers
 * report each chunk through okChunk or errorChunk, then call result once at the end.
 */
package i2.dedup.streaming.fsck

import i2.dedup.streaming.thrift.{SimulateRecoverResultStatus, SimulateRecoverResult, ObjectRegion}

final class RecoveryStats {

  private var okChunks = 0L
  private var errorChunks = 0L
  private var okBytes = 0L
  private var errorBytes = 0L

  private val startTime = System.currentTimeMillis()

  /**
   * Newest region first, so result reverses the list.
   */
  private var failedRegions = List.empty[ObjectRegion]
  /**
   * Counts failed chunks since the last good one; okChunk resets it to zero.
   */
  private var contErrors = 0

  def result(interrupted: Boolean) = {
    SimulateRecoverResult(
      recoveredBytes = okBytes,
      recoveredChunks = okChunks,
      stoppedByUser = interrupted,
      status = overallStatus(interrupted),

      dataSizeLowerBound = i32(errorBytes),
      dataChunksLowerBound = i32(errorChunks),
      dataSizeLowerBoundLong = errorBytes,
      dataChunksLowerBoundLong = errorChunks,
      processingTime = System.currentTimeMillis() - startTime,
      notRecoveredData = failedRegions.reverse.toSeq
    )
  }

  def okChunk(length: Long) {
    okChunks += 1
    okBytes += length
    contErrors = 0
  }

  def errorChunk(offset: Long, length: Long) {
    errorChunks += 1
    errorBytes += length
    contErrors += 1
    // Example: an error at offset 100 with length 10 adds region (100, 10). A following error with
    // length 20 grows that region to length 30.
    if (contErrors >= 2) {
      // consecutive errors extend the most recent failed region
      val h = failedRegions.head
      val len = h.length + length
      val h2 = h.copy(h.offset, i32(len), len)
      failedRegions = h2 :: failedRegions.tail
    } else {
      failedRegions= ObjectRegion(offset, i32(length), length) :: failedRegions
    }
  }

  /**
   * Caps the value for Int fields, so 3000000000 becomes 2147483647.
   */
  private def i32(l: Long) = Some(l.min(Int.MaxValue).toInt)

  private def overallStatus(interrupted: Boolean) =
    // Interruption takes precedence over any recorded errors.
    if (interrupted) Some(SimulateRecoverResultStatus.StoppedByUser)
    else if (errorBytes == 0 && errorChunks == 0) Some(SimulateRecoverResultStatus.Ok)
    else Some(SimulateRecoverResultStatus.DataProblem)
}
