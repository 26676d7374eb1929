package node

import android.graphics.Canvas

/** Drawing on [canvas]; [content] draws the node's own content. */
class DrawScope(val canvas: Canvas, val content: (Canvas) -> Unit) {
    fun drawContent() = content(canvas)
}
