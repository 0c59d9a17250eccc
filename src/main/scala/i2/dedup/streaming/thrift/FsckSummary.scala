/*
 * The summary of an fsck run that FsckSummaryStore keeps, with the last status its logger reported.
 */
package i2.dedup.streaming.thrift

case class FsckSummary(lastStatus: Option[String])
