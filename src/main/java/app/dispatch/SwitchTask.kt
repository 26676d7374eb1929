/*
 * Wraps one of many no-argument actions in a single function object: kind picks a branch from 0 to
 * 28 or the catch-all, and payload is cast to whatever that branch needs, so a mismatched payload
 * fails with ClassCastException only when invoke runs. Branches cover click, toggle and back-key
 * callbacks, layout invalidation of overlay nodes, resuming a frame awaiter, draining state-change
 * subscriptions and rasterizing an SVG document into a bitmap. Others return the payload
 * unchanged, an iterator, or a static helper's result.
 */
package app.dispatch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.view.KeyEvent

import com.facebook.react.ReactApplication
import com.swmansion.gesturehandler.core.GestureHandler
import com.swmansion.gesturehandler.core.GestureHandlerOrchestrator

import expo.modules.av.AVModule
import expo.modules.av.player.PlayerData
import expo.modules.av.progress.ProgressLooper
import expo.modules.devlauncher.DevLauncherController
import expo.modules.kotlin.sharedobjects.SharedRefTypeConverter
import expo.modules.manifests.core.Manifest
import expo.modules.notifications.service.ExpoFirebaseMessagingService

import java.util.concurrent.CancellationException

import kotlin.coroutines.resume
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import brush.ShaderBrushState
import decode.DecodeOutcome
import dimensions.TargetSize
import events.Event
import geometry.Dimensions
import geometry.PackedDimensions
import imaging.BitmapImageWrapper
import imaging.Extras
import imaging.LoaderState
import input.KeyInput
import measure.AreaSize
import nodes.NodeUtils
import overlay.AnchoredNode
import overlay.FloatingNode
import paint.Shading
import paint.SolidShading
import parsing.SvgReader
import queue.EmptyResult
import queue.EventQueue
import request.SizeLimitKey
import runtime.CompositionScheduler
import runtime.SchedulerState
import runtime.ValueState
import saveable.SaveableEntry
import screens.HostObserver
import screens.LifecycleHost
import sizing.SizeMath
import snapshots.StateObserver
import snapshots.Subscription
import svg.CssKey
import svg.SvgRenderer
import svg.VectorDecodeTask
import svgdom.RenderOptions
import svgmodel.CssParser
import svgmodel.CssTextScanner
import svgmodel.Lengths
import svgmodel.ViewBox
import toggle.ToggleNode

class SwitchTask(val kind: Int, val payload: Any?) : () -> Any? {
    /**
     * Builds a kind 14 task with shading as payload; invoke later casts it to SolidShading.
     */
    constructor(shading: Shading, value: Long) : this(14, shading)

