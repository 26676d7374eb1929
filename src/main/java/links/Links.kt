/*
 * Supports links in laid-out text: interaction flags, shapes from paths, annotators holding styled
 * text, and clipping of link ranges to the laid-out text.
 */
package links

import annotated.Layout
import app.bridge.values.AnnotatedSpan
import graphics.PaintSpec
import measuring.Constraints
import runtime.ValueState

class InlineContentSpec(val config: Constraints)

class PathShape(val spec: PaintSpec)

class TextAnnotator(val text: annotated.AnnotatedText, var styledText: annotated.AnnotatedText? = null)

class IntState(var value: Int = 0) {
    fun intValue() = value
}

/** [interactionFlags]: bit 1 focused, 2 hovered, 4 pressed. */
class LinkStateObserver(val interactionFlags: IntState = IntState())

/** The links of [text]; [layoutState] holds its latest Layout. */
class LinkScope(val text: Any?, val layoutState: ValueState) {
    companion object {
        /** The part of [range] inside the laid-out text, or null when none of it is. */
        fun clipRange(range: AnnotatedSpan, layout: Layout): AnnotatedSpan? {
            // Ranges are cut to the text's length. With length 10, [8, 15) becomes [8, 10), and
            // [12, 15) gives null.
            val end = minOf(range.end, layout.input.text.length)
            return if (range.start >= end) null else range.copy(end = end)
        }
    }
}
