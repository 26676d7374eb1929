/*
 * Records where each child is placed, optionally on a layer, by appending a Placed entry in call
 * order. The relative variants mirror x for right-to-left parents.
 */
package placement

import units.Density

/** A measured child of [width] x [height] px. */
class Scope(val width: Int, val height: Int)

data class Placed(val placeable: Scope, val x: Int, val y: Int, val layer: Boolean = false)

/** Places children in a parent of [parentWidth] px; [placed] records where each placeable went, in order. */
class Measure(override val density: Float, val parentWidth: Int = 0, val rtl: Boolean = false) : Density {
    val placed = mutableListOf<Placed>()

    companion object {
        fun place(m: Measure, p: Scope, x: Int, y: Int) {
            m.placed += Placed(p, x, y)
        }

        /** Mirrors x in a right-to-left parent. */
        fun placeRelative(m: Measure, p: Scope, x: Int, y: Int) = place(m, p, m.mirror(p, x), y)

        /** Places in a layer with no settings. */
        fun placeWithLayer(m: Measure, p: Scope, x: Int, y: Int) {
            m.placed += Placed(p, x, y, true)
        }

        fun placeRelativeWithLayer(m: Measure, p: Scope, x: Int, y: Int) = placeWithLayer(m, p, m.mirror(p, x), y)

        // position packs x in its high 32 bits and y in its low 32, which toInt keeps.
        fun placeAt(m: Measure, p: Scope, position: Long) = place(m, p, (position shr 32).toInt(), position.toInt())
    }

    /**
     * Example: in an RTL parent 100 wide, a child 30 wide at x 10 lands at 60, which leaves 10 px
     * from the right edge.
     */
    private fun mirror(p: Scope, x: Int) = if (rtl) parentWidth - p.width - x else x
}
