/*
 * Declares pixel sizes, with ORIGINAL as 0 x 0 so that neither axis is given, and the precision
 * and scale options that size requests use.
 */
package dimension

/** A width and height in pixels; an axis <= 0 is not given (see SizeCalculator). */
data class Size(val width: Int, val height: Int) {
    companion object { val ORIGINAL = Size(0, 0) }
}

enum class Precision { EXACT, INEXACT }

/** FILL covers the requested size, FIT fits inside it (the decoders use the ordinals 0 and 1). */
enum class Scale { FILL, FIT }
