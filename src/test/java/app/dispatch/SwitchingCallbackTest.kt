/*
 * Tests SwitchingCallback, which is built from a captured value, a selector (usually an int, once
 * an annotated span) and an extra argument, and is then invoked with one argument to run the
 * chosen branch. The run helper wraps construction and invocation, and draw records canvas calls
 * in order. Each test checks side effects on the captured object, the extra argument or the
 * invocation argument: drawing order, removals, axis projection, placement, insets lifetime, link
 * styling and clipping, font resolution through caches, sheet anchors and offsets, channel sends,
 * host forwarding and pinning. JUnit builds a new instance for every test, so fields such as fc,
 * loader and ch start fresh each time.
 */
package app.dispatch

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowInsets
import annotated.*
import app.bridge.values.AnnotatedSpan
import caching.Slot
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.runtime.*
import com.facebook.react.runtime.internal.bolts.TaskCompletionSource
import com.swmansion.rnscreens.*
import common.Tracker
import dispatchers.HandlerDispatcher
import expo.modules.fetch.ResponseState.BODY_COMPLETED
import fonts.*
import functions.Provider
import gestures.*
import graphics.*
import input.VelocityTracking
import interaction.*
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.u_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.Unconfined
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.channels.Channel
import layout.*
import links.*
import locks.SyncLock
import measuring.*
import node.DrawScope
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pinning.*
import placement.*
import pointer.PointerChange
import registry.ListenerRegistry
import runtime.*
import scatter.ScatterMap
import scrolling.*
import sheet.*
import tasks.ResumeTask
import ui.*
import units.*
import util.Functions.packFloats
import velocity.PointerVelocityTracker

@RunWith(RobolectricTestRunner::class)
class SwitchingCallbackTest {
    private fun run(c: Any?, i: Int, e: Any?, a: Any? = null) = SwitchingCallback(c, i, e).invoke(a)

    /**
     * The canvas subclass logs each drawPath with the paint's alpha, and the DrawScope content
     * lambda logs "content", so the list shows the drawing order.
     */
    private fun draw(i: Int, c: Any?) = mutableListOf<String>().also { l ->
        val canvas = object : Canvas() { override fun drawPath(p: Path, paint: Paint) { l += "path ${paint.alpha}" } }
        run(c, i, PaintParams(Color.RED), DrawScope(canvas) { l += "content" })
    }

    @Test fun drawsOverContent() {
        val spec = PaintSpec(Path())
        // Kinds 0 and 1 draw the content first and then the path at full alpha 255.
        assertEquals(listOf("content", "path 255"), draw(0, spec))
        assertEquals(listOf("content", "path 255"), draw(1, PaintSpecHolder(spec)))
    }

    @Test fun releasesAndUnregisters() {
        val h = Holder(); val r = ReleasableImpl().apply { held += h }
        // Kind 2 removes the holder from the releasable's held set.
        run(r, 2, h); assertTrue(r.held.isEmpty())
        val l = object : Listener {}; val reg = ListenerRegistry().apply { listeners += l }
        // Kind 3 removes the listener from the tracker's registry.
        run(Tracker(reg), 3, l); assertTrue(reg.listeners.isEmpty())
    }

    @Test fun dispatchesOnAxis() {
        val got = mutableListOf<Long>(); val d = ScrollDispatcher { s, v -> got += s.toLong(); got += v; v }
        val delta = packFloats(3f, 4f)
        run(d, 4, ScrollLogic(Axis.Horizontal), DragDelta(delta)); run(d, 4, ScrollLogic(Axis.Vertical), DragDelta(delta))
        // Kind 4 keeps only the component on the scroll axis: horizontal gives (3, 0) and vertical
        // gives (0, 4). The dispatcher receives 1 as its first argument in both calls.
        assertEquals(listOf(1L, packFloats(3f, 0f), 1L, packFloats(0f, 4f)), got)
    }

    @Test fun deliversDeltaOnce() {
        val acc = DeltaAccumulator(2.5f); val got = mutableListOf<Float>(); val f = { x: Float -> got += x }
        run(acc, 5, f, 0L); run(acc, 5, f, 0L)
        // Kind 5 hands over the pending 2.5 on the first call and 0 on the second, because the
        // accumulator is consumed.
        assertEquals(listOf(2.5f, 0f), got)
    }

