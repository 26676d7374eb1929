/*
 * Packs many deferred jobs into one Runnable, so a single class can be posted to any executor,
 * handler or thread. target and data hold the two objects a job needs, and kind picks which job
 * run performs. Each branch casts target and data to its own types, so kind must match how the
 * instance was built, or run throws ClassCastException. Most branches just pass the pair to one
 * call. The longer ones merge a playback info update into the player, swap a spherical view's
 * surface, report decoder counters through the analytics collector, or complete futures and
 * completion sources.
 */
package app.tasks

import mediautil.Assertions
import mediautil.ResultProducer

import playback.ComponentListener
import playback.PlaybackInfoUpdate
import playback.PlayerImpl
import playback.PlaylistTimeline
import playback.VideoSizeChangedEvent

import video.VideoSize

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.ParcelFileDescriptor
import android.os.StrictMode
import android.util.LongSparseArray
import android.view.Surface
import android.view.ViewGroup

import androidx.room.TransactionExecutor

import app.notifee.core.Logger

import com.facebook.react.ReactHost
import com.facebook.react.animated.NativeAnimatedNodesManager
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.queue.MessageQueueThreadImpl
import com.facebook.react.common.futures.SimpleSettableFuture
import com.facebook.react.internal.ChoreographerProvider
import com.facebook.react.modules.blob.BlobCollector
import com.facebook.react.modules.blob.BlobModule
import com.facebook.react.modules.blob.BlobProvider
import com.facebook.react.modules.core.ReactChoreographer
import com.facebook.react.modules.devloading.DevLoadingModule
import com.facebook.react.runtime.internal.bolts.Task
import com.facebook.react.runtime.internal.bolts.TaskCompletionSource
import com.facebook.react.uimanager.events.Event
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

import activity.ComponentActivity
import activity.OnBackPressedDispatcher

import analytics.AnalyticsEvent

import appcompat.CompatActivity

import collection.KeyedArray

import compat.SparseArrays

import components.DeferredProvider
import components.ProviderSet

import decoder.DecoderCounters

import executors.PolicyThreadFactory
import executors.ScheduledResultFuture

import inject.ValueProvider

import mediasource.SourcePeriodId

import scheduling.CompletionHolder

import spherical.SphericalView

import splashscreen.SplashViewProvider

import support.ListenerEntry
import support.ListenerPair
import support.PendingChange

import tasks.CompletionSource

import tracking.ChangeDispatcher

import upstream.ResultConsumer

import expo.modules.adapters.react.apploader.RNHeadlessAppLoader
import expo.modules.kotlin.activityaware.AppCompatActivityAwareHelper
import expo.modules.kotlin.activityaware.OnActivityAvailableListener
import expo.modules.splashscreen.SplashScreenManager

import java.util.concurrent.Callable

