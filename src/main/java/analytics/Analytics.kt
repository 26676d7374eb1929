/*
 * Turns analytics events into listener calls. The collector stamps an event time from the
 * elapsed-realtime clock and a period, then passes each event with its flag to its ListenerSet.
 * There, AnalyticsEvent calls onEvent only on listeners that are AnalyticsListeners. The tracker
 * holds the period currently being read.
 */
package analytics

import android.os.SystemClock
import mediasource.SourcePeriodId
import mediautil.ListenerEvent
import playback.ListenerSet
import playback.PlaybackException

fun interface AnalyticsListener { fun onEvent(kind: Int) }

/** An analytics event of the given kind; listeners that are no AnalyticsListener ignore it. */
class AnalyticsEvent(val kind: Int) : ListenerEvent<Any?> {
  override fun invoke(o: Any?) { (o as? AnalyticsListener)?.onEvent(kind) }
}

class MediaPeriodQueueTracker { var readingMediaPeriod: SourcePeriodId? = null }

class AnalyticsCollector {
  val mediaPeriodQueueTracker = MediaPeriodQueueTracker()
  val listeners = ListenerSet()

  /**
   * elapsedRealtime counts from boot and includes deep sleep, so stamps stay comparable when the
   * wall clock changes.
   */
  fun generateEventTime(period: SourcePeriodId) = EventTime(SystemClock.elapsedRealtime(), period)

  fun sendEvent(eventTime: EventTime, eventFlag: Int, event: ListenerEvent<Any?>) = listeners.sendEvent(eventFlag, event)
}

class EventTime(val realtimeMs: Long, val mediaPeriodId: Any?)

class MetricsListener(var ioErrorType: Int = 0, var pendingPlayerError: PlaybackException? = null, var droppedFrames: Long = 0, var playedFrames: Long = 0)
