/*
 * Tests CallbackAdapter, whose constructor chooses behaviour from an int or from argument types
 * and whose interface methods forward to the wrapped object. The storage tests use an
 * SqlEventStore in the Robolectric application's database. The store's clock reads the mutable
 * now, and 7_000_000 acts as the retention window, so events stamped before now - 7_000_000 count
 * as too old. Other tests cover codec scoring, display timing, player and metrics listeners, and
 * completion callbacks.
 */
package app.tasks

import analytics.*
import android.content.*
import android.database.DatabaseUtils.longForQuery
import android.media.MediaFormat
import android.net.Uri
import cache.*
import com.facebook.react.uimanager.*
import com.google.firebase.messaging.*
import com.swmansion.rnscreens.*
import decoder.*
import expo.modules.adapters.react.permissions.*
import mediacodec.*
import mediasource.*
import metadata.*
import metrics.*
import metrics.DropReason.MESSAGE_TOO_OLD
import okhttp3.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*
import persistence.*
import playback.*
import runtime.*
import snapshots.*
import text.*
import video.*
import java.lang.reflect.Proxy
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class CallbackAdapterTest {
  var now = 10_000_000L
  val store = SqlEventStore(RuntimeEnvironment.getApplication(), { now }, EventStoreConfig(7_000_000))
  // Re-evaluated on every use, so each access asks the store for its database.
  val db get() = store.getDatabase()

  fun events(vararg e: Pair<String, Long>) = e.forEach { (t, ms) ->
    db.insert("events", null, ContentValues().apply { put("transport_name", t); put("timestamp_ms", ms) })
  }
  fun count(q: String) = longForQuery(db, q, null)
  fun metrics() = CallbackAdapter(0, store).execute() as ClientMetrics
  // Builds the expected per-source drop metrics, with count a for source "a" and count b for
  // source "b".
  fun drops(a: Long, b: Long) = listOf(a, b).zip(listOf("a", "b")) { n, s -> LogSourceMetrics(s, listOf(LogEventDropped(n, MESSAGE_TOO_OLD))) }.toSet()

  @Test fun execute0() {
    for ((n, s) in listOf(3 to "a", 2 to "b", 1 to "a")) store.recordLogEventDropped(n, MESSAGE_TOO_OLD, s)
    // Drops are summed per source: "a" gets 3 + 1 = 4 and "b" gets 2.
    assertEquals(drops(4, 2), metrics().sourceMetrics.toSet())
  }

  @Test fun execute1() {
    events("a" to 1_000_000, "a" to 2_999_999, "b" to 2_000_000, "b" to 3_000_000)
    // The cutoff is 10_000_000 - 7_000_000 = 3_000_000. The three earlier rows are deleted, and
    // the row at exactly 3_000_000 is kept.
    assertEquals(3, CallbackAdapter(1, store).execute())
    assertEquals(1L, count("SELECT COUNT(*) FROM events"))
    // The deleted rows are counted as drops per transport: two for "a" and one for "b".
    assertEquals(drops(2, 1), metrics().sourceMetrics.toSet())
  }

  @Test fun execute2() {
    store.recordLogEventDropped(3, MESSAGE_TOO_OLD, "a")
    now = 42
    assertNull(CallbackAdapter(2, MetricsUploader(store)).execute())
    // Kind 2 clears the drop table and stores the current clock, 42, as the global state.
    assertEquals(listOf(0L, 42L), listOf(count("SELECT COUNT(*) FROM log_event_dropped"), count("SELECT * FROM global_log_event_state")))
  }

  @Test fun executeElse() {
    events("a" to 1, "b" to 2, "a" to 3)
    val app = RuntimeEnvironment.getApplication()
    CallbackAdapter(3, ContextRescheduler(store, app)).execute()
    val jobs = (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as android.app.job.JobScheduler).allPendingJobs
    // Kind 3 schedules one job per backend at attempt 1, even though "a" has two events.
    assertEquals(setOf("a" to 1, "b" to 1), jobs.map { it.extras.getString("backendName") to it.extras.getInt("attemptNumber") }.toSet())
  }

  @Test fun getScore() {
    val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createAudioFormat("audio/raw", 8000, 1)).build()
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("d").setCapabilities(caps).build())
    // The score is 1 for a named codec that supports the MIME type, 0 when it does not support it,
    // and -1 for a codec with a different name.
    assertEquals(listOf(1, 0, -1), listOf("audio/raw" to "d", "video/avc" to "d", "audio/raw" to "x").map { (m, c) -> CallbackAdapter(0, Format(m)).getScore(CodecInfo(c)) })
  }

  @Test fun onDisplayChanged() {
    val h = VideoFrameReleaseHelper()
    val ns = { d: android.view.Display? -> CallbackAdapter(0, h).onDisplayChanged(d); listOf(h.vsyncDurationNs, h.vsyncOffsetNs) }
    // The offset is 80% of the vsync duration, truncated.
    assertEquals(listOf(16_666_666L, 13_333_332L), ns(ShadowDisplay.getDefaultDisplay()))
    // Without a display, both values fall back to Long.MIN_VALUE + 1 and one log line is written.
    assertEquals(List(2) { Long.MIN_VALUE + 1 }, ns(null))
    assertEquals(1, ShadowLog.getLogsForTag("VideoFrameReleaseHelper").size)
  }

  @Test fun invokePlayer() {
    val h2 = ArrayList<Any?>()
    // The proxy records the first argument of every listener call.
    val l = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlayerListener::class.java)) { _, _, a -> h2 += a[0] }
    val pl = PlayerImpl(PlaybackInfo(Timeline(), SourcePeriodId(0), 0, 0))
    val vs = mutableListOf(MediaMetadata(), CueGroup(), ComponentListener(pl), Metadata(), DeviceInfo())
    vs.forEachIndexed { i, v -> CallbackAdapter(6 + i, v).invoke(l) }
    // For the component listener, the player's mediaMetadata is delivered instead of the wrapped
    // object.
    vs[2] = pl.mediaMetadata
    assertEquals(vs, h2)
  }

  @Test fun invokeMetrics() {
    val m = MetricsListener()
    val e = PlaybackException("e")
    CallbackAdapter(EventTime(0, null), LoadEventInfo(), MediaLoadData(4), java.io.IOException(), false).invoke(m)
    CallbackAdapter(14, e).invoke(m)
    for (c in listOf(DecoderCounters(2, 30), DecoderCounters(1, 20))) CallbackAdapter(EventTime(0, null), c, 15).invoke(m)
    // Decoder counters accumulate across calls: dropped 2 + 1 = 3 and played 30 + 20 = 50.
    assertEquals(listOf(4, e, 3L, 50L), listOf(m.ioErrorType, m.pendingPlayerError, m.droppedFrames, m.playedFrames))
  }

  @Test fun otherMethods() {
    val v = object : mapping.MappedValue {}
    assertSame(v, CallbackAdapter(0, object : mapping.MappingOwner {}).transform(v))
    val t = CallbackAdapter(0, extractor.StreamMetadata(44_100, 100_000))
    // One second at 44_100 maps to 44_100, and times past the stream's end are clamped to 100_000
    // - 1.
    assertEquals(listOf(44_100L, 99_999L), listOf(1_000_000L, 9_000_000L).map(t::timeUsToTargetTime))
    val bar = CallbackAdapter(0, SearchBarView(true))
    assertEquals(listOf(true, false), List(2) { CallbackAdapter(27, CustomSearchView(bar)).c() })
    val call = OkHttpClient().newCall(Request.Builder().url("http://h/").build())
    assertSame(EventListener.NONE, CallbackAdapter(0, EventListener.NONE).create(call))
    val o = { _: Any?, _: Any? -> }
    SnapshotState.applyObservers = listOf(o, 1)
    // Removes only o, which leaves [1] in the observer list.
    CallbackAdapter(0, o).unregisterApplyObserver()
    val node = ScreensShadowNode()
    CallbackAdapter(0, node).execute(NativeViewHierarchyManager())
    val mc = object : upstream.MeterComponent {}
    val ts = object : selection.TrackSelectorComponent {}
    assertEquals(listOf(listOf(1), true, mc, ts, 7), listOf(SnapshotState.applyObservers, node.manager != null, CallbackAdapter(4, mc).get(), CallbackAdapter(5, ts).get(), CallbackAdapter(6, SupplierHolder(7)).get()))
    val p = PermissionsService(3)
    assertTrue(CallbackAdapter(0, p).onRequestPermissionsResult(3, arrayOf("p", "q"), intArrayOf(0, -1)))
    assertEquals(mapOf("p" to true, "q" to false), p.granted)
    val uri = Uri.parse("s:x")
    // Only a key built as "k:" followed by the URI matches.
    assertEquals(listOf(true, false), listOf("k:$uri", "k").map { CallbackAdapter(0, uri).apply(CacheKey(it)) })
  }

  @Test fun onComplete() {
    val i = Intent("x")
    B_2.pending += i
    val d = D_2()
    val f = Executors.newScheduledThreadPool(1).schedule<Int>({ 1 }, 1, TimeUnit.HOURS)
    listOf(CallbackAdapter(24, i), CallbackAdapter(25, d), CallbackAdapter(0, f)).forEach { it.onComplete(tasks.PendingTask()) }
    // After onComplete the intent is no longer pending, the second adapter's target reports
    // completion, and the hour-long future is cancelled.
    assertEquals(listOf(false, true, true), listOf(i in B_2.pending, d.b.isComplete, f.isCancelled))
  }
}