class DispatchRunnable(
  val target: Any?,
  val kind: Int,
  val data: Any?
) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        val service: JobService = target as JobInfoSchedulerService
        val params = data as JobParameters
        // Passing false reports the job as done without asking the scheduler to reschedule it.
        service.jobFinished(params, false)
      }

      1 -> {
        // Produces the value on this thread and hands it straight to the consumer.
        val producer = target as ResultProducer
        (data as ResultConsumer).accept(producer.produce())
      }

      2 -> {
        val player = target as PlayerImpl
        val update = data as PlaybackInfoUpdate
        // Subtracts the acks this update carries; the update itself is applied only once no acks
        // remain. Until then, only its discontinuity and play-when-ready reasons are kept on the
        // player.
        player.pendingOperationAcks -= update.operationAcks
        val remainingAcks = player.pendingOperationAcks
        var positionDiscontinuity = true
        // These reasons are stored even while acks remain, so a later update that brings the count
        // to zero still reports them.
        if (update.positionDiscontinuity) {
          player.pendingDiscontinuityReason = update.discontinuityReason
          player.pendingDiscontinuity = true
        }
        if (update.hasPlayWhenReadyChangeReason) {
          player.pendingPlayWhenReadyChangeReason = update.playWhenReadyChangeReason
        }
        if (remainingAcks == 0) {
          val newTimeline = update.playbackInfo.timeline
          // When the timeline goes from non-empty to empty, the masking index is reset to -1 and
          // the masking position to 0.
          if (!player.playbackInfo.timeline.isEmpty() && newTimeline.isEmpty()) {
            player.maskingWindowIndex = -1
            player.maskingWindowPositionMs = 0L
          }
          if (!newTimeline.isEmpty()) {
            val timelines = (newTimeline as PlaylistTimeline).timelines
            // The new playlist timeline must hold one child per media source holder snapshot; each
            // snapshot then takes the child at the same index.
            Assertions.checkState(timelines.size == player.mediaSourceHolderSnapshots.size)
            for (i in 0 until timelines.size) {
              player.mediaSourceHolderSnapshots[i].timeline = timelines[i]
            }
          }
          // Starts as the sentinel one above Long.MIN_VALUE and changes only when a discontinuity
          // is reported.
          var discontinuityWindowStartPositionUs = -9223372036854775807L
          if (player.pendingDiscontinuity) {
            // A pending discontinuity is dropped when the update stays in the same period and
            // starts exactly at the current position.
            if (update.playbackInfo.periodId == player.playbackInfo.periodId &&
              update.playbackInfo.discontinuityStartPositionUs == player.playbackInfo.positionUs
            ) {
              positionDiscontinuity = false
            }
            if (positionDiscontinuity) {
              // For non-ad periods, the period-relative start is shifted into window time. For
              // example, a start of 2,000,000 us in a period whose positionInWindowUs is 500,000
              // gives 2,500,000 us. Ads and empty timelines keep the raw start.
              if (!newTimeline.isEmpty() && !update.playbackInfo.periodId.isAd()) {
                val playbackInfo = update.playbackInfo
                val periodId = playbackInfo.periodId
                val startPositionUs = playbackInfo.discontinuityStartPositionUs
                val periodUid = periodId.periodUid
                val period = player.period
                newTimeline.getPeriodByUid(periodUid, period)
                discontinuityWindowStartPositionUs = startPositionUs + period.positionInWindowUs
              } else {
                discontinuityWindowStartPositionUs = update.playbackInfo.discontinuityStartPositionUs
              }
            }
          } else {
            positionDiscontinuity = false
          }
          // Clears the pending flag before applying, so the next update starts fresh. The stored
          // reasons are passed on as they stand.
          player.pendingDiscontinuity = false
          player.updatePlaybackInfo(
            update.playbackInfo,
            1,
            player.pendingPlayWhenReadyChangeReason,
            false,
            positionDiscontinuity,
            player.pendingDiscontinuityReason,
            discontinuityWindowStartPositionUs,
            -1
          )
        }
      }

      3 -> {
        val holder = target as ListenerPair
        val videoSize = data as VideoSize
        val listener = holder.listener as ComponentListener
        // Wraps the size in an event and sends it through the player's listener set with id 25.
        listener.player.listeners.sendEvent(25, VideoSizeChangedEvent(videoSize))
      }

      4 -> {
        val holder = target as ListenerPair
        val counters = data as DecoderCounters
        // Only takes the counters' lock once before reporting them
        synchronized(counters) {
        }
        val listener = holder.listener as ComponentListener
        val analyticsCollector = listener.player.analyticsCollector
        // The event time refers to the media period currently being read. The counters then go out
        // through a CallbackAdapter of kind 15, whose invoke adds them to a MetricsListener.
        val eventTime = analyticsCollector.generateEventTime(
          analyticsCollector.mediaPeriodQueueTracker.readingMediaPeriod as SourcePeriodId
        )
        analyticsCollector.sendEvent(eventTime, 1020, CallbackAdapter(eventTime, counters, 15))
      }

      5 -> {
        val view = target as SphericalView
        val texture = data as SurfaceTexture
        // Holds the old texture and surface so they are released only after every listener's
        // player has moved to the new surface.
        val oldTexture = view.surfaceTexture
        val oldSurface = view.surface
        val surface = Surface(texture)
        view.surfaceTexture = texture
        view.surface = surface
        for (listener in view.videoSurfaceListeners) {
          listener.player.setVideoOutputInternal(surface)
        }
        oldTexture?.release()
        oldSurface?.release()
      }

      6 -> {
        val holder = target as ListenerEntry
        // As in kind 4, enters and leaves the counters' monitor with an empty body. Unlike kind 4,
        // it then sends an AnalyticsEvent rather than the counters.
        synchronized(data as DecoderCounters) {
        }
        val listener = holder.listener as ComponentListener
        val analyticsCollector = listener.player.analyticsCollector
        analyticsCollector.sendEvent(
          analyticsCollector.generateEventTime(
            analyticsCollector.mediaPeriodQueueTracker.readingMediaPeriod as SourcePeriodId
          ),
          1013,
          AnalyticsEvent(10)
        )
      }

      7 -> {
        val runnable = data as Runnable
        try {
          // Nothing restores the priority afterwards, so the thread stays at background priority
          // once the task returns.
          android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND)
        } catch (e: Throwable) {
          // Lowering the priority is best effort
        }
        runnable.run()
      }

      8 -> {
        val deferred = target as DeferredProvider
        val provider = data as ValueProvider
        // The delegate may be set only once: a second call finds it already replaced and throws.
        if (deferred.delegate !== DeferredProvider.EMPTY_PROVIDER) {
          throw IllegalStateException("provide() can be called only once.")
        }
        // Taking and clearing the pending handler and installing the delegate happen together
        // under the lock. The handler is then called outside the lock with the new provider.
        val handler = synchronized(deferred) {
          val pending = deferred.handler
          deferred.handler = null
          deferred.delegate = provider
          pending
        }
        handler!!(provider)
      }

      9 -> {
        val set = target as ProviderSet
        val provider = data as ValueProvider
        synchronized(set) {
          // While values is null, the provider is queued in providers. Once values exists, the
          // provider is resolved at once and its value added.
          if (set.values == null) {
            set.providers.add(provider)
          } else {
            set.values.add(provider.get())
          }
        }
      }

      10 -> {
        val factory = target as PolicyThreadFactory
        val runnable = data as Runnable
        // Applies the factory's priority, and its StrictMode policy when one is set, to the
        // current thread before running the task.
        android.os.Process.setThreadPriority(factory.priority)
        val policy = factory.threadPolicy
        if (policy != null) {
          StrictMode.setThreadPolicy(policy)
        }
        runnable.run()
      }

      11 -> {
        val callable = target as Callable<*>
        val future = (data as CompletionHolder).future as ScheduledResultFuture
        try {
          // Either the callable's result or its exception completes the future, so anyone waiting
          // on it is released in both cases.
          future.set(callable.call())
        } catch (e: Exception) {
          future.setException(e)
        }
      }

      12 -> {
        val context = target as Context
        val intent = data as Intent
        try {
          // A failure to start the activity is logged and swallowed, so it never propagates out of
          // run.
          context.startActivity(intent)
        } catch (e: Exception) {
          Logger.e("IntentUtils", "An error occurred whilst trying to start activity on Ui Thread", e)
        }
      }

      13 -> MessageQueueThreadImpl.b(target as SimpleSettableFuture<Any?>, data as Callable<Any?>)

      14 -> {
        val command = target as Runnable
        val executor = data as TransactionExecutor
        try {
          // The finally makes the executor move on to its next queued command even when this one
          // throws.
          command.run()
        } finally {
          executor.scheduleNext()
        }
      }

      15 -> SparseArrays.fill(target as KeyedArray, data as LongSparseArray<*>)
      16 -> NativeAnimatedNodesManager.a(target as NativeAnimatedNodesManager, data as Event<*>)
      17 -> BlobCollector.a(target as ReactContext, data as BlobModule)
      18 -> BlobProvider.a(target as ParcelFileDescriptor, data as ByteArray)
      19 -> ReactChoreographer.c(target as ReactChoreographer, data as ChoreographerProvider)
      20 -> Task.Companion.b(target as Callable<Any?>, data as TaskCompletionSource<Any?>)
      21 -> (target as com.google.firebase.messaging.i_2).a(data as Intent)

      22 -> {
        val source = target as com.google.firebase.messaging.n_2
        val completion = data as CompletionSource
        try {
          // Completes the source with either the result or the exception, so waiters get exactly
          // one outcome.
          completion.setResult(source.c())
        } catch (e: Exception) {
          completion.setException(e)
        }
      }

      23 -> {
        val activity = target as ComponentActivity
        val dispatcher = data as OnBackPressedDispatcher
        ComponentActivity.addObserverForBackInvoker(activity, dispatcher)
      }

      24 -> DevLoadingModule.a(target as DevLoadingModule, data as String)
      25 -> RNHeadlessAppLoader.b(target as ReactHost, data as String)
      26 -> AppCompatActivityAwareHelper.a(target as AppCompatActivityAwareHelper, data as CompatActivity)
      27 -> AppCompatActivityAwareHelper.b(target as OnActivityAvailableListener, data as CompatActivity)
      // Every kind not listed above dispatches the pending change with false.
      28 -> SplashScreenManager.a(target as SplashViewProvider, data as ViewGroup)
      else -> (target as ChangeDispatcher).dispatch(data as PendingChange, false)
    }
  }
}
