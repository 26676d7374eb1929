/*
 * Names a TreeMap from Long keys to values, so its keys iterate in ascending order.
 */
package collection

import java.util.TreeMap

class KeyedArray : TreeMap<Long, Any?>()
