/*
 * Caches up to size page directories read through a repository handle, oldest first, and a hash
 * map from each cached chunk hash to its page and position. Subclasses decide in addToHashMap
 * which of a directory's hashes go into the map. When a hash is held by several cached pages, the
 * page whose keys were added last wins, until reenforcePageKeys adds another page's keys again.
 */
package i2.dedup.repo2

import java.nio.ByteBuffer

import scala.collection.mutable

import i2.dedup.streaming.repository.RepositoryHandle
import i2.dedup.streaming.repository.RepositoryLike.Offset

abstract class DirectoryCache(handle: RepositoryHandle, size: Int) {
  type HashMap = mutable.HashMap[ByteBuffer, (PageId, Int)]

  private[this] val pages = mutable.LinkedHashMap.empty[PageId, (PageDirectory, Offset)]
  private[this] val hashMap: HashMap = new HashMap

  def addToHashMap(hashMap: HashMap, dir: PageDirectory, pageId: PageId, offset: Offset): Unit

  /**
   * A ByteBuffer compares and hashes by its bytes, so it serves as a key with value equality.
   */
  def wrap(hash: Array[Byte]): ByteBuffer = ByteBuffer.wrap(hash)

  /**
   * Reads and caches the directory at offset. Past size pages, the oldest one is dropped together
   * with its keys, found among its own chunk hashes rather than by scanning the whole map.
   */
  def warm(offset: Offset) {
    val dir = handle.readDirectory(offset)
    pages(dir.pageId) = (dir, offset)
    if (pages.size > size) {
      val (oldest, (oldestDir, _)) = pages.head
      pages -= oldest
      for (chunk <- oldestDir.chunks; key = wrap(chunk.hash) if hashMap.get(key).exists(_._1 == oldest))
        hashMap -= key
    }
    addToHashMap(hashMap, dir, dir.pageId, offset)
  }

  def isPageCached(pageId: PageId): Boolean = pages.contains(pageId)

  def lookup(hash: Array[Byte]): Option[(PageId, Int)] = hashMap.get(wrap(hash))

  def reenforcePageKeys(pageId: PageId) {
    for ((dir, offset) <- pages.get(pageId)) addToHashMap(hashMap, dir, pageId, offset)
  }

  def cleanup {
    pages.clear()
    hashMap.clear()
  }
}
