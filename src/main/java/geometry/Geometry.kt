package geometry

import util.Functions.packFloats

/** Float offsets packed as the raw bits of x in the high 32 bits and of y in the low 32 bits. */
object OffsetMath {
    fun x(offset: Long) = Float.fromBits((offset ushr 32).toInt())

    fun y(offset: Long) = Float.fromBits(offset.toInt())

    /** Mask 1 keeps x and sets y to [value]; mask 2 keeps y and sets x to [value]. */
    fun copy(offset: Long, mask: Int, value: Float): Long =
        if (mask and 1 != 0) packFloats(x(offset), value) else packFloats(value, y(offset))

    fun times(offset: Long, factor: Float): Long = packFloats(x(offset) * factor, y(offset) * factor)
}

data class Dimensions(val width: Int, val height: Int)

/** Width in the high 32 bits, height in the low 32 bits. */
data class PackedDimensions(val packedValue: Long)
