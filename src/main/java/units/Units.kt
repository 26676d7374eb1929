package units

/** An integer offset packed as x in the high 32 bits and y in the low 32 bits. */
class Padding(val packedValue: Long)

interface Density {
    val density: Float

    fun roundToPx(dp: Float) = Math.round(dp * density)
}

class DpValue(val value: Float)

/** Width in the high 32 bits, height in the low 32 bits. */
class IntSizeValue(val packedValue: Long)

object VelocityMath {
    fun velocityX(velocity: Long) = Float.fromBits((velocity ushr 32).toInt())

    fun velocityY(velocity: Long) = Float.fromBits(velocity.toInt())
}
