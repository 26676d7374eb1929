/*
 * Packs pairs of Floats into Longs, unpacks and scales them, and declares integer dimension types.
 */
package geometry

import util.Functions.packFloats

/** Float offsets packed as the raw bits of x in the high 32 bits and of y in the low 32 bits. */
object OffsetMath {
    /**
     * ushr shifts in zeros, and toInt keeps the low 32 bits of the shifted value, which are x's
     * bits.
     */
    fun x(offset: Long) = Float.fromBits((offset ushr 32).toInt())

    /**
     * toInt truncates to the low 32 bits, which hold y's bits.
     */
    fun y(offset: Long) = Float.fromBits(offset.toInt())

    fun copy(offset: Long, x: Float = this.x(offset), y: Float = this.y(offset)): Long = packFloats(x, y)

    /**
     * Both axes scale by the same factor; for example, (2, 3) times 1.5 gives (3, 4.5).
     */
    fun times(offset: Long, factor: Float): Long = packFloats(x(offset) * factor, y(offset) * factor)
}

data class Dimensions(val width: Int, val height: Int)

/** Width in the high 32 bits, height in the low 32 bits. */
data class PackedDimensions(val packedValue: Long)
