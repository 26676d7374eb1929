/*
 * Lets one object, held in target, act as any of many single-method callback interfaces, so one
 * instance can be passed wherever one of them is expected. In the methods that serve several roles
 * (c, get, invoke, onComplete, execute), kind chooses the behaviour. Each method casts target to
 * the type its role needs, so an instance only works through the interface that matches the object
 * it was built with. A mismatched call throws ClassCastException. Both secondary constructors drop
 * their extra arguments and keep only a kind and one value.
 */
package app.tasks

import mediautil.Assertions
import mediautil.ListenerEvent
import mediautil.MediaUtil

import playback.ComponentListener
import playback.DeviceInfo
import playback.Format
import playback.MediaMetadata
import playback.PlaybackException
import playback.PlayerListener
import playback.SupplierHolder

import mediacodec.CodecInfo
import mediacodec.DecoderQueryException
import mediacodec.ScoreProvider

import android.content.Intent
import android.net.Uri
import android.view.Display

import androidx.appcompat.widget.h1_2

import com.facebook.react.modules.core.PermissionListener
import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.UIBlock
import com.google.firebase.messaging.B_2
import com.swmansion.rnscreens.CustomSearchView
import com.swmansion.rnscreens.ScreensShadowNode
import com.swmansion.rnscreens.SearchBarView

import expo.modules.adapters.react.permissions.PermissionsService

import analytics.EventTime
import analytics.MetricsListener

import cache.CacheKey

import common.MatchPredicate

import decoder.DecoderCounters

import extractor.StreamMetadata
import extractor.TimestampConverter

import functional.ValueFunction
import functional.ValueSupplier

import mapping.MappedValue
import mapping.MappingOwner

import mediasource.LoadEventInfo
import mediasource.MediaLoadData

import metadata.Metadata

import metrics.ClientMetrics
import metrics.DropReason

import persistence.ContextQuery
import persistence.MetricsCursorReader
import persistence.SqlEventStore

import runtime.DeliveryContext

import selection.TrackSelectorComponent

import snapshots.SnapshotState

import support.MetricsBuilder

import synchronization.CriticalSection

import tasks.CompletionListener
import tasks.PendingTask

import text.CueGroup

import upstream.MeterComponent

import video.VideoFrameReleaseHelper

import java.io.IOException
import java.util.concurrent.ScheduledFuture

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.Util

