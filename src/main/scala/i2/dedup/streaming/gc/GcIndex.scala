/*
 * Maps content hashes to page ids for garbage collection, using a main index whose candidates are
 * checked against hashes sampled from cached page directories. store adds entries and logs any
 * failure instead of throwing. lookup follows index candidates through retry tokens until a page's
 * cached hashes confirm the hash, and it treats errors as a miss. The directory cache is shared
 * state: lookups warm it, and flush and clean empty it.
 */
package i2.dedup.streaming.gc

import i2.dedup._
import i2.dedup.db._
import i2.dedup.repo2._
import i2.dedup.streaming._
import i2.dedup.streaming.repository._
import i2.dedup.streaming.repository.RepositoryLike._
import grizzled.slf4j.Logging

private object GcIndex {
  /**
   * Thrown by disabledHashReader so that store can tell a key collision apart from other failures;
   * being a singleton, it is matched by identity.
   */
  private object CuckooCanary extends Throwable
}

final class GcIndex(
  handle: RepositoryHandle,
  dirCacheSize: Int,
  index: MainIndex
) extends GcIndexing with Logging {
  import GcIndex._
  private val PAGEID_SHIFTS = 11

  private[this] val cache = new DirectoryCache(handle, dirCacheSize) {
    override def addToHashMap(hashMap: HashMap, dir: PageDirectory, pageId: PageId, offset: Offset) {
      var counter = 0
      // Each sampled hash maps to its page and its position in the sampling order, counting from
      // zero.
      dir.sample(1) { metaData =>
        hashMap += wrap(metaData.hash) -> ((pageId, counter))
        counter += 1
      }
    }
  }

  def flush() {
    cache.cleanup
  }

  def clean() {
    flush()
    index.clean { _ => true }
  }

  def store(pageId: PageId, hash: Array[Byte]) {
    try {
      index.add(new ShaHash(hash), pageId, disabledHashReader)
    } catch {
      case CuckooCanary =>
        // The cuckoo index throws if an identical key is inserted with a
        // different value. Such a collision is only logged at a low level.
        debug("Not indexing hash %02x%02x%02x%02x due to hash collision"
              .format(hash(0), hash(1), hash(2), hash(3)))
      case x : Throwable =>
        // Indexing failures are logged rather than propagated
        error("Failed to index hash %02x%02x%02x%02x / page %d / %s"
              .format(hash(0), hash(1), hash(2), hash(3), pageId, x))
        debug("What: ", x)
    }
  }

  @inline
  def lookup(hash: Array[Byte]): Option[PageId] = {
    lookup(new ShaHash(hash))
  }

  def lookup(h: Hashable): Option[PageId] = {
    try {
      lookup(h, None)
    } catch {
      case x : Throwable =>
        // Index failures are logged and treated as a miss
        error("GC Index lookup failed: " + x)
        debug("What: ", x)
        None
    }
  }

  /**
   * A candidate whose page does not confirm the hash resumes the index search from its token, so
   * recursion ends at the first confirmed page or when the index has no more candidates.
   */
  @scala.annotation.tailrec
  private[this] def lookup(h: Hashable, token: Option[index.RetryToken]): Option[PageId] = {
    val lres = token match {
      case Some(t) => index.lookup(h, t)
      case None => index.lookup(h)
    }
    lres match {
      case None => None
      case Some((pageId, retryToken)) =>
        if (lookupHash(h.value, pageId)) {
          Some(pageId)
        } else {
          lookup(h, Some(retryToken))
        }
    }
  }

  // Hash reader that signals a collision to store() instead of reading a hash
  private[this] def disabledHashReader(_ignored: Long): Array[Byte] =
    throw CuckooCanary

  private[this] def lookupHash(hash: Array[Byte], pageId: Long): Boolean = {
    optCachePage(pageId)
    cache.lookup(hash) match {
      case Some((cachedPageId, _)) if cachedPageId == pageId => return true
      case _ =>
    }

    // On a miss, or a hit for another page, the page's keys are re-enforced and the lookup is
    // tried once more; only a match to pageId counts.
    cache.reenforcePageKeys(pageId)

    val lres = cache.lookup(hash)
    debug("#922 Re-enforcing caching: hash %02x%02x%02x%02x / %d. lres=%s"
          .format(hash(0), hash(1), hash(2), hash(3), pageId, lres))
    lres.isDefined && lres.get._1 == pageId
  }

  private[this] def optCachePage(pageId: PageId) {
    // A page with no known offset is not loaded, so the lookup uses only what the cache already
    // holds.
    if (! cache.isPageCached(pageId)) {
      val offset = handle.pageOffset(pageId)
      if (offset.isDefined) {
        cache.warm(offset.get)
      }
    }
  }
}

trait GcIndexing {
  def clean()
  def store(pageId: PageId, hash: Array[Byte])
  def lookup(hash: Array[Byte]): Option[PageId]
}
