/*
 * Defines a Thrift struct of replication counters and its codec. It holds one required Int version
 * and eight optional Long values, and moves them to and from a Thrift TProtocol. The companion
 * object keeps the field descriptors and the read and write helpers, and decodes a wire struct
 * into an Immutable instance. The trait encodes itself through those same helpers. The field ids
 * 1, 2, 3, 10, 11, 20, 21, 22 and 23 are repeated in decode, getFieldBlob, setField, unsetField
 * and the unset shorthands, so a new or renumbered field must be changed in all of those places
 * together. Field ids that this code does not recognise are kept in _passthroughFields, which lets
 * a struct from a newer schema pass through and be written back out without losing data.
 */
package i2.dedup.streaming.thrift

import java.util

import com.twitter.scrooge.{TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftStructFieldInfo}
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.mutable.Builder
import scala.runtime.ScalaRunTime


/**
 * Codec entry point and holder of the static field metadata. Every instance it builds is an
 * Immutable, and each change made through the trait returns a new instance instead of changing the
 * old one.
 */
object ReplicationStats extends ThriftStructCodec3[ReplicationStats] with Serializable {
  /**
   * One shared empty map, so that decoding a struct with no unknown fields does not build a new
   * map each time.
   */
  private val NoPassthroughFields = Map.empty[Short, TFieldBlob]
  /**
   * The struct header passed to writeStructBegin.
   */
  val Struct = new TStruct("ReplicationStats")
  /**
   * The id (1) and wire type (I32) here must match the case in decode, because decode rejects a
   * field with a known id and any other type.
   */
  val VersionField = new TField("version", TType.I32, 1)
  /**
   * Runtime type tokens for each field, which fieldInfos hands to reflective users of this struct.
   */
  val VersionFieldManifest = implicitly[Manifest[Int]]
  val StartTimestampField = new TField("startTimestamp", TType.I64, 2)
  val StartTimestampFieldManifest = implicitly[Manifest[Long]]
  val CurrentTimestampField = new TField("currentTimestamp", TType.I64, 3)
  val CurrentTimestampFieldManifest = implicitly[Manifest[Long]]
  /**
   * The ids jump from 3 to 10 and from 11 to 20. Only the declared numbers matter on the wire, so
   * the gaps are never encoded.
   */
  val RxBytesField = new TField("rxBytes", TType.I64, 10)
  val RxBytesFieldManifest = implicitly[Manifest[Long]]
  val TxBytesField = new TField("txBytes", TType.I64, 11)
  val TxBytesFieldManifest = implicitly[Manifest[Long]]
  val ProgressRawBytesField = new TField("progressRawBytes", TType.I64, 20)
  val ProgressRawBytesFieldManifest = implicitly[Manifest[Long]]
  val SkippedRawBytesField = new TField("skippedRawBytes", TType.I64, 21)
  val SkippedRawBytesFieldManifest = implicitly[Manifest[Long]]
  val SkippedMdChunksField = new TField("skippedMdChunks", TType.I64, 22)
  val SkippedMdChunksFieldManifest = implicitly[Manifest[Long]]
  val SourceObjectSizeField = new TField("sourceObjectSize", TType.I64, 23)
  val SourceObjectSizeFieldManifest = implicitly[Manifest[Long]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
    new ThriftStructFieldInfo(
      VersionField,
      false,
      VersionFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty
    ),
    new ThriftStructFieldInfo(
      StartTimestampField,
      true,
      StartTimestampFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty
    ),
    new ThriftStructFieldInfo(
      CurrentTimestampField,
      true,
      CurrentTimestampFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty
    ),
    new ThriftStructFieldInfo(
      RxBytesField,
      true,
      RxBytesFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty
    ),
    new ThriftStructFieldInfo(
      TxBytesField,
      true,
      TxBytesFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty
    ),
    new ThriftStructFieldInfo(
      ProgressRawBytesField,
      true,
      ProgressRawBytesFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty
    ),
    new ThriftStructFieldInfo(
      SkippedRawBytesField,
      true,
      SkippedRawBytesFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty
    ),
    new ThriftStructFieldInfo(
      SkippedMdChunksField,
      true,
      SkippedMdChunksFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty
    ),
    new ThriftStructFieldInfo(
      SourceObjectSizeField,
      true,
      SourceObjectSizeFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty
    )
  )

