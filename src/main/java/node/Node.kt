/*
 * Gives drawing code a canvas plus the node's own content drawer, and reads a value from a scroll
 * node's locals map.
 */
package node

import android.graphics.Canvas

/** Drawing on [canvas]; [content] draws the node's own content. */
class DrawScope(val canvas: Canvas, val content: (Canvas) -> Unit) {
    fun drawContent() = content(canvas)
}

object NodeLocals {
    fun currentValueOf(node: scrolling.ScrollNode, key: Any) = node.locals[key]
}
