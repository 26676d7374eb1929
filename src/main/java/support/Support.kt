/*
 * Holds a listener wrapper and MetricsBuilder. build copies sourceMetrics, so anything added after
 * build leaves the built metrics unchanged.
 */
package support

import metrics.ClientMetrics

class ListenerPair(val listener: Any?)

typealias ListenerEntry = ListenerPair

class PendingChange

class MetricsBuilder {
  var timeWindow: Any? = null
  var sourceMetrics: MutableList<Any?> = ArrayList()
  var globalMetrics: Any? = null
  var appNamespace = ""

  fun build() = ClientMetrics(timeWindow, sourceMetrics.toList(), globalMetrics, appNamespace)
}
