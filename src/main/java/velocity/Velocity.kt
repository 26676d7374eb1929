/*
 * Estimates pointer velocity by fitting a least-squares line to position over time on each axis.
 * Samples accumulate until resetTracking clears them.
 */
package velocity

import geometry.OffsetMath
import util.Functions

/** Collects (time, packed position) samples of one gesture and fits their velocity. */
class PointerVelocityTracker {
    private val times = ArrayList<Long>()
    private val positions = ArrayList<Long>()

    fun addPosition(uptimeMillis: Long, position: Long) {
        times.add(uptimeMillis)
        positions.add(position)
    }

    /** The packed (vx, vy) in px/s, each clamped to the packed [maximum]. */
    fun calculateVelocity(maximum: Long) = Functions.packFloats(axis(OffsetMath::x, maximum), axis(OffsetMath::y, maximum))

    fun resetTracking() {
        times.clear()
        positions.clear()
    }

    // Least-squares slope of the position over time on the axis that [component] reads.
    private fun axis(component: (Long) -> Float, maximum: Long): Float {
        val max = component(maximum)
        // Times are turned into seconds so the slope comes out in px/s.
        val t = times.map { it / 1000.0 }
        val p = positions.map { component(it).toDouble() }
        val mt = t.average()
        val mp = p.average()
        var num = 0.0
        var den = 0.0
        for (i in t.indices) {
            num += (t[i] - mt) * (p[i] - mp)
            den += (t[i] - mt) * (t[i] - mt)
        }
        // With no spread in time, as with one sample, none, or all at one instant, the result is
        // 0. Example: samples (0 ms, 0 px) and (100 ms, 50 px) give 500.
        return if (den == 0.0) 0f else (num / den).toFloat().coerceIn(-max, max)
    }
}
