package geometry

data class Dimensions(val width: Int, val height: Int)

/** Width in the high 32 bits, height in the low 32 bits. */
data class PackedDimensions(val packedValue: Long)
