/*
 * Draws a parsed SVG document onto a canvas at a target size, adding CSS from the render options
 * first. CssKey is a String? request extra whose default is null.
 */
package svg

import android.graphics.Canvas
import android.graphics.RectF
import decode.ImageSource
import request.ExtraKey
import request.RequestOptions
import svgdom.RenderOptions
import svgdom.SvgDocument

object CssKey {
    val instance = ExtraKey<String?>(null)
}

class VectorDecodeTask(val source: ImageSource, val options: RequestOptions)

class SvgRenderer(val document: SvgDocument, val options: RenderOptions?, val width: Int, val height: Int) {
    /** Draws the document, with the options' CSS added, scaled to width x height. */
    fun draw(canvas: Canvas) {
        options?.css?.let { document.call("addCSSRules", it) }
        document.svg.renderToCanvas(canvas, RectF(0f, 0f, width.toFloat(), height.toFloat()))
    }
}
