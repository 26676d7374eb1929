/*
 * Exercises SwitchTask, which takes a kind number and a payload and, when invoked with no
 * arguments, runs the work chosen by that kind on the payload and returns the result. Robolectric
 * supplies Android types such as Shader, KeyEvent and the application context. Each test builds a
 * payload, calls t, and checks the returned value or the payload's changed state. Most kinds are
 * checked once, while the insets, frame, shader and subscription kinds are driven through several
 * states to cover their edge cases.
 */
package app.dispatch

import android.graphics.Shader
import android.view.KeyEvent
import androidx.lifecycle.d0_2
import brush.ShaderBrushState
import com.facebook.react.ReactApplication
import com.swmansion.gesturehandler.core.GestureHandler
import decode.DecodeResult
import decode.ImageSource
import dimension.Scale
import dimension.Size
import events.Event
import expo.modules.av.AVModule
import expo.modules.av.player.PlayerData
import expo.modules.av.progress.ProgressLooper
import expo.modules.devlauncher.DevLauncherController
import expo.modules.kotlin.sharedobjects.SharedRefTypeConverter
import expo.modules.manifests.core.Manifest
import expo.modules.notifications.service.ExpoFirebaseMessagingService
import geometry.Dimensions
import geometry.PackedDimensions
import imaging.LoaderConfig
import imaging.LoaderState
import input.KeyInput
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import measure.AreaSize
import nodes.NodeHost
import okio.Buffer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import overlay.AnchoredNode
import overlay.FloatingNode
import paint.SolidShading
import queue.EventQueue
import request.RequestOptions
import runtime.CompositionScheduler
import runtime.SchedulerState
import runtime.ValueState
import saveable.SaveableEntry
import screens.LifecycleHost
import snapshots.StateObserver
import snapshots.Subscription
import svg.CssKey
import svg.VectorDecodeTask
import toggle.ToggleNode
import util.Functions

@RunWith(RobolectricTestRunner::class)
class SwitchTaskTest {
    /**
     * Unconfined dispatching runs a launched coroutine in the caller's thread until it suspends
     * and resumes it inline. This is why resumed can be checked as soon as t(12) returns.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)

    private fun t(kind: Int, payload: Any?) = SwitchTask(kind, payload)()

    @Test fun clickAndToggle() {
        var clicks = 0
        // Kind 0 calls the click lambda once and returns true.
        assertEquals(true, t(0, PressableNode(null, scope) { clicks++ }))
        var sent: Boolean? = null
        // Kind 4 flips the toggle: a node that starts at true reports false to its callback.
        t(4, ToggleNode(true) { sent = it })
        assertEquals(listOf(1, false), listOf(clicks, sent))
    }

    @Test fun insetsFromNearestProviderOrCleared() {
        val parent = InsetsNode().apply { provided[InsetsLocals.current] = Insets(1, 2, 3, 4) }
        val node = InsetsNode().apply { this.parent = parent }
        // Kind 1 copies the insets of the nearest providing parent, so Insets(1, 2, 3, 4) becomes
        // InsetsSnapshot(1, 2, 3, 4).
        t(1, node)
        assertEquals(InsetsSnapshot(1, 2, 3, 4), node.insetsSnapshot)
        node.parent = null
        t(1, node)
        // With no parent to provide insets, both the insets and the snapshot end up null.
        assertNull(node.insets ?: node.insetsSnapshot)
    }

    @Test fun queueLoaderAndPlainKinds() {
        val event = Event()
        val queue = EventQueue(event)
        assertSame(event, t(2, queue))
        // Kind 2 removes the item it returns, so the one-event queue yields null on the second
        // call.
        assertNull(t(2, queue))
        var made = 0
        val loader = LoaderState(LoaderConfig { ++made })
        // Kind 3 initialises the loader lazily: two calls both return 1 while the factory has run
        // only once.
        assertEquals(listOf(1, 1, 1), listOf(t(3, loader), t(3, loader), made))
        assertEquals(listOf("x", "x"), listOf(t(5, "x"), t(8, "x")))
        assertEquals(listOf(1, 2), t(6, object : ValueState { override fun getValue() = listOf(1, 2) }))
        assertNull(t(6, null))
        // Kind 7 packs width and height into one Long, with 3 in the high 32 bits and 4 in the low
        // 32 bits.
        assertEquals(PackedDimensions(0x0000000300000004L), t(7, Dimensions(3, 4)))
        // Kinds 26 and 27 return iterators over an array and a list respectively.
        assertEquals(listOf(1), (t(26, arrayOf(1)) as Iterator<*>).asSequence().toList())
        assertEquals(listOf(2), (t(27, listOf(2)) as Iterator<*>).asSequence().toList())
    }

    @Test fun nodesDropLayoutAndAskHost() {
        val host = NodeHost()
        val anchored = AnchoredNode().apply { this.host = host; cachedLayout = 1 }
        val floating = FloatingNode().apply { parent = anchored; cachedLayout = 2 }
        assertEquals(true, t(9, anchored))
        assertEquals(true, t(10, floating))
        // Kinds 9 and 10 drop the cached layout. The floating node has no host of its own and
        // reaches the host through its parent.
        assertNull(anchored.cachedLayout ?: floating.cachedLayout)
        // Each call asks the host to remeasure, relayout and redraw in that order, so two calls
        // give six requests.
        assertEquals(List(2) { listOf("remeasure", "relayout", "redraw") }.flatten(), host.requests)
    }

    /**
     * Builds a vector decode with a 200 by 200 target and optional CSS in the request extras, runs
     * kind 11 and casts the result.
     */
    private fun decode(svg: String, scale: Scale, css: String? = null) = SwitchTask(
        11,
        VectorDecodeTask(
            ImageSource { Buffer().writeUtf8(svg) },
            RequestOptions(RuntimeEnvironment.getApplication(), Size(200, 200), scale, extras = mapOf(CssKey.instance to css)),
        ),
    )() as DecodeResult

