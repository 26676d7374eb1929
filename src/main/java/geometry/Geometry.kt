package geometry

/** Float offsets packed as the raw bits of x in the high 32 bits and of y in the low 32 bits. */
object OffsetMath {
    private fun x(offset: Long) = Float.fromBits((offset ushr 32).toInt())

    private fun y(offset: Long) = Float.fromBits(offset.toInt())

    private fun pack(x: Float, y: Float) = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)

    /** Mask 1 keeps x and sets y to [value]; mask 2 keeps y and sets x to [value]. */
    fun copy(offset: Long, mask: Int, value: Float): Long =
        if (mask and 1 != 0) pack(x(offset), value) else pack(value, y(offset))

    fun times(offset: Long, factor: Float): Long = pack(x(offset) * factor, y(offset) * factor)
}

data class Dimensions(val width: Int, val height: Int)

/** Width in the high 32 bits, height in the low 32 bits. */
data class PackedDimensions(val packedValue: Long)
