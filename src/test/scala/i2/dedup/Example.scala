/*
 * An example caller of the library, on three pages and a few chunks that it makes itself: it asks
 * both GC strategies for a recommendation per page, looks chunks up in a GC index, reports a
 * simulated recovery, folds fsck events into a summary and round-trips a ReplicationStats.
 */
package i2.dedup

import java.security.MessageDigest

import org.apache.thrift.protocol.TBinaryProtocol
import org.apache.thrift.transport.TMemoryBuffer

import i2.dedup.db.MainIndex
import i2.dedup.repo2.{ChunkMetaData, PageDirectory, RecoveryInfo}
import i2.dedup.streaming.fsck.FsckEvents.Event
import i2.dedup.streaming.fsck.{FsckProgressLogger, FsckSummaryStore, RecoveryStats, Reporting}
import i2.dedup.streaming.gc.{GCStrategy, GcIndex}
import i2.dedup.streaming.repository.RepositoryHandle
import i2.dedup.streaming.thrift.{FsckSummary, ReplicationStats, SimulateRecoverResult}

/**
 * A runnable tour of the library on made-up data. Each step only prints what the unshown classes
 * return, so the output shows the calls in the order a caller makes them.
 */
object Example {
  /**
   * Gives each one-letter chunk name a distinct 20-byte key. Both GCStrategy's SHA1 hashing and
   * the test files use this as their chunk hash.
   */
  def sha1(chunk: String) = MessageDigest.getInstance("SHA-1").digest(chunk.getBytes("UTF-8"))

  /**
   * The only event the logger below matches on.
   */
  case class ObjectChecked(oid: String) extends Event

  def main(args: Array[String]) {
    // Three pages with four, two and one chunks. The chunk names are unique across pages, so every
    // hash belongs to one page.
    val pages = IndexedSeq(
      PageDirectory(1, Seq("a", "b", "c", "d").map(c => ChunkMetaData(sha1(c)))),
      PageDirectory(2, Seq("e", "f").map(c => ChunkMetaData(sha1(c)))),
      PageDirectory(3, Seq("g").map(c => ChunkMetaData(sha1(c)))))
    // Only a on page 1 and e and f on page 2 are live, each 4096 bytes long. So b, c, d and page
    // 3's g are dead.
    val live = new RecoveryInfo(Seq("a" -> 1L, "e" -> 2L, "f" -> 2L).map { case (c, p) => (sha1(c), p, 4096) })

    for ((name, gc) <- Seq("page-level" -> GCStrategy.pageLevelGC(100, 0.001),
                           "full" -> GCStrategy.fullGC(100, 0.001, 2, 1))) {
      // Each strategy must be marked with the live chunks before recommend is asked about a page.
      gc.markAll(live)
      for (page <- pages) println(s"$name GC of page ${page.pageId}: ${gc.recommend(page)}")
    }

    // With a cache of two directories and three pages, the directory cache has to drop pages while
    // the lookups run.
    val gcIndex = new GcIndex(new RepositoryHandle(pages), 2, new MainIndex)
    for (page <- pages; chunk <- page.chunks) gcIndex.store(page.pageId, chunk.hash)
    println("GC index lookup of chunk f: page " + gcIndex.lookup(sha1("f")))
    // z was never stored, so this prints the index's answer for an unknown key.
    println("GC index lookup of chunk z: " + gcIndex.lookup(sha1("z")))

    // Per RecoveryStatsTest, the two errors next to each other become one region at 4096 of 4096 +
    // 1000 = 5096 bytes. The two good chunks make 8192 recovered bytes.
    val stats = new RecoveryStats
    stats.okChunk(4096)
    stats.errorChunk(4096, 4096)
    stats.errorChunk(8192, 1000)
    stats.okChunk(4096)
    val reporting = new Reporting {
      override def objectChecked(oid: String, result: SimulateRecoverResult) {
        println(s"Recovery of $oid: $result")
      }
    }
    reporting.objectChecked("object-1", stats.result(false))

    // Counts objects for lastStatus. Its result ignores s and names only the latest object.
    val logger = new FsckProgressLogger[FsckSummary] {
      var checked = 0
      def lastStatus = Some(s"$checked objects checked")
      def apply(s: FsckSummary, e: Event) = e match {
        case ObjectChecked(oid) =>
          checked += 1
          FsckSummary(Some("checked " + oid))
      }
    }
    val (store, eventer) = FsckSummaryStore(logger, FsckSummary(None))
    // foldLeft passes each event through eventer, so last is the logger's answer for object-2. The
    // store holds the summary built from lastStatus, "2 objects checked".
    val last = Seq(ObjectChecked("object-1"), ObjectChecked("object-2")).foldLeft(FsckSummary(None))(eventer)
    println(s"fsck: logger's last result $last, stored summary ${store()}")

    // Unset fields stay None and keep their defaults.
    val sent = ReplicationStats(rxBytes = Some(8192), txBytes = Some(5096))
    val buffer = new TMemoryBuffer(64)
    ReplicationStats.encode(sent, new TBinaryProtocol(buffer))
    // The length is the size of the encoding of sent.
    println(s"${buffer.length} bytes decoded to ${ReplicationStats.decode(new TBinaryProtocol(buffer))}")
  }
}
