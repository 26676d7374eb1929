/*
 * Models styled text and lays it out for drawing. AnnotatedText pairs a string with spans, and
 * Builder copies those spans into mutable Cells and back. Layout breaks the text into lines by
 * measuring each character with a Paint, so per-offset boxes and link paths can be computed from
 * it. Style.merge layers a partial style over another.
 */
package annotated

import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import app.bridge.values.AnnotatedSpan
import graphics.PaintSpec

/** A text with its spans; its characters are the text's. */
data class AnnotatedText(val text: String, val spans: List<AnnotatedSpan> = emptyList()) : CharSequence by text {
    override fun toString() = text
}

/**
 * Null fields mean unset, and merge keeps this style's value wherever the other's is null. For
 * example, Style(RED, false) merged with Style(null, true) gives Style(RED, true).
 */
data class Style(val color: Int? = null, val underline: Boolean? = null) {
    /** This style with [other]'s set fields on top. */
    fun merge(other: Style?): Style = if (other == null) this else Style(other.color ?: color, other.underline ?: underline)
}

data class LinkStyles(val style: Style?, val focusedStyle: Style? = null, val hoveredStyle: Style? = null, val pressedStyle: Style? = null)

/** A link annotation. */
class Annotated(private val linkStyles: LinkStyles?) {
    fun styles() = linkStyles
}

/** A mutable span; an [end] of Int.MIN_VALUE is not set yet. */
class Cell(val tag: String, val start: Int, var end: Int, val item: Any?) {
    /**
     * An unset end takes defaultEnd. Because build passes Int.MIN_VALUE, an unset end stays
     * Int.MIN_VALUE in the built span.
     */
    fun toRange(defaultEnd: Int) = AnnotatedSpan(item, start, if (end == Int.MIN_VALUE) defaultEnd else end, tag)
}

class Builder(private val text: AnnotatedText) {
    /**
     * Each span becomes a Cell with the same tag, start, end and item. The list is typed Any?, but
     * build casts every entry back to Cell, so only Cells may be added.
     */
    val ranges: MutableList<Any?> = text.spans.mapTo(ArrayList()) { Cell(it.tag, it.start, it.end, it.item) }

    fun build() = AnnotatedText(text.text, ranges.map { (it as Cell).toRange(Int.MIN_VALUE) })
}

class LayoutInput(val text: CharSequence, val width: Float, val lineHeight: Float, val paint: Paint = Paint())

/**
 * The text of [input] broken into lines of at most its width, between characters (android.text.StaticLayout
 * neither breaks lines nor places characters under Robolectric's default graphics mode).
 */
class Layout(val input: LayoutInput) {
    private val lineStarts = mutableListOf(0)

    init {
        var x = 0f
        for (i in input.text.indices) {
            val w = advance(i)
            if (x + w > input.width && i > lineStarts.last()) {
                lineStarts += i
                x = 0f
            }
            x += w
        }
    }

    private fun advance(offset: Int) = input.paint.measureText(input.text, offset, offset + 1)

    fun lineForOffset(offset: Int) = lineStarts.indexOfLast { it <= offset }

    fun boundingBox(offset: Int): RectF {
        val line = lineForOffset(offset)
        // left is the measured width from the line's start up to offset. Top and bottom are the
        // line index times lineHeight, and the box is one character's advance wide.
        val left = input.paint.measureText(input.text, lineStarts[line], offset)
        return RectF(left, line * input.lineHeight, left + advance(offset), (line + 1) * input.lineHeight)
    }

    /** A new path over the boxes of the characters in [start, end). */
    fun pathForRange(start: Int, end: Int) = PaintSpec(Path().apply { for (i in start until end) addRect(boundingBox(i), Path.Direction.CW) })
}
