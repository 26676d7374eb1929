/*
 * Packs two floats' raw bits into one Long, x high and y low. The mask keeps y's sign bits out of
 * the x half.
 */
package util

object Functions {
    fun packFloats(x: Float, y: Float): Long = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
}
