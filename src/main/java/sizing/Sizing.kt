/*
 * Computes a decode target size from the source size, the requested size, a scale mode and a size
 * cap. SizeMath forwards to SizeCalculator, which packs the width and height into one Long.
 */
package sizing

import dimension.Scale
import dimension.Size
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object SizeMath {
    fun fitDimensions(srcWidth: Int, srcHeight: Int, size: Size, scale: Scale, maxSize: Size) =
        SizeCalculator.computeDstSize(srcWidth, srcHeight, size, scale, maxSize)
}

object SizeCalculator {
    /** Target size packed as width shl 32 | height, each at least 1. */
    fun computeDstSize(srcWidth: Int, srcHeight: Int, size: Size, scale: Scale, maxSize: Size): Long {
        // An axis the request leaves out follows the source's aspect ratio; with neither, the source size is kept.
        var w = size.width.toDouble()
        var h = size.height.toDouble()
        if (w <= 0 && h <= 0) {
            w = srcWidth.toDouble()
            h = srcHeight.toDouble()
        } else if (w <= 0) {
            w = h * srcWidth / srcHeight
        } else if (h <= 0) {
            h = w * srcHeight / srcWidth
        }
        // The limit bounds what the scale mode makes of the source (FILL covers, FIT fits inside); an axis <= 0 has none.
        val f = if (scale == Scale.FILL) max(w / srcWidth, h / srcHeight) else min(w / srcWidth, h / srcHeight)
        val kw = if (maxSize.width > 0) maxSize.width / (srcWidth * f) else 1.0
        val kh = if (maxSize.height > 0) maxSize.height / (srcHeight * f) else 1.0
        // k is capped at 1, so the cap only ever shrinks. Example: source 1000x500, request 400x0,
        // FIT, cap 300x300. Then h = 200, f = 0.4, kw = 0.75, kh = 1.5 and k = 0.75, which gives
        // 300x150.
        val k = min(1.0, min(kw, kh))
        // coerceAtLeast(1) keeps a very small scaled size from rounding to 0.
        val dw = (w * k).roundToInt().coerceAtLeast(1)
        val dh = (h * k).roundToInt().coerceAtLeast(1)
        return (dw.toLong() shl 32) or (dh.toLong() and 0xffffffffL)
    }
}
