/*
 * A handle on the repository's pages: the page directories it is given, held in order, where a
 * directory's offset is its position.
 */
package i2.dedup.streaming.repository

import i2.dedup.repo2.{PageDirectory, PageId}
import i2.dedup.streaming.repository.RepositoryLike.Offset

object RepositoryLike {
  type Offset = Long
}

class RepositoryHandle(directories: IndexedSeq[PageDirectory]) {
  /**
   * None for a page that this repository does not hold.
   */
  def pageOffset(pageId: PageId): Option[Offset] = {
    val i = directories.indexWhere(_.pageId == pageId)
    if (i < 0) None else Some(i.toLong)
  }

  def readDirectory(offset: Offset): PageDirectory = directories(offset.toInt)
}
