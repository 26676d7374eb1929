package app.dispatch

import android.graphics.Typeface
import android.os.*
import android.view.*
import caching.Slot
import collections.Cache
import com.facebook.react.bridge.*
import com.facebook.react.runtime.*
import com.facebook.react.runtime.internal.bolts.*
import com.swmansion.rnscreens.*
import coroutines.TaskScope
import dispatchers.*
import expo.modules.fetch.ResponseState.BODY_COMPLETED
import fonts.*
import gestures.Axis.Vertical
import input.*
import java.util.concurrent.CancellationException
import kotlin.coroutines.*
import kotlin.jvm.internal.u_2
import kotlinx.coroutines.Dispatchers.Unconfined
import kotlinx.coroutines.channels.Channel
import locks.SyncLock
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import pointer.*
import runtime.*
import scatter.*
import scrolling.*
import sheet.*
import tasks.*
import ui.*
import units.*
import util.Functions.packFloats
import velocity.*

@RunWith(RobolectricTestRunner::class)
class SwitchingCallbackLateCasesTest {
    fun cb(c: Any?, i: Int, e: Any?) = SwitchingCallback(c, i, e)
    fun dens(d: Float) = object : Density { override val density = d }
    val e5 = Entry(Font(500), "a")
    val e8 = Entry(Font(800), "b")
    val fc = FontCache(SyncLock(), Cache(8), Lru(8))
    val mono = Typeface.MONOSPACE
    val ld = Loader(Adapter(fc, TaskScope(Unconfined)), PlatformLoader(), { mono }, lazy { TypefaceFactory() })
    fun font(f: FontFamily?, w: Int) = (cb(ld, 14, Request(f, Font(w)))({ _: Any? -> }) as Result).value
    fun cached(e: Entry) = (fc.resultCache[Key(e)] as Value?)?.typeface
    fun sheet(vararg d: Detent) = SheetController(SheetConfig(d.toList()))
    val ch = Channel<Any?>(1)
    fun real(t: Any?) = t is Typeface && t !== mono

    @Test fun case14Weights() {
        val f = Family(listOf(e5, e8))
        val tf = font(f, 800)
        assertTrue(real(tf))
        assertSame(tf, font(f, 600))
        assertSame(tf, cached(e8))
        assertNull(cached(e5))
    }

    @Test fun case14Failure() {
        fc.failureCache.put(Key(e5), Value(null))
        assertSame(mono, font(Family(listOf(e5)), 500))
        assertNull(cached(e5))
    }

    @Test fun case14Families() {
        assertTrue(real(font(DefaultFamily(), 700)))
        assertThrows(IllegalStateException::class.java) { font(object : FontFamily {}, 400) }
    }

    @Test fun case15Caches() {
        val s = Slot(SyncLock(), Cache(4))
        val k = Request(null, Font(1))
        val r = Result(1, true)
        cb(s, 15, k)(r)
        assertSame(r, s.cache[k])
        cb(s, 15, k)(Result(2, false))
        assertNull(s.cache[k])
    }

    @Test fun case16Reads() {
        val r = ReadRecorder()
        val m = ScatterMap()
        cb(r, 16, m)("s")
        assertEquals(listOf("s"), r.reads)
        assertEquals(1, m.size)
    }

    @Test fun case17Closes() {
        val o = Owner()
        val c = Exception()
        val d = Exception()
        cb(o, 17, c)(d)
        cb(o, 17, c)(CancellationException())
        assertSame(c, o.closeCause)
        assertSame(d, c.suppressed.single())
        assertEquals(State.ShutDown, o.stateFlow.flow.value)
    }

    @Test fun case18Removes() {
        val h = Handler(Looper.getMainLooper())
        val t = ResumeTask(Continuation(Unconfined) {})
        h.post(t)
        cb(HandlerDispatcher(h), 18, t)(null)
        assertFalse(h.hasCallbacks(t))
    }

    @Test fun case19Anchors() {
        val c = sheet(Detent("h", 100f))
        cb(c, 19, dens(2f))(IntSizeValue((9L shl 32) + 600))
        assertEquals(mapOf("h" to 400f), c.dragState.anchors)
    }

    @Test fun case20Offset() {
        val c = sheet()
        val f = cb(c, 20, DerivedState { DpValue(10.4f) })
        assertEquals(21L, (f(dens(2f)) as Padding).packedValue)
        c.dragState.offsetState.value = -3f
        assertEquals(0xFFFFFFFDL, (f(dens(2f)) as Padding).packedValue)
    }

    @Test fun case21Launches() {
        val c = sheet()
        cb(TaskScope(Unconfined), 21, c)(5f)
        assertEquals(5f, c.dragState.requireOffset())
    }

    @Test fun case22Detent() {
        val d = listOf(Detent("a", 1f), Detent("b", 2f))
        val f = cb(d, 22, sheet())
        assertSame(d[1], (f(mapOf("detent" to "b")) as DetentSelection).detent)
        assertThrows(NoSuchElementException::class.java) { f(mapOf("detent" to "z")) }
    }

    @Test fun case23Offers() {
        cb(ScrollNode(Vertical, { it * 2 }, reversed = true), 23, ScrollSink(ch))(ScrollEvent(packFloats(2f, 5f)))
        assertEquals(-10f, ch.tryReceive().getOrNull())
    }

    @Test fun case24Fling() {
        val vc = ViewConfiguration.get(RuntimeEnvironment.getApplication())
        val t = PointerVelocityTracker()
        VelocityTracking.addPointerChange(t, PointerChange(0, 0L), 0L)
        val n = ScrollNode(Vertical, { it }, ch, locals = mapOf(Locals.viewConfiguration to ViewSettings(vc)))
        cb(t, 24, n)(PointerChange(100, packFloats(5000f, -50f)))
        assertEquals(FlingEvent(packFloats(vc.scaledMaximumFlingVelocity.toFloat(), -500f)), ch.tryReceive().getOrNull())
    }

    @Test fun case25Fails() {
        val h = ReactHostImpl()
        assertNull(cb(h, 25, "l")(TaskCompletionSource<Any?>().apply { setError(Exception("x")) }.task))
        assertEquals("x", h.failures["l"]?.message)
    }

    @Test fun case26Loads() {
        val i = ReactInstance()
        assertEquals("a", cb(ReactHostImpl(), 26, JSBundleLoader("a"))(i))
        assertEquals(listOf("a"), i.loadedBundles)
    }

    @Test fun case27Ref() {
        val w = object : ScreenFragmentWrapper {}
        val r = u_2()
        assertEquals(true, cb(r, 27, ScreenStack().apply { fragments.add(w) })(w))
        assertSame(w, r.a)
    }

    @Test fun case28Calls() {
        val g = ArrayList<Any?>()
        assertEquals(true, cb(listOf(BODY_COMPLETED), 28, { s: Any? -> g.add(s) })(BODY_COMPLETED))
        assertEquals(listOf(BODY_COMPLETED), g)
    }
}
