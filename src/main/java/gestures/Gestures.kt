/*
 * Declares scroll axes, accumulated and packed drag deltas, a dispatcher that forwards deltas to a
 * scroll function, and a span mapper that restyles one link's style span.
 */
package gestures

import annotated.Style
import app.bridge.values.AnnotatedSpan
import kotlin.jvm.internal.q_2

enum class Axis { Vertical, Horizontal }

class DeltaAccumulator(var pendingDelta: Float = 0f)

class DragDelta(val delta: Long)

interface Listener

class ScrollLogic(val orientation: Axis)

/** Hands each packed delta with its input source (1 = user drag) to [scroll], which returns what it consumed. */
class ScrollDispatcher(val scroll: (Int, Long) -> Long) {
    fun dispatch(source: Int, delta: Long) = scroll(source, delta)
}

/** Kind 2 (the only one used) restyles a link: the style span over [range] gets [style] as its item; other spans stay. */
class CapturingCallback(ref: q_2, val range: AnnotatedSpan, val style: Style?, kind: Int) : (Any?) -> Any? {
    override fun invoke(span: Any?): Any? {
        span as AnnotatedSpan
        // A span passes through unchanged unless style is set, the span carries a Style, and its
        // bounds match range exactly. With range [3, 8), a Style span over [3, 9) stays as it is.
        // Only the item is replaced; tag and bounds are kept.
        if (style == null || span.item !is Style || span.start != range.start || span.end != range.end) return span
        return span.copy(item = style)
    }
}
