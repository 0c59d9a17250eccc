/*
 * Drives GcIndex over a MainIndex and a RepositoryHandle built from page lists. A page's offset is
 * its place in that list. Some keys are made to share a's four-byte fingerprint, so MainIndex
 * yields several candidates for one lookup. Those candidates can only be confirmed against the
 * pages that hold them.
 */
package i2.dedup.streaming.gc

import org.junit.Assert._
import org.junit.Test

import i2.dedup.Example.sha1
import i2.dedup.ShaHash
import i2.dedup.db.MainIndex
import i2.dedup.repo2.{ChunkMetaData, PageDirectory}
import i2.dedup.streaming.repository.RepositoryHandle

class GcIndexTest {
  val a = sha1("a")
  /** Shares a's fingerprint, its first four bytes, but no other byte. */
  val b = a.take(4) ++ a.drop(4).map(x => (~x).toByte)
  /**
   * Also shares a's fingerprint. Every later byte differs from both a's and b's by its lowest bit,
   * so c matches neither.
   */
  val c = a.take(4) ++ a.drop(4).map(x => (x ^ 1).toByte)

  def handle(pages: (Long, Seq[Array[Byte]])*) =
    new RepositoryHandle(pages.map { case (p, hs) => PageDirectory(p, hs.map(ChunkMetaData(_))) }.toIndexedSeq)

  @Test def storeThenLookupFindsThePage() {
    val index = new GcIndex(handle(1L -> Seq(sha1("x")), 2L -> Seq(a, sha1("y"))), 4, new MainIndex)
    index.store(1, sha1("x"))
    index.store(2, a)
    assertEquals(Some(2L), index.lookup(a))
    assertEquals(Some(1L), index.lookup(sha1("x")))
    // Page 2 holds y, but y was never stored, so it isn't found.
    assertEquals(None, index.lookup(sha1("y")))
    index.clean()
    assertEquals(None, index.lookup(a))
  }

  @Test def candidatesThatThePageDoesNotConfirmArePassedOver() {
    val main = new MainIndex
    // The first add reads nothing. The second reads page 1's key a, finds it differs from b, and
    // puts value 2 after 1 under the shared fingerprint.
    main.add(new ShaHash(a), 1, Map.empty[Long, Array[Byte]])
    main.add(new ShaHash(b), 2, Map(1L -> a))
    val index = new GcIndex(handle(1L -> Seq(a), 2L -> Seq(b)), 4, main)
    // Candidate 1 is passed over because page 1 doesn't hold b. Candidate 2 is confirmed. For c,
    // neither candidate is confirmed.
    assertEquals(Some(2L), index.lookup(b))
    assertEquals(None, index.lookup(c))
  }

  @Test def fingerprintCollisionIsLoggedAndKeepsTheFirstEntry() {
    val index = new GcIndex(handle(1L -> Seq(a), 2L -> Seq(b)), 4, new MainIndex)
    index.store(1, a)
    index.store(2, b)
    assertEquals(Some(1L), index.lookup(a))
    // The test expects storing b to leave the index as it was, so a keeps resolving to page 1 and
    // b misses.
    assertEquals(None, index.lookup(b))
  }

  @Test def pageKeysAreReenforcedOverAnotherCachedPage() {
    // A cache of two pages, where page 2 holds a as well as x.
    val index = new GcIndex(handle(1L -> Seq(a), 2L -> Seq(a, sha1("x"))), 2, new MainIndex)
    index.store(1, a)
    index.store(2, sha1("x"))
    assertEquals(Some(1L), index.lookup(a))
    assertEquals(Some(2L), index.lookup(sha1("x")))
    // Page 2, cached last, holds a too; page 1's keys must win again.
    assertEquals(Some(1L), index.lookup(a))
  }

  @Test def lookupThatFailsInsideIsAMiss() {
    val failing = new RepositoryHandle(IndexedSeq(PageDirectory(1, Seq(ChunkMetaData(a))))) {
      override def readDirectory(offset: Long) = throw new IllegalStateException("unreadable")
    }
    val index = new GcIndex(failing, 4, new MainIndex)
    // The store is expected to succeed even though every directory read throws.
    index.store(1, a)
    assertEquals(None, index.lookup(a))
  }
}
