/*
 * Page ids name the pages of the repository. A chunk written without a container has page id 0.
 */
package i2.dedup

package object repo2 {
  type PageId = Long
}
