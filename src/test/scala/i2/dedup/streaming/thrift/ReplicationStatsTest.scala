/*
 * Encodes ReplicationStats with TBinaryProtocol into a memory buffer and decodes it back. The
 * tests check that unknown fields come back as passthrough fields. They also check the type and
 * presence rules the decoder enforces, and the field-blob accessors. Field ids seen here are 1 for
 * version, 10 for rxBytes, 22 for skippedMdChunks and 23 for sourceObjectSize.
 */
package i2.dedup.streaming.thrift

import com.twitter.scrooge.TFieldBlob
import org.apache.thrift.protocol.{TBinaryProtocol, TField, TProtocolException, TType}
import org.apache.thrift.transport.TMemoryBuffer
import org.junit.Assert._
import org.junit.Test

class ReplicationStatsTest {
  def roundTrip(s: ReplicationStats) = {
    val buffer = new TMemoryBuffer(64)
    ReplicationStats.encode(s, new TBinaryProtocol(buffer))
    // decode reads from the same buffer that encode just wrote.
    ReplicationStats.decode(new TBinaryProtocol(buffer))
  }

  /**
   * Writes a struct by hand so a test can send what encode never writes: a missing version or a
   * field of the wrong type. I32 fields get a 32-bit value, everything else a 64-bit one.
   */
  def decodeFields(fields: (TField, Long)*) = {
    val buffer = new TMemoryBuffer(64)
    val p = new TBinaryProtocol(buffer)
    p.writeStructBegin(ReplicationStats.Struct)
    for ((f, v) <- fields) {
      p.writeFieldBegin(f)
      if (f.`type` == TType.I32) p.writeI32(v.toInt) else p.writeI64(v)
      p.writeFieldEnd()
    }
    p.writeFieldStop()
    p.writeStructEnd()
    ReplicationStats.decode(p)
  }

  @Test def encodeThenDecodeGivesAnEqualStruct() {
    val s = ReplicationStats(2, Some(1), Some(2), Some(3), Some(4), Some(5), Some(6), Some(7), Some(8))
    assertEquals(s, roundTrip(s))
  }

  @Test def unknownFieldIsKeptAndWrittenBack() {
    val blob = ReplicationStats(rxBytes = Some(77)).getFieldBlob(10).get
    // The blob's bytes are rxBytes's I64 encoding of 77, attached under the unknown id 99.
    val s = ReplicationStats(txBytes = Some(1)).setField(TFieldBlob(new TField("extra", TType.I64, 99), blob.data))
    val twice = roundTrip(roundTrip(s))
    // Two round trips keep field 99 as a passthrough field that still reads back 77.
    assertEquals(Set(99: Short), twice._passthroughFields.keySet)
    assertEquals(77L, twice._passthroughFields(99).read.readI64())
    assertEquals(Some(1L), twice.txBytes)
  }

  @Test def missingVersionOrWrongTypeThrows() {
    assertEquals(Some(5L), decodeFields(ReplicationStats.VersionField -> 3, ReplicationStats.RxBytesField -> 5).rxBytes)
    // Missing version, rxBytes sent as I32 and version sent as I64 must each throw
    // TProtocolException.
    for (fields <- Seq(Seq(ReplicationStats.RxBytesField -> 5L),
                       Seq(ReplicationStats.VersionField -> 3L, new TField("rxBytes", TType.I32, 10) -> 5L),
                       Seq(new TField("version", TType.I64, 1) -> 3L))) {
      try {
        decodeFields(fields: _*)
        fail("decoded " + fields)
      } catch {
        case _: TProtocolException =>
      }
    }
  }

  @Test def setUnsetAndGetFieldBlobActOnTheNamedField() {
    val s = ReplicationStats(version = 3, skippedMdChunks = Some(9), sourceObjectSize = Some(10))
    // Field 21 is unset in s, so it has no blob.
    assertEquals(None, s.getFieldBlob(21))
    assertEquals(ReplicationStats(sourceObjectSize = Some(10)), ReplicationStats().setField(s.getFieldBlob(23).get))
    assertEquals(ReplicationStats(version = 3), ReplicationStats().setField(s.getFieldBlob(1).get))
    assertEquals(ReplicationStats(version = 3, sourceObjectSize = Some(10)), s.unsetField(22))
    // unsetVersion puts version back to the default that ReplicationStats() has.
    assertEquals(ReplicationStats(skippedMdChunks = Some(9), sourceObjectSize = Some(10)), s.unsetVersion)
  }
}