    @Test fun svgDecodesToFittedBitmap() {
        val ns = "xmlns=\"http://www.w3.org/2000/svg\""
        val dtd = "<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">"
        // With FIT, a 100 by 50 viewBox scales by 2, which is the smaller of 200/100 and 200/50,
        // giving 200 by 100 with the aspect ratio kept.
        val fit = decode("$dtd<svg $ns viewBox=\"0 0 100 50\"><rect width=\"10\" height=\"10\"/></svg>", Scale.FIT).image.bitmap
        assertEquals(listOf(200, 100), listOf(fit.width, fit.height))
        // With FILL, the larger factor, 200/50 = 4, is used, so the 100 by 50 document becomes 400
        // by 200. The CSS does not change the size.
        val fill = decode("<svg $ns width=\"100\" height=\"50\"/>", Scale.FILL, "svg { fill: red }").image.bitmap
        assertEquals(listOf(400, 200), listOf(fill.width, fill.height))
        // A root element that is not svg is rejected with "SVG document is empty".
        val e = assertThrows(IllegalArgumentException::class.java) { decode("<foo/>", Scale.FIT) }
        assertEquals("SVG document is empty", e.message)
    }

    @Test fun frameAwaiterResumedOrShutdownThrows() {
        val scheduler = CompositionScheduler()
        var resumed = false
        scope.launch { scheduler.awaitFrame(); resumed = true }
        t(12, scheduler)
        assertTrue(resumed)
        scheduler.stateFlow.value = SchedulerState.ShuttingDown
        scheduler.closeCause = IllegalStateException("closed")
        // Once the scheduler is shutting down, kind 12 throws a CancellationException that carries
        // closeCause as its cause.
        val e = assertThrows(CancellationException::class.java) { t(12, scheduler) }
        assertSame(scheduler.closeCause, e.cause)
    }

    @Test fun shaders() {
        val shading = SolidShading(Shader())
        // The two-argument constructor returns the shader of the given shading.
        assertSame(shading.shader, SwitchTask(shading, 5L)())
        val size = MutableStateFlow(AreaSize(Functions.packFloats(3f, 4f)))
        val state = ShaderBrushState(size, shading)
        assertSame(shading.shader, t(16, state))
        size.value = AreaSize(Functions.packFloats(0f, 4f))
        // Kind 16 returns the shader only for a usable area: 3 by 4 gives it, and a zero width
        // gives null.
        assertNull(t(16, state))
        size.value = AreaSize(9205357640488583168L)
        assertNull(t(16, state))
    }

    @Test fun lifecycleSaveAndKey() {
        val host = LifecycleHost()
        t(17, host)
        // Kind 17 registers exactly one observer on the lifecycle, and that observer refers back
        // to the host.
        assertSame(host, host.lifecycle.observers.single().host)
        val entry = SaveableEntry({ _, v -> "saved $v" }, null)
        // Kind 19 requires a value first. After the value is set, it returns the save lambda's
        // result, "saved 5".
        assertEquals("Value should be initialized", assertThrows(IllegalArgumentException::class.java) { t(19, entry) }.message)
        entry.value = 5
        assertEquals("saved 5", t(19, entry))
        var key: KeyEvent? = null
        // Kind 22 passes a back-key ACTION_DOWN event to the given lambda.
        t(22, { k: KeyInput -> key = k.event })
        assertEquals(listOf(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), listOf(key!!.action, key!!.keyCode))
    }

    @Test fun changesDeliveredToEverySubscription() {
        val observer = StateObserver()
        val got = ArrayList<Any?>()
        lateinit var first: Subscription
        first = Subscription { got += it }
        // This callback re-enters kind 21 after queuing "late" on the first subscription, so
        // delivery must tolerate nested calls.
        val second = Subscription {
            got += it
            first.changed.add("late")
            t(21, observer)
        }
        observer.registrations.add(first)
        observer.registrations.add(second)
        (1..20).forEach { first.changed.add(it) }
        second.changed.add("b")
        t(21, observer)
        assertEquals((1..20).toSet() + "b" + "late", got.toSet())
        // The 22 distinct values (20 numbers, "b" and "late") arrive 22 times, so none is
        // delivered twice or lost, and both pending sets end empty.
        assertEquals(22, got.size)
        assertEquals(0, first.changed.size + second.changed.size)
    }

    @Test fun standInsGetThePayload() {
        val app = object : ReactApplication {}
        // Each remaining kind returns a value taken from its payload, such as a class name, a
        // manifest id or a position and duration map.
        assertEquals(1, t(13, ProgressLooper()))
        assertSame(app, (t(15, app) as DevLauncherController).app)
        assertEquals("java.lang.String", t(18, SharedRefTypeConverter(String::class.java)))
        assertEquals("m1", t(20, Manifest(mapOf("id" to "m1"))))
        assertEquals("t", t(23, ExpoFirebaseMessagingService("t")))
        assertEquals("STARTED", t(24, d0_2("STARTED")))
        assertEquals(7, t(25, GestureHandler(7)))
        assertEquals(1, t(28, AVModule(listOf("p"))))
        assertEquals(mapOf("positionMillis" to 1, "durationMillis" to 9), t(29, PlayerData(1, 9)))
    }
}
