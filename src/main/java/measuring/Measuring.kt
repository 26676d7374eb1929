/*
 * Measures inline children against constraints, clamping each wanted size to the maximum and
 * pairing it with the child's offset provider.
 */
package measuring

import functions.Provider
import placement.Scope

class Constraints(val maxWidth: Int, val maxHeight: Int)

/** An inline child wanting [width] x [height] px, placed at the offset [offset] gives (0 when null). */
class InlineChild(val width: Int, val height: Int, val offset: Provider?)

object InlineMeasure {
    /** Each child measured within [config], with its offset provider; null when there is none. */
    fun measureAll(children: List<*>, config: Constraints): List<*>? = if (children.isEmpty()) null else children.map {
        it as InlineChild
        // Only the upper bound is applied: a child wanting 300 x 50 within a maximum of 200 x 100
        // gets 200 x 50.
        Pair(Scope(minOf(it.width, config.maxWidth), minOf(it.height, config.maxHeight)), it.offset)
    }
}
