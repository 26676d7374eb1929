/*
 * Routes each call of one Function1 to one of thirty branches chosen by caseIndex. The branches
 * draw a path over content, place children at offsets, install inset listeners, restyle a link by
 * its interaction state, resolve a font, update caches, shut an owner down, drive a bottom sheet,
 * turn scroll and fling input into channel events, or forward to other classes. captured and extra
 * are fixed per instance while argument changes per call, so every branch casts all three to the
 * types it expects, and a mismatch throws ClassCastException. Most branches return Unit, but
 * branches 9, 14, 20, 22, 25 to 28 and the last one return a value the caller uses. Any caseIndex
 * outside 0 to 28, including a negative one, falls to the pinned-item branch.
 */
package app.dispatch

import android.graphics.Matrix
import android.view.View
import annotated.Annotated
import app.bridge.values.AnnotatedSpan
import annotated.Builder
import annotated.Cell
import annotated.Layout
import caching.Slot
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.ReactInstance
import com.facebook.react.runtime.internal.bolts.Task
import com.swmansion.rnscreens.ScreenFragmentWrapper
import com.swmansion.rnscreens.ScreenStack
import common.Tracker
import dispatchers.HandlerDispatcher
import drawing.DrawFunctions
import events.ChannelFunctions
import expo.modules.fetch.NativeResponse
import expo.modules.fetch.ResponseState
import fonts.DefaultFamily
import fonts.Entry
import fonts.Family
import fonts.Font
import fonts.Job
import fonts.Key
import fonts.Loader
import fonts.Request
import fonts.Result
import fonts.Start
import fonts.Started
import fonts.Update
import fonts.Value
import functions.Provider
import geometry.OffsetMath
import gestures.Axis
import gestures.CapturingCallback
import gestures.DeltaAccumulator
import gestures.DragDelta
import gestures.Listener
import gestures.ScrollDispatcher
import gestures.ScrollLogic
import graphics.LayerScope
import graphics.PaintParams
import graphics.PaintSpec
import graphics.PaintSpecHolder
import input.VelocityTracking
import interaction.Holder
import interaction.Releasable
import interaction.ReleasableImpl
import java.util.concurrent.CancellationException
import kotlin.jvm.functions.Function1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import layout.DpOffsetNode
import layout.InsetsHolder
import layout.OffsetNode
import layout.OffsetPxNode
import layout.SwitchingDisposable
import links.InlineContentSpec
import links.LinkScope
import links.LinkStateObserver
import links.PathShape
import links.TextAnnotator
import measuring.InlineMeasure
import node.DrawScope
import node.NodeLocals
import pinning.PinnedItem
import pinning.PinnedItems
import placement.Measure
import placement.Scope
import pointer.PointerChange
import registry.ListenerRegistry
import runtime.DerivedState
import runtime.Owner
import runtime.ReadRecorder
import runtime.State
import runtime.ValueState
import scatter.Callback
import scrolling.FlingEvent
import scrolling.ScrollEvent
import scrolling.ScrollNode
import scrolling.ScrollSink
import sheet.Detent
import sheet.DetentSelection
import sheet.SheetController
import sheet.SheetOffsetTask
import ui.Locals
import ui.ViewSettings
import units.Density
import units.DpValue
import units.IntSizeValue
import units.Padding
import units.VelocityMath
import util.Functions
import velocity.PointerVelocityTracker