    @Test fun placesAtNodeOffset() {
        val p = Scope(10, 5); val m = Measure(2f, 100, rtl = true)
        run(OffsetNode(3f, 4f, false), 6, p, m); run(OffsetNode(3f, 4f, true), 8, p, m)
        run(OffsetPxNode({ Padding((7L shl 32) or 0xFFFFFFFFL) }, false), 7, p, m)
        run(OffsetPxNode({ Padding(7L shl 32) }, true), 7, p, m)
        // Density 2 turns the 3 and 4 offsets into 6 and 8. Right-to-left mirroring gives 100 - 10
        // - 6 = 84. The packed pixel offset reads the high 32 bits as x = 7 and the low 32 bits as
        // a signed y, so 0xFFFFFFFF becomes -1. The mirrored pixel case gives 100 - 10 - 7 = 83.
        assertEquals(listOf(Placed(p, 6, 8), Placed(p, 84, 8), Placed(p, 7, -1, true), Placed(p, 83, 0, true)), m.placed)
    }

    @Test fun insetsUntilLastDispose() {
        val h = InsetsHolder(); val v = View(RuntimeEnvironment.getApplication())
        val d = List(2) { run(h, 9, v) as DisposableHandle }
        d[0].dispose(); v.dispatchApplyWindowInsets(WindowInsets.CONSUMED)
        // accessCount counts live handles. With one of two disposed, the listener still receives
        // insets.
        assertEquals(1, h.accessCount); assertNotNull(h.insetsListener.insets)
        d[1].dispose(); h.insetsListener.insets = null; v.dispatchApplyWindowInsets(WindowInsets.CONSUMED)
        // After both handles are disposed, the count is 0 and dispatching no longer fills in
        // insets.
        assertEquals(0, h.accessCount); assertNull(h.insetsListener.insets)
    }

    @Test fun placesInlineAndGiven() {
        val m = Measure(1f); val a = Scope(1, 1); val b = Scope(2, 2)
        run(listOf(InlineChild(50, 9) { Padding(3L shl 32 or 4L) }, InlineChild(5, 5, null)), 10, InlineContentSpec(Constraints(20, 20)), m)
        run(listOf(Pair(a, Padding(5L))), 13, listOf(Pair(b, Provider { Padding(6L shl 32) }), Pair(a, null)), m)
        // Under 20 by 20 constraints, the 50-wide inline child is clamped to width 20 at its
        // offset (3, 4), and the child with a null offset sits at (0, 0). For kind 13, the
        // captured pair is placed first at (0, 5), then the provider's (6, 0), and a null offset
        // gives (0, 0).
        assertEquals(listOf(listOf(20, 3, 4), listOf(5, 0, 0), listOf(1, 0, 5), listOf(2, 6, 0), listOf(1, 0, 0)),
            m.placed.map { listOf(it.placeable.width, it.x, it.y) })
    }

    @Test fun restylesLinkByFlags() {
        val base = Style(1); val range = AnnotatedSpan(Annotated(LinkStyles(base, Style(2), Style(3), Style(underline = true))), 0, 4, "link")
        val text = AnnotatedText("link text", listOf(range, AnnotatedSpan(base, 0, 4, "s"), AnnotatedSpan(base, 5, 9, "s")))
        val a = TextAnnotator(text)
        SwitchingCallback(LinkScope(text, DerivedState { null }), range, LinkStateObserver(IntState(6))).invoke(a)
        // With the flag state at 6, the plain span over the link's range 0 to 4 becomes Style(3,
        // true), while the link range itself and the span at 5 to 9 stay unchanged.
        assertEquals(listOf(range, AnnotatedSpan(Style(3, true), 0, 4, "s"), text.spans[2]), a.styledText!!.spans)
    }

    // Each character is 1 px wide here, so at width 12 "li" ends the first line and "nk" starts the second.
    @Test fun clipsToLink() {
        val t = "go to the link"
        fun clip(text: String, width: Float) = LayerScope().also {
            run(LinkScope(text, DerivedState { Layout(LayoutInput(t, width, 20f)) }), 12, AnnotatedSpan(null, 10, 14, "l"), it)
        }
        // A layout built from different text yields no outline.
        assertNull(clip("other", 1000f).outline)
        for ((width, box) in listOf(1000f to RectF(0f, 0f, 4f, 20f), 12f to RectF(0f, 0f, 12f, 40f))) {
            val layer = clip(t, width)
            assertTrue(layer.clipping)
            // On one line the link's path bounds are 4 by 20. Once the link wraps at width 12, the
            // bounds cover the full width and two line heights, 12 by 40.
            assertEquals(box, RectF().also { layer.outline!!.spec.path.computeBounds(it, true) })
        }
    }