class CallbackAdapter(
  val kind: Int,
  val target: Any?
) : CriticalSection<Any?>, ValueSupplier<Any?>, ListenerEvent<Any?>, MatchPredicate<Any?>,
  PermissionListener, TimestampConverter, ValueFunction<Any?, Any?>, ScoreProvider<Any?>,
  EventListener.Factory, CompletionListener<Any?>, h1_2, UIBlock {

  /**
   * Keeps only mediaLoadData, with kind 13, so that invoke later copies its data type into a
   * MetricsListener. The event time, load info, error and cancel flag are discarded.
   */
  constructor(
    eventTime: EventTime,
    loadEventInfo: LoadEventInfo,
    mediaLoadData: MediaLoadData,
    error: IOException,
    wasCanceled: Boolean
  ) : this(13, mediaLoadData)

  /**
   * Discards eventTime. DispatchRunnable builds one with kind 15 for decoder counters, which
   * invoke handles in its fallback branch.
   */
  constructor(eventTime: EventTime, value: Any?, kind: Int) : this(kind, value)

  /**
   * Scores 1 when the codec supports the format and 0 when it does not. It scores -1 when the
   * support query itself throws, so a failed query can be told apart from a plain no.
   */
  override fun getScore(candidate: Any?): Int {
    val format = target as Format
    val codecInfo = candidate as CodecInfo
    return try {
      if (codecInfo.isFormatSupported(format)) 1 else 0
    } catch (e: DecoderQueryException) {
      -1
    }
  }

  override fun transform(input: Any?): Any? {
    // This cast is kept only for its type check: it throws when target is not a MappingOwner.
    // Apart from its own cast, input is returned unchanged.
    target as MappingOwner
    return input as MappedValue
  }

  /**
   * Converts microseconds to a sample index: timeUs times sampleRate, divided by one million,
   * clamped to 0..totalSamples-1. For example, 1,500,000 us at 48,000 Hz gives 72,000, and with
   * 50,000 total samples that clamps to 49,999.
   */
  override fun timeUsToTargetTime(timeUs: Long): Long {
    val streamMetadata = target as StreamMetadata
    return MediaUtil.constrainValue(timeUs * streamMetadata.sampleRate / 1000000L, 0L, streamMetadata.totalSamples - 1L)
  }

  override fun c(): Boolean {
    // Kind 27 routes to the custom search view; every other kind treats target as a search bar
    // view.
    when (kind) {
      27 -> {
        return CustomSearchView.m(target as CustomSearchView)
      }
      else -> {
        return SearchBarView.d(target as SearchBarView)
      }
    }
  }

  override fun create(call: Call): EventListener {
    return Util.a(target as EventListener, call)
  }

  fun unregisterApplyObserver() {
    val observer = target as Function2<*, *, *>
    // Under SnapshotState.lock, the observer collection is replaced with a new one that lacks
    // observer, rather than edited in place. Removing an observer that is not present leaves the
    // contents as they were.
    synchronized(SnapshotState.lock) {
      SnapshotState.applyObservers = SnapshotState.applyObservers - observer
    }
  }

  fun onDisplayChanged(display: Display?) {
    val helper = target as VideoFrameReleaseHelper
    if (display != null) {
      // Derives the vsync period from the refresh rate: at 60 Hz, 1e9/60 truncates to 16,666,666
      // ns.
      helper.vsyncDurationNs = (1E09 / display.refreshRate).toLong()
      // Sets the offset to 80 percent of the period; for 16,666,666 ns that is 13,333,332 ns after
      // integer division.
      helper.vsyncOffsetNs = helper.vsyncDurationNs * 80L / 100L
      return
    }
    Assertions.warn("VideoFrameReleaseHelper", "Unable to query display refresh rate")
    // Without a display, both fields get the sentinel one above Long.MIN_VALUE instead of a
    // computed period.
    helper.vsyncDurationNs = -9223372036854775807L
    helper.vsyncOffsetNs = -9223372036854775807L
  }

  override fun execute(manager: NativeViewHierarchyManager) {
    ScreensShadowNode.a(target as ScreensShadowNode, manager)
  }

  override fun get(): Any? {
    // Kinds 4 and 5 return target itself after a type check; any other kind returns the value
    // stored in a SupplierHolder.
    when (kind) {
      4 -> {
        return target as MeterComponent
      }
      5 -> {
        return target as TrackSelectorComponent
      }
      else -> {
        return (target as SupplierHolder).value
      }
    }
  }

  override fun invoke(listener: Any?) {
    // Kinds 6 to 10 call a PlayerListener method with target. Kinds 13 and 14 and the fallback
    // instead write into MetricsListener fields.
    when (kind) {
      6 -> {
        val mediaMetadata = target as MediaMetadata
        (listener as PlayerListener).onMediaMetadataChanged(mediaMetadata)
      }
      7 -> {
        val cueGroup = target as CueGroup
        (listener as PlayerListener).onCues(cueGroup)
      }
      8 -> {
        // Kind 8 reads the metadata from the player at delivery time, not from a stored copy.
        val componentListener = target as ComponentListener
        (listener as PlayerListener).onMediaMetadataChanged(componentListener.player.mediaMetadata)
      }
      9 -> {
        val entries = target as Metadata
        (listener as PlayerListener).onMetadata(entries)
      }
      10 -> {
        val deviceInfo = target as DeviceInfo
        (listener as PlayerListener).onDeviceInfoChanged(deviceInfo)
      }
      13 -> {
        val loadData = target as MediaLoadData
        val metricsListener = listener as MetricsListener
        // Only the data type of the failed load is kept, and each later delivery overwrites it.
        metricsListener.ioErrorType = loadData.dataType
      }
      14 -> {
        val error = target as PlaybackException
        (listener as MetricsListener).pendingPlayerError = error
      }
      else -> {
        val counters = target as DecoderCounters
        val metricsListener = listener as MetricsListener
        // The counts are added rather than assigned, so repeated deliveries add up the dropped and
        // rendered buffer counts.
        metricsListener.droppedFrames += counters.droppedBufferCount
        metricsListener.playedFrames += counters.renderedOutputBufferCount
      }
    }
  }

  override fun onComplete(task: PendingTask<Any?>) {
    // The task and its outcome are ignored. Kinds 24 and 25 run follow-up calls; any other kind
    // cancels a ScheduledFuture without interrupting a run already in progress.
    when (kind) {
      24 -> B_2.b(target as Intent)
      25 -> (target as com.google.firebase.messaging.D_2).b.d(null)
      else -> (target as ScheduledFuture<*>).cancel(false)
    }
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
    return PermissionsService.d(target as PermissionsService, requestCode, permissions, grantResults)
  }

  override fun apply(input: Any?): Boolean {
    val uri = target as Uri
    val key = input as CacheKey
    // Matches a cache key when the key contains the Uri held in target.
    return key.containsUri(uri)
  }

  override fun execute(): Any? {
    // Each kind opens its own transaction and marks it successful only after all its steps finish.
    // An exception in between therefore makes endTransaction roll the work back.
    when (kind) {
      0 -> {
        val eventStore = target as SqlEventStore
        // Starts the builder with an empty source list and an empty namespace; it is passed,
        // together with metricsMap, to the cursor reader.
        val builder = MetricsBuilder()
        builder.timeWindow = null
        builder.sourceMetrics = ArrayList<Any?>()
        builder.globalMetrics = null
        builder.appNamespace = ""
        val metricsMap = HashMap<Any?, Any?>()
        val database = eventStore.getDatabase()
        database.beginTransaction()
        try {
          // Reads every log_event_dropped row (source, reason, count) through the reader, and
          // returns the reader's result as ClientMetrics.
          val clientMetrics = SqlEventStore.tryWithCursor(
            database.rawQuery(
              "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
              arrayOf<String>()
            ),
            MetricsCursorReader(eventStore, metricsMap, builder, 2)
          ) as ClientMetrics
          database.setTransactionSuccessful()
          return clientMetrics
        } finally {
          database.endTransaction()
        }
      }
      1 -> {
        val eventStore = target as SqlEventStore
        // The cutoff is now minus the clean-up age. With now at 1,000,000 ms and an age of 600,000
        // ms, events stamped before 400,000 ms are counted and then deleted.
        val cutoffMs = eventStore.wallClock.getTime() - eventStore.config.eventCleanUpAgeMs
        val database = eventStore.getDatabase()
        database.beginTransaction()
        try {
          val args = arrayOf(cutoffMs.toString())
          val cursor = database.rawQuery(
            "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
            args
          )
          try {
            // Records one drop entry per transport, with the count of its expired events, before
            // deleting them. Both steps are in the same transaction, so the counts and the
            // deletion commit together.
            while (cursor.moveToNext()) {
              val count = cursor.getInt(0)
              val transportName = cursor.getString(1)
              eventStore.recordLogEventDropped(count, DropReason.MESSAGE_TOO_OLD, transportName)
            }
          } finally {
            cursor.close()
          }
          // Uses the same cutoff argument as the count query, so the rows counted are the rows
          // removed. The number of deleted rows is the result.
          val deleted = database.delete("events", "timestamp_ms < ?", args)
          database.setTransactionSuccessful()
          return deleted
        } finally {
          database.endTransaction()
        }
      }
      2 -> {
        val eventStore = (target as MetricsUploader).eventStore as SqlEventStore
        val database = eventStore.getDatabase()
        database.beginTransaction()
        try {
          // Clears all dropped-event counts and stamps the upload time in one transaction, so the
          // reset and the timestamp commit or fail together.
          database.compileStatement("DELETE FROM log_event_dropped").execute()
          database.compileStatement(
            "UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.wallClock.getTime()
          ).execute()
          database.setTransactionSuccessful()
        } finally {
          database.endTransaction()
        }
        return null
      }
      else -> {
        val rescheduler = target as ContextRescheduler
        // Any other kind reschedules each delivery context that the query returns, passing 1 and
        // false to the scheduler for each one.
        for (context in (rescheduler.eventStore as SqlEventStore).inTransaction(ContextQuery(0)) as Iterable<DeliveryContext>) {
          rescheduler.workScheduler.schedule(context, 1, false)
        }
        return null
      }
    }
  }
}