/** One callback class shared by several call sites; [caseIndex] selects what [invoke] does. */
class SwitchingCallback(
    @JvmField val captured: Any?,
    @JvmField val caseIndex: Int,
    @JvmField val extra: Any?,
) : Function1<Any?, Any?> {

    /**
     * Builds the case 11 link-styling callback, with the span as captured and the observer as
     * extra; the observer's interaction flags are read again on every call.
     */
    constructor(scope: LinkScope, range: AnnotatedSpan, observer: LinkStateObserver) : this(range, 11, observer)

    /**
     * Nothing is kept between calls, so each branch reads the current fields of captured and
     * extra, and changes made between calls show up in the next result.
     */
    override fun invoke(argument: Any?): Any? {
        when (caseIndex) {
            // Content is drawn before the path so the path lands on top of it; swapping the two
            // calls would bury the path under the content.
            0 -> {
                val spec = captured as PaintSpec
                val params = extra as PaintParams
                val drawScope = argument as DrawScope
                drawScope.drawContent()
                DrawFunctions.drawPath(drawScope, spec, params)
                return Unit
            }
            // Works like case 0, except the spec is read from the holder at each draw, so
            // replacing holder.spec changes the next draw without building a new callback.
            1 -> {
                val holder = captured as PaintSpecHolder
                val params = extra as PaintParams
                val drawScope = argument as DrawScope
                drawScope.drawContent()
                DrawFunctions.drawPath(drawScope, holder.spec, params)
                return Unit
            }
            2 -> {
                // The cast to ReleasableImpl means any other Releasable implementation makes this
                // branch throw ClassCastException instead of releasing.
                val releasable = captured as Releasable
                val holder = extra as Holder
                (releasable as ReleasableImpl).release(holder)
                return Unit
            }
            3 -> {
                // The registry is read from tracker.value on each call, so the listener is removed
                // from whatever registry the tracker holds at that moment.
                val tracker = captured as Tracker
                val listener = extra as Listener
                (tracker.value as ListenerRegistry).remove(listener)
                return Unit
            }
            4 -> {
                // Only the component along the scroll axis survives. With a horizontal logic, a
                // delta of (5, 3) is dispatched as (5, 0); with any other orientation it becomes
                // (0, 3).
                val dispatcher = captured as ScrollDispatcher
                val logic = extra as ScrollLogic
                val delta = (argument as DragDelta).delta
                dispatcher.dispatch(
                    1,
                    if (logic.orientation == Axis.Horizontal) OffsetMath.copy(delta, y = 0f) else OffsetMath.copy(delta, x = 0f)
                )
                return Unit
            }
            5 -> {
                // The pending delta is read and zeroed before onDelta runs, so anything added to
                // the accumulator during onDelta is kept for the next call rather than wiped. The
                // argument must be a Long, but its value is not used.
                val accumulator = captured as DeltaAccumulator
                val onDelta = extra as Function1<Float, Any?>
                argument as Long
                val consumed = accumulator.pendingDelta
                accumulator.pendingDelta = 0f
                onDelta.invoke(consumed)
                return Unit
            }
            6 -> {
                // x and y are rounded to whole pixels at placement time, so a change to node.x or
                // node.y takes effect on the next placement pass; rtlAware selects placeRelative
                // over place.
                val node = captured as OffsetNode
                val placeable = extra as Scope
                val measure = argument as Measure
                if (node.rtlAware) {
                    Measure.placeRelative(measure, placeable, measure.roundToPx(node.x), measure.roundToPx(node.y))
                } else {
                    Measure.place(measure, placeable, measure.roundToPx(node.x), measure.roundToPx(node.y))
                }
                return Unit
            }
            7 -> {
                // The offset function is evaluated with the measure scope on every placement, so
                // it can read values that change without a remeasure.
                val node = captured as OffsetPxNode
                val placeable = extra as Scope
                val measure = argument as Measure
                val packed = (node.offset.invoke(measure) as Padding).packedValue
                // The packed value keeps x in its high 32 bits and y in its low 32 bits. For
                // example, 0x0000000AFFFFFFFB unpacks to x = 10 and y = -5, because toInt reads
                // the low word as a signed value.
                val x = (packed shr 32).toInt()
                val y = (packed and 0xFFFFFFFFL).toInt()
                // Unlike cases 6 and 8, placement here goes through the WithLayer variants.
                if (node.rtlAware) {
                    Measure.placeRelativeWithLayer(measure, placeable, x, y)
                } else {
                    Measure.placeWithLayer(measure, placeable, x, y)
                }
                return Unit
            }
            8 -> {
                // Uses the same logic as case 6 over a DpOffsetNode, with both coordinates
                // converted by roundToPx at placement time.
                val node = captured as DpOffsetNode
                val placeable = extra as Scope
                val measure = argument as Measure
                if (node.rtlAware) {
                    Measure.placeRelative(measure, placeable, measure.roundToPx(node.x), measure.roundToPx(node.y))
                } else {
                    Measure.place(measure, placeable, measure.roundToPx(node.x), measure.roundToPx(node.y))
                }
                return Unit
            }
            9 -> {
                val holder = captured as InsetsHolder
                val view = extra as View
                val listener = holder.insetsListener
                // Only the first accessor installs the insets listeners.
                if (holder.accessCount == 0) {
                    androidx.core.view.N_2.m(view, listener)
                    // Insets are requested at once only for a view that is already attached; for a
                    // detached view nothing is requested here, and the attach-state listener is
                    // added next.
                    if (view.isAttachedToWindow) {
                        view.requestApplyInsets()
                    }
                    view.addOnAttachStateChangeListener(listener)
                    androidx.core.view.X_2.q(view, listener)
                }
                // The count rises on every call. A second caller for the same holder skips
                // installation but still gets its own disposable, which holds the holder and the
                // view.
                holder.accessCount++
                return SwitchingDisposable(holder, 0, view)
            }
            10 -> {
                // measureAll yields either null or a list of pairs, each a placeable with an
                // optional offset provider; null means nothing is placed.
                val children = captured as List<*>
                val spec = extra as InlineContentSpec
                val measure = argument as Measure
                val placements = InlineMeasure.measureAll(children, spec.config)
                if (placements != null) {
                    val size = placements.size
                    for (index in 0 until size) {
                        val pair = placements[index] as Pair<*, *>
                        val placeable = pair.first as Scope
                        // A null provider places the child at packed offset 0, that is x = 0 and y
                        // = 0. Otherwise the provider runs during placement, so the offset it
                        // returns is current.
                        val offsetProvider = pair.second as Provider?
                        Measure.placeAt(
                            measure,
                            placeable,
                            if (offsetProvider != null) (offsetProvider.invoke() as Padding).packedValue else 0L
                        )
                    }
                }
                return Unit
            }
            11 -> {
                val range = captured as AnnotatedSpan
                // interactionFlags is read as a bit set: bit 1 selects the focused style, bit 2
                // the hovered style and bit 4 the pressed style.
                val flags = (extra as LinkStateObserver).interactionFlags
                val annotator = argument as TextAnnotator
                val link = range.item as Annotated
                val styles = link.styles()
                val baseStyle = styles?.style
                // Each active interaction state merges its style over the previous one.
                var focusedStyle = if ((flags.intValue() and 1) != 0) link.styles()?.focusedStyle else null
                if (baseStyle != null) {
                    focusedStyle = baseStyle.merge(focusedStyle)
                }
                // For flags 5 (focused and pressed), focusedStyle is the base merged with the
                // focused style. Hovered is skipped, so hoveredStyle is focusedStyle.merge(null),
                // and mergedStyle is that result merged with the pressed style. With flags 0 and a
                // base style, merge is still called with null at each step.
                var hoveredStyle = if ((flags.intValue() and 2) != 0) link.styles()?.hoveredStyle else null
                if (focusedStyle != null) {
                    hoveredStyle = focusedStyle.merge(hoveredStyle)
                }
                val pressedStyle = if ((flags.intValue() and 4) != 0) link.styles()?.pressedStyle else null
                // When no earlier style exists, the pressed style alone is the result, and it may
                // be null.
                val mergedStyle = if (hoveredStyle != null) hoveredStyle.merge(pressedStyle) else pressedStyle
                val sharedRef = kotlin.jvm.internal.q_2()
                val text = annotator.text
                // The mapper receives the shared reference, the span and the merged style, and
                // every range of the annotator's text passes through it.
                val mapper = CapturingCallback(sharedRef, range, mergedStyle, 2)
                val builder = Builder(text)
                val ranges = builder.ranges
                val rangeCount = ranges.size
                // Each range is converted with toRange(Int.MIN_VALUE), mapped, and written back
                // into its own slot as a new Cell, so the number and order of ranges stay the
                // same.
                for (index in 0 until rangeCount) {
                    val mapped = mapper.invoke((ranges[index] as Cell).toRange(Int.MIN_VALUE)) as AnnotatedSpan
                    val item = mapped.item
                    val start = mapped.start
                    val end = mapped.end
                    val tag = mapped.tag
                    ranges[index] = Cell(tag, start, end, item)
                }
                // The whole styled text is rebuilt and assigned on every call, even when no flag
                // is set.
                annotator.styledText = builder.build()
                return Unit
            }
            12 -> {
                val linkScope = captured as LinkScope
                val range = extra as AnnotatedSpan
                val layerScope = argument as LayerScope
                val text = linkScope.text
                val layoutState = linkScope.layoutState
                val layout = layoutState.getValue() as Layout?
                val layoutText = layout?.input?.text
                // The layout is used only when its input text equals the scope's current text, so
                // a layout computed for earlier text never produces a clip path.
                val currentLayout = if (text == layoutText) layoutState.getValue() as Layout? else null
                // Without a matching layout or a clipped range, clipPath stays null and this
                // branch sets neither shape nor clip on the layer.
                val linkRange = if (currentLayout != null) LinkScope.clipRange(range, currentLayout) else null
                val clipPath: PaintSpec?
                if (currentLayout != null && linkRange != null) {
                    val end = linkRange.end
                    val start = linkRange.start
                    clipPath = currentLayout.pathForRange(start, end)
                    val startBounds = currentLayout.boundingBox(start)
                    // The last character's box is looked up at end - 1, with end treated as
                    // exclusive.
                    val lastIndex = end - 1
                    val endBounds = currentLayout.boundingBox(lastIndex)
                    // When the range sits on one line, the leftmost of the two boxes sets left,
                    // which also covers a range whose end box lies left of its start box. Across
                    // lines, left is 0, so only the vertical offset shifts the path.
                    val left = if (currentLayout.lineForOffset(start) == currentLayout.lineForOffset(lastIndex)) {
                        Math.min(endBounds.left, startBounds.left)
                    } else {
                        0f
                    }
                    // For example, with left 12 and top 30 the packed offset decodes to (-12,
                    // -30), which moves the link's top-left corner to the layer origin.
                    val top = startBounds.top
                    // Flipping the sign bit of both packed floats gives the offset (-left, -top).
                    val offset = ((left.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xFFFFFFFFL)) xor
                        -0x7fffffff80000000L
                    // The path's matrix is created once and then reused; reset clears the earlier
                    // translation before the new one is set.
                    val matrix = clipPath.matrix
                    if (matrix == null) {
                        clipPath.matrix = Matrix()
                    } else {
                        matrix.reset()
                    }
                    clipPath.matrix!!.setTranslate(
                        Float.fromBits((offset shr 32).toInt()),
                        Float.fromBits((offset and 0xFFFFFFFFL).toInt())
                    )
                    // The path is transformed in place, so the clip path object keeps the
                    // translated coordinates.
                    clipPath.path.transform(clipPath.matrix!!)
                } else {
                    clipPath = null
                }
                val shape = if (clipPath != null) PathShape(clipPath) else null
                // Clipping is switched on together with the shape, so the layer is cut to the
                // link's outline.
                if (shape != null) {
                    layerScope.setShape(shape)
                    layerScope.setClip(true)
                }
                return Unit
            }
            13 -> {
                // Either list may be null. Fixed pairs carry a packed offset, and provided pairs
                // carry an optional offset provider.
                val fixedPlacements = captured as List<*>?
                val providedPlacements = extra as List<*>?
                val measure = argument as Measure
                // Fixed placements are placed first and provided ones second, each in list order.
                if (fixedPlacements != null) {
                    val size = fixedPlacements.size
                    for (index in 0 until size) {
                        val pair = fixedPlacements[index] as Pair<*, *>
                        Measure.placeAt(measure, pair.first as Scope, (pair.second as Padding).packedValue)
                    }
                }
                // As in case 10, a null provider places at packed offset 0, and a non-null one is
                // invoked at placement time.
                if (providedPlacements != null) {
                    val size = providedPlacements.size
                    for (index in 0 until size) {
                        val pair = providedPlacements[index] as Pair<*, *>
                        val placeable = pair.first as Scope
                        val offsetProvider = pair.second as Provider?
                        Measure.placeAt(
                            measure,
                            placeable,
                            if (offsetProvider != null) (offsetProvider.invoke() as Padding).packedValue else 0L
                        )
                    }
                }
                return Unit
            }
            14 -> {
                // Resolves a typeface for the request. A Family of entries goes through weight and
                // style matching, caching and loading; any other family falls back to the default
                // factory or throws.
                val loader = captured as Loader
                val request = extra as Request
                val onAsyncCompletion = argument as Function1<*, *>
                val adapter = loader.adapter
                val platformLoader = loader.platformLoader
                val fallback = loader.fallback
                val family = request.family
                var resolved: Any?
                if (family !is Family) {
                    resolved = null
                } else {
                    var fonts: List<*> = family.fonts
                    val weight = request.weight
                    val style = request.style
                    // Exact weight and style matches come first.
                    var candidates = ArrayList<Any?>(fonts.size)
                    for (index in 0 until fonts.size) {
                        val font = fonts[index]
                        if ((font as Entry).weight == weight && font.style == style) {
                            candidates.add(font)
                        }
                    }
                    // With no exact match, the search narrows to entries that have the requested
                    // style, or keeps every entry if none has it, and then picks by weight.
                    if (candidates.isEmpty()) {
                        val styleMatches = ArrayList<Any?>(fonts.size)
                        for (index in 0 until fonts.size) {
                            val font = fonts[index]
                            font as Entry
                            if (font.style == style) {
                                styleMatches.add(font)
                            }
                        }
                        if (!styleMatches.isEmpty()) {
                            fonts = styleMatches
                        }
                        val requestedValue = weight.value
                        // Weights below Normal use the light rule, weights above Medium use the
                        // heavy rule, and weights from Normal to Medium inclusive use the middle
                        // rule.
                        if (weight.compareTo(Font.Normal) < 0) {
                            // Light weights prefer the closest lighter weight, then the closest heavier one.
                            var lighter: Font? = null
                            var heavier: Font? = null
                            for (index in 0 until fonts.size) {
                                val candidate = (fonts[index] as Entry).weight
                                val candidateValue = candidate.value
                                // In each scan, weights below the request track the closest
                                // lighter one and weights above it track the closest heavier one.
                                if (candidateValue < requestedValue) {
                                    if (lighter == null || candidateValue > lighter.value) {
                                        lighter = candidate
                                    }
                                } else {
                                    // At this point candidateValue is at least the request, so
                                    // this test passes only on an exact weight, which sets both
                                    // trackers and ends the scan.
                                    if (candidateValue <= requestedValue) {
                                        lighter = candidate
                                        heavier = lighter
                                        break
                                    }
                                    if (heavier == null || candidateValue < heavier.value) {
                                        heavier = candidate
                                    }
                                }
                            }
                            // A request r with entries at r-100 and r+200 picks r-100; the heavier
                            // weight is used only when nothing lighter exists.
                            if (lighter == null) {
                                lighter = heavier
                            }
                            // Every entry with the chosen weight is kept, so candidates may hold
                            // several entries, but only the first one is loaded below.
                            candidates = ArrayList(fonts.size)
                            for (index in 0 until fonts.size) {
                                val font = fonts[index]
                                if ((font as Entry).weight == lighter) {
                                    candidates.add(font)
                                }
                            }
                        } else {
                            val medium = Font.Medium
                            if (weight.compareTo(medium) > 0) {
                                // Heavy weights prefer the closest heavier weight, then the closest lighter one.
                                var lighter: Font? = null
                                var heavier: Font? = null
                                for (index in 0 until fonts.size) {
                                    val candidate = (fonts[index] as Entry).weight
                                    val candidateValue = candidate.value
                                    if (candidateValue < requestedValue) {
                                        if (lighter == null || candidateValue > lighter.value) {
                                            lighter = candidate
                                        }
                                    } else {
                                        if (candidateValue <= requestedValue) {
                                            lighter = candidate
                                            heavier = lighter
                                            break
                                        }
                                        if (heavier == null || candidateValue < heavier.value) {
                                            heavier = candidate
                                        }
                                    }
                                }
                                // Here the heavier weight wins whenever one exists: a request r
                                // with entries at r-100 and r+200 picks r+200, and the lighter
                                // weight is used only if nothing is heavier.
                                if (heavier != null) {
                                    lighter = heavier
                                }
                                candidates = ArrayList(fonts.size)
                                for (index in 0 until fonts.size) {
                                    val font = fonts[index]
                                    if ((font as Entry).weight == lighter) {
                                        candidates.add(font)
                                    }
                                }
                            } else {
                                // Middle weights first look at weights up to the medium weight.
                                var lighter: Font? = null
                                var heavier: Font? = null
                                for (index in 0 until fonts.size) {
                                    val candidate = (fonts[index] as Entry).weight
                                    // This first pass looks only at weights up to Medium, and
                                    // among them a heavier weight wins over a lighter one.
                                    if (candidate.value <= medium.value) {
                                        val candidateValue = candidate.value
                                        if (candidateValue < requestedValue) {
                                            if (lighter == null || candidateValue > lighter.value) {
                                                lighter = candidate
                                            }
                                        } else {
                                            if (candidateValue <= requestedValue) {
                                                lighter = candidate
                                                heavier = lighter
                                                break
                                            }
                                            if (heavier == null || candidateValue < heavier.value) {
                                                heavier = candidate
                                            }
                                        }
                                    }
                                }
                                if (heavier != null) {
                                    lighter = heavier
                                }
                                candidates = ArrayList(fonts.size)
                                for (index in 0 until fonts.size) {
                                    val font = fonts[index]
                                    if ((font as Entry).weight == lighter) {
                                        candidates.add(font)
                                    }
                                }
                                // This pass is reached only when no entry weighs at most Medium.
                                // Because the request is at most Medium, it ends up picking the
                                // lightest weight at or above Medium.
                                if (candidates.isEmpty()) {
                                    // Then at weights from the medium weight upwards.
                                    var closestLighter: Font? = null
                                    var closestHeavier: Font? = null
                                    for (index in 0 until fonts.size) {
                                        val candidate = (fonts[index] as Entry).weight
                                        if (candidate.value >= medium.value) {
                                            val candidateValue = candidate.value
                                            if (candidateValue < requestedValue) {
                                                if (closestLighter == null || candidateValue > closestLighter.value) {
                                                    closestLighter = candidate
                                                }
                                            } else {
                                                if (candidateValue <= requestedValue) {
                                                    closestLighter = candidate
                                                    closestHeavier = closestLighter
                                                    break
                                                }
                                                if (closestHeavier == null || candidateValue < closestHeavier.value) {
                                                    closestHeavier = candidate
                                                }
                                            }
                                        }
                                    }
                                    if (closestHeavier != null) {
                                        closestLighter = closestHeavier
                                    }
                                    candidates = ArrayList(fonts.size)
                                    for (index in 0 until fonts.size) {
                                        val font = fonts[index]
                                        if ((font as Entry).weight == closestLighter) {
                                            candidates.add(font)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    val cache = adapter.cache
                    val lookup: Pair<List<*>?, Any?>
                    // An empty candidate list skips loading and uses fallback.invoke(request)
                    // directly.
                    if (candidates.size > 0) {
                        val font = candidates[0] as Entry
                        var typeface: Any? = null
                        var cached = false
                        // The lock is held only for the cache lookup and the cache store;
                        // platformLoader.load runs between them without it.
                        synchronized(cache.lock) {
                            val key = Key(font)
                            // A hit in either cache counts. A failure entry holds a null typeface,
                            // so a font that failed before is not loaded again while that entry
                            // stays cached.
                            var stored = cache.resultCache.get(key) as Value?
                            if (stored == null) {
                                stored = cache.failureCache.get(key) as Value?
                            }
                            if (stored != null) {
                                typeface = stored.typeface
                                cached = true
                            }
                        }
                        if (!cached) {
                            // Any exception from the loader counts as a failed load, and the
                            // failure is recorded in failureCache with a null typeface.
                            typeface = try {
                                platformLoader.load(font)
                            } catch (exception: Exception) {
                                null
                            }
                            val key = Key(font)
                            synchronized(cache.lock) {
                                if (typeface == null) {
                                    cache.failureCache.put(key, Value(null))
                                } else {
                                    cache.resultCache.put(key, Value(typeface))
                                }
                            }
                        }
                        // A null typeface, whether from a cached failure or a fresh one, is
                        // replaced by the request's fallback before the synthesis call.
                        val loaded = typeface ?: fallback.invoke(request)
                        // The request's synthesis setting, the loaded typeface, the chosen entry
                        // and the requested weight and style are passed on, and the returned value
                        // becomes the lookup's value.
                        val synthesized = com.facebook.imagepipeline.nativecode.b_2.G(
                            request.synthesis, loaded, font, request.weight, request.style
                        )
                        lookup = Pair(null, synthesized)
                    } else {
                        lookup = Pair(null, fallback.invoke(request))
                    }
                    val pending = lookup.first
                    val value = lookup.second
                    if (pending == null) {
                        resolved = Result(value, true)
                    } else {
                        val job = Job(pending, value, request, adapter.cache, onAsyncCompletion, platformLoader)
                        adapter.scope.launch(start = CoroutineStart.UNDISPATCHED, block = Start(job, null))
                        resolved = Started(job)
                    }
                }
                // A request whose family is null or a DefaultFamily gets a typeface from the
                // fallback factory for its style and weight; any other non-Family family ends in
                // IllegalStateException.
                if (resolved == null) {
                    val holder = loader.fallbackHolder
                    val requestedFamily = request.family
                    val fallbackResult: Result?
                    if (requestedFamily != null && requestedFamily !is DefaultFamily) {
                        fallbackResult = null
                    } else {
                        val factory = holder.value
                        val typeface = factory.create(request.style, request.weight)
                        fallbackResult = Result(typeface, true)
                    }
                    if (fallbackResult == null) {
                        throw IllegalStateException("Could not load font")
                    }
                    resolved = fallbackResult
                }
                return resolved
            }
            15 -> {
                // Under the slot's lock, a cacheable update replaces the entry for the request key
                // and any other update removes it, so a non-cacheable result also evicts an
                // earlier cached one.
                val slot = captured as Slot
                val key = extra as Request
                val update = argument as Update
                synchronized(slot.lock) {
                    if (update.isCacheable()) {
                        slot.cache.put(key, update)
                    } else {
                        slot.cache.remove(key)
                    }
                }
                return Unit
            }
            16 -> {
                // The read is recorded on the recorder and, when a read set is supplied, also
                // added to that set; a null set skips only the second step.
                val recorder = captured as ReadRecorder
                val readSet = extra as Callback?
                recorder.recordRead(argument)
                if (readSet != null) {
                    readSet.add(argument)
                }
                return Unit
            }
            17 -> {
                // The work runs under stateLock, so setting closeCause and moving to ShutDown
                // happen together.
                val owner = captured as Owner
                val cause = extra as Throwable?
                var completionCause = argument as Throwable?
                synchronized(owner.stateLock) {
                    // A CancellationException completion cause is dropped, and any other one is
                    // attached to cause as suppressed. When cause is null, the completion cause is
                    // discarded and closeCause is set to null.
                    if (cause != null) {
                        if (completionCause != null) {
                            if (completionCause is CancellationException) {
                                completionCause = null
                            }
                            if (completionCause != null) {
                                cause.addSuppressed(completionCause)
                            }
                        }
                    }
                    owner.closeCause = cause
                    owner.stateFlow.update(null, State.ShutDown)
                }
                return Unit
            }
            18 -> {
                // Removes any pending posts of the task from the dispatcher's handler.
                val dispatcher = captured as HandlerDispatcher
                val task = extra as tasks.ResumeTask
                dispatcher.handler.removeCallbacks(task)
                return Unit
            }
            19 -> {
                // Passes the density, the controller, the low 32 bits of the packed size argument
                // and the controller's sheet configuration on to another routine.
                val controller = captured as SheetController
                com.facebook.imagepipeline.nativecode.b_2.b(
                    extra as Density,
                    controller,
                    ((argument as IntSizeValue).packedValue and 0xFFFFFFFFL).toInt(),
                    controller.sheetConfig
                )
                return Unit
            }
            20 -> {
                val controller = captured as SheetController
                val maxOffset: ValueState = extra as DerivedState
                val density = argument as Density
                // While the drag offset is NaN, the derived maximum offset in dp is rounded to
                // pixels and used in its place; otherwise the drag offset is truncated to an Int.
                val offsetY = if (!controller.dragState.offsetState.floatValue().isNaN()) {
                    controller.dragState.requireOffset().toInt()
                } else {
                    density.roundToPx((maxOffset.getValue() as DpValue).value)
                }
                // x is fixed at 0 in the high word and offsetY fills the low word. For example,
                // 120 packs to 120, and -1 packs to 0xFFFFFFFF because the mask keeps only 32
                // bits.
                return Padding((0L shl 32) or (offsetY.toLong() and 0xFFFFFFFFL))
            }
            21 -> {
                // Each call launches a new SheetOffsetTask coroutine in the scope with the
                // controller and offset; nothing here cancels tasks launched earlier.
                val scope = captured as CoroutineScope
                val controller = extra as SheetController
                val offset = argument as Float
                scope.launch(block = SheetOffsetTask(controller, offset, null))
                return Unit
            }
            22 -> {
                // The map's "detent" value is compared with each detent key in order. The first
                // match wins, and no match throws NoSuchElementException.
                val detents = captured as List<Detent>
                val controller = extra as SheetController
                val map = argument as Map<Any?, Any?>
                val detent = detents.first { it.key == map["detent"] }
                return DetentSelection(detent, controller)
            }
            23 -> {
                val node = captured as ScrollNode
                val sink = extra as ScrollSink
                val event = argument as ScrollEvent
                val mapper = node.deltaMapper
                // A reversed node negates both components. A vertical node then reads the low 32
                // bits (y) and any other orientation reads the high 32 bits (x); for example, a
                // delta of (4, -7) on a reversed vertical node gives 7.
                val scaled = OffsetMath.times(event.delta, if (node.isReversed()) -1f else 1f)
                val axisBits = if (node.orientation == Axis.Vertical) scaled and 0xFFFFFFFFL else scaled shr 32
                ChannelFunctions.offer(sink, mapper.map(Float.fromBits(axisBits.toInt())))
                return Unit
            }
            24 -> {
                val tracker = captured as PointerVelocityTracker
                val node = extra as ScrollNode
                val upEvent = argument as PointerChange
                // The up change is added with offset 0 before velocity is calculated, so the
                // release sample counts toward the result.
                VelocityTracking.addPointerChange(tracker, upEvent, 0L)
                // Velocity is capped on both axes at the view configuration's maximum fling
                // velocity.
                val maxVelocity = (NodeLocals.currentValueOf(node, Locals.viewConfiguration) as ViewSettings).maximumFlingVelocity()
                val velocity = tracker.calculateVelocity(Functions.packFloats(maxVelocity, maxVelocity))
                // Tracking is reset right after the reading, so the next gesture starts with no
                // samples.
                tracker.resetTracking()
                val channel = node.eventChannel
                if (channel != null) {
                    val packed = Functions.packFloats(
                        if (VelocityMath.velocityX(velocity).isNaN()) 0f else VelocityMath.velocityX(velocity),
                        if (!VelocityMath.velocityY(velocity).isNaN()) VelocityMath.velocityY(velocity) else 0f
                    )
                    // NaN components become 0 before packing. trySend does not suspend and its
                    // result is ignored, so a full or closed channel drops the fling; with no
                    // channel at all, the velocity is computed and discarded.
                    channel.trySend(FlingEvent(packed))
                }
                return Unit
            }
            // Cases 25 to 28 forward captured, extra and argument, cast to the types shown, to
            // static helpers and return their results unchanged.
            25 -> return ReactHostImpl.S(captured as ReactHostImpl, extra as String, argument as Task<*>)
            26 -> return ReactHostImpl.q(captured as ReactHostImpl, extra as JSBundleLoader, argument as ReactInstance)
            27 -> return ScreenStack.j(
                captured as kotlin.jvm.internal.u_2,
                extra as ScreenStack,
                argument as ScreenFragmentWrapper
            )
            28 -> return NativeResponse.c(captured as List<*>, extra as Function1<*, *>, argument as ResponseState)
            else -> {
                // The item is added and the pinned state is set to true on every call, even for an
                // item already in the list; the returned disposable holds the list and the item.
                val pinnedItems = captured as PinnedItems
                val item = extra as PinnedItem
                pinnedItems.items.add(item)
                pinnedItems.pinnedState.setValue(true)
                return SwitchingDisposable(pinnedItems, 3, item)
            }
        }
    }
}