    private val e5 = Entry(Font(500), "a")
    private val e8 = Entry(Font(800), "b")
    private val fc = FontCache(SyncLock(), LruCache(8), LruCache(8))
    private val mono = Typeface.MONOSPACE
    /**
     * The loader resolves fonts through an adapter backed by fc and falls back to the monospace
     * typeface.
     */
    private val loader = Loader(Adapter(fc, CoroutineScope(Unconfined)), PlatformLoader(), { mono }, lazy { TypefaceFactory() })
    /**
     * Runs kind 14 and unwraps the typeface from the returned Result.
     */
    private fun font(f: FontFamily?, w: Int, style: Int = 0) = (run(loader, 14, Request(f, Font(w), style), { _: Any? -> }) as Result).value
    private fun cached(e: Entry) = (fc.resultCache[Key(e)] as Value?)?.typeface
    /**
     * A real typeface is any Typeface other than the fallback.
     */
    private fun real(t: Any?) = t is Typeface && t !== mono

    @Test fun resolvesByWeight() {
        val f = Family(listOf(e5, e8))
        val tf = font(f, 800)
        // A request for weight 600 returns the same typeface as 800, so the 500 entry is never
        // loaded or cached.
        assertTrue(real(tf)); assertSame(tf, font(f, 600))
        assertSame(tf, cached(e8)); assertNull(cached(e5))
        val italic = Entry(Font(800), "c", 1)
        // With style 1 requested, the italic entry of the same weight is chosen and cached.
        font(Family(listOf(e8, italic)), 800, 1)
        assertNotNull(cached(italic))
    }

    @Test fun cachedFailureFallsBack() {
        fc.failureCache.put(Key(e5), Value(null))
        // A failure already cached for e5 makes resolution skip loading it, return the fallback,
        // and leave the result cache empty.
        assertSame(mono, font(Family(listOf(e5)), 500)); assertNull(cached(e5))
    }

    @Test fun resolvesDefaultAndRejectsUnknownFamily() {
        assertTrue(real(font(DefaultFamily(), 700)))
        // A family type the loader does not recognise raises IllegalStateException.
        assertThrows(IllegalStateException::class.java) { font(object : FontFamily {}, 400) }
    }

    @Test fun cachesCacheableUpdate() {
        val s = Slot(SyncLock(), LruCache(4)); val k = Request(null, Font(1)); val r = Result(1, true)
        run(s, 15, k, r); assertSame(r, s.cache[k])
        // Kind 15 stores a cacheable result, and a later non-cacheable result for the same key
        // removes the entry.
        run(s, 15, k, Result(2, false)); assertNull(s.cache[k])
    }

    @Test fun recordsRead() {
        val r = ReadRecorder(); val m = ScatterMap()
        run(r, 16, m, "s")
        assertEquals(listOf("s"), r.reads); assertEquals(1, m.size)
    }

    @Test fun closesOwner() {
        val o = Owner(); val c = Exception(); val d = Exception()
        // The first close records c as the cause with d suppressed under it. A later
        // CancellationException is not added as suppressed.
        run(o, 17, c, d); run(o, 17, c, CancellationException())
        assertSame(c, o.closeCause); assertSame(d, c.suppressed.single())
        assertEquals(State.ShutDown, o.stateFlow.flow.value)
    }

    @Test fun removesResumeTask() {
        val h = Handler(Looper.getMainLooper()); val t = ResumeTask(Continuation(Unconfined) {})
        // Kind 18 removes the already posted task from the handler's queue.
        h.post(t); run(HandlerDispatcher(h), 18, t)
        assertFalse(h.hasCallbacks(t))
    }

    private fun sheet(vararg d: Detent) = SheetController(SheetConfig(d.toList()))

    @Test fun anchorsSheet() {
        val c = sheet(Detent("h", 100f))
        run(c, 19, Measure(2f), IntSizeValue((9L shl 32) + 600))
        // The height, 600, sits in the low 32 bits. A 100 dp detent at density 2 gives the anchor
        // 600 - 200 = 400.
        assertEquals(mapOf("h" to 400f), c.dragState.anchors)
    }

