/*
 * Value types for SVG boxes and lengths, a length parser, and a CSS scanner whose remaining text
 * CssParser turns into screen-media rules.
 */
package svgmodel

import com.caverock.androidsvg.CSSParser

class ViewBox(val minX: Float, val minY: Float, val width: Float, val height: Float) {
    fun maxX() = minX + width

    fun maxY() = minY + height
}

data class SvgLength(val value: Float, val unit: String) {
    override fun toString() = "$value$unit"
}

object Lengths {
    /** "100%" gives value 100, unit "%". */
    fun parse(text: String): SvgLength {
        // Strips trailing characters that aren't digits or dots to find the number, so "12.5em"
        // gives 12.5 and "em". Text with no digits leaves nothing to parse, and toFloat throws
        // NumberFormatException.
        val number = text.trim().trimEnd { !it.isDigit() && it != '.' }
        return SvgLength(number.toFloat(), text.trim().substring(number.length))
    }
}

class CssTextScanner(val text: String) {
    var position = 0

    fun skipWhitespace() {
        while (position < text.length && text[position].isWhitespace()) position++
    }
}

/**
 * parse moves the scanner to the end, so nothing is left for a later parse.
 */
class CssParser(val source: Int) {
    /** Parses the scanner's text from its position into screen-media rules. */
    fun parse(scanner: CssTextScanner): CSSParser.Ruleset =
        CSSParser(CSSParser.MediaType.screen).parse(scanner.text.substring(scanner.position).also { scanner.position = scanner.text.length })
}
