/*
 * Packs a width and height as two Floats in one Long.
 */
package measure

import geometry.OffsetMath

/** Width and height as the Float bits of the high and low 32 bits; (NaN, NaN) is unspecified. */
@JvmInline
value class AreaSize(val packedValue: Long) {
    companion object {
        /**
         * A size is empty when either axis is zero or less, so (0, 5) is empty. NaN compares
         * false, so the unspecified size is not.
         */
        fun isEmpty(packed: Long) = OffsetMath.x(packed) <= 0f || OffsetMath.y(packed) <= 0f
    }
}