  /**
   * No annotations are attached to this struct, so callers always get an empty map.
   */
  lazy val structAnnotations: Map[String, String] =
    Map.empty[String, String]

  /**
   * Checks that all required fields are non-null; this struct has none that could be null.
   */
  def validate(_item: ReplicationStats) {
  }

  /**
   * Hands the work to the instance's write, so encoding through the codec and writing directly
   * give the same bytes.
   */
  override def encode(_item: ReplicationStats, _oproto: TProtocol) {
    _item.write(_oproto)
  }

  /**
   * Reads fields until STOP, in whatever order they arrive. A known id with the wrong wire type
   * throws TProtocolException. Unknown ids are kept as blobs. If version never arrived, the method
   * throws after the struct has been read to its end. Example: an input holding only ids 1 and 10
   * gives version and rxBytes, with every other optional left as None.
   */
  override def decode(_iprot: TProtocol): ReplicationStats = {
    // Starts at 1, but that start value never reaches a result: if field 1 is absent the method
    // throws at the required-field check.
    var version: Int = 1
    var _got_version = false
    var startTimestamp: Option[Long] = None
    var currentTimestamp: Option[Long] = None
    var rxBytes: Option[Long] = None
    var txBytes: Option[Long] = None
    var progressRawBytes: Option[Long] = None
    var skippedRawBytes: Option[Long] = None
    var skippedMdChunks: Option[Long] = None
    var sourceObjectSize: Option[Long] = None
    // Left null until the first unknown field is seen, so the common case with no unknown fields
    // allocates nothing.
    var _passthroughFields: Builder[(Short, TFieldBlob), Map[Short, TFieldBlob]] = null
    var _done = false

    // The begin, field and end calls must be matched in this order, or protocols that keep nesting
    // state will lose their place.
    _iprot.readStructBegin()
    while (!_done) {
      // Each pass reads one field header. For a known id, the value is then read by the matching
      // read helper.
      val _field = _iprot.readFieldBegin()
      // STOP is the only way out of the loop. A stream cut off before STOP is left to the protocol
      // to report.
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        // When an id is repeated, each occurrence overwrites the one before it, so the last value
        // read wins.
        _field.id match {
          case 1 =>
            _field.`type` match {
              case TType.I32 =>
                version = readVersionValue(_iprot)
                _got_version = true
              // The type is checked before any value bytes are read, so a mismatch throws with the
              // stream still positioned on that field's value.
              case _actualType =>
                val _expectedType = TType.I32
                throw new TProtocolException(
                  "Received wrong type for field 'version' (expected=%s, actual=%s).".format(
                    ttypeToHuman(_expectedType),
                    ttypeToHuman(_actualType)
                  )
                )
            }
          case 2 =>
            _field.`type` match {
              case TType.I64 =>
                startTimestamp = Some(readStartTimestampValue(_iprot))
              case _actualType =>
                val _expectedType = TType.I64
                throw new TProtocolException(
                  "Received wrong type for field 'startTimestamp' (expected=%s, actual=%s).".format(
                    ttypeToHuman(_expectedType),
                    ttypeToHuman(_actualType)
                  )
                )
            }
          case 3 =>
            _field.`type` match {
              case TType.I64 =>
                currentTimestamp = Some(readCurrentTimestampValue(_iprot))
              case _actualType =>
                val _expectedType = TType.I64
                throw new TProtocolException(
                  "Received wrong type for field 'currentTimestamp' (expected=%s, actual=%s).".format(
                    ttypeToHuman(_expectedType),
                    ttypeToHuman(_actualType)
                  )
                )
            }
          case 10 =>
            _field.`type` match {
              case TType.I64 =>
                rxBytes = Some(readRxBytesValue(_iprot))
              case _actualType =>
                val _expectedType = TType.I64
                throw new TProtocolException(
                  "Received wrong type for field 'rxBytes' (expected=%s, actual=%s).".format(
                    ttypeToHuman(_expectedType),
                    ttypeToHuman(_actualType)
                  )
                )
            }
          case 11 =>
            _field.`type` match {
              case TType.I64 =>
                txBytes = Some(readTxBytesValue(_iprot))
              case _actualType =>
                val _expectedType = TType.I64
                throw new TProtocolException(
                  "Received wrong type for field 'txBytes' (expected=%s, actual=%s).".format(
                    ttypeToHuman(_expectedType),
                    ttypeToHuman(_actualType)
                  )
                )
            }
          case 20 =>
            _field.`type` match {
              case TType.I64 =>
                progressRawBytes = Some(readProgressRawBytesValue(_iprot))
              case _actualType =>
                val _expectedType = TType.I64
                throw new TProtocolException(
                  "Received wrong type for field 'progressRawBytes' (expected=%s, actual=%s).".format(
                    ttypeToHuman(_expectedType),
                    ttypeToHuman(_actualType)
                  )
                )
            }
          case 21 =>
            _field.`type` match {
              case TType.I64 =>
                skippedRawBytes = Some(readSkippedRawBytesValue(_iprot))
              case _actualType =>
                val _expectedType = TType.I64
                throw new TProtocolException(
                  "Received wrong type for field 'skippedRawBytes' (expected=%s, actual=%s).".format(
                    ttypeToHuman(_expectedType),
                    ttypeToHuman(_actualType)
                  )
                )
            }
          case 22 =>
            _field.`type` match {
              case TType.I64 =>
                skippedMdChunks = Some(readSkippedMdChunksValue(_iprot))
              case _actualType =>
                val _expectedType = TType.I64
                throw new TProtocolException(
                  "Received wrong type for field 'skippedMdChunks' (expected=%s, actual=%s).".format(
                    ttypeToHuman(_expectedType),
                    ttypeToHuman(_actualType)
                  )
                )
            }
          case 23 =>
            _field.`type` match {
              case TType.I64 =>
                sourceObjectSize = Some(readSourceObjectSizeValue(_iprot))
              case _actualType =>
                val _expectedType = TType.I64
                throw new TProtocolException(
                  "Received wrong type for field 'sourceObjectSize' (expected=%s, actual=%s).".format(
                    ttypeToHuman(_expectedType),
                    ttypeToHuman(_actualType)
                  )
                )
            }
          case _ =>
            // Unknown fields are kept so they can be written back out unchanged.
            if (_passthroughFields == null)
              // The builder is created only when the first unknown field appears.
              _passthroughFields = Map.newBuilder[Short, TFieldBlob]
            // TFieldBlob.read takes in this field's raw value, which moves the stream past it. For
            // a repeated unknown id, the map builder keeps only the later blob.
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
        }
        // Called after every field, whether known or unknown, so the protocol stays in step.
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // The message names the struct. The field that is checked is version, id 1.
    if (!_got_version) throw new TProtocolException("Required field 'ReplicationStats' was not found in serialized data for struct ReplicationStats")
    // Optionals that were absent from the input stay None. Passthrough falls back to the shared
    // empty map.
    new Immutable(
      version,
      startTimestamp,
      currentTimestamp,
      rxBytes,
      txBytes,
      progressRawBytes,
      skippedRawBytes,
      skippedMdChunks,
      sourceObjectSize,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * Builds through the auxiliary constructor, so any instance made here starts with no passthrough
   * fields.
   */
  def apply(
    version: Int = 1,
    startTimestamp: Option[Long] = None,
    currentTimestamp: Option[Long] = None,
    rxBytes: Option[Long] = None,
    txBytes: Option[Long] = None,
    progressRawBytes: Option[Long] = None,
    skippedRawBytes: Option[Long] = None,
    skippedMdChunks: Option[Long] = None,
    sourceObjectSize: Option[Long] = None
  ): ReplicationStats = new Immutable(
    version,
    startTimestamp,
    currentTimestamp,
    rxBytes,
    txBytes,
    progressRawBytes,
    skippedRawBytes,
    skippedMdChunks,
    sourceObjectSize
  )

  /**
   * The struct is itself a Product9, so it can be returned as its own extraction result.
   * Passthrough fields are not part of the nine extracted values.
   */
  def unapply(_item: ReplicationStats): Option[scala.Product9[Int, Option[Long], Option[Long], Option[Long], Option[Long], Option[Long], Option[Long], Option[Long], Option[Long]]] = Some(_item)


  /**
   * Value-only read and write helpers. They handle no field header, so decode, getFieldBlob and
   * setField can all share them.
   */
  @inline private def readVersionValue(_iprot: TProtocol): Int = {
    _iprot.readI32()
  }

  /**
   * The Field writers wrap a value in its header and end marker, and write calls them for every
   * field it sends. The Value writers emit only the raw value, which is what getFieldBlob needs.
   */
  @inline private def writeVersionField(version_item: Int, _oprot: TProtocol) {
    _oprot.writeFieldBegin(VersionField)
    writeVersionValue(version_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeVersionValue(version_item: Int, _oprot: TProtocol) {
    _oprot.writeI32(version_item)
  }

  @inline private def readStartTimestampValue(_iprot: TProtocol): Long = {
    _iprot.readI64()
  }

  @inline private def writeStartTimestampField(startTimestamp_item: Long, _oprot: TProtocol) {
    _oprot.writeFieldBegin(StartTimestampField)
    writeStartTimestampValue(startTimestamp_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeStartTimestampValue(startTimestamp_item: Long, _oprot: TProtocol) {
    _oprot.writeI64(startTimestamp_item)
  }

  @inline private def readCurrentTimestampValue(_iprot: TProtocol): Long = {
    _iprot.readI64()
  }

  @inline private def writeCurrentTimestampField(currentTimestamp_item: Long, _oprot: TProtocol) {
    _oprot.writeFieldBegin(CurrentTimestampField)
    writeCurrentTimestampValue(currentTimestamp_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeCurrentTimestampValue(currentTimestamp_item: Long, _oprot: TProtocol) {
    _oprot.writeI64(currentTimestamp_item)
  }

  @inline private def readRxBytesValue(_iprot: TProtocol): Long = {
    _iprot.readI64()
  }

  @inline private def writeRxBytesField(rxBytes_item: Long, _oprot: TProtocol) {
    _oprot.writeFieldBegin(RxBytesField)
    writeRxBytesValue(rxBytes_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeRxBytesValue(rxBytes_item: Long, _oprot: TProtocol) {
    _oprot.writeI64(rxBytes_item)
  }

  @inline private def readTxBytesValue(_iprot: TProtocol): Long = {
    _iprot.readI64()
  }

  @inline private def writeTxBytesField(txBytes_item: Long, _oprot: TProtocol) {
    _oprot.writeFieldBegin(TxBytesField)
    writeTxBytesValue(txBytes_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeTxBytesValue(txBytes_item: Long, _oprot: TProtocol) {
    _oprot.writeI64(txBytes_item)
  }

  @inline private def readProgressRawBytesValue(_iprot: TProtocol): Long = {
    _iprot.readI64()
  }

  @inline private def writeProgressRawBytesField(progressRawBytes_item: Long, _oprot: TProtocol) {
    _oprot.writeFieldBegin(ProgressRawBytesField)
    writeProgressRawBytesValue(progressRawBytes_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeProgressRawBytesValue(progressRawBytes_item: Long, _oprot: TProtocol) {
    _oprot.writeI64(progressRawBytes_item)
  }

  @inline private def readSkippedRawBytesValue(_iprot: TProtocol): Long = {
    _iprot.readI64()
  }

  @inline private def writeSkippedRawBytesField(skippedRawBytes_item: Long, _oprot: TProtocol) {
    _oprot.writeFieldBegin(SkippedRawBytesField)
    writeSkippedRawBytesValue(skippedRawBytes_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeSkippedRawBytesValue(skippedRawBytes_item: Long, _oprot: TProtocol) {
    _oprot.writeI64(skippedRawBytes_item)
  }

  @inline private def readSkippedMdChunksValue(_iprot: TProtocol): Long = {
    _iprot.readI64()
  }

  @inline private def writeSkippedMdChunksField(skippedMdChunks_item: Long, _oprot: TProtocol) {
    _oprot.writeFieldBegin(SkippedMdChunksField)
    writeSkippedMdChunksValue(skippedMdChunks_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeSkippedMdChunksValue(skippedMdChunks_item: Long, _oprot: TProtocol) {
    _oprot.writeI64(skippedMdChunks_item)
  }

  @inline private def readSourceObjectSizeValue(_iprot: TProtocol): Long = {
    _iprot.readI64()
  }

  @inline private def writeSourceObjectSizeField(sourceObjectSize_item: Long, _oprot: TProtocol) {
    _oprot.writeFieldBegin(SourceObjectSizeField)
    writeSourceObjectSizeValue(sourceObjectSize_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeSourceObjectSizeValue(sourceObjectSize_item: Long, _oprot: TProtocol) {
    _oprot.writeI64(sourceObjectSize_item)
  }


  /**
   * Used only to build readable type-mismatch messages. Any byte with no case here prints as
   * UNKNOWN and does not throw.
   */
  private def ttypeToHuman(byte: Byte): String = {
    // from https://github.com/apache/thrift/blob/master/lib/java/src/org/apache/thrift/protocol/TType.java
    byte match {
      case TType.STOP   => "STOP"
      case TType.VOID   => "VOID"
      case TType.BOOL   => "BOOL"
      case TType.BYTE   => "BYTE"
      case TType.DOUBLE => "DOUBLE"
      case TType.I16    => "I16"
      case TType.I32    => "I32"
      case TType.I64    => "I64"
      case TType.STRING => "STRING"
      case TType.STRUCT => "STRUCT"
      case TType.MAP    => "MAP"
      case TType.SET    => "SET"
      case TType.LIST   => "LIST"
      case TType.ENUM   => "ENUM"
      case _            => "UNKNOWN"
    }
  }

  /**
   * A second codec under the Immutable name. Its encode and decode both pass straight to the outer
   * codec's behaviour.
   */
  object Immutable extends ThriftStructCodec3[ReplicationStats] with Serializable {
    override def encode(_item: ReplicationStats, _oproto: TProtocol) { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): ReplicationStats = ReplicationStats.decode(_iprot)
  }

  /**
   * The default read-only implementation of ReplicationStats.  You typically should not need to
   * directly reference this class; instead, use the ReplicationStats.apply method to construct
   * new instances.
   */
  class Immutable(
    val version: Int,
    val startTimestamp: Option[Long],
    val currentTimestamp: Option[Long],
    val rxBytes: Option[Long],
    val txBytes: Option[Long],
    val progressRawBytes: Option[Long],
    val skippedRawBytes: Option[Long],
    val skippedMdChunks: Option[Long],
    val sourceObjectSize: Option[Long],
    override val _passthroughFields: Map[Short, TFieldBlob])
  extends ReplicationStats {
    /**
     * Fills every field with its default: version 1, each optional None, and an empty passthrough
     * map. For example, new Immutable() equals ReplicationStats().
     */
    def this(
      version: Int = 1,
      startTimestamp: Option[Long] = None,
      currentTimestamp: Option[Long] = None,
      rxBytes: Option[Long] = None,
      txBytes: Option[Long] = None,
      progressRawBytes: Option[Long] = None,
      skippedRawBytes: Option[Long] = None,
      skippedMdChunks: Option[Long] = None,
      sourceObjectSize: Option[Long] = None
    ) = this(
      version,
      startTimestamp,
      currentTimestamp,
      rxBytes,
      txBytes,
      progressRawBytes,
      skippedRawBytes,
      skippedMdChunks,
      sourceObjectSize,
      Map.empty
    )
  }

  /**
   * This Proxy trait allows you to extend the ReplicationStats trait with additional state or
   * behavior and implement the read-only methods from ReplicationStats using an underlying
   * instance.
   */
  trait Proxy extends ReplicationStats {
    /**
     * Implementers supply the wrapped instance. Every accessor below reads through it on each
     * call, so a changing underlying value shows through at once.
     */
    protected def _underlying_ReplicationStats: ReplicationStats
    override def version: Int = _underlying_ReplicationStats.version
    override def startTimestamp: Option[Long] = _underlying_ReplicationStats.startTimestamp
    override def currentTimestamp: Option[Long] = _underlying_ReplicationStats.currentTimestamp
    override def rxBytes: Option[Long] = _underlying_ReplicationStats.rxBytes
    override def txBytes: Option[Long] = _underlying_ReplicationStats.txBytes
    override def progressRawBytes: Option[Long] = _underlying_ReplicationStats.progressRawBytes
    override def skippedRawBytes: Option[Long] = _underlying_ReplicationStats.skippedRawBytes
    override def skippedMdChunks: Option[Long] = _underlying_ReplicationStats.skippedMdChunks
    override def sourceObjectSize: Option[Long] = _underlying_ReplicationStats.sourceObjectSize
    /**
     * Passthrough fields are forwarded as well, so a proxy writes any unknown fields its
     * underlying instance holds.
     */
    override def _passthroughFields = _underlying_ReplicationStats._passthroughFields
  }
}

/**
 * The read-only view shared by Immutable and Proxy. All its operations that appear to modify the
 * struct build a new Immutable, and the receiver is left as it was.
 */
trait ReplicationStats
  extends ThriftStruct
  with scala.Product9[Int, Option[Long], Option[Long], Option[Long], Option[Long], Option[Long], Option[Long], Option[Long], Option[Long]]
  with java.io.Serializable
{
  import ReplicationStats._

  def version: Int
  def startTimestamp: Option[Long]
  def currentTimestamp: Option[Long]
  def rxBytes: Option[Long]
  def txBytes: Option[Long]
  def progressRawBytes: Option[Long]
  def skippedRawBytes: Option[Long]
  def skippedMdChunks: Option[Long]
  def sourceObjectSize: Option[Long]

  /**
   * Defaults to empty, so an implementation that does not override it writes no unknown fields.
   */
  def _passthroughFields: Map[Short, TFieldBlob] = Map.empty

  /**
   * One-based Product9 accessors in field-declaration order. productElement uses the same order
   * but counts from zero.
   */
  def _1: Int = version
  def _2: Option[Long] = startTimestamp
  def _3: Option[Long] = currentTimestamp
  def _4: Option[Long] = rxBytes
  def _5: Option[Long] = txBytes
  def _6: Option[Long] = progressRawBytes
  def _7: Option[Long] = skippedRawBytes
  def _8: Option[Long] = skippedMdChunks
  def _9: Option[Long] = sourceObjectSize

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and set, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): Option[TFieldBlob] = {
    // Lazy, so no buffer is allocated when the answer comes from the passthrough map or the field
    // is unset.
    lazy val _buff = new TMemoryBuffer(32)
    lazy val _oprot = new TCompactProtocol(_buff)
    // A passthrough entry for this id takes precedence over the typed field and is returned as
    // stored, without being re-encoded.
    _passthroughFields.get(_fieldId) orElse {
      val _fieldOpt: Option[TField] =
        _fieldId match {
          case 1 =>
            // Version has no None state, so id 1 always yields a blob.
            writeVersionValue(version, _oprot)
            Some(ReplicationStats.VersionField)
          case 2 =>
            // An unset optional gives None here instead of a blob holding a default value.
            if (startTimestamp.isDefined) {
              writeStartTimestampValue(startTimestamp.get, _oprot)
              Some(ReplicationStats.StartTimestampField)
            } else {
              None
            }
          case 3 =>
            if (currentTimestamp.isDefined) {
              writeCurrentTimestampValue(currentTimestamp.get, _oprot)
              Some(ReplicationStats.CurrentTimestampField)
            } else {
              None
            }
          case 10 =>
            if (rxBytes.isDefined) {
              writeRxBytesValue(rxBytes.get, _oprot)
              Some(ReplicationStats.RxBytesField)
            } else {
              None
            }
          case 11 =>
            if (txBytes.isDefined) {
              writeTxBytesValue(txBytes.get, _oprot)
              Some(ReplicationStats.TxBytesField)
            } else {
              None
            }
          case 20 =>
            if (progressRawBytes.isDefined) {
              writeProgressRawBytesValue(progressRawBytes.get, _oprot)
              Some(ReplicationStats.ProgressRawBytesField)
            } else {
              None
            }
          case 21 =>
            if (skippedRawBytes.isDefined) {
              writeSkippedRawBytesValue(skippedRawBytes.get, _oprot)
              Some(ReplicationStats.SkippedRawBytesField)
            } else {
              None
            }
          case 22 =>
            if (skippedMdChunks.isDefined) {
              writeSkippedMdChunksValue(skippedMdChunks.get, _oprot)
              Some(ReplicationStats.SkippedMdChunksField)
            } else {
              None
            }
          case 23 =>
            if (sourceObjectSize.isDefined) {
              writeSourceObjectSizeValue(sourceObjectSize.get, _oprot)
              Some(ReplicationStats.SourceObjectSizeField)
            } else {
              None
            }
          // An id that is neither known nor held in passthrough gives None.
          case _ => None
        }
      _fieldOpt match {
        case Some(_field) =>
          // The memory buffer's backing array can be larger than the bytes written to it, so only
          // the first length bytes are copied. The blob holds the value alone, with no field
          // header.
          val _data = util.Arrays.copyOfRange(_buff.getArray, 0, _buff.length)
          Some(TFieldBlob(_field, _data))
        case None =>
          None
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): Map[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { id -> _ } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field is a known
   * field, the blob is decoded and the field is set to the decoded value.  If the field
   * is unknown, the blob is stored in _passthroughFields.
   */
  def setField(_blob: TFieldBlob): ReplicationStats = {
    // Starts from copies of every current value, so only the field named by the blob's id changes.
    var version: Int = this.version
    var startTimestamp: Option[Long] = this.startTimestamp
    var currentTimestamp: Option[Long] = this.currentTimestamp
    var rxBytes: Option[Long] = this.rxBytes
    var txBytes: Option[Long] = this.txBytes
    var progressRawBytes: Option[Long] = this.progressRawBytes
    var skippedRawBytes: Option[Long] = this.skippedRawBytes
    var skippedMdChunks: Option[Long] = this.skippedMdChunks
    var sourceObjectSize: Option[Long] = this.sourceObjectSize
    var _passthroughFields = this._passthroughFields
    _blob.id match {
      // Each known id is decoded from the protocol that _blob.read supplies, using the same value
      // readers that decode uses. The blob's stored type is not checked against the field before
      // reading.
      case 1 => version = readVersionValue(_blob.read)
      case 2 => startTimestamp = Some(readStartTimestampValue(_blob.read))
      case 3 => currentTimestamp = Some(readCurrentTimestampValue(_blob.read))
      case 10 => rxBytes = Some(readRxBytesValue(_blob.read))
      case 11 => txBytes = Some(readTxBytesValue(_blob.read))
      case 20 => progressRawBytes = Some(readProgressRawBytesValue(_blob.read))
      case 21 => skippedRawBytes = Some(readSkippedRawBytesValue(_blob.read))
      case 22 => skippedMdChunks = Some(readSkippedMdChunksValue(_blob.read))
      case 23 => sourceObjectSize = Some(readSourceObjectSizeValue(_blob.read))
      // An unknown id is added to the copied map. If that id is already present, its earlier blob
      // is replaced.
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    // A new instance is always returned, even when the blob's id matched nothing known before.
    new Immutable(
      version,
      startTimestamp,
      currentTimestamp,
      rxBytes,
      txBytes,
      progressRawBytes,
      skippedRawBytes,
      skippedMdChunks,
      sourceObjectSize,
      _passthroughFields
    )
  }

  /**
   * If the specified field is optional, it is set to None.  Otherwise, if the field is
   * known, it is reverted to its default value.  In every case the field is also removed
   * from the passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): ReplicationStats = {
    // Starts from copies of the current values and clears only the one field named by _fieldId.
    var version: Int = this.version
    var startTimestamp: Option[Long] = this.startTimestamp
    var currentTimestamp: Option[Long] = this.currentTimestamp
    var rxBytes: Option[Long] = this.rxBytes
    var txBytes: Option[Long] = this.txBytes
    var progressRawBytes: Option[Long] = this.progressRawBytes
    var skippedRawBytes: Option[Long] = this.skippedRawBytes
    var skippedMdChunks: Option[Long] = this.skippedMdChunks
    var sourceObjectSize: Option[Long] = this.sourceObjectSize

    _fieldId match {
      // The required field cannot become absent, so it goes back to its default of 1.
      case 1 => version = 1
      case 2 => startTimestamp = None
      case 3 => currentTimestamp = None
      case 10 => rxBytes = None
      case 11 => txBytes = None
      case 20 => progressRawBytes = None
      case 21 => skippedRawBytes = None
      case 22 => skippedMdChunks = None
      case 23 => sourceObjectSize = None
      case _ => // Do nothing.
    }
    // The id is removed from passthrough in every case. For an unknown id, this is the only
    // effect.
    new Immutable(
      version,
      startTimestamp,
      currentTimestamp,
      rxBytes,
      txBytes,
      progressRawBytes,
      skippedRawBytes,
      skippedMdChunks,
      sourceObjectSize,
      _passthroughFields - _fieldId
    )
  }

  /**
   * Shorthands for unsetField with each field's id.
   */
  def unsetVersion: ReplicationStats = unsetField(1)
  /**
   * Each shorthand's id must match the case that unsetField uses for that field.
   */
  def unsetStartTimestamp: ReplicationStats = unsetField(2)
  def unsetCurrentTimestamp: ReplicationStats = unsetField(3)
  def unsetRxBytes: ReplicationStats = unsetField(10)
  def unsetTxBytes: ReplicationStats = unsetField(11)
  def unsetProgressRawBytes: ReplicationStats = unsetField(20)
  def unsetSkippedRawBytes: ReplicationStats = unsetField(21)
  def unsetSkippedMdChunks: ReplicationStats = unsetField(22)
  def unsetSourceObjectSize: ReplicationStats = unsetField(23)

  /**
   * Fields are written in ascending id order, and then the passthrough fields. An optional that is
   * None is left out entirely instead of being written with a default. Example: version 1 with
   * only txBytes set writes fields 1 and 11, then STOP.
   */
  override def write(_oprot: TProtocol) {
    // The check comes before writeStructBegin, so a failure would leave nothing half-written on
    // the protocol.
    ReplicationStats.validate(this)
    _oprot.writeStructBegin(Struct)
    // Version is written every time, which meets the required-field check in decode when the data
    // is read back.
    writeVersionField(version, _oprot)
    if (startTimestamp.isDefined)
      writeStartTimestampField(startTimestamp.get, _oprot)
    if (currentTimestamp.isDefined)
      writeCurrentTimestampField(currentTimestamp.get, _oprot)
    if (rxBytes.isDefined)
      writeRxBytesField(rxBytes.get, _oprot)
    if (txBytes.isDefined)
      writeTxBytesField(txBytes.get, _oprot)
    if (progressRawBytes.isDefined)
      writeProgressRawBytesField(progressRawBytes.get, _oprot)
    if (skippedRawBytes.isDefined)
      writeSkippedRawBytesField(skippedRawBytes.get, _oprot)
    if (skippedMdChunks.isDefined)
      writeSkippedMdChunksField(skippedMdChunks.get, _oprot)
    if (sourceObjectSize.isDefined)
      writeSourceObjectSizeField(sourceObjectSize.get, _oprot)
    // Unknown fields are written after the known ones, in the map's iteration order. Each blob
    // writes its own header.
    if (_passthroughFields.nonEmpty) {
      _passthroughFields.values foreach { _.write(_oprot) }
    }
    // The STOP marker is what ends the field loop in decode. Without it, a reader would run on
    // into the bytes that follow.
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * Each parameter defaults to the current value, and passthrough fields are carried over unless
   * replaced. The result is always a new Immutable.
   */
  def copy(
    version: Int = this.version,
    startTimestamp: Option[Long] = this.startTimestamp,
    currentTimestamp: Option[Long] = this.currentTimestamp,
    rxBytes: Option[Long] = this.rxBytes,
    txBytes: Option[Long] = this.txBytes,
    progressRawBytes: Option[Long] = this.progressRawBytes,
    skippedRawBytes: Option[Long] = this.skippedRawBytes,
    skippedMdChunks: Option[Long] = this.skippedMdChunks,
    sourceObjectSize: Option[Long] = this.sourceObjectSize,
    _passthroughFields: Map[Short, TFieldBlob] = this._passthroughFields
  ): ReplicationStats =
    new Immutable(
      version,
      startTimestamp,
      currentTimestamp,
      rxBytes,
      txBytes,
      progressRawBytes,
      skippedRawBytes,
      skippedMdChunks,
      sourceObjectSize,
      _passthroughFields
    )

  /**
   * Any ReplicationStats can be compared, whichever implementation it is, so an Immutable and a
   * Proxy holding the same values are equal.
   */
  override def canEqual(other: Any): Boolean = other.isInstanceOf[ReplicationStats]

  /**
   * Compares the nine product elements, and then also requires equal passthrough maps. The cast is
   * safe because _equals already returned false for other types.
   */
  override def equals(other: Any): Boolean =
    ScalaRunTime._equals(this, other) &&
      _passthroughFields == other.asInstanceOf[ReplicationStats]._passthroughFields

  /**
   * Hashes only the nine product elements and leaves passthrough out. Values that are equal still
   * hash alike.
   */
  override def hashCode(): Int = ScalaRunTime._hashCode(this)

  /**
   * Prints the product prefix followed by the nine values. Passthrough fields are not shown.
   */
  override def toString(): String = ScalaRunTime._toString(this)


  /**
   * Must agree with productElement and the Product9 type, and it excludes passthrough.
   */
  override def productArity: Int = 9

  /**
   * Zero-based: productElement(2) is currentTimestamp, the same value as _3.
   */
  override def productElement(n: Int): Any = n match {
    case 0 => this.version
    case 1 => this.startTimestamp
    case 2 => this.currentTimestamp
    case 3 => this.rxBytes
    case 4 => this.txBytes
    case 5 => this.progressRawBytes
    case 6 => this.skippedRawBytes
    case 7 => this.skippedMdChunks
    case 8 => this.sourceObjectSize
    // Any index outside 0 to 8 throws, with the index as the message.
    case _ => throw new IndexOutOfBoundsException(n.toString)
  }

  /**
   * The name that toString prints before the values.
   */
  override def productPrefix: String = "ReplicationStats"
}