    @Test fun offsetsSheet() {
        val c = sheet(); val f = SwitchingCallback(c, 20, DerivedState { DpValue(10.4f) })
        // 10.4 dp at density 2 is 20.8, which rounds to 21 in the low 32 bits.
        assertEquals(21L, (f(Measure(2f)) as Padding).packedValue)
        c.dragState.offsetState.value = -3f
        // Once offsetState is -3, the low 32 bits hold -3 as an unsigned int.
        assertEquals(0xFFFFFFFDL, (f(Measure(2f)) as Padding).packedValue)
    }

    @Test fun launchesSheetOffset() {
        val c = sheet()
        run(CoroutineScope(Unconfined), 21, c, 5f)
        // With Unconfined dispatching, the launched offset update has finished before run returns.
        assertEquals(5f, c.dragState.requireOffset())
    }

    @Test fun selectsDetent() {
        val d = listOf(Detent("a", 1f), Detent("b", 2f)); val f = SwitchingCallback(d, 22, sheet())
        assertSame(d[1], (f(mapOf("detent" to "b")) as DetentSelection).detent)
        // An unknown detent name is not matched and throws NoSuchElementException.
        assertThrows(NoSuchElementException::class.java) { f(mapOf("detent" to "z")) }
    }

    /**
     * Capacity 1 lets a single send complete without a waiting receiver, so tryReceive can read it
     * afterwards.
     */
    private val ch = Channel<Any?>(1)

    @Test fun offersScroll() {
        run(ScrollNode(Axis.Vertical, { it * 2 }, reversed = true), 23, ScrollSink(ch), ScrollEvent(packFloats(2f, 5f)))
        // The vertical component 5 is doubled by the node's lambda to 10 and then negated because
        // the node is reversed.
        assertEquals(-10f, ch.tryReceive().getOrNull())
    }

    @Test fun sendsFling() {
        val vc = ViewConfiguration.get(RuntimeEnvironment.getApplication()); val t = PointerVelocityTracker()
        VelocityTracking.addPointerChange(t, PointerChange(0, 0L), 0L)
        val n = ScrollNode(Axis.Vertical, { it }, ch, locals = mapOf(Locals.viewConfiguration to ViewSettings(vc)))
        run(t, 24, n, PointerChange(100, packFloats(5000f, -50f)))
        // Between the two pointer changes, y moves -50 over 100 time units, giving -500. The x
        // velocity is clamped to the platform's maximum fling velocity.
        assertEquals(FlingEvent(packFloats(vc.scaledMaximumFlingVelocity.toFloat(), -500f)), ch.tryReceive().getOrNull())
    }

    @Test fun forwardsToHostStatics() {
        val h = ReactHostImpl()
        // Kind 25 records the task's error under the key "l" and returns null.
        assertNull(run(h, 25, "l", TaskCompletionSource<Any?>().apply { setError(Exception("x")) }.task))
        assertEquals("x", h.failures["l"]?.message)
        val i = ReactInstance()
        // Kind 26 loads the bundle into the instance and returns its name.
        assertEquals("a", run(h, 26, JSBundleLoader("a"), i)); assertEquals(listOf("a"), i.loadedBundles)
        val w = object : ScreenFragmentWrapper {}; val r = u_2()
        assertEquals(true, run(r, 27, ScreenStack().apply { fragments.add(w) }, w)); assertSame(w, r.a)
        val g = ArrayList<Any?>()
        // Kind 28 passes the state to the lambda and returns true.
        assertEquals(true, run(listOf(BODY_COMPLETED), 28, { s: Any? -> g.add(s) }, BODY_COMPLETED)); assertEquals(listOf(BODY_COMPLETED), g)
    }

    @Test fun pinsUntilDisposed() {
        val items = PinnedItems(); val item = PinnedItem()
        // A selector that no other test uses pins the item. The returned handle reverses both the
        // flag and the list entry.
        val d = run(items, 99, item) as DisposableHandle
        assertTrue(items.pinnedState.pinned); assertEquals(listOf(item), items.items)
        d.dispose(); assertFalse(items.pinnedState.pinned); assertTrue(items.items.isEmpty())
    }
}
