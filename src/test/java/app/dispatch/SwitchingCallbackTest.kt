package app.dispatch

import android.graphics.*
import android.view.View
import android.view.WindowInsets
import annotated.*
import app.bridge.values.AnnotatedSpan
import common.Tracker
import functions.Provider
import gestures.*
import graphics.*
import interaction.*
import kotlinx.coroutines.DisposableHandle
import layout.*
import links.*
import measuring.*
import node.DrawScope
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pinning.*
import placement.*
import registry.ListenerRegistry
import runtime.ValueState
import units.Padding
import util.Functions

@RunWith(RobolectricTestRunner::class)
class SwitchingCallbackTest {
    class St(val v: Any?) : ValueState { override fun getValue() = v }

    private fun run(c: Any?, i: Int, e: Any?, a: Any? = null) = SwitchingCallback(c, i, e).invoke(a)

    private fun draw(i: Int, c: Any?) = mutableListOf<String>().also { l ->
        val canvas = object : Canvas() { override fun drawPath(p: Path, paint: Paint) { l += "path ${paint.alpha}" } }
        run(c, i, PaintParams(Color.RED), DrawScope(canvas) { l += "content" })
    }

    @Test fun drawsOverContent() {
        val spec = PaintSpec(Path())
        assertEquals(listOf("content", "path 255"), draw(0, spec))
        assertEquals(listOf("content", "path 255"), draw(1, PaintSpecHolder(spec)))
    }

    @Test fun releasesAndUnregisters() {
        val h = Holder(); val r = ReleasableImpl().apply { held += h }
        run(r, 2, h); assertTrue(r.held.isEmpty())
        val l = object : Listener {}; val reg = ListenerRegistry().apply { listeners += l }
        run(Tracker(reg), 3, l); assertTrue(reg.listeners.isEmpty())
    }

    @Test fun dispatchesOnAxis() {
        val got = mutableListOf<Long>(); val d = ScrollDispatcher { s, v -> got += s.toLong(); got += v; v }
        val delta = Functions.packFloats(3f, 4f)
        run(d, 4, ScrollLogic(Axis.Horizontal), DragDelta(delta)); run(d, 4, ScrollLogic(Axis.Vertical), DragDelta(delta))
        assertEquals(listOf(1L, Functions.packFloats(3f, 0f), 1L, Functions.packFloats(0f, 4f)), got)
    }

    @Test fun deliversDeltaOnce() {
        val acc = DeltaAccumulator(2.5f); val got = mutableListOf<Float>(); val f = { x: Float -> got += x }
        run(acc, 5, f, 0L); run(acc, 5, f, 0L)
        assertEquals(listOf(2.5f, 0f), got)
    }

    @Test fun placesAtNodeOffset() {
        val p = Scope(10, 5); val m = Measure(2f, 100, rtl = true)
        run(OffsetNode(3f, 4f, false), 6, p, m); run(OffsetNode(3f, 4f, true), 8, p, m)
        run(OffsetPxNode({ Padding((7L shl 32) or 0xFFFFFFFFL) }, false), 7, p, m)
        run(OffsetPxNode({ Padding(7L shl 32) }, true), 7, p, m)
        assertEquals(listOf(Placed(p, 6, 8), Placed(p, 84, 8), Placed(p, 7, -1, true), Placed(p, 83, 0, true)), m.placed)
    }

    @Test fun insetsUntilLastDispose() {
        val h = InsetsHolder(); val v = View(RuntimeEnvironment.getApplication())
        val d = List(2) { run(h, 9, v) as DisposableHandle }
        d[0].dispose(); v.dispatchApplyWindowInsets(WindowInsets.CONSUMED)
        assertEquals(1, h.accessCount); assertNotNull(h.insetsListener.insets)
        d[1].dispose(); h.insetsListener.insets = null; v.dispatchApplyWindowInsets(WindowInsets.CONSUMED)
        assertEquals(0, h.accessCount); assertNull(h.insetsListener.insets)
    }

    @Test fun placesInlineAndGiven() {
        val m = Measure(1f); val a = Scope(1, 1); val b = Scope(2, 2)
        run(listOf(InlineChild(50, 9) { Padding(3L shl 32 or 4L) }, InlineChild(5, 5, null)), 10, InlineContentSpec(Constraints(20, 20)), m)
        run(listOf(Pair(a, Padding(5L))), 13, listOf(Pair(b, Provider { Padding(6L shl 32) }), Pair(a, null)), m)
        assertEquals(listOf(listOf(20, 3, 4), listOf(5, 0, 0), listOf(1, 0, 5), listOf(2, 6, 0), listOf(1, 0, 0)),
            m.placed.map { listOf(it.placeable.width, it.x, it.y) })
    }

    @Test fun restylesLinkByFlags() {
        val base = Style(1); val range = AnnotatedSpan(Annotated("u", LinkStyles(base, Style(2), Style(3), Style(underline = true))), 0, 4, "link")
        val text = AnnotatedText("link text", listOf(range, AnnotatedSpan(base, 0, 4, "s"), AnnotatedSpan(base, 5, 9, "s")))
        val a = TextAnnotator(text)
        SwitchingCallback(LinkScope(text, St(null)), range, LinkStateObserver(IntState(6))).invoke(a)
        assertEquals(listOf(range, AnnotatedSpan(Style(3, true), 0, 4, "s"), text.spans[2]), a.styledText!!.spans)
    }

    @Test fun clipsToLink() {
        val t = "go to the link"; val layout = Layout(LayoutInput(t, 1000f, 20f)); val range = AnnotatedSpan(null, 10, 14, "l")
        val stale = LayerScope(); run(LinkScope("other", St(layout)), 12, range, stale); assertNull(stale.outline)
        val layer = LayerScope(); run(LinkScope(t, St(layout)), 12, range, layer)
        val bounds = RectF().also { layer.outline!!.spec.path.computeBounds(it, true) }
        assertTrue(layer.clipping && bounds.width() > 0); assertEquals(0f, bounds.left, 0.01f); assertEquals(0f, bounds.top, 0.01f)
    }

    @Test fun pinsUntilDisposed() {
        val items = PinnedItems(); val item = PinnedItem(1)
        val d = run(items, 99, item) as DisposableHandle
        assertTrue(items.pinnedState.pinned); assertEquals(listOf(item), items.items)
        d.dispose(); assertFalse(items.pinnedState.pinned); assertTrue(items.items.isEmpty())
    }
}
