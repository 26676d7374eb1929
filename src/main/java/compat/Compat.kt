/*
 * Copies every entry of a platform LongSparseArray into a KeyedArray. Keys already present are
 * overwritten, and other entries are kept.
 */
package compat

import android.util.LongSparseArray
import collection.KeyedArray

object SparseArrays {
  /** Puts every key/value pair of the source into the array. */
  fun fill(array: KeyedArray, source: LongSparseArray<*>) {
    for (i in 0 until source.size()) array[source.keyAt(i)] = source.valueAt(i)
  }
}
