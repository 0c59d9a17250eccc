/*
 * Decides which stored pages garbage collection may delete, keep or rewrite, using a Bloom filter
 * of live data. Callers first mark every live entry, for example with markAll replaying a
 * RecoveryInfo, and then call recommend per PageDirectory and filter per chunk. The page-level
 * strategy records only page ids, so a page is either kept whole or deleted. The full strategy
 * also records each chunk hash combined with its page id, so it can sample a page's chunks and
 * count the dead ones. Marking must finish before recommend or filter is called, because the
 * filter only ever grows.
 */
package i2.dedup.streaming.gc

import java.nio.ByteBuffer
import java.util.Arrays

import grizzled.slf4j.Logging
import i2.dedup._
import i2.dedup.repo2.{PageDirectory, PageId, RecoveryInfo}

/**
 * Represents page gc recommendation
 */
object GCRecommendation extends Enumeration {
  type GcRecommendation = Value

  /**
   * Delete entire page from the storage
   */
  val DeletePage = Value

  /**
   * Ignore this page during the next gc cycle
   */
  val IgnorePage = Value

  /**
   * Invoke page gc on this page
   */
  val GcPage = Value
}

import i2.dedup.streaming.gc.GCRecommendation._

sealed trait GCStrategy {
  final def markAll(ri: RecoveryInfo) {
    // Every record is passed to mark; returning true from the callback continues reading.
    ri.read { (hash, pageId, length) =>
      mark(hash, pageId, length)
      true // go to the next one
    }
  }

  /**
   * @param hash a scratch hash buffer, may be modified (up to 20 first bytes)
   */
  def mark(hash: Array[Byte], pageId: PageId, length: Int): Unit

  def recommend(c: PageDirectory): GcRecommendation

  /**
   * @param hash a scratch hash buffer, may be modified (up to 20 first bytes)
   */
  def filter(hash: Array[Byte], pageId: PageId): Boolean
}

object GCStrategy {

  /**
   * The Bloom filter is sized from maxKeys and errorRate and is shared by the mixed-in strategy
   * traits through bf.
   */
  private abstract class GC(private val maxKeys: Long, private val errorRate: Double) extends GCStrategy with Logging {

    /*
     def filter param: true --> do not remove, false --> remove
     */

    protected val bf = BloomFilter(maxKeys, errorRate)
  }

  def fullGC(maxChunks: Long, errorRate: Double,
             rewriteThreshold: Int, readdThreshold: Int): GCStrategy = {

    // Local copies are needed because, inside the anonymous class, the name rewriteThreshold would
    // refer to the overriding val itself rather than to the parameter.
    val rth = rewriteThreshold
    val rath = readdThreshold
    new GC(maxChunks, errorRate) with FullGCStrategy {
      override val rewriteThreshold = rth
      override val readdThreshold = rath
    }
  }

  def pageLevelGC(maxPages: Long, errorRate: Double): GCStrategy = {

    new GC(maxPages, errorRate) with PageLevelGCStrategy
  }
}

import i2.dedup.ByteBufferArray._

private object FullGCStrategy {

  /**
   * XORs the page id into the first eight hash bytes, lowest byte first; for example, 0x0102 flips
   * hash(0) by 0x02 and hash(1) by 0x01. Applying it twice restores the hash.
   */
  def xorHash(hash: Array[Byte], pageId: PageId) {
    hash(0) = (hash(0) ^ pageId).asInstanceOf[Byte];
    hash(1) = (hash(1) ^ (pageId >>> 8)).asInstanceOf[Byte];
    hash(2) = (hash(2) ^ (pageId >>> 16)).asInstanceOf[Byte];
    hash(3) = (hash(3) ^ (pageId >>> 24)).asInstanceOf[Byte];
    hash(4) = (hash(4) ^ (pageId >>> 32)).asInstanceOf[Byte];
    hash(5) = (hash(5) ^ (pageId >>> 40)).asInstanceOf[Byte];
    hash(6) = (hash(6) ^ (pageId >>> 48)).asInstanceOf[Byte];
    hash(7) = (hash(7) ^ (pageId >>> 56)).asInstanceOf[Byte];
  }
}

sealed private trait PageLevelGCStrategy extends GCStrategy with Logging {
  protected val bf: BloomFilter

