/*
 * Marks live chunks through RecoveryInfo and checks each strategy's recommendation per page and
 * its filter answer per hash and page. A chunk counts as live on a page only when it was marked
 * under that page's id. So the same hash on another page, or on page 0, keeps nothing alive there.
 */
package i2.dedup.streaming.gc

import org.junit.Assert._
import org.junit.Test

import i2.dedup.Example.sha1
import i2.dedup.repo2.{ChunkMetaData, PageDirectory, RecoveryInfo}
import i2.dedup.streaming.gc.GCRecommendation._

class GCStrategyTest {
  def page(pageId: Long, chunks: String*) = PageDirectory(pageId, chunks.map(c => ChunkMetaData(sha1(c))))
  /**
   * Every live chunk is given a length of 100.
   */
  def live(chunks: (String, Long)*) = new RecoveryInfo(chunks.map { case (c, p) => (sha1(c), p, 100) })

  @Test def pageLevelKeepsMarkedPagesWhole() {
    val gc = GCStrategy.pageLevelGC(1000, 0.0001)
    gc.markAll(live("a" -> 1L, "b" -> 0L))
    // One live chunk keeps page 1 whole, even though c on it is dead.
    assertEquals(IgnorePage, gc.recommend(page(1, "a", "c")))
    assertEquals(DeletePage, gc.recommend(page(2, "d")))
    // b was marked with page id 0, the id of a chunk without a container, and page 0 is still
    // deleted.
    assertEquals(DeletePage, gc.recommend(page(0, "b")))
    assertTrue(gc.filter(sha1("c"), 1))
    assertTrue(gc.filter(sha1("d"), 2))
  }

  @Test def fullGcCountsDeadChunksAgainstRewriteThreshold() {
    val gc = GCStrategy.fullGC(1000, 0.0001, 2, 1)
    gc.markAll(live("a" -> 1L, "b" -> 1L, "c" -> 1L, "d" -> 2L, "e" -> 2L, "f" -> 3L, "g" -> 3L, "x" -> 4L))
    // Page 1 has no dead chunk and page 2 has one, so both are ignored. Page 3 has two dead and is
    // rewritten. Page 4 has only dead chunks, since x was marked on page 4 but the page doesn't
    // hold it.
    assertEquals(IgnorePage, gc.recommend(page(1, "a", "b", "c")))
    assertEquals(IgnorePage, gc.recommend(page(2, "d", "e", "dead")))
    assertEquals(GcPage, gc.recommend(page(3, "f", "g", "dead1", "dead2")))
    assertEquals(DeletePage, gc.recommend(page(4, "dead1", "dead2")))
    // a was marked under page 1, so it doesn't keep page 5 alive.
    assertEquals(DeletePage, gc.recommend(page(5, "a")))
  }

  @Test def fullGcFiltersPerChunkAndPageAndRestoresTheHash() {
    val gc = GCStrategy.fullGC(1000, 0.0001, 2, 1)
    val hash = sha1("a")
    // The caller's hash array must hold its original bytes after markAll and after filter.
    gc.markAll(new RecoveryInfo(Seq((hash, 0x0102030405060708L, 100))))
    assertArrayEquals(sha1("a"), hash)
    assertTrue(gc.filter(hash, 0x0102030405060708L))
    assertArrayEquals(sha1("a"), hash)
    // The same hash under a page id one greater, or another hash under the same id, must both be
    // rejected.
    assertFalse(gc.filter(hash, 0x0102030405060709L))
    assertFalse(gc.filter(sha1("b"), 0x0102030405060708L))
  }
}
