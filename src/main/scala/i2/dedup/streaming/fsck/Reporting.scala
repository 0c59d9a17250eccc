/*
 * Defines a hook that is notified with each object's recovery result. Implementations override it
 * to report; the default ignores it.
 */
package i2.dedup.streaming.fsck

import i2.dedup.streaming.thrift.SimulateRecoverResult

trait Reporting {
  /**
   * Reports the result of checking an object; does nothing by default.
   * @param oid id of this object
   * @param result result of recovery
   */
  def objectChecked(oid: String, result: SimulateRecoverResult) {}
}
