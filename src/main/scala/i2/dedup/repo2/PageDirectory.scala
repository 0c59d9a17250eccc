/*
 * The directory of one stored page: its id and the metadata of its chunks, in the order they were
 * written.
 */
package i2.dedup.repo2

case class ChunkMetaData(hash: Array[Byte])

case class PageDirectory(pageId: PageId, chunks: Seq[ChunkMetaData]) {
  /**
   * Calls f with every n-th chunk's metadata, starting at the first; n = 1 visits them all.
   */
  def sample(n: Int)(f: ChunkMetaData => Unit) {
    for (i <- chunks.indices by n) f(chunks(i))
  }
}
