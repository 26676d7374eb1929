/*
 * Wraps an AndroidSVG document. SvgDocument exposes its size and root, and call reaches non-public
 * library methods by reflection: it takes the first declared method with that name, makes it
 * accessible and invokes it, throwing NoSuchElementException when none matches. SvgRoot maps the
 * document's viewBox, width and height to ViewBox and SvgLength values.
 */
package svgdom

import com.caverock.androidsvg.CSSParser
import com.caverock.androidsvg.SVG
import svgmodel.SvgLength
import svgmodel.ViewBox

/**
 * css stays null until set; SvgRenderer adds it only when it is non-null.
 */
class RenderOptions(val flags: Int) { var css: CSSParser.Ruleset? = null }

class DocBox(val width: Float, val height: Float)

/** A parsed document; [root] is null when the input held no svg element. */
class SvgDocument(val svg: SVG) {
    /**
     * Builds a new SvgRoot on each read.
     */
    val root get() = if (call("getRootElement") != null) SvgRoot(svg) else null

    /** The root's own width and height in pixels, -1 where not given in absolute units. */
    fun documentBox() = DocBox(svg.documentWidth, svg.documentHeight)

    // AndroidSVG 1.2.1 keeps the root element and the CSS rules behind protected members.
    fun call(name: String, vararg args: Any?): Any? =
        SVG::class.java.declaredMethods.first { it.name == name }.apply { isAccessible = true }.invoke(svg, *args)
}

/** The root svg element: its viewBox and size are read from and written to the document. */
class SvgRoot(val svg: SVG) {
    /**
     * Reading converts the library's RectF from edges to (min, size). Assigning null leaves the
     * box as it was.
     */
    var viewBox: ViewBox?
        get() = svg.documentViewBox?.let { ViewBox(it.left, it.top, it.width(), it.height()) }
        set(box) { if (box != null) svg.setDocumentViewBox(box.minX, box.minY, box.width, box.height) }
    /**
     * A negative document width means none was given, and reads as null. Writes use
     * SvgLength.toString, so 100f px is written as 100.0px.
     */
    var width: SvgLength?
        get() = svg.documentWidth.takeIf { it >= 0 }?.let { SvgLength(it, "px") }
        set(length) { if (length != null) svg.setDocumentWidth(length.toString()) }
    /**
     * Height follows the same rules as width.
     */
    var height: SvgLength?
        get() = svg.documentHeight.takeIf { it >= 0 }?.let { SvgLength(it, "px") }
        set(length) { if (length != null) svg.setDocumentHeight(length.toString()) }
}
