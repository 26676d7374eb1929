/*
 * Describes client metrics: a time window, per-source counts of dropped log events with a reason,
 * global data, and an app namespace.
 */
package metrics

enum class DropReason { MESSAGE_TOO_OLD }

data class TimeWindow(val startMs: Long, val endMs: Long)

data class LogEventDropped(val count: Long, val reason: DropReason)

data class LogSourceMetrics(val logSource: String, val drops: List<LogEventDropped>)

data class ClientMetrics(val timeWindow: Any?, val sourceMetrics: List<Any?>, val globalMetrics: Any?, val appNamespace: String)
