package measure

/** Width and height as the Float bits of the high and low 32 bits; (NaN, NaN) is unspecified. */
@JvmInline
value class AreaSize(val packedValue: Long) {
    companion object {
        fun isEmpty(packed: Long) = Float.fromBits((packed ushr 32).toInt()) <= 0f || Float.fromBits(packed.toInt()) <= 0f
    }
}
