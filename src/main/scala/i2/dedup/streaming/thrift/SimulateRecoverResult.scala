/*
 * The outcome of a simulated recovery: what could be recovered, a lower bound of what could not,
 * and the regions of the object that were not recovered, oldest first. Each Int field is capped at
 * Int.MaxValue and has a Long twin that holds the whole value.
 */
package i2.dedup.streaming.thrift

sealed trait SimulateRecoverResultStatus

object SimulateRecoverResultStatus {
  case object Ok extends SimulateRecoverResultStatus
  case object StoppedByUser extends SimulateRecoverResultStatus
  case object DataProblem extends SimulateRecoverResultStatus
}

case class SimulateRecoverResult(
  recoveredBytes: Long,
  recoveredChunks: Long,
  stoppedByUser: Boolean,
  status: Option[SimulateRecoverResultStatus],
  dataSizeLowerBound: Option[Int],
  dataChunksLowerBound: Option[Int],
  dataSizeLowerBoundLong: Long,
  dataChunksLowerBoundLong: Long,
  processingTime: Long,
  notRecoveredData: Seq[ObjectRegion]
)