  override def mark(_hash: Array[Byte], pageId: PageId, length: Int) {
    // Entries for one page arrive in a run, so only the first entry of each run inserts the page
    // id.
    if (prevPageId != pageId) {
      if (pageId > 0) { // skip simple chunks that are written without a container
        trace("Marking page " + pageId)
        prevPageId = pageId // performance optimization

        // Mark page
        bf.insert(pageIdToArray(pageId), BloomFilterHashFunction.Murmur)
        assert(bf.maybeContained(pageIdToArray(pageId), BloomFilterHashFunction.Murmur))
      }
    }
  }

  override def recommend(dir: PageDirectory) = {
    // A Bloom filter has no false negatives, so a marked page is always kept. An unmarked page may
    // still be kept at about errorRate.
    if (bf.maybeContained(pageIdToArray(dir.pageId), BloomFilterHashFunction.Murmur)) {
      IgnorePage
    } else {
      DeletePage
    }
  }

  /**
   * Whole-page granularity keeps every chunk.
   */
  override def filter(hash: Array[Byte], pageId: PageId) = true

  /**
   * The returned array may be pageIdBuf's backing array, so its bytes change on the next call and
   * must be used at once.
   */
  private[this] def pageIdToArray(pageId: PageId): Array[Byte] = {
    pageIdBuf.putLong(0, pageId)
    i2.dedup.ByteBufferArray(pageIdBuf) match {
      case ByteBufferArray(array, 0, length) =>
        assert(length == 8, s"length=$length")
        array
      case ByteBufferArray(array, offset, length) =>
        assert(length == 8, s"length=$length")
        Arrays.copyOfRange(array, offset, offset + length)
    }
  }

  private[this] val pageIdBuf = ByteBuffer.allocate(8)

  /**
   * Starting at -1 means the first real page id always differs.
   */
  private[this] var prevPageId: PageId = -1
}

private trait FullGCStrategy extends PageLevelGCStrategy {
  // TODO for those with doubts on the perf: test it against Murmur
  val rewriteThreshold: Int
  val readdThreshold: Int

  override def mark(hash: Array[Byte], pageId: PageId, length: Int) {
    // The page id is recorded first, so recommend's page check sees it.
    super.mark(hash, pageId, length)

    // Mark page + chunk
    FullGCStrategy.xorHash(hash, pageId)
    // The hash is restored after insert because callers reuse their buffer.
    bf.insert(hash, BloomFilterHashFunction.SHA1)
    FullGCStrategy.xorHash(hash, pageId) // revert hash value to its original state
  }

  override def filter(hash: Array[Byte], pageId: PageId) = {
    FullGCStrategy.xorHash(hash, pageId)
    val res = bf.maybeContained(hash, BloomFilterHashFunction.SHA1)
    FullGCStrategy.xorHash(hash, pageId)
    res
  }

  override def recommend(dir: PageDirectory) = {
    // A page with no marked entry is deleted and only logged. Otherwise its chunks are sampled.
    super.recommend(dir) match {
      case DeletePage =>
        fullGcReport(dir)
        DeletePage
      case _ =>
        fullGcRecommend(dir)
    }
  }

  private[this] def fullGcRecommend(dir: PageDirectory): GCRecommendation.Value = {
    var purged = 0
    var total = 0

    val pageId = dir.pageId
    dir.sample(1) { metaData =>
      total += 1

      if (!filter(metaData.hash, pageId)) {
        purged += 1
      }
    }
    debug(s"gcRecommender: pageId=${dir.pageId} total=$total purged=$purged")

    // With 10 sampled and 10 purged, the result is DeletePage, as it is for an empty page where 0
    // equals 0. With rewriteThreshold 3, 2 purged gives IgnorePage and 5 purged gives GcPage.
    if (total == purged) {
      DeletePage
    } else if (purged < rewriteThreshold) {
      IgnorePage
    } else {
      GcPage
    }
  }

  /**
   * Counts purged chunks the same way fullGcRecommend does, but only logs them at info level.
   */
  private[this] def fullGcReport(dir: PageDirectory) {
    // This code is invoked before the page is deleted during GC. It is NOT invoked on every write.
    var total = 0
    var purged = 0

    val pageId = dir.pageId
    dir.sample(1) { metaData =>
      total += 1

      if (!filter(metaData.hash, pageId)) {
        purged += 1
      }
    }
    info(s"Issue823: GC.recommend report for page ${pageId} to be deleted: purged=$purged/total=$total")
  }

  /**
   * Provided by Logging once the trait is mixed into GC.
   */
  protected def debug(msg: => Any): Unit
}
