/*
 * Robolectric tests that drive DispatchRunnable, built from a target, an int kind and a data
 * value. Each test picks a kind and checks what its run() did to the objects it was given: player
 * state, listeners, providers, futures, activities, executors and host modules. The helper r
 * builds the runnable and runs it at once on the test thread, so every effect can be asserted
 * straight after. The one exception is the job-service test, where the work is posted to the main
 * looper and only happens once the looper is idled.
 */
package app.tasks

import activity.*
import analytics.*
import android.app.job.JobParameters
import android.content.*
import android.graphics.SurfaceTexture
import android.os.*
import android.util.LongSparseArray
import android.view.*
import android.widget.FrameLayout
import androidx.room.TransactionExecutor
import appcompat.CompatActivity
import collection.KeyedArray
import com.facebook.react.ReactHost
import com.facebook.react.animated.NativeAnimatedNodesManager
import com.facebook.react.bridge.ReactContext
import com.facebook.react.common.futures.*
import com.facebook.react.internal.ChoreographerProvider
import com.facebook.react.modules.blob.*
import com.facebook.react.modules.core.ReactChoreographer
import com.facebook.react.modules.devloading.DevLoadingModule
import com.facebook.react.uimanager.events.Event
import expo.modules.adapters.react.apploader.RNHeadlessAppLoader
import com.facebook.react.runtime.internal.bolts.*
import com.google.android.datatransport.runtime.scheduling.jobscheduling.*
import com.google.firebase.messaging.*
import components.*
import decoder.*
import executors.*
import expo.modules.kotlin.activityaware.*
import inject.*
import mediasource.*
import mediautil.*
import playback.*
import scheduling.*
import spherical.*
import splashscreen.*
import support.*
import tasks.*
import tracking.*
import upstream.*
import video.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.Callable

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
  /**
   * Builds a runnable from target, kind and data and runs it synchronously, so each call's effect
   * is visible on the next line.
   */
  private fun r(t: Any?, k: Int, d: Any?) = DispatchRunnable(t, k, d).run()
  private val ctx: Context = RuntimeEnvironment.getApplication()
  private val id = SourcePeriodId("p")
  private fun info(t: Timeline, start: Long) = PlaybackInfo(t, id, start, 9)
  /**
   * JUnit creates a new test instance per method, so every test starts with a fresh player whose
   * timeline maps period "p" to 0.
   */
  private val p = PlayerImpl(info(Timeline(mapOf("p" to 0L)), 0))

  @Test fun finishesJobWithoutReschedule() {
    val s = Robolectric.buildService(JobInfoSchedulerService::class.java).get()
    s.onStartJob(JobParameters(null, "", 1, null, null, null, 0, false, false, false, null, null, null))
    // The finishing task is only posted by onStartJob, so checking before idle() would find the
    // job still unfinished.
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue(shadowOf(s).isJobFinished && !shadowOf(s).isRescheduleNeeded)
  }

  @Test fun holdsUpdateUntilAcksReachZeroThenAppliesDiscontinuity() {
    // Worked case: two acks are pending and each update below passes 1. The first leaves one ack,
    // so it is only held: the discontinuity is flagged and no change is reported. The second
    // brings the count to zero, and the update is applied.
    p.pendingOperationAcks = 2
    val snap = MediaSourceHolderSnapshot(Timeline()).also { p.mediaSourceHolderSnapshots.add(it) }
    r(p, 2, PlaybackInfoUpdate(info(Timeline(), 0), 1, true, 4))
    assertTrue(p.pendingDiscontinuity && p.lastChange == null)
    val child = Timeline(mapOf("p" to 5_000_000L))
    val u = PlaybackInfoUpdate(info(PlaylistTimeline(arrayOf(child)), 2_000_000), 1, false, 0, true, 7)
    r(p, 2, u)
    // The snapshot now holds the playlist's child timeline, and the player keeps the second
    // update's playback info object itself.
    assertTrue(snap.timeline === child && p.playbackInfo === u.playbackInfo && !p.pendingDiscontinuity)
    // 7_000_000 matches the child's 5_000_000 for "p" plus the 2_000_000 start. The 4 appears only
    // in the first, held update, so held values survive into the applied change.
    assertEquals(InfoChange(1, 7, false, true, 4, 7_000_000, -1), p.lastChange)
  }

  @Test fun samePeriodAndPositionIsNoDiscontinuityAndEmptyTimelineResetsMasking() {
    p.maskingWindowIndex = 3
    p.pendingDiscontinuity = true
    // With no acks pending, this update applies at once, and its empty timeline resets the masking
    // index from 3 to -1.
    r(p, 2, PlaybackInfoUpdate(info(Timeline(), 9), 0))
    assertEquals(-1, p.maskingWindowIndex)
    assertEquals(InfoChange(1, 0, false, false, 0, -9223372036854775807, -1), p.lastChange)
    // This time the position is 3 and true with 2 is passed, so the change reports a discontinuity
    // at 3.
    r(p, 2, PlaybackInfoUpdate(info(Timeline(), 3), 0, true, 2))
    assertEquals(InfoChange(1, 0, false, true, 2, 3, -1), p.lastChange)
  }

  @Test fun sendsVideoSizeAndDecoderEventsToListeners() {
    var size: VideoSize? = null
    var kind = 0
    val l = ComponentListener(p)
    p.listeners.listeners.add(VideoSizeListener { size = it })
    r(ListenerPair(l), 3, VideoSize(4, 3))
    // The reading period is set to id before the kind-4 call. The metrics listener then receives
    // dropped 2 and played 5 from DecoderCounters(2, 5).
    val a = p.analyticsCollector.apply { mediaPeriodQueueTracker.readingMediaPeriod = id }.listeners.listeners
    val m = MetricsListener().also { a.add(it) }
    r(ListenerPair(l), 4, DecoderCounters(2, 5))
    // This listener is added after the kind-4 call, so the 10 it records comes from the kind-6
    // call.
    a.add(AnalyticsListener { kind = it })
    r(ListenerEntry(l), 6, DecoderCounters())
    assertEquals(listOf(VideoSize(4, 3), 2L, 5L, 10), listOf(size, m.droppedFrames, m.playedFrames, kind))
  }

  @Test fun switchesSurfaceThenReleasesOldOne() {
    val old = Surface(SurfaceTexture(1))
    val v = SphericalView().apply { surface = old; videoSurfaceListeners.add(ComponentListener(p)) }
    val t = SurfaceTexture(2)
    // Afterwards the view owns t and has given its new surface to the player through the
    // registered ComponentListener, and the old surface is invalid.
    r(v, 5, t)
    assertTrue(v.surfaceTexture === t && p.videoOutput === v.surface && !old.isValid)
  }

  @Test fun runsRunnableAtThreadPriorityAndPolicy() {
    var seen = ""
    // The runnable runs on the calling thread, and the next check shows that thread is left at
    // priority 10.
    r(null, 7, Runnable { seen = "ran" })
    assertEquals(10, Process.getThreadPriority(Process.myTid()))
    val policy = StrictMode.ThreadPolicy.Builder().detectDiskReads().build()
    // join() makes sure the new thread has appended its priority and policy to seen before the
    // assertion reads it.
    PolicyThreadFactory(5, policy).newThread { seen += " ${Process.getThreadPriority(Process.myTid())} ${StrictMode.getThreadPolicy()}" }.apply { start(); join() }
    assertEquals("ran 5 $policy", seen)
  }

  @Test fun providesOnceAndQueuesOrResolvesProviders() {
    var got: Any? = null
    val d = DeferredProvider { got = it }
    val v = ValueProvider { 1 }
    // Kind 8 installs v as the delegate, clears the handler and passes v to the callback.
    r(d, 8, v)
    assertTrue(d.delegate === v && d.handler == null && got === v)
    assertEquals("provide() can be called only once.", assertThrows(IllegalStateException::class.java) { r(d, 8, v) }.message)
    // With a null list, the provider is queued. With a list, it is resolved at once and its value
    // 1 is stored.
    val queued = ProviderSet(null).also { r(it, 9, v) }
    val resolved = ProviderSet(ArrayList()).also { r(it, 9, v) }
    assertEquals(listOf(v) to listOf(1), queued.providers to resolved.values)
  }

  @Test fun completesFuturesWithValueOrException() {
    var got: Any? = null
    // Kinds 1, 11, 20 and 22 take the producer as target and the sink as data. Kind 13 reverses
    // this: the future comes first and the callable second.
    r(ResultProducer { 2 }, 1, ResultConsumer { got = it })
    val f = ScheduledResultFuture().also { r(Callable { 3 }, 11, CompletionHolder(it)) }
    // A throwing callable completes the future exceptionally instead of letting the exception
    // escape run().
    val e = ScheduledResultFuture().also { r(Callable { throw Exception() }, 11, CompletionHolder(it)) }
    val s = SimpleSettableFuture<Any?>().also { r(it, 13, Callable { 4 }) }
    val t = TaskCompletionSource<Any?>().also { r(Callable { 5 }, 20, it) }
    val c = CompletionSource().also { r(n_2 { 6 }, 22, it) }
    val ce = CompletionSource().also { r(n_2 { throw Exception() }, 22, it) }
    assertEquals(listOf(2, 3, true, 4, 5, 6, true), listOf(got, f.get(), e.isCompletedExceptionally, s.get(), t.task.result, c.task.get(), ce.task.isCompletedExceptionally))
  }

  @Test fun startsActivityOrLogsFailure() {
    r(ctx, 12, Intent("x").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    assertEquals("x", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.action)
    // ActivityNotFoundException is caught and logged once under IntentUtils. If it escaped run(),
    // the test would fail.
    r(object : ContextWrapper(ctx) { override fun startActivity(i: Intent) = throw ActivityNotFoundException() }, 12, Intent())
    assertEquals(1, ShadowLog.getLogsForTag("IntentUtils").size)
  }

  @Test fun schedulesNextEvenWhenCommandThrows() {
    val handed = ArrayList<Runnable>()
    val x = TransactionExecutor { handed.add(it) }.apply { execute {}; execute {} }
    // Worked case: the first execute handed one task and queued the second. This command throws,
    // yet the queued task is still handed on, so handed goes from 1 to 2.
    assertThrows(IllegalStateException::class.java) { r(Runnable { error("x") }, 14, x) }
    assertEquals(2, handed.size)
  }

  @Test fun handsTargetAndDataOn() {
    val k = KeyedArray().also { r(it, 15, LongSparseArray<String>().apply { put(7, "a") }) }
    val a = ComponentActivity(); val bd = OnBackPressedDispatcher(); r(a, 23, bd)
    val got = ArrayList<Any>(); val act = CompatActivity()
    r(AppCompatActivityAwareHelper().apply { listeners.add { got.add(it) } }, 26, act)
    r(OnActivityAvailableListener { got.add(it) }, 27, act)
    // Kind 28 has the provider build a view and add it to the root, giving childCount 1.
    val root = FrameLayout(ctx).also { r(SplashViewProvider { View(it) }, 28, it) }
    val change = PendingChange(); var sent: Any? = null
    r(ChangeDispatcher { c, f -> sent = c to f }, 99, change)
    // got holds the activity twice: once from the helper's listener (kind 26) and once from the
    // direct listener (kind 27).
    assertEquals(listOf(mapOf(7L to "a"), bd, act, act, 1, change to false), listOf(k, a.backObservers[0]) + got + listOf(root.childCount, sent))
  }

  @Test fun forwardsToHostModules() {
    val m = NativeAnimatedNodesManager(); val e = Event<Any>(); r(m, 16, e)
    val c = ReactContext(); val b = BlobModule(); r(c, 17, b)
    val f = java.io.File.createTempFile("blob", null)
    // The two bytes are written through the write-only descriptor, and the temp file then reads
    // back 2 bytes.
    r(ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_WRITE_ONLY), 18, byteArrayOf(1, 2))
    // This local p shadows the player field.
    val ch = ReactChoreographer(); val p = object : ChoreographerProvider {}; r(ch, 19, p)
    val i = i_2(); val intent = Intent("m"); r(i, 21, intent)
    val d = DevLoadingModule(); r(d, 24, "loading")
    val h = object : ReactHost {}; r(h, 25, "app")
    assertEquals(listOf(e, b, 2, p, intent, "loading", h), listOf(m.handledEvents[0], c.nativeModules[0], f.readBytes().size, ch.choreographerProvider, i.intents[0], d.message, RNHeadlessAppLoader.loadedApps["app"]))
  }
}