    /**
     * Kinds not listed, including negative ones, reach the PlayerData branch.
     */
    override fun invoke(): Any? =
        when (kind) {
            0 -> {
                (payload as PressableNode).onClick.invoke()
                true
            }

            1 -> {
                val node = payload as InsetsNode
                // A null current value clears both the insets and the snapshot.
                val insets = NodeUtils.currentValueOf(node, InsetsLocals.current) as Insets?

                node.insets = insets
                node.insetsSnapshot =
                    if (insets != null) InsetsSnapshot(insets.left, insets.top, insets.right, insets.bottom) else null
                Unit
            }

            2 -> {
                // An EmptyResult from poll becomes null, so the caller gets either an Event or
                // null.
                val result = (payload as EventQueue).poll()
                (if (result !is EmptyResult) result else null) as Event?
            }

            3 -> (payload as LoaderState).config.lazyCache.value

            4 -> {
                val node = payload as ToggleNode

                // The node is not changed here; onValueChange receives the flipped value, so a
                // node holding true is asked for false.
                node.onValueChange(!node.value)
                Unit
            }

            5 -> payload

            // A null payload yields null instead of throwing.
            6 -> (payload as ValueState?)?.getValue() as List<*>?

            7 -> {
                val dimensions = payload as Dimensions
                // Width goes into the high 32 bits, height into the low 32 bits.
                PackedDimensions((dimensions.width.toLong() shl 32) or (dimensions.height.toLong() and 0xffffffffL))
            }

            8 -> payload

            9 -> {
                val node = payload as AnchoredNode

                // The cached layout is dropped before the remeasure, relayout and redraw requests
                // are issued.
                node.cachedLayout = null
                NodeUtils.requireHost(node).requestRemeasure()
                NodeUtils.requireHost(node).requestRelayout()
                NodeUtils.requestRedraw(node)
                true
            }

            10 -> {
                val node = payload as FloatingNode
                node.cachedLayout = null
                NodeUtils.requireHost(node).requestRemeasure()
                NodeUtils.requireHost(node).requestRelayout()
                NodeUtils.requestRedraw(node)
                true
            }

            11 -> {
                val task = payload as VectorDecodeTask
                val source = task.source
                val options = task.options
                // use closes the source once the reader has finished, even if reading throws.
                val parsed = source.source().use { SvgReader.read(it) }
                val document = parsed.document
                // A document without a root element is rejected here.
                val root = document.root ?: throw IllegalArgumentException("SVG document is empty")
                val viewBox = root.viewBox
                val bounds =
                    if (viewBox == null) null else RectF(viewBox.minX, viewBox.minY, viewBox.maxX(), viewBox.maxY())
                val svgWidth: Float
                val svgHeight: Float
                if (bounds != null) {
                    svgWidth = bounds.width()
                    svgHeight = bounds.height()
                } else {
                    svgWidth = document.documentBox().width
                    svgHeight = document.documentBox().height
                }
                // A missing or non-positive intrinsic size falls back to 512 pixels on that axis.
                val sourceWidth = if (svgWidth > 0f) svgWidth.roundToInt() else 512
                val sourceHeight = if (svgHeight > 0f) svgHeight.roundToInt() else 512
                val size = options.size
                val scale = options.scale
                // The fallback or rounded size is fitted against the requested size, the scale
                // mode and the size limit read from the options extras.
                val packed = SizeMath.fitDimensions(
                    sourceWidth,
                    sourceHeight,
                    size,
                    scale,
                    Extras.read(options, SizeLimitKey.instance) as TargetSize,
                )
                // The result packs the width into the high 32 bits and the height into the low 32 bits.
                var bitmapWidth = (packed shr 32).toInt()
                var bitmapHeight = (packed and 0xffffffffL).toInt()
                // Without a positive intrinsic size, the fitted size is used as is. Otherwise both
                // axes share one multiplier: an SVG of 100x50 fitted to 200x200 gives ratios 2 and
                // 4, so scale ordinal 0 yields 400x200 and ordinal 1 yields 200x100.
                if (svgWidth > 0f && svgHeight > 0f) {
                    val widthRatio = bitmapWidth / svgWidth
                    val heightRatio = bitmapHeight / svgHeight
                    val multiplier = when (scale.ordinal) {
                        0 -> max(widthRatio, heightRatio)
                        1 -> min(widthRatio, heightRatio)
                        else -> throw NoWhenBranchMatchedException()
                    }
                    bitmapWidth = (multiplier * svgWidth).toInt()
                    bitmapHeight = (multiplier * svgHeight).toInt()
                    if (bounds == null) {
                        // Without its own viewBox, the root gets one covering its intrinsic size,
                        // so the 100% width and height below scale the drawing to the bitmap.
                        root.viewBox = ViewBox(0f, 0f, svgWidth, svgHeight)
                    }
                }
                root.width = Lengths.parse("100%")
                root.height = Lengths.parse("100%")
                val css = Extras.read(options, CssKey.instance) as String?
                if (css != null) {
                    val renderOptions = RenderOptions(17)
                    val parser = CssParser(2)
                    val scanner = CssTextScanner(css)
                    scanner.skipWhitespace()
                    renderOptions.css = parser.parse(scanner)
                    parsed.renderOptions = renderOptions
                }
                val renderer = SvgRenderer(document, parsed.renderOptions, bitmapWidth, bitmapHeight)
                // The renderer and the bitmap share the same fitted size, so the drawing fills the
                // ARGB_8888 bitmap.
                val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
                renderer.draw(Canvas(bitmap))
                DecodeOutcome(BitmapImageWrapper(bitmap), true)
            }

            12 -> {
                val scheduler = payload as CompositionScheduler
                val awaiter = synchronized(scheduler.stateLock) {
                    // The awaiter is taken under stateLock, and the state check happens there too.
                    // A state at or below ShuttingDown throws CancellationException with
                    // closeCause as its cause.
                    val pending = scheduler.takeFrameAwaiter()
                    if (scheduler.stateFlow.value.compareTo(SchedulerState.ShuttingDown) <= 0) {
                        throw CancellationException(
                            "Recomposer shutdown; frame clock awaiter will never resume",
                        ).also { it.initCause(scheduler.closeCause) }
                    }
                    pending
                }
                // Resuming happens after the lock is released; if no awaiter is pending, nothing
                // is resumed.
                awaiter?.resume(Unit)
                Unit
            }

            13 -> ProgressLooper.a(payload as ProgressLooper)

            14 -> (payload as SolidShading).shader

            15 -> DevLauncherController.a(payload as ReactApplication)

            16 -> {
                val state = payload as ShaderBrushState
                val sizeState = state.sizeState
                // The shader is returned only when the packed size differs from this constant and
                // is not empty per AreaSize; otherwise the result is null.
                if (sizeState.value.packedValue != 9205357640488583168L &&
                    !AreaSize.isEmpty(sizeState.value.packedValue)
                ) {
                    state.shading.shader
                } else {
                    null
                }
            }

            17 -> {
                val host = payload as LifecycleHost

                host.lifecycle.a(HostObserver(0, host))
                Unit
            }

            18 -> SharedRefTypeConverter.a(payload as SharedRefTypeConverter)

            19 -> {
                val entry = payload as SaveableEntry

                // requireNotNull throws IllegalArgumentException with this message if the entry
                // has no value yet; otherwise the saver's result is returned.
                entry.saver.save(entry, requireNotNull(entry.value) { "Value should be initialized" })
            }

            20 -> Manifest.a(payload as Manifest)

            21 -> {
                val observer = payload as StateObserver

                do {
                    synchronized(observer.lock) {
                        // The JVM monitor is reentrant, so a nested call made from an onChanged
                        // callback on the same thread sees sending set and skips the drain.
                        if (!observer.sending) {
                            observer.sending = true

                            try {
                                val registrations = observer.registrations
                                val content = registrations.content
                                val count = registrations.size
                                // Every subscription passes each element of its changed set to
                                // onChanged, then that set is cleared.
                                for (index in 0 until count) {
                                    val subscription = content[index] as Subscription
                                    val changed = subscription.changed
                                    val onChanged = subscription.onChanged
                                    val elements = changed.elements
                                    val metadata = changed.metadata
                                    val lastGroup = metadata.size - 2
                                    if (lastGroup >= 0) {
                                        var group = 0
                                        // Each metadata word covers 8 slots; a slot byte below 0x80 marks a stored element.
                                        while (true) {
                                            var word = metadata[group]
                                            if ((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                                                // The last group is cut to 7 slots; the slot index
                                                // is group * 8 + slot, so group 2, slot 1 reads
                                                // elements[17].
                                                val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                                for (slot in 0 until slotCount) {
                                                    if ((word and 0xffL) < 128L) {
                                                        onChanged(elements[(group shl 3) + slot])
                                                    }
                                                    word = word shr 8
                                                }
                                                if (slotCount != 8) {
                                                    break
                                                }
                                            }
                                            if (group == lastGroup) {
                                                break
                                            }
                                            group++
                                        }
                                    }
                                    changed.clear()
                                }
                            } finally {
                                // Reset in finally so that a throwing callback does not block
                                // later drains.
                                observer.sending = false
                            }
                        }
                    }
                } while (observer.hasPendingChanges())
                Unit
            }

            22 -> {
                @Suppress("UNCHECKED_CAST")
                val onKey = payload as (KeyInput) -> Any?
                val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)

                onKey.invoke(KeyInput(event))
                Unit
            }

            23 -> ExpoFirebaseMessagingService.b(payload as ExpoFirebaseMessagingService)

            24 -> androidx.lifecycle.S_2.g(payload as androidx.lifecycle.d0_2)

            25 -> GestureHandlerOrchestrator.a(payload as GestureHandler)

            // The iterator branches return the payload's own iterator; an array or iterable of the
            // wrong type fails the cast.
            26 -> (payload as Array<*>).iterator()

            27 -> (payload as Iterable<*>).iterator()

            28 -> AVModule.b(payload as AVModule)

            else -> PlayerData.b(payload as PlayerData)
        }
}
