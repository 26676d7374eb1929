/*
 * Converts dp to px by density: roundToPx rounds half up, so 1.25 dp at density 2 gives 3 px.
 * VelocityMath splits a packed velocity into its axes.
 */
package units

/** An integer offset packed as x in the high 32 bits and y in the low 32 bits. */
class Padding(val packedValue: Long)

interface Density {
    val density: Float

    fun roundToPx(dp: Float) = Math.round(dp * density)
}

class DpValue(val value: Float)

typealias IntSizeValue = geometry.PackedDimensions

object VelocityMath {
    fun velocityX(velocity: Long) = geometry.OffsetMath.x(velocity)

    fun velocityY(velocity: Long) = geometry.OffsetMath.y(velocity)
}
